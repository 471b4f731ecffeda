package com.google.android.gms.cast.framework;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;

/**
 * Stand-in for the Cast framework's IntroductoryOverlay (the Cast framework is not served by the registry): the overlay that introduces the cast
 * button. With no devices it is never drawn: show() does nothing.
 */
public interface IntroductoryOverlay {
    void show();

    /** Told when the user dismisses the overlay. */
    interface OnOverlayDismissedListener {
        void onOverlayDismissed();
    }

    /** Builds the overlay for a button or a menu item. */
    class Builder {
        private String titleText;
        private int overlayColor;
        private OnOverlayDismissedListener listener;

        public Builder(Activity activity, View view) {
        }

        public Builder(Activity activity, MenuItem menuItem) {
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
            };
        }
    }
}
