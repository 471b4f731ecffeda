package es.dravafen.android.testing

import stubs.server.BackendServer
import java.net.URI

/**
 * Starts the backend stand-in once per JVM and points the app's API setting (system property
 * dravafen.api.url, read by Globals.API_URL) at it. Surefire sets that property for every test
 * JVM to a port the build reserved, so every test sees the same address whichever class runs
 * first; a class that needs the server calls start() in a @BeforeClass.
 */
object TestBackend {
    val server = BackendServer()
    var port = 0
        private set

    @JvmStatic
    @Synchronized
    fun start(requestedPort: Int = 0): String {
        if (port == 0) {
            val preset = System.getProperty("dravafen.api.url")?.let { URI(it).port } ?: -1
            port = server.start(if (preset > 0) preset else requestedPort)
            System.setProperty("dravafen.api.url", "http://127.0.0.1:$port/v1/")
        }
        return System.getProperty("dravafen.api.url")!!
    }
}
