package es.dravafen.android.ui

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.media.MediaBrowserServiceCompat
import es.dravafen.android.R
import es.dravafen.android.data.dao.SessionDAO
import es.dravafen.android.testing.BoundServices
import es.dravafen.android.testing.TestBackend
import es.dravafen.android.ui.feed.pauseFrames
import es.dravafen.android.ui.feed.signOut
import es.dravafen.android.ui.personalarea.login.LoginFragment
import es.dravafen.android.utils.membership.VCFAlertDialog
import es.dravafen.android.utils.views.VCFBottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TokenExpiredTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    @Before
    fun signedOut() = signOut()

    /** Opens MainActivity with the given deep link, as MainActivityTest does. */
    private fun open(uri: String): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        BoundServices.register(app, MediaBrowserServiceCompat.SERVICE_INTERFACE)
        // frames follow the clock: the feed's looping animations would never let the looper idle
        pauseFrames()
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(app.packageName)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        settle()
        return activity
    }

    private fun settle() {
        for (i in 0 until 20) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    private fun tab(activity: MainActivity): Fragment? =
        activity.supportFragmentManager.fragments.firstOrNull { it.id == R.id.containerFrame && it.isVisible }

    @Test
    fun anExpiredTokenLogsOutToTheLogin() {
        val app = RuntimeEnvironment.getApplication()
        // the magic link of the stand-in's user, as the sign-in page hands it out
        val activity = open("valenciacf://app/magiclink/MAGIC1234?source_bundle=com.example.android.app&target_bundle=com.example.android.app")
        val session = SessionDAO.getInstance(app)
        assertTrue(session.isUserLoggedIn())

        expire(session.getAccessToken()!!)
        // the personal area loads the user with the expired token
        activity.findViewById<VCFBottomNavigationView>(R.id.bottomNavigationView)
            .setItemSelected(MainActivity.POSITION_PERSONAL_AREA)
        settle()

        assertFalse(session.isUserLoggedIn())
        assertTrue(tab(activity) is LoginFragment)
        // one dialog, however many calls failed with the token
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is VCFAlertDialog })
    }

    private fun expire(token: String) {
        val origin = TestBackend.start().removeSuffix("v1/")
        (URL(origin + "admin/expire-token?token=" + token).openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            responseCode
            disconnect()
        }
    }
}
