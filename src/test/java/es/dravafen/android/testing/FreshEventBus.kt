package es.dravafen.android.testing

import org.greenrobot.eventbus.EventBus
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Gives every test a new default EventBus, as a new process would have. Robolectric keeps statics
 * between the tests of a sandbox but drops the main looper's messages after each test: an answer
 * that arrived late in one test left the old bus's main-thread poster waiting for a message that
 * was dropped, so no later test got its events on the main thread. Registered in
 * META-INF/services; Robolectric calls it before it creates each test's application.
 */
class FreshEventBus : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }
}
