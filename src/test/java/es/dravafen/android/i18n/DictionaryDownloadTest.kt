package es.dravafen.android.i18n

import android.os.Looper
import app.i18n.TPI18nStorage
import com.sun.net.httpserver.HttpServer
import cr.legend.internal.localization.i18n.I18nSettings
import cr.legend.internal.localization.i18n.models.TPI18nDictionary
import es.dravafen.android.testing.ManifestProviders
import es.dravafen.android.testing.ServedDictionary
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
import java.net.InetAddress
import java.net.InetSocketAddress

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
        val dictionary = ServedDictionary.download()

        val radio = dictionary?.map?.get("setting.radio_player_attributes")
        assertTrue(radio, radio?.contains("/media/radio.wav") == true)
        assertEquals(dictionary?.map, TPI18nStorage.loadDictionary(app, null)?.map)
    }

    /** A dictionary larger than WorkManager's 10 KB of output data still reaches the refresher whole. */
    @Test
    fun aDictionaryOverTenKilobytesIsDelivered() {
        val app = RuntimeEnvironment.getApplication()
        ManifestProviders.create(app)
        val body = (1..500).joinToString(",", "{\"localized\":{", "},\"update\":{}}") { "\"key_$it\":\"Translated text number $it\"" }
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/big/settings") { ex ->
            val bytes = body.toByteArray()
            ex.sendResponseHeaders(200, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.start()
        var finished = false
        var dictionary: TPI18nDictionary? = null
        try {
            val settings = I18nSettings.SettingsBuilder().setFallbackLocale("http://127.0.0.1:${server.address.port}/big/").build()
            I18nRefresher(app, settings, object : I18nRefresher.RefreshListener {
                override fun onDictionaryUpdated(dictionary: TPI18nDictionary) {}
                override fun onRefreshFinished(result: TPI18nDictionary?) {
                    finished = true
                    dictionary = result
                }
            }).refresh()
            Robolectric.buildActivity(SplashActivity::class.java).create().start()
            for (i in 0 until 100) {
                shadowOf(Looper.getMainLooper()).idle()
                if (finished) break
                Thread.sleep(100)
            }
        } finally {
            server.stop(0)
        }
        assertEquals(500, dictionary?.map?.size)
        assertEquals("Translated text number 500", dictionary?.map?.get("string.key_500"))
    }
}
