/*
 * Fetches the dictionary through ServedDictionary in two ways. The first test fetches from
 * TestBackend, checks one entry, and checks that TPI18nStorage then holds the same map. The second
 * fetches from a local HttpServer that serves a generated body of 500 entries.
 */
package es.dravafen.android.i18n

import app.i18n.TPI18nStorage
import com.sun.net.httpserver.HttpServer
import es.dravafen.android.testing.ServedDictionary
import es.dravafen.android.testing.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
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
        // radio is passed as the assertion message, so a failure shows the value that was found.
        assertTrue(radio, radio?.contains("/media/radio.wav") == true)
        assertEquals(dictionary?.map, TPI18nStorage.loadDictionary(app, null)?.map)
    }

    /** A dictionary larger than WorkManager's 10 KB of output data still reaches the refresher whole. */
    @Test
    fun aDictionaryOverTenKilobytesIsDelivered() {
        // Each entry takes about 35 to 40 bytes, so 500 of them make roughly 18 KB, well over the
        // limit.
        val body = (1..500).joinToString(",", "{\"localized\":{", "},\"update\":{}}") { "\"key_$it\":\"Translated text number $it\"" }
        // Port 0 lets the system pick a free loopback port, which is read back to build the URL.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/big/settings") { ex ->
            val bytes = body.toByteArray()
            ex.sendResponseHeaders(200, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.start()
        val dictionary = try {
            // The base URL ends in /big/, and the handler answers at /big/settings. The server is
            // stopped in finally even if the download throws.
            ServedDictionary.download("http://127.0.0.1:${server.address.port}/big/")
        } finally {
            server.stop(0)
        }
        assertEquals(500, dictionary?.map?.size)
        // Keys under localized are read back with a string. prefix.
        assertEquals("Translated text number 500", dictionary?.map?.get("string.key_500"))
    }
}
