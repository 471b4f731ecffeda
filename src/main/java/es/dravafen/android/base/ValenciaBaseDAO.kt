/*
 * Base for network DAOs that share one Retrofit set up through RetrofitHolder. The first DAO built
 * configures the base URL, cache, timeouts, a silent logger, the query interceptor, the default
 * parameters and a bearer-token auth interceptor. Later DAOs skip this because the init block
 * checks isInitialized. The session manager lives in the companion so updateUserToken can change
 * the token the auth interceptor sends. The default parameters are rebuilt from the device and the
 * current locale on every access.
 */
package es.dravafen.android.base

import android.content.Context
import android.os.Build
import auth.SessionManagerFactory
import cr.legend.auth.managers.SessionManager
import cr.legend.base.framework.dao.BaseNetworkDAO
import cr.legend.base.framework.dao.creator.RetrofitHolder
import app.network.NetworkConfig
import es.dravafen.android.utils.Globals
import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor
import java.util.Locale
import java.util.concurrent.TimeUnit

abstract class ValenciaBaseDAO<T>(context: Context) : BaseNetworkDAO<T>(context) {
    /**
     * Read during construction, before the init block, because property initializers run in
     * declaration order.
     */
    private val baseUrl = Globals.API_URL

    // Re-adds every query parameter URL-encoded and appends the default parameters
    private val queryParamsInterceptor = Interceptor { chain ->
        val original = chain.request()
        var originalHttpUrl = original.url
        val urlBuilder = originalHttpUrl.newBuilder()
        val queryParameterNames = originalHttpUrl.queryParameterNames
        // Each name is removed and re-added with only its first value, so ?id=1&id=2 becomes
        // ?id=1.
        for (queryParamKey in queryParameterNames) {
            urlBuilder.removeAllQueryParameters(queryParamKey)
            urlBuilder.addQueryParameter(queryParamKey, originalHttpUrl.queryParameter(queryParamKey))
        }
        // Defaults are appended, not replaced, so a request that already has a locale parameter
        // ends up with two.
        for (key in defaultRequestParams.keys) {
            urlBuilder.addQueryParameter(key, defaultRequestParams[key])
        }
        originalHttpUrl = urlBuilder.build()
        // header() replaces any existing X-AuthVersion value instead of adding a second one.
        val requestBuilder = original.newBuilder().header("X-AuthVersion", "2").url(originalHttpUrl)
        val request = requestBuilder.build()
        chain.proceed(request)
    }

    private val defaultCommonParametersType = 2


    /**
     * Each read builds a new interceptor; at level NONE it logs nothing, and the logger lambda
     * discards any output.
     */
    private val httpLoggingInterceptor: HttpLoggingInterceptor
        get() {
            // log output is discarded
            val httpLoggingInterceptor =
                HttpLoggingInterceptor { _: String -> }
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE)
            return httpLoggingInterceptor
        }

    /**
     * Initializes the Retrofit Holder with the Retrofit instance we build with the base provider
     */
    private fun initBaseFrameworkRetrofit() {
        val networkConfigBuilder = NetworkConfig.NetworkConfigBuilder(context, baseUrl)
            .setQueryInterceptor(queryParamsInterceptor)
            .setCommonParams(defaultRequestParams)
            .setInterceptorMode(defaultCommonParametersType)
            .setCacheEnabled(true)
            .setLoggingInterceptor(httpLoggingInterceptor)
            .setConnectTimeout(TimeUnit.SECONDS.toMillis(15L))
            .setReadTimeout(TimeUnit.SECONDS.toMillis(15L))
            .setWriteTimeout(TimeUnit.SECONDS.toMillis(60L))
        // The auth interceptor is attached only when no session manager existed and the factory
        // returns one; the init block clears the field first, so each first-time setup creates a
        // new one.
        if (mSessionManager == null) {
            mSessionManager = SessionManagerFactory.create(SessionManagerFactory.Type.BEARER_TOKEN)
            if (mSessionManager != null) {
                networkConfigBuilder.setNetworkInterceptor(mSessionManager?.getAuthInterceptor())
            }
        }
        RetrofitHolder.init(networkConfigBuilder.build())
    }

    companion object {
        private val TAG = ValenciaBaseDAO::class.java.simpleName
        private const val BUNDLE_NAME = "com.example.android.app"
        /**
         * Initial map capacity, matching the seven entries put in defaultRequestParams.
         */
        private const val TOTAL_PARAMS = 7
        private const val PARAMETER_BUNDLE = "bundle"
        private const val PARAMETER_DEVICE_MODEL = "model"
        private const val PARAMETER_LOCALE = "locale"
        private const val PARAMETER_VERSION_CODE = "build_version"
        private const val PARAMETER_VERSION_NAME = "bundle_version"
        private const val PARAMETER_OPERATING_SYSTEM_VERSION = "operating_system_version"
        private const val PARAMETER_PLATFORM = "platform"
        var mSessionManager: SessionManager? = null

        /**
         * Updates the user token in Session Manager
         *
         * @param token The new token received from our back-end
         */
        fun updateUserToken(token: String?) {
            // Does nothing while no session manager has been created.
            mSessionManager?.setAuthToken(token)
        }

        /**
         * Returns an empty string for null or empty input and otherwise upper-cases only the first
         * character, so "abc" becomes "Abc".
         */
        private fun capitalize(s: String?): String {
            if (s == null || s.isEmpty()) {
                return ""
            }
            val first = s[0]
            return if (Character.isUpperCase(first)) {
                s
            } else {
                Character.toUpperCase(first).toString() + s.substring(1)
            }
        }

        /**
         * Computed once per process. The manufacturer is left out when the model already contains
         * it, ignoring case: manufacturer "abc" with model "abc 5" gives "Abc 5", and with model
         * "Z1" gives "Abc Z1".
         */
        private val deviceName: String by lazy {
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            val name: String
            name = if (model.lowercase()
                    .contains(manufacturer.lowercase())
            ) {
                model.replaceFirstChar { it.uppercase() }
            } else {
                "${manufacturer.replaceFirstChar { it.uppercase() }} $model"
            }
            return@lazy name
        }

        /**
         * Returns the default parameters to be used on every request
         */
        val defaultRequestParams: Map<String, String>
            get() {
                // LinkedHashMap keeps insertion order, so the parameters are appended to URLs in
                // this order, and a new map on each read picks up locale changes.
                val params: MutableMap<String, String> = LinkedHashMap(TOTAL_PARAMS)
                params[PARAMETER_BUNDLE] = BUNDLE_NAME
                params[PARAMETER_DEVICE_MODEL] = deviceName
                // Locale.toString gives a form such as "es_ES".
                val locale = Locale.getDefault().toString()
                params[PARAMETER_LOCALE] = locale
                params[PARAMETER_OPERATING_SYSTEM_VERSION] = Build.VERSION.SDK_INT.toString()
                params[PARAMETER_PLATFORM] = "2"
                params[PARAMETER_VERSION_CODE] = "250"
                params[PARAMETER_VERSION_NAME] = "3.2.3"
                return params
            }


    }

    /**
     * Placed after all property initializers, so baseUrl, the interceptors and the other fields
     * are ready when the shared Retrofit is built.
     */
    init {
        if (!RetrofitHolder.isInitialized()) {
            mSessionManager = null
            initBaseFrameworkRetrofit()
        }
    }
}
