package es.dravafen.android

import android.app.Application
import android.content.Context
import d.h.m.d_2
import d.l.b.e_2
import d.t.a
import es.dravafen.android.util.LocaleManager
import es.dravafen.android.util.TPI18nManager

open class BaseValenciaApplication : Application() {

    override fun attachBaseContext(base: Context) {
        // Must be set before super so the base context already carries the chosen locale.
        localeManager = LocaleManager(base)
        super.attachBaseContext(localeManager.setLocale(base))
        a.k(this)
    }

    companion object {
        /**
         * Returns null when context is null or its application is not this class.
         */
        fun getInstance(context: Context?): BaseValenciaApplication? = context?.applicationContext as? BaseValenciaApplication
        /**
         * Set in attachBaseContext; reading it before then throws.
         */
        lateinit var localeManager: LocaleManager
    }

    override fun onCreate() {
        super.onCreate()
        // Font provider authority, provider package, font query and certificate array resource.
        val config = d_2(
            "com.google.android.gms.fonts",
            "com.google.android.gms",
            "Noto Color Emoji Compat",
            R.array.com_google_android_gms_fonts_certs
        )

        d.l.b.a.f(e_2(this, config))
        TPI18nManager.getI18nInstance(this)
    }
}
