package util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Whether the device has a store app that can show an app's page.
 */
public final class StoreChecker {

    private StoreChecker() {
    }

    public static boolean canOpenStore(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}
