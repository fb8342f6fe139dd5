/*
 * Stands in for BlurView (com.github.Dimezis:BlurView, package eightbitlab.com.blurview), which no registry reached
 * here serves. Blurring the views behind it is a renderer's work, so this one draws its children only: setupWith
 * keeps the settings the app gives (radius, algorithm, frame-clear drawable) and nothing is blurred.
 */
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout {

    private ViewGroup root;
    private Drawable frameClearDrawable;
    private BlurAlgorithm algorithm;
    private float radius;
    private boolean fixedTransformationMatrix;

    public BlurView(Context context) {
        super(context);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The view whose content would be blurred behind this one. */
    public BlurViewFacade setupWith(ViewGroup rootView) {
        root = rootView;
        return new BlurViewFacade() {
            @Override
            public BlurViewFacade setFrameClearDrawable(Drawable drawable) {
                frameClearDrawable = drawable;
                return this;
            }

            @Override
            public BlurViewFacade setBlurAlgorithm(BlurAlgorithm blurAlgorithm) {
                algorithm = blurAlgorithm;
                return this;
            }

            @Override
            public BlurViewFacade setBlurRadius(float blurRadius) {
                radius = blurRadius;
                return this;
            }

            @Override
            public BlurViewFacade setHasFixedTransformationMatrix(boolean hasFixedTransformationMatrix) {
                fixedTransformationMatrix = hasFixedTransformationMatrix;
                return this;
            }
        };
    }
}
