package com.google.android.gms.cast.framework;

import android.app.Activity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the Cast framework's IntroductoryOverlay (the Cast framework is not served by the registry): the overlay that introduces the cast
 * button. show() lays the title over the activity's window in the overlay colour; a tap on it removes it and tells the dismiss listener.
 */
public interface IntroductoryOverlay {
    void show();

    /** Told when the user dismisses the overlay. */
    interface OnOverlayDismissedListener {
        void onOverlayDismissed();
    }

    /** Builds the overlay for a button or a menu item. */
    class Builder {
        private final Activity activity;
        private String titleText;
        private int overlayColor;
        private OnOverlayDismissedListener listener;

        public Builder(Activity activity, View view) {
            this.activity = activity;
        }

        public Builder(Activity activity, MenuItem menuItem) {
            this.activity = activity;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder setOverlayColor(int colorRes) {
            this.overlayColor = colorRes;
            return this;
        }

        public Builder setOnOverlayDismissedListener(OnOverlayDismissedListener listener) {
            this.listener = listener;
            return this;
        }

        public IntroductoryOverlay build() {
            return () -> {
                ViewGroup window = (ViewGroup) activity.getWindow().getDecorView();
                TextView overlay = new TextView(activity);
                overlay.setText(titleText);
                overlay.setGravity(Gravity.CENTER);
                if (overlayColor != 0) overlay.setBackgroundColor(activity.getColor(overlayColor));
                overlay.setOnClickListener(v -> {
                    window.removeView(overlay);
                    if (listener != null) listener.onOverlayDismissed();
                });
                window.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            };
        }
    }
}
