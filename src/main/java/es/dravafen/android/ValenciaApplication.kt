/*
 * Sets up app-wide services before any screen runs and offers Firebase Analytics helpers.
 * attachBaseContext creates the LocaleManager, wraps the base context with its locale and then
 * installs MultiDex. onCreate starts EmojiCompat with a downloadable font and loads the i18n
 * manager. localeManager lives in the companion so activities can apply the same locale; as a
 * lateinit it throws if read before attachBaseContext runs.
 */
package es.dravafen.android

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.core.provider.FontRequest
import androidx.emoji2.text.EmojiCompat
import androidx.emoji2.text.FontRequestEmojiCompatConfig
import androidx.multidex.MultiDex
import com.google.firebase.analytics.FirebaseAnalytics
import es.dravafen.android.R
import es.dravafen.android.utils.LocaleManager
import es.dravafen.android.utils.TPI18nManager

class ValenciaApplication : Application() {

    /**
     * Lazy, so the Firebase instance is created on the first analytics call, after the context is
     * attached.
     */
    private val mFirebaseAnalytics: FirebaseAnalytics by lazy {
        FirebaseAnalytics.getInstance(this)
    }

    override fun attachBaseContext(base: Context) {
        // Assigned before the super call because setLocale needs it, and activities read this
        // companion field when they attach.
        localeManager = LocaleManager(base)
        base.let {
            super.attachBaseContext(localeManager.setLocale(it))
        }
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()

        // The emoji font is requested from the named provider and checked against the certificates
        // in the resource array.
        val config = FontRequestEmojiCompatConfig(
            this@ValenciaApplication,
            FontRequest(
                "com.google.android.gms.fonts",
                "com.google.android.gms",
                "Noto Color Emoji Compat",
                R.array.com_google_android_gms_fonts_certs
            )
        )
        EmojiCompat.init(config)
        // Called only for its side effect of creating the shared i18n instance; the return value
        // is discarded.
        TPI18nManager.getI18nInstance(this@ValenciaApplication)
    }

    /**
     * Puts category and action into the bundle, and label and value only when non-null; a
     * 150-character label is cut to its first 100 characters.
     */
    fun sendAnalyticsEvent(
        event: String,
        category: String,
        label: String? = null,
        value: String? = null,
        action: String? = "Click"
    ) {
        Bundle().apply {
            putString("category", category)
            putString("action", action)
            label?.let {
                putString(
                    "label",
                    if (it.length > FIREBASE_EVENT_VALUE_LENGTH_LIMIT) {
                        it.substring(0, FIREBASE_EVENT_VALUE_LENGTH_LIMIT)
                    } else {
                        it
                    }
                )
            }
            value?.let { putString("value", it) }
            mFirebaseAnalytics.logEvent(event, this)
        }
    }

    fun setScreenName(activity: Activity?, name: String, screenClass: String?) {
        // A null activity is ignored silently and no screen is recorded.
        if (activity == null) return
        mFirebaseAnalytics.setCurrentScreen(activity, name, screenClass)
    }

    companion object {

        private const val FIREBASE_EVENT_VALUE_LENGTH_LIMIT = 100

        lateinit var localeManager: LocaleManager

        /**
         * Returns null when the context is null or its application context is not this class.
         */
        fun getInstance(context: Context?): ValenciaApplication? {
            val appContext = context?.applicationContext ?: return null

            return if (appContext is ValenciaApplication) {
                appContext
            } else {
                null
            }
        }
    }
}
