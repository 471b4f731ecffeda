package es.dravafen.android.utils

import android.app.Application
import android.content.Context
import android.net.Uri

import cr.legend.internal.localization.i18n.I18nSettings
import cr.legend.internal.localization.i18n.TPI18n

import es.dravafen.android.base.ValenciaBaseDAO

object TPI18nManager {
    private var mI18n: TPI18n? = null
    private const val TAG = "TPI18nManager"

    @JvmStatic
    @Synchronized
    fun getI18nInstance(context: Context?): TPI18n {
        if (mI18n == null) {
            // The context must be non-null; a null one fails the cast to Application.
            val i18n = TPI18n.obtain(context?.applicationContext as Application)
            i18n.setSettings(configurations)
            i18n.load()
                .addOnSuccessListener {

                }
                .addOnFailureListener {

                }
                .addOnCompleteListener {

                }
            mI18n = i18n
        }
        return mI18n!!
    }



    /**
     * Build the configurations for the I18n SDK creation.
     *
     * @return All the available configurations used to build the SDK.
     */
    private val configurations: I18nSettings
        get() = I18nSettings.SettingsBuilder()
            .setCacheDuration(cacheExpiration)
            .setDebugEnabled(false)
            .setFallbackLocale(host + "/")
            .setOverrides(ValenciaBaseDAO.defaultRequestParams)
            .build()
    /**
     * Get the duration of the cache.
     *
     * @return Duration of the cache
     */
    private val cacheExpiration: Long
        get() = 0L

    /**
     * Build the host of the service.
     *
     * @return URL built for the host
     */
    private val host: String
        get() = Uri.parse(Globals.API_URL).buildUpon().apply {
            // Host is the API's scheme, authority and path "v1". The fallback locale setting
            // appends a trailing slash.
            path("v1")
        }.build().toString()
}
