/*
 * Provides a TextureView that native code places, shows and hides in an Android view hierarchy,
 * and that reports its layout, touches and surface texture events back to native methods. Sizes
 * and positions crossing that boundary are in dp, converted using the display density clamped to
 * at least 0.75. The OnUiThread methods block until their work has run on the main thread. After
 * stopCallbacks, touch and layout reports stop, and surface reports continue only while a virtual
 * surface texture is set.
 */
package com.mibevo.LmiUi;

import static com.mibevo.LmiUi.LmiSchedulerKt.runOnMainThread;
import static com.mibevo.LmiUi.LmiSchedulerKt.runOnMainThreadBlocking;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressLint("ViewConstructor")
public final class LmiWindow extends TextureView {
    private static final String TAG = "LmiWindow";

    private static final int LMI_TOUCH_STATE_START = 0;
    private static final int LMI_TOUCH_STATE_MOVE = 1;
    private static final int LMI_TOUCH_STATE_STOP = 2;

    private final long nativePtr;
    /**
     * Set by stopCallbacks and never cleared; checked before every touch, layout and surface
     * report.
     */
    private boolean released;
    private SurfaceTexture virtualSurfaceTexture;
    /**
     * Supplies distinct texture names, starting at 1, for textures made by
     * setVirtualSurfaceTexture(int, int).
     */
    private final AtomicInteger virtualSurfaceTextureIdCounter;

    public LmiWindow(Context context, long nativePtr) {
        super(context);

        this.virtualSurfaceTextureIdCounter = new AtomicInteger();

        this.nativePtr = nativePtr;

        // The view stays GONE until setVisibilityOnUiThread changes it.
        setId(generateViewId());
        setVisibility(View.GONE);
        setSurfaceTextureListener(new SurfaceTextureListener());

        Log.d(TAG, "Constructed in Java");
    }

    public final float getPixelDensity() {
        // A density of 0.5 is treated as 0.75, which bounds how far px2dp can scale values up.
        return Math.max(getResources().getDisplayMetrics().density, 0.75f);
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        // While a virtual texture is set, callers get it instead of the texture TextureView
        // created.
        return virtualSurfaceTexture != null ? virtualSurfaceTexture : super.getSurfaceTexture();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Still returns true after release, so touches on a stopped window are swallowed rather
        // than passed on.
        if (released) {
            return true;
        }

        int actionType;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                actionType = LMI_TOUCH_STATE_START;
                // Down and up events report only the pointer at the action index, the one that
                // went down or up.
                final int index = event.getActionIndex();
                notifyTouchEvent(event.getPointerId(index), actionType,
                        px2dp(event.getX(index)), px2dp(event.getY(index)));
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP: {
                actionType = LMI_TOUCH_STATE_STOP;
                final int index = event.getActionIndex();
                notifyTouchEvent(event.getPointerId(index), actionType,
                        px2dp(event.getX(index)), px2dp(event.getY(index)));
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                actionType = LMI_TOUCH_STATE_MOVE;
                // A move event carries current positions for all pointers, so each one is
                // reported.
                final int count = event.getPointerCount();
                for (int i = 0; i < count; ++i) {
                    notifyTouchEvent(event.getPointerId(i), actionType,
                            px2dp(event.getX(i)), px2dp(event.getY(i)));
                }
                break;
            }
            // Other actions, ACTION_CANCEL among them, send nothing to native code.
            default:
                break;
        }
        return true;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (released) {
            return;
        }

        // left and top are relative to the parent; at density 2.0 a left of 301 px is 150.5 and
        // rounds to 151 dp.
        final int dpx = px2dp(left);
        final int dpy = px2dp(top);
        final int dpWidth = px2dp(right - left);
        final int dpHeight = px2dp(bottom - top);
        Log.d(TAG, "Layout changed: position = " + dpx + "," + dpy + ", size = " + dpWidth + "x" + dpHeight);
        // The order here is width, height, x, y, unlike the x, y, width, height order of
        // updateLayoutParams.
        notifyLayoutChanged(dpWidth, dpHeight, dpx, dpy);
    }

    public final void addViewOnUiThread(final ViewGroup parent, final int width, final int height, final int x, final int y) throws InterruptedException, ExecutionException {
        runOnMainThreadBlocking(
                new Runnable() {
                    @Override
                    public void run() {
                        // Adding first gives the view the parent's default layout params;
                        // updateLayoutParams then sets position only if those are
                        // MarginLayoutParams.
                        parent.addView(LmiWindow.this);
                        // The public width, height, x, y order is rearranged into x, y, width,
                        // height; all four are in dp.
                        updateLayoutParams(x, y, width, height);
                    }
                }
        );
    }

    public final void removeViewOnUiThread() throws InterruptedException, ExecutionException {
        // The parent is read on the calling thread; with no ViewGroup parent nothing is posted and
        // the call returns at once.
        final ViewParent parent = getParent();
        final ViewGroup viewGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
        if (viewGroup != null) {
            runOnMainThreadBlocking(
                    new Runnable() {
                        @Override
                        public void run() {
                            viewGroup.removeView(LmiWindow.this);
                        }
                    }
            );
        }
    }

    public final void setContentViewOnUiThread(final Context context, final int width, final int height, final int x, final int y) throws InterruptedException, ExecutionException {
        if (!(context instanceof Activity)) {
            return;
        }
        runOnMainThreadBlocking(
                new Runnable() {
                    @Override
                    public void run() {
                        ((Activity) context).setContentView(LmiWindow.this);
                        updateLayoutParams(x, y, width, height);
                    }
                }
        );
    }

    public final void setPositionOnUiThread(final int width, final int height, final int x, final int y) throws InterruptedException, ExecutionException {
        runOnMainThreadBlocking(
                new Runnable() {
                    @Override
                    public void run() {
                        updateLayoutParams(x, y, width, height);
                    }
                }
        );
    }

    public final void setVisibilityOnUiThread(final int visibility) throws InterruptedException, ExecutionException {
        runOnMainThreadBlocking(
                new Runnable() {
                    @Override
                    public void run() {
                        setVisibility(visibility);
                    }
                }
        );
    }

    public final void setVirtualSurfaceTexture(final int width, final int height) {
        // Each call makes a new texture named by the next counter value, 1 on the first call.
        setVirtualSurfaceTexture(new SurfaceTexture(virtualSurfaceTextureIdCounter.incrementAndGet()), width, height);
    }

    public final void setVirtualSurfaceTexture(SurfaceTexture surfaceTexture, final int width, final int height) {
        // Assigned before notifying, so getSurfaceTexture already returns the new texture, or the
        // view's own after null, when native code is told.
        this.virtualSurfaceTexture = surfaceTexture;

        // Null reports destruction; a texture reports availability, then a size change, in dp.
        // This runs inline on the main thread and is posted otherwise, so native code may hear of
        // it after this returns.
        runOnMainThread(surfaceTexture == null ?
                new Runnable() {
                    @Override
                    public void run() {
                        notifySurfaceTextureDestroyed();
                    }
                }
                :
                new Runnable() {
                    @Override
                    public void run() {
                        notifySurfaceTextureAvailable(px2dp(width), px2dp(height));
                        notifySurfaceTextureSizeChanged(px2dp(width), px2dp(height));
                    }
                }
        );
    }

    public final void stopCallbacks() {
        released = true;
    }

    private final int dp2px(float dp) {
        float px = dp * getPixelDensity();
        // Math.round would silently turn NaN into 0; throwing stops a bad value from becoming a
        // zero size.
        if (Float.isNaN(px)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        return Math.round(px);
    }

    private final int dp2px(int dp) {
        return dp2px((float) dp);
    }

    private final int px2dp(float px) {
        // At density 2.5, 301 px is 120.4 dp and rounds to 120.
        float dp = px / getPixelDensity();
        if (Float.isNaN(dp)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        return Math.round(dp);
    }

    private final int px2dp(int px) {
        return px2dp((float) px);
    }

    private final void updateLayoutParams(int dpx, int dpy, int dpWidth, int dpHeight) {
        // Sizes and margins arrive in dp and are stored in px; at density 3.0, dpWidth 100 becomes
        // 300.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            // For existing params that lack margins, x and y are dropped and only the size
            // changes.
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                marginLayoutParams.topMargin = dp2px(dpy);
                marginLayoutParams.leftMargin = dp2px(dpx);
            }
            layoutParams.width = dp2px(dpWidth);
            layoutParams.height = dp2px(dpHeight);
        } else {
            // With no params yet, fresh MarginLayoutParams are made so position is kept alongside
            // size.
            ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(dp2px(dpWidth), dp2px(dpHeight));
            marginLayoutParams.topMargin = dp2px(dpy);
            marginLayoutParams.leftMargin = dp2px(dpx);
            layoutParams = marginLayoutParams;
        }
        // setLayoutParams requests a new layout, which leads to onLayout and, unless released,
        // notifyLayoutChanged.
        setLayoutParams(layoutParams);
    }

    private final native void notifyLayoutChanged(int dpWidth, int dpHeight, int dpx, int dpy);

    private final native void notifySurfaceTextureAvailable(int dpWidth, int dpHeight);

    private final native void notifySurfaceTextureDestroyed();

    private final native void notifySurfaceTextureSizeChanged(int dpWidth, int dpHeight);

    private final native void notifyTouchEvent(int touchId, int touchState, int dpx, int dpy);

    /**
     * Forwards the view's own texture events to native code in dp; after release they are
     * forwarded only while a virtual texture is set.
     */
    public final class SurfaceTextureListener implements TextureView.SurfaceTextureListener {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            Log.d(TAG, "Surface texture available: size = " + width + "x" + height + " px");
            if (!released || virtualSurfaceTexture != null) {
                notifySurfaceTextureAvailable(px2dp(width), px2dp(height));
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            Log.d(TAG, "Surface texture size changed: size = " + width + "x" + height + " px");
            if (!released || virtualSurfaceTexture != null) {
                notifySurfaceTextureSizeChanged(px2dp(width), px2dp(height));
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            Log.d(TAG, "Surface texture destroyed");
            if (!released || virtualSurfaceTexture != null) {
                notifySurfaceTextureDestroyed();
            }
            // Returning true lets TextureView release its texture after this callback.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    }

    public static final class Companion {

    }

    public static final Companion Companion = new Companion();
}
