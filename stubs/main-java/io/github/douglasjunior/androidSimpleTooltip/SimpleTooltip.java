/*
 * Stand-in for io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip (android-simple-tooltip, served only
 * outside the registries reached here): a popup with a text and an arrow, above or below its anchor view.
 * Only what the app calls: the Builder's setters, build() and show().
 */
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Builds a popup that holds a grey text box and an arrow drawn as a text character, and shows it
 * only once the anchor's message queue has run, so that the anchor has a height. In this stub any
 * gravity other than Gravity.TOP puts the tooltip below the anchor, unlike the library, which can
 * also place it at the start or end of the anchor. A false transparentOverlay dims the window
 * behind the popup through its window flags.
 */
public class SimpleTooltip {

    private final Context context;
    private final View anchorView;
    private final CharSequence text;
    private final int gravity;
    private final boolean dismissOnInsideTouch;
    private final boolean dismissOnOutsideTouch;
    private final boolean transparentOverlay;
    private final boolean showArrow;

    private SimpleTooltip(Builder builder) {
        context = builder.context;
        anchorView = builder.anchorView;
        text = builder.text;
        gravity = builder.gravity;
        dismissOnInsideTouch = builder.dismissOnInsideTouch;
        dismissOnOutsideTouch = builder.dismissOnOutsideTouch;
        transparentOverlay = builder.transparentOverlay;
        showArrow = builder.showArrow;
    }

    /** Shows the tooltip once the anchor is laid out: below it for Gravity.BOTTOM, above it for Gravity.TOP. */
    public void show() {
        final boolean above = gravity == Gravity.TOP;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView message = new TextView(context);
        message.setText(text);
        message.setTextColor(Color.WHITE);
        message.setBackgroundColor(Color.DKGRAY);
        int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
        message.setPadding(padding, padding, padding, padding);
        TextView arrow = new TextView(context);
        arrow.setText(above ? "\u25BC" : "\u25B2");
        arrow.setTextColor(Color.DKGRAY);
        arrow.setVisibility(showArrow ? View.VISIBLE : View.GONE);
        if (above) {
            content.addView(message);
            content.addView(arrow);
        } else {
            content.addView(arrow);
            content.addView(message);
        }
        final PopupWindow popup = new PopupWindow(content, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(dismissOnOutsideTouch);
        if (dismissOnInsideTouch) {
            content.setOnClickListener(v -> popup.dismiss());
        }
        anchorView.post(() -> {
            if (above) {
                content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                popup.showAsDropDown(anchorView, 0, -(anchorView.getHeight() + content.getMeasuredHeight()));
            } else {
                popup.showAsDropDown(anchorView);
            }
            if (!transparentOverlay) {
                View window = content.getRootView();
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
                params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                params.dimAmount = 0.5f;
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(window, params);
            }
        });
    }

    public static class Builder {

        private final Context context;
        private View anchorView;
        private CharSequence text = "";
        private int gravity = Gravity.BOTTOM;
        private boolean dismissOnInsideTouch = true;
        private boolean dismissOnOutsideTouch = true;
        private boolean transparentOverlay = true;
        private boolean showArrow = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder dismissOnInsideTouch(boolean dismissOnInsideTouch) {
            this.dismissOnInsideTouch = dismissOnInsideTouch;
            return this;
        }

        public Builder dismissOnOutsideTouch(boolean dismissOnOutsideTouch) {
            this.dismissOnOutsideTouch = dismissOnOutsideTouch;
            return this;
        }

        /** false dims the screen behind the tooltip. */
        public Builder transparentOverlay(boolean transparentOverlay) {
            this.transparentOverlay = transparentOverlay;
            return this;
        }

        public Builder showArrow(boolean showArrow) {
            this.showArrow = showArrow;
            return this;
        }

        public SimpleTooltip build() {
            if (context == null) {
                throw new IllegalArgumentException("Context not specified.");
            }
            if (anchorView == null) {
                throw new IllegalArgumentException("Anchor view not specified.");
            }
            return new SimpleTooltip(this);
        }
    }
}
