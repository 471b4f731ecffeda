/*
 * Answers platform-feature questions by comparing the running SDK level against fixed API levels,
 * all through isAtLeast.
 */
package util;

import android.os.Build;

/**
 * Which platform features the running Android version has.
 */
public final class VersionUtils {

    private VersionUtils() {
    }

    public static boolean isAtLeast(int sdkInt) {
        // The comparison is inclusive: on API level 26, isAtLeast(26) is true and isAtLeast(27) is
        // false.
        return Build.VERSION.SDK_INT >= sdkInt;
    }

    public static boolean isLegacyDevice() {
        // This is true only below Lollipop, the exact inverse of supportsSharedElements.
        return !isAtLeast(Build.VERSION_CODES.LOLLIPOP);
    }

    public static boolean isJellyBeanOrAbove() {
        return isAtLeast(Build.VERSION_CODES.JELLY_BEAN);
    }

    public static boolean supportsIsDestroyed() {
        return isAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1);
    }

    public static boolean supportsSharedElements() {
        return isAtLeast(Build.VERSION_CODES.LOLLIPOP);
    }

    public static boolean isImmutableFlagAvailable() {
        return isAtLeast(Build.VERSION_CODES.M);
    }

    public static boolean hasGroupSummaries() {
        return isAtLeast(Build.VERSION_CODES.N);
    }

    public static boolean hasNotificationChannels() {
        // This has the same threshold as isPictureInPictureAvailable, so both turn true together
        // at Oreo.
        return isAtLeast(Build.VERSION_CODES.O);
    }

    public static boolean isPictureInPictureAvailable() {
        return isAtLeast(Build.VERSION_CODES.O);
    }
}
