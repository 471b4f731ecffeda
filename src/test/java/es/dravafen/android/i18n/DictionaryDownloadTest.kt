package es.dravafen.android.i18n

import android.os.Looper
import app.i18n.TPI18nStorage
import cr.legend.internal.localization.i18n.I18nSettings
import cr.legend.internal.localization.i18n.models.TPI18nDictionary
import es.dravafen.android.testing.ManifestProviders
import es.dravafen.android.testing.TestBackend
import es.dravafen.android.ui.splash.SplashActivity
import i18n.refresh.I18nRefresher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DictionaryDownloadTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    @Test
    fun theDownloadWorkerFetchesAndStoresTheServedDictionary() {
        val app = RuntimeEnvironment.getApplication()
        ManifestProviders.create(app)

        var finished = false
        var dictionary: TPI18nDictionary? = null
        val settings = I18nSettings.SettingsBuilder().setFallbackLocale(TestBackend.start()).build()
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

        val radio = dictionary?.map?.get("setting.radio_player_attributes")
        assertTrue(radio, radio?.contains("/media/radio.mp3") == true)
        assertEquals(dictionary?.map, TPI18nStorage.loadDictionary(app, null)?.map)
    }
}
