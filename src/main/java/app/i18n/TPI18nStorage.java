/*
 * Persists a TPI18nDictionary as Moshi JSON under one fixed key in SharedPreferences and reads it
 * back, plus helpers for argument checks and device details. Both storage methods use the default
 * preferences unless a non-empty preference name is given, in which case a private file of that
 * name is used, so saving and loading must pass the same name to meet.
 */
package app.i18n;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cr.legend.internal.localization.i18n.models.TPI18nDictionary;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import kotlin.text.StringsKt;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class TPI18nStorage {
    public static final TPI18nStorage INSTANCE = new TPI18nStorage();

    private TPI18nStorage() {
    }

    /**
     * Throws IllegalStateException carrying item's string form when value is false; item must be
     * non-null even when value is true.
     */
    public static final void checkArgument(boolean value, Object item) {
        Intrinsics.checkNotNullParameter(item, "item");

        if (!value) {
            throw new IllegalStateException(item.toString());
        }
    }

    /**
     * Returns null when nothing is stored under the key (the empty default), otherwise parses the
     * JSON; Moshi parse failures can propagate to the caller.
     */
    public static final TPI18nDictionary loadDictionary(Context context, String preferenceName) throws java.io.IOException {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        if (!TextUtils.isEmpty(preferenceName) && context != null) {
            settings = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        }
        Moshi moshi = new Moshi.Builder().build();
        Intrinsics.checkNotNullExpressionValue(moshi, "Moshi.Builder().build()");
        JsonAdapter adapter = moshi.adapter(TPI18nDictionary.class);
        String json = settings.getString("tpi18n_preference_disctionary_key", "");
        return (json != null && !TextUtils.isEmpty(json)) ? (TPI18nDictionary) adapter.fromJson(json) : null;
    }


    public static final void saveDictionary(Context context, TPI18nDictionary dictionary, String preferenceName) {
        SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(context);
        if (!TextUtils.isEmpty(preferenceName)) {
            mSettings = context != null ? context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE) : null;
        }

        Intrinsics.checkNotNullExpressionValue(mSettings, "mSettings");
        SharedPreferences.Editor editor = mSettings.edit();
        Intrinsics.checkNotNull(editor, "editor");
        Map dictMap = dictionary != null ? dictionary.getMap() : null;

        // A null or empty dictionary clears every entry in the chosen preferences file, not just
        // the dictionary key.
        if (dictMap != null && !dictionary.getMap().isEmpty()) {
            Moshi moshi = new Moshi.Builder().build();
            Intrinsics.checkNotNullExpressionValue(moshi, "Moshi.Builder().build()");
            JsonAdapter jsonAdapterDict = moshi.adapter(TPI18nDictionary.class);
            Intrinsics.checkNotNullExpressionValue(jsonAdapterDict, "moshi.adapter(TPI18nDictionary::class.java)");
            editor.putString("tpi18n_preference_disctionary_key", jsonAdapterDict.toJson(dictionary));

        } else {
            editor.clear();
        }
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    public static final String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static final String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        Intrinsics.checkNotNullExpressionValue(model, "model");
        Intrinsics.checkNotNullExpressionValue(manufacturer, "manufacturer");
        // Avoids repeating the maker: manufacturer "acme" with model "x1" gives "Acme x1", while
        // model "acme x1" already starts with it (case-sensitive) and is only capitalized to "Acme
        // x1".
        return StringsKt.startsWith(model, manufacturer, false) ? StringsKt.capitalize(model) : StringsKt.capitalize(manufacturer + " " + model);
    }


}
