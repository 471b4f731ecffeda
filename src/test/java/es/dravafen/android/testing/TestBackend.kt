package es.dravafen.android.testing

import stubs.server.BackendServer

/**
 * Starts the backend stand-in once per JVM on a free port and points the app's API setting
 * (system property dravafen.api.url, read by Globals.API_URL) at it. Call it before the app
 * first reads Globals, e.g. from a @BeforeClass.
 */
object TestBackend {
    val server = BackendServer()
    var port = 0
        private set

    @JvmStatic
    @Synchronized
    fun start(requestedPort: Int = 0): String {
        if (port == 0) {
            // without a requested port, the port of a preset dravafen.api.url (the test JVM's, see pom.xml)
            val preset = System.getProperty("dravafen.api.url")?.let { java.net.URI(it).port } ?: 0
            port = server.start(if (requestedPort != 0) requestedPort else maxOf(preset, 0))
            System.setProperty("dravafen.api.url", "http://127.0.0.1:$port/v1/")
        }
        return System.getProperty("dravafen.api.url")!!
    }
}
