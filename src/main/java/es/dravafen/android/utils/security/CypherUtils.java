package es.dravafen.android.utils.security;

import android.content.Context;
import android.content.SharedPreferences;

import com.securepreferences.SecurePreferences;
import device.DeviceIdProvider;

/**
 * Secure key value storage.
 */
public class CypherUtils {

    private static final String TAG = "CypherUtils";

    private final static String SECURED_SHARED_PREF_FILENAME = "teal_narwall";

    private static SecurePreferences mUserPrefs;

    public static String bitshiftEntireString(String input) {
        StringBuilder builder = new StringBuilder(input);
        for (int i = 0; i < builder.length(); i++) {
            builder.setCharAt(i, (char) (builder.charAt(i) + 6));
        }
        return builder.toString();
    }

    /**
     * Key creation runs on every call and its exceptions are ignored, so the stored key is still
     * read. A null key falls back to the device id.
     */
    private static String getPassword(Context context) {
        try {
            String alias = "yellow_platypus";
            KeyStoreHelper.createKeys(context, alias);
        } catch (Exception ignored) {
        }
        String password = KeyStoreHelper.getSigningKey("yellow_platypus");
        if (password == null) {
            // Fall back to a password derived from the device id
            String id = DeviceIdProvider.getDeviceId(context);
            return bitshiftEntireString(id);
        }
        return password;
    }

    public static SecurePreferences getPasswordBasedSharedPreferences(Context context, String password, String prefsName) {
        // Only the first call builds the instance, and later calls get it back whatever password
        // or prefsName they pass.
        if (mUserPrefs == null) {
            mUserPrefs = new SecurePreferences(context, password, prefsName);
        }

        return mUserPrefs;
    }

    /**
     * Remove a secure preference from the password based shared preferences
     *
     * @param context Context
     * @param key     Key
     */
    public static void removeSecurePreference(Context context, String key) {
        if (context == null) {
            return;
        }

        String password = getPassword(context);
        SharedPreferences pref = getPasswordBasedSharedPreferences(context, password, SECURED_SHARED_PREF_FILENAME);

        // Skips opening an editor when the key is absent.
        if (!pref.contains(key)) {
            return;
        }
        pref.edit().remove(key).apply();
    }

    /**
     * Get a String from the password based shared preferences
     *
     * @param context Context
     * @param key     Key
     * @return String
     */
    public static String retrieveSecureStringPreference(Context context, String key) {
        if (context == null) {
            return null;
        }

        String password = getPassword(context);
        SharedPreferences pref = getPasswordBasedSharedPreferences(context, password, SECURED_SHARED_PREF_FILENAME);
        // Returns null when the key is absent, just as for a null context.
        return pref.getString(key, null);
    }

    /**
     * Store a String in the password based shared preferences
     *
     * @param context Context
     * @param key     Key
     * @param value   String value
     */
    public static void storeSecureStringPreferences(Context context, String key, String value) {
        if (context == null) {
            return;
        }

        String password = getPassword(context);
        SharedPreferences pref = getPasswordBasedSharedPreferences(context, password, SECURED_SHARED_PREF_FILENAME);
        pref.edit().putString(key, value).apply();
    }


}
