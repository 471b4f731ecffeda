package cr.legend.internal.localization.i18n

import android.text.TextUtils
import java.util.concurrent.TimeUnit

/**
 * i18n SDK settings.
 */
class I18nSettings private constructor(private val config: SettingsBuilder) {
    /**
     * Empty strings from the builder are reported as null, as for authToken, localeTag and
     * fallbackLocale. Every getter reads the builder on each call, so changes made to the builder
     * after build() show up here.
     */
    val appName: String?
        get() = if (TextUtils.isEmpty(config.appName)) null else config.appName

    val cacheDuration: Long
        get() = config.cacheDuration

    /**
     * Passed through unchanged, so an empty path stays empty rather than becoming null.
     */
    val dictionaryPath: String?
        get() = config.dictionaryPath

    val overrides: Map<String, String>?
        get() = config.overrides

    val translations: Map<String, String>?
        get() = config.translations

    val authToken: String?
        get() = if (TextUtils.isEmpty(config.authToken)) null else config.authToken

    val localeTag: String?
        get() = if (TextUtils.isEmpty(config.localeTag)) null else config.localeTag

    val scheme: String
        get() = config.scheme.value

    val fallbackLocale: String?
        get() = if (TextUtils.isEmpty(config.fallbackLocale)) null else config.fallbackLocale

    val debugEnabled: Boolean
        get() = config.isDebugEnabled

    /**
     * Builder class to set up the variables needed for [I18nSettings]
     * Example.
     * I18nSettings settings = new I18nSettings.SettingsBuilder().setDebugEnabled(true).build();
     */
    class SettingsBuilder {
        /**
         * Defaults to one day: 24 * 60 * 60 * 1000 = 86,400,000 ms.
         */
        var cacheDuration = TimeUnit.DAYS.toMillis(1)
            private set
        var isDebugEnabled = false
            private set
        /**
         * HttpsScheme supplies "https", so with this default the scheme is never empty.
         */
        var scheme: UrlScheme = UrlScheme.HttpsScheme()
            private set
        var localeTag: String? = null
            private set
        var authToken: String? = null
            private set
        var appName: String? = null
            private set
        var fallbackLocale: String? = null
            private set
        var translations: MutableMap<String, String>? = null
            private set
        var overrides: MutableMap<String, String>? = null
            private set
        var dictionaryPath: String? = null
            private set

        /**
         * Sets a map of the i18n keys as 'key' and the translation as 'value'
         * that overrides the dictionary. A null map is ignored.
         *
         * @param overrides Map containing the Key as String and the translation as String
         * @return This Builder object to allow for chaining of calls to set methods
         */
        fun setOverrides(overrides: Map<String, String>?): SettingsBuilder {
            // The map is copied into a fresh HashMap, so later edits to the caller's map do not
            // reach the settings. A null argument keeps any earlier overrides.
            overrides?.let {
                this.overrides = HashMap()
                this.overrides?.putAll(overrides)
            }
            return this
        }

        /**
         * Duration (in milliseconds) this SDK cache the downloaded dictionary.
         * For example
         * TimeUnit.MILLISECOND -> 1
         * TimeUnit.SECONDS -> 1000
         * TimeUnit.MINUTES -> 1000 * 60
         * TimeUnit.HOURS -> 1000 * 60 * 60
         * TimeUnit.DAYS -> 1000 * 60 * 60 * 24
         * By default is TimeUnit.DAYS = 1000 * 60 * 60 * 24
         *
         * @param cacheDuration (In milliseconds)
         * @return This Builder object to allow for chaining of calls to set methods
         */
        fun setCacheDuration(cacheDuration: Long): SettingsBuilder {
            // There is no range check; the value is stored as given.
            this.cacheDuration = cacheDuration
            return this
        }

        /**
         * Enables or disables debug mode.
         *
         * @param debugEnabled
         * @return This Builder object to allow for chaining of calls to set methods
         */
        fun setDebugEnabled(debugEnabled: Boolean): SettingsBuilder {
            isDebugEnabled = debugEnabled
            return this
        }

        /**
         * Sets the locale to fall back to.
         *
         * @param fallbackLocale the locale tag to fall back
         * @return This Builder object to allow for chaining of calls to set methods
         */
        fun setFallbackLocale(fallbackLocale: String): SettingsBuilder {
            this.fallbackLocale = fallbackLocale
            return this
        }

        /**
         * Create this [I18nSettings] object
         *
         * @return the [I18nSettings]
         */
        fun build(): I18nSettings {
            return I18nSettings(this)
        }
    }

    /**
     * value holds only the scheme name, for example "https".
     */
    abstract class UrlScheme(val value: String) {
        class HttpsScheme : UrlScheme("https")
    }
}
