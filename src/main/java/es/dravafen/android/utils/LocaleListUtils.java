package es.dravafen.android.utils;

import android.os.Build;
import android.os.LocaleList;

import androidx.annotation.RequiresApi;

import java.util.Locale;

/**
 * Wrapper class used to shield an Android API call for runtime version checks.
 */
public abstract class LocaleListUtils {

    /**
     * Converts a {@link Locale} array to a {@link LocaleList}
     *
     * @param locales The {@link Locale} array.
     * @return The {@link LocaleList}.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static LocaleList toLocaleList(Locale[] locales) {
        // Needs API 24. A null element throws NullPointerException, and duplicate locales throw
        // IllegalArgumentException.
        return new LocaleList(locales);
    }
}
