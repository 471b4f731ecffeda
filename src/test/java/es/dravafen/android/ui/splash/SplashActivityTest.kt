/*
 * Checks how the splash screen hands over to the main screen. Both a tap and the end of the
 * animation start one browsable VIEW intent for the main deep link, limited to the app's package,
 * and then finish. A tap made before the animation ends must not be followed by a second start.
 * The animation needs real time and looper time both to advance, so the waits loop with sleeps.
 */
package es.dravafen.android.ui.splash

import android.content.Intent
import android.os.Looper
import es.dravafen.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    /**
     * Reads, and so consumes, the next started intent. Any intent started later is a new start.
     */
    private fun assertOpenedMain(activity: SplashActivity) {
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, next.action)
        assertEquals("valenciacf://app/main", next.dataString)
        assertEquals(activity.packageName, next.`package`)
        assertTrue(next.hasCategory(Intent.CATEGORY_BROWSABLE))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun tapOnTheSplashOpensTheMainDeepLink() {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        activity.findViewById<android.view.View>(R.id.container).performClick()
        assertOpenedMain(activity)
    }

    @Test
    fun endOfTheAnimationOpensTheMainDeepLink() {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Lottie parses the animation on a background thread, then plays it on the main looper
        for (i in 0 until 50) {
            if (activity.isFinishing) break
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        }
        assertOpenedMain(activity)
    }

    @Test
    fun aTapBeforeTheAnimationEndsOpensTheMainScreenOnce() {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        activity.findViewById<android.view.View>(R.id.container).performClick()
        assertOpenedMain(activity)
        // the animation plays on to its end
        var again: Intent? = null
        for (i in 0 until 50) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            again = shadowOf(activity).nextStartedActivity
            if (again != null) break
        }
        assertNull(again)
    }
}
