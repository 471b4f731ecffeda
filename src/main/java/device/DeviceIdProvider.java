/*
 * Reads the device's ANDROID_ID from secure settings and turns a null setting into an empty
 * string, so callers never receive null.
 */
package device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

/**
 * The device's id, as the framework identifies it (Settings.Secure.ANDROID_ID).
 */
public final class DeviceIdProvider {

    private DeviceIdProvider() {
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
