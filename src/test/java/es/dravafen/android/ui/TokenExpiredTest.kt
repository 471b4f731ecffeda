package es.dravafen.android.ui

import es.dravafen.android.R
import es.dravafen.android.data.dao.SessionDAO
import es.dravafen.android.testing.TestBackend
import es.dravafen.android.ui.MainTesting.open
import es.dravafen.android.ui.MainTesting.settle
import es.dravafen.android.ui.MainTesting.tab
import es.dravafen.android.ui.feed.signOut
import es.dravafen.android.ui.personalarea.login.LoginFragment
import es.dravafen.android.ui.session.SessionTesting.backend
import es.dravafen.android.utils.membership.VCFAlertDialog
import es.dravafen.android.utils.views.VCFBottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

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

    @Test
    fun anExpiredTokenLogsOutToTheLogin() {
        val app = RuntimeEnvironment.getApplication()
        // the magic link of the stand-in's user, as the sign-in page hands it out
        val activity = open("valenciacf://app/magiclink/MAGIC1234?source_bundle=com.example.android.app&target_bundle=com.example.android.app")
        val session = SessionDAO.getInstance(app)
        assertTrue(session.isUserLoggedIn())

        backend("POST", "admin/expire-token?token=" + session.getAccessToken())
        // the personal area loads the user with the expired token
        activity.findViewById<VCFBottomNavigationView>(R.id.bottomNavigationView)
            .setItemSelected(MainActivity.POSITION_PERSONAL_AREA)
        // Lets the failing request and the sign-out that follows it reach the main looper.
        settle()

        assertFalse(session.isUserLoggedIn())
        // The bar still shows the personal area position, whose content becomes the login screen
        // once the session is gone.
        assertTrue(tab(activity) is LoginFragment)
        // one dialog, however many calls failed with the token
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is VCFAlertDialog })
    }
}
