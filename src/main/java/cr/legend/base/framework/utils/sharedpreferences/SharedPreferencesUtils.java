/*
 * Wraps one named SharedPreferences file. The name is fixed at construction, and every getter and
 * setter opens that file again in private mode through the Context passed to it, so callers must
 * supply a Context on each call.
 */
package cr.legend.base.framework.utils.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
    private String preferencesName;

    public SharedPreferencesUtils(String preferencesName) {
        this.preferencesName = preferencesName;
    }

    private SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }

    public String getStringWithDefault(Context context, String key, String defValue) {
        return getSharedPreferences(context).getString(key, defValue);
    }

    public String getString(Context context, String key) {
        // Returns null when the key is missing.
        return getStringWithDefault(context, key, null);
    }

    public boolean getBoolean(Context context, String key, boolean defValue) {
        return getSharedPreferences(context).getBoolean(key, defValue);
    }

    public void putString(Context context, String key, String value) {
        // apply() updates the in-memory copy at once and writes to disk later, so a read right
        // after this already sees the new value.
        getSharedPreferences(context).edit().putString(key, value).apply();
    }

    public void putBoolean(Context context, String key, boolean value) {
        getSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public void remove(Context context, String key) {
        getSharedPreferences(context).edit().remove(key).apply();
    }
}
