package es.dravafen.android.testing

import android.os.Looper
import cr.legend.internal.localization.i18n.I18nSettings
import cr.legend.internal.localization.i18n.TPI18n
import cr.legend.internal.localization.i18n.models.TPI18nDictionary
import es.dravafen.android.ui.splash.SplashActivity
import es.dravafen.android.utils.TPI18nManager
import i18n.refresh.I18nRefresher
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The backend stand-in's i18n dictionary, fetched and stored by the app's DownloadWorker through WorkManager. */
object ServedDictionary {
    /** Downloads and stores the dictionary served at [url]; returns it, or null when the download failed. */
    fun download(url: String = TestBackend.start()): TPI18nDictionary? {
        val app = RuntimeEnvironment.getApplication()
        ManifestProviders.create(app)

        var finished = false
        var dictionary: TPI18nDictionary? = null
        val settings = I18nSettings.SettingsBuilder().setFallbackLocale(url).build()
        I18nRefresher(app, settings, object : I18nRefresher.RefreshListener {
            override fun onDictionaryUpdated(dictionary: TPI18nDictionary) {}
            override fun onRefreshFinished(result: TPI18nDictionary?) {
                finished = true
                dictionary = result
            }
        }).refresh()
        // The refresher hears from WorkManager while the process is in the foreground.
        Robolectric.buildActivity(SplashActivity::class.java).create().start()
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (finished) break
            Thread.sleep(100)
        }
        return dictionary
    }

    /**
     * Downloads the dictionary and has the app's TPI18n load it from the store, as the app's next start does.
     * TPI18nManager and TPI18n keep the application of the JVM's first test (Robolectric keeps statics between
     * tests): they are dropped first, so this test's application makes its own, as a new process would.
     */
    fun load() {
        download()
        TPI18nManager::class.java.getDeclaredField("mI18n").apply { isAccessible = true }.set(null, null)
        TPI18n::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        TPI18nManager.getI18nInstance(RuntimeEnvironment.getApplication())
    }
}
