/*
 * Stores, reads and removes string preferences in one SecurePreferences file. Each of the three
 * preference operations first gets a password from getPassword and then obtains the shared
 * instance through getPasswordBasedSharedPreferences, so all of them use the same file name and
 * the same cached object. A null Context turns removal and storing into no-ops and makes a read
 * return null.
 */
package es.dravafen.android.util.security;

import android.content.Context;
import android.content.SharedPreferences;

import cr.legend.base.framework.utils.DeviceUtils;

import com.securepreferences.SecurePreferences;

public class CypherUtils {

    private static final String SECURED_SHARED_PREF_FILENAME = "teal_narwall";


    private static final String TAG = "CypherUtils";

    /**
     * Created on the first call and reused after it; once set, later password and file name
     * arguments have no effect.
     */
    private static SecurePreferences mUserPrefs;

    public static String bitshiftEntireString(String keyToShift) {

        StringBuilder resultKeyBuf = new StringBuilder(keyToShift);
        int shiftValue = 6;

        for (int i = 0; i < resultKeyBuf.length(); i++) {
            // Adds 6 to each char code and keeps the length, so "abc" becomes "ghi".
            char newCharValue = (char) (keyToShift.charAt(i) + shiftValue);
            resultKeyBuf.setCharAt(i, newCharValue);
        }

        return resultKeyBuf.toString();
    }

    private static String getPassword(Context context) {

        // Exceptions from key creation are ignored. If no signing key can then be read for the
        // alias, the password falls back to the shifted device id.
        try {
            KeyStoreHelper.createKeys(context, "yellow_platypus");
        } catch (Exception ignored) {
        }
        String password = KeyStoreHelper.getSigningKey("yellow_platypus");

        if (password == null) {
            password = bitshiftEntireString(DeviceUtils.getDeviceId(context));
        }
        return password;
    }

    public static SecurePreferences getPasswordBasedSharedPreferences(Context context, String password, String prefFileName) {

        if (mUserPrefs == null) {
            mUserPrefs = new SecurePreferences(context, password, prefFileName);
        }

        return mUserPrefs;
    }

    public static void removeSecurePreference(Context context, String key) {

        if (context == null) {
            return;
        }

        String password = getPassword(context);
        SharedPreferences mUserPrefs = getPasswordBasedSharedPreferences(context, password, SECURED_SHARED_PREF_FILENAME);

        // Removal is skipped when the key is absent, so no edit is applied.
        if (mUserPrefs.contains(key)) {
            mUserPrefs.edit().remove(key).apply();
        }
    }

    public static String retrieveSecureStringPreference(Context context, String key) {

        if (context == null) {
            return null;
        }

        String password = getPassword(context);
        SharedPreferences mUserPrefs = getPasswordBasedSharedPreferences(context, password, SECURED_SHARED_PREF_FILENAME);
        return mUserPrefs.getString(key, null);
    }

    public static void storeSecureStringPreferences(Context context, String key, String value) {

        if (context == null) {
            return;
        }

        String password = getPassword(context);
        SharedPreferences mUserPrefs = getPasswordBasedSharedPreferences(context, password, SECURED_SHARED_PREF_FILENAME);
        mUserPrefs.edit().putString(key, value).apply();
    }
}
