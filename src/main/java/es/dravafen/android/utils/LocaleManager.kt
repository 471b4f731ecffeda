/*
 * Chooses the app language, stores a user's choice in the default SharedPreferences, and builds a
 * Context whose configuration uses that language. setLocale applies the stored language, or the
 * device language when no choice is stored, and setNewLocale stores a new choice before applying
 * it. Both go through updateResources, which also changes the JVM default Locale. getAuth0Locale
 * and getConvertedLocale map the current configuration's language to another code by its position
 * in parallel string-array resources, falling back to es.
 */
package es.dravafen.android.utils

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

    private val sharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * The device language is kept only if it appears in R.array.locale_list, otherwise es is used.
     */
    private fun getDefaultLanguage(context: Context) : String {
        val defaultLanguage = Locale.getDefault().language
        val supportedLanguages = context.resources.getStringArray(R.array.locale_list)
        if(supportedLanguages.toList().contains(defaultLanguage)) return defaultLanguage
        else return DEFAULT_LANGUAGE
    }

    private fun getLanguage(context: Context): String {
        // The fallback is computed on every call because it is passed as getString's default. The
        // ?: path runs only when getString returns null.
        return sharedPreferences.getString(LANGUAGE_KEY, getDefaultLanguage(context)) ?: getDefaultLanguage(context)
    }

    @SuppressLint("ApplySharedPref")
    private fun persistLanguage(language: String) {
        // commit writes synchronously, so the choice is on disk before updateResources runs.
        sharedPreferences.edit().putString(LANGUAGE_KEY, language).commit()
    }

    private fun updateResources(context: Context, language: String): Context {
        val locale = Locale(language)
        // Locale.setDefault is process-wide and also affects formatters built from the default
        // locale outside the returned Context.
        Locale.setDefault(locale)

        val res = context.resources
        // The configuration is copied so the passed context's resources stay unchanged. Only the
        // Context returned below uses the new locale.
        val config = Configuration(res.configuration)

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocales(LocaleList(locale))
        } else {
            config.setLocale(locale)
        }

        return context.createConfigurationContext(config)
    }

    /**
     * The language's index in locale_list selects the entry at the same index in
     * auth0_locale_list. For example, index 2 against a two-entry list falls back to es, as do
     * null resources and unlisted languages.
     */
    fun getAuth0Locale(resources: Resources?): String {
        val locale = getLocale(resources)
        val supportedLocale = resources?.let { resources.getStringArray(R.array.locale_list)?.toList() }
        val auth0SupportedLocale = resources?.let { resources.getStringArray(R.array.auth0_locale_list)?.toList() }
        var auth0Locale = DEFAULT_LANGUAGE
        supportedLocale?.let { currentSupportedLocale ->
            auth0SupportedLocale?.let { currentAuth0SupportedLocale ->
                val index = currentSupportedLocale.indexOf(locale.language)
                if(index != -1) {
                    if(index >= currentAuth0SupportedLocale.size) auth0Locale = DEFAULT_LANGUAGE
                    else auth0Locale = currentAuth0SupportedLocale[index]
                }
            }
        }
        return auth0Locale
    }

    /**
     * Unlike getAuth0Locale, there is no size check, so converted_locale_list must have an entry
     * at every index of locale_list.
     */
    fun getConvertedLocale(resources: Resources?) : String {
        val locale = getLocale(resources)
        val supportedLocale = resources?.let { resources.getStringArray(R.array.locale_list)?.toList() }
        val convertedSupportedLocale = resources?.let { resources.getStringArray(R.array.converted_locale_list)?.toList() }
        var convertedLocale = DEFAULT_LANGUAGE
        supportedLocale?.let { currentSupportedLocale ->
            convertedSupportedLocale?.let { currentConvertedSupportedLocale ->
                val index = currentSupportedLocale.indexOf(locale.language)
                if(index != -1) {
                    convertedLocale = currentConvertedSupportedLocale[index]
                }
            }
        }
        return convertedLocale
    }

    /**
     * On N and later only the first locale of the list is used. With null resources the JVM
     * default is returned.
     */
    fun getLocale(resources: Resources?): Locale {
        val config = resources?.configuration ?: return Locale.getDefault()
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) config.locales[0] else config.locale
    }

    fun setLocale(context: Context): Context {
        return updateResources(context, getLanguage(context))
    }

    fun setNewLocale(context: Context, language: String): Context {
        persistLanguage(language)
        return updateResources(context, language)
    }

    companion object {
        private const val DEFAULT_LANGUAGE = "es"
        private const val LANGUAGE_KEY = "language_key"
    }
}
