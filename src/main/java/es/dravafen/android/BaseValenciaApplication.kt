/*
 * Application base that applies the locale before any other setup, then initializes emoji support
 * and the i18n manager. attachBaseContext creates the shared LocaleManager and hands super the
 * context it returns, so the app context carries that locale. onCreate then sets up EmojiCompat
 * with a downloadable font from the Google Play services provider.
 */
package es.dravafen.android

import android.app.Application
import android.content.Context
import androidx.core.provider.FontRequest
import androidx.emoji2.text.EmojiCompat
import androidx.emoji2.text.FontRequestEmojiCompatConfig
import androidx.multidex.MultiDex
import es.dravafen.android.util.LocaleManager
import es.dravafen.android.util.TPI18nManager

open class BaseValenciaApplication : Application() {

    override fun attachBaseContext(base: Context) {
        localeManager = LocaleManager(base)
        super.attachBaseContext(localeManager.setLocale(base))
        MultiDex.install(this)
    }

    companion object {
        /**
         * Returns null when context is null or when its application is not this type.
         */
        fun getInstance(context: Context?): BaseValenciaApplication? = context?.applicationContext as? BaseValenciaApplication
        /**
         * Set only in attachBaseContext, so reading it before that throws
         * UninitializedPropertyAccessException.
         */
        lateinit var localeManager: LocaleManager
    }

    override fun onCreate() {
        super.onCreate()
        val config = FontRequest(
            "com.google.android.gms.fonts",
            "com.google.android.gms",
            "Noto Color Emoji Compat",
            R.array.com_google_android_gms_fonts_certs
        )

        EmojiCompat.init(FontRequestEmojiCompatConfig(this, config))
        TPI18nManager.getI18nInstance(this)
    }
}
