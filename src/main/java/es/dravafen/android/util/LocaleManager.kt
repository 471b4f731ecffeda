/*
 * Resolves and applies the app's UI language. A chosen language code is kept in the default
 * SharedPreferences, and setLocale or setNewLocale turn it into a Context whose configuration uses
 * that locale. When nothing is stored, the device language is used if it appears in
 * R.array.locale_list, and DEFAULT_LANGUAGE otherwise. The remaining public methods read the
 * current configuration's language and map it by position onto parallel string arrays.
 */
package es.dravafen.android.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import android.preference.PreferenceManager
import es.dravafen.android.R
import java.util.Locale

class LocaleManager(context: Context) {

    companion object {
        private const val LANGUAGE_KEY = "language_key"
        private const val DEFAULT_LANGUAGE = "es"
    }

    private val sharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * Only the language part of the device locale is compared, so a device set to es_MX yields
     * "es" and matches an "es" entry in locale_list.
     */
    private fun getDefaultLanguage(context: Context): String {
        val locale = Locale.getDefault().language
        val locales = context.resources.getStringArray(R.array.locale_list)
        if (locales.toList().contains(locale)) return locale
        return DEFAULT_LANGUAGE
    }

    private fun getLanguage(context: Context): String =
        sharedPreferences.getString(
            LANGUAGE_KEY,
            getDefaultLanguage(context)
        ) ?: getDefaultLanguage(context)

    /**
     * commit writes synchronously, so the new language is stored before setNewLocale rebuilds the
     * Context; the annotation silences the lint check that prefers apply.
     */
    @SuppressLint("ApplySharedPref")
    private fun persistLanguage(language: String) {
        sharedPreferences.edit()
            .putString(LANGUAGE_KEY, language)
            .commit()
    }

    /**
     * This also changes the JVM default locale. The configuration is copied, so the passed
     * context's resources keep their own; only the returned Context carries the new locale.
     */
    private fun updateResources(context: Context, language: String): Context {
        val locale = Locale(language)
        Locale.setDefault(locale)
        val res = context.resources
        val config = Configuration(res.configuration)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocales(LocaleList(locale))
        } else {
            config.setLocale(locale)
        }
        return context.createConfigurationContext(config)
    }

    /**
     * locale_list and auth0_locale_list are read as parallel arrays: if the current language sits
     * at index 1 of locale_list, entry 1 of the second array is returned. Null resources, an
     * unlisted language or a shorter second array give DEFAULT_LANGUAGE.
     */
    fun getAuth0Locale(resources: Resources?): String {
        val actualLocale = getLocale(resources).language
        val locales = resources?.getStringArray(R.array.locale_list)?.toList() ?: return DEFAULT_LANGUAGE
        val auth0Locales = resources.getStringArray(R.array.auth0_locale_list)?.toList() ?: return DEFAULT_LANGUAGE
        val localeIndex = locales.indexOf(actualLocale)
        return if (localeIndex != -1 && localeIndex < auth0Locales.size) auth0Locales[localeIndex] else DEFAULT_LANGUAGE
    }

    fun getConvertedLocale(resources: Resources?): String {
        val actualLocale = getLocale(resources).language
        val locales = resources?.getStringArray(R.array.locale_list)?.toList() ?: return DEFAULT_LANGUAGE
        val convertedLocales = resources.getStringArray(R.array.converted_locale_list)?.toList() ?: return DEFAULT_LANGUAGE
        val localeIndex = locales.indexOf(actualLocale)
        return if (localeIndex != -1) convertedLocales[localeIndex] else DEFAULT_LANGUAGE
    }

    /**
     * With null resources this falls back to the JVM default; from API 24 the first entry of the
     * configuration's locale list is used.
     */
    fun getLocale(resources: Resources?): Locale {
        return if (resources == null) Locale.getDefault() else {
            val config: Configuration = resources.configuration
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) config.locales[0] else config.locale
        }
    }

    fun setLocale(context: Context): Context {
        return updateResources(context, getLanguage(context))
    }

    fun setNewLocale(context: Context, language: String): Context {
        persistLanguage(language)
        return updateResources(context, language)
    }
}
