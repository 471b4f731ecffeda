package es.dravafen.android.i18n

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Looper
import androidx.startup.InitializationProvider
import app.i18n.TPI18nStorage
import cr.legend.internal.localization.i18n.I18nSettings
import cr.legend.internal.localization.i18n.models.TPI18nDictionary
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
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo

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
        // What a device has and Robolectric lacks: a default process named after the package (else
        // WorkManager runs nothing), a validated network, and the manifest's startup provider run.
        app.applicationInfo.processName = app.packageName
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, capabilities)
        Robolectric.buildContentProvider(InitializationProvider::class.java).create("es.dravafen.android.androidx-startup")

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
