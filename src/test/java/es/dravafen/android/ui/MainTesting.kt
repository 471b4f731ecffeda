package es.dravafen.android.ui

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.media.MediaBrowserServiceCompat
import es.dravafen.android.R
import es.dravafen.android.testing.BoundServices
import es.dravafen.android.ui.feed.pauseFrames
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Helpers of the tests that run MainActivity as the program starts it. */
object MainTesting {
    /** Opens MainActivity as the splash screen does, or with the given deep link, and lets it settle. */
    fun open(uri: String = "valenciacf://app/main"): MainActivity =
        open(Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(RuntimeEnvironment.getApplication().packageName))

    fun open(intent: Intent): MainActivity {
        // frames follow the clock: the feed's looping animations would never let the looper idle
        pauseFrames()
        // the system hands the radio's browser service its binder when MainActivity binds to it
        BoundServices.register(RuntimeEnvironment.getApplication(), MediaBrowserServiceCompat.SERVICE_INTERFACE)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        settle()
        return activity
    }

    fun settle() {
        for (i in 0 until 20) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    /** The fragment of the tab shown. */
    fun tab(activity: MainActivity): Fragment? =
        activity.supportFragmentManager.fragments.firstOrNull { it.id == R.id.containerFrame && it.isVisible }
}
