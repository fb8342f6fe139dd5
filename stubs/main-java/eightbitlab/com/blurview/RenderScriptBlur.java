/*
 * Stands in for BlurView's RenderScript blur (com.github.Dimezis:BlurView); see BlurView. RenderScript is a
 * renderer's work, so this only names the algorithm the app chose.
 */
package eightbitlab.com.blurview;

import android.content.Context;

public class RenderScriptBlur implements BlurAlgorithm {

    public RenderScriptBlur(Context context) {
    }
}
