/*
 * Static helpers that read the locale, device model, density bucket, screen size and system bar
 * heights from the context's Resources and from the platform's Build and Locale values. Nothing is
 * cached, so each call reflects the current configuration.
 */
package device;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Screen, dimension and device facts the framework and the screens size their views with.
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    /**
     * Density buckets; value is the bucket's name as the API's target_scale takes it.
     */
    public enum Resolution {
        LDPI(DisplayMetrics.DENSITY_LOW, "LDPI"),
        MDPI(DisplayMetrics.DENSITY_MEDIUM, "MDPI"),
        HDPI(DisplayMetrics.DENSITY_HIGH, "HDPI"),
        XHDPI(DisplayMetrics.DENSITY_XHIGH, "XHDPI"),
        XXHDPI(DisplayMetrics.DENSITY_XXHIGH, "XXHDPI"),
        XXXHDPI(DisplayMetrics.DENSITY_XXXHIGH, "XXXHDPI");

        private final int density;
        private final String value;

        Resolution(int density, String value) {
            this.density = density;
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /** The smallest bucket at or above densityDpi, or null above the largest. */
        public static Resolution getResolutionFromDensity(int densityDpi) {
            // values() runs in declaration order from LDPI upward, so the first bucket whose
            // density is at or above densityDpi wins. For example, 400 dpi passes XHDPI (320) and
            // stops at XXHDPI (480), 640 gives XXXHDPI, and 700 gives null.
            for (Resolution resolution : values()) {
                if (densityDpi <= resolution.density) {
                    return resolution;
                }
            }
            return null;
        }
    }

    public static String getLocale() {
        return Locale.getDefault().toString();
    }

    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** A dimension resource in dp. */
    public static float getDimension(Context context, int dimenRes) {
        Resources resources = context.getResources();
        // getDimension returns pixels, so dividing by density gives dp: a 24dp resource on a
        // density 3.0 screen reads as 72 px, and this returns 24.
        return resources.getDimension(dimenRes) / resources.getDisplayMetrics().density;
    }

    public static int dpToPx(Resources resources, float dp) {
        // Rounds to the nearest pixel: 10.5 dp at density 1.5 is 15.75 px, which becomes 16.
        return Math.round(dp * resources.getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return systemDimension(context, "navigation_bar_height");
    }

    private static int systemDimension(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when the system has no such dimen, and this method then reports
        // 0 instead of letting getDimensionPixelSize throw.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
