/*
 * Creates and keeps a single TPI18n instance for the whole process. The first call builds settings
 * from configurations, starts load() with listeners attached and stores the instance. Later calls
 * return that instance and ignore their context.
 */
package es.dravafen.android.util

import android.app.Application
import android.content.Context
import android.net.Uri
import cr.legend.internal.localization.i18n.TPI18n
import cr.legend.internal.localization.i18n.I18nSettings
import cr.legend.internal.localization.i18n.b.b_2
import cr.legend.internal.localization.i18n.b.c_2
import es.dravafen.android.base.ValenciaBaseDAO

object TPI18nManager {

    private const val TAG: String = "TPI18nManager"
    private lateinit var mI18n: TPI18n

    @JvmStatic
    @Synchronized
    fun getI18nInstance(context: Context?): TPI18n {
        if (!::mI18n.isInitialized) {
            val tpI18n = TPI18n.obtain((context?.applicationContext) as Application)
            tpI18n.setSettings(configurations)
            // The callbacks are required by the API; their results are not used here
            tpI18n.load()
                .addOnSuccessListener(object : c_2<cr.legend.internal.localization.i18n.models.c_2> {
                    override fun onSuccess(result: cr.legend.internal.localization.i18n.models.c_2) {
                    }
                })
                .addOnFailureListener(object : b_2 {
                    override fun onFailure(exception: Exception) {
                    }
                })
                .addOnCompleteListener(object : cr.legend.internal.localization.i18n.b.a {
                    override fun onComplete() {
                    }
                })
            mI18n = tpI18n
        }
        return mI18n
    }

    /**
     * The settings are built anew on each read. The fallback locale is the host URL plus a
     * trailing slash, and request overrides come from ValenciaBaseDAO.defaultRequestParams.
     */
    private val configurations: I18nSettings
        get() = I18nSettings
            .SettingsBuilder()
            .setCacheDuration(cacheExpiration)
            .setDebugEnabled(false)
            .setFallbackLocale(host + "/")
            .setOverrides(ValenciaBaseDAO.defaultRequestParams)
            .build()

    private val cacheExpiration: Long
        get() = 0L

    /**
     * Uri.Builder joins the HTTPS scheme, the authority and the v1 path into a base URL that ends
     * in /v1.
     */
    private val host: String
        get() {
            val builder = Uri.Builder()
            builder.scheme(I18nSettings.UrlScheme.HttpsScheme().value)
            builder.authority("api.club.example")
            builder.appendPath("v1")
            return builder.build().toString()
        }
}
