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
import es.dravafen.android.ui.club.ClubFragment
import es.dravafen.android.ui.feed.list.FeedListFragment
import es.dravafen.android.ui.feed.pauseFrames
import es.dravafen.android.ui.feed.signOut
import es.dravafen.android.ui.maintenance.MaintenanceActivity
import es.dravafen.android.ui.password.PasswordActivity
import es.dravafen.android.ui.personalarea.edit.PersonalAreaFragment
import es.dravafen.android.ui.personalarea.login.LoginFragment
import es.dravafen.android.ui.settings.SettingsFragment
import es.dravafen.android.ui.singlesignon.main.SignOnMainActivity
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
class MainActivityTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }

        private const val BUNDLES = "source_bundle=com.example.android.app&target_bundle=com.example.android.app"
    }

    /** Every test starts signed out; [logIn] signs in where one needs it. */
    @Before
    fun signedOut() = signOut()

    /** Opens MainActivity as the splash screen does, or with the given deep link. */
    private fun open(uri: String = "valenciacf://app/main"): MainActivity =
        open(Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(RuntimeEnvironment.getApplication().packageName))

    private fun open(intent: Intent): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        BoundServices.register(app, MediaBrowserServiceCompat.SERVICE_INTERFACE)
        // frames follow the clock: the feed's looping animations would never let the looper idle
        pauseFrames()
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

    /** The next screen the activity started, past its request for the notification permission. */
    private fun started(activity: MainActivity): Intent? = generateSequence { shadowOf(activity).nextStartedActivity }
        .firstOrNull { it.action != "android.content.pm.action.REQUEST_PERMISSIONS" }

    private fun tab(activity: MainActivity): Fragment? =
        activity.supportFragmentManager.fragments.firstOrNull { it.id == R.id.containerFrame && it.isVisible }

    private fun select(activity: MainActivity, position: Int) {
        activity.findViewById<VCFBottomNavigationView>(R.id.bottomNavigationView).setItemSelected(position)
        settle()
    }

    private fun logIn() {
        val app = RuntimeEnvironment.getApplication()
        // the magic link of the stand-in's user, as the sign-in page hands it out
        open("valenciacf://app/magiclink/MAGIC1234?$BUNDLES")
        assertTrue(SessionDAO.getInstance(app).isUserLoggedIn())
    }

    @Test
    fun eachTabShowsItsScreen() {
        val activity = open()
        assertTrue(tab(activity) is FeedListFragment)
        select(activity, MainActivity.POSITION_CLUB)
        assertTrue(tab(activity) is ClubFragment)
        select(activity, MainActivity.POSITION_PERSONAL_AREA)
        assertTrue(tab(activity) is LoginFragment)
        select(activity, MainActivity.POSITION_SETTINGS)
        assertTrue(tab(activity) is SettingsFragment)

        // The store is a web page, not a tab: the settings tab stays.
        select(activity, MainActivity.POSITION_STORE)
        val store = started(activity)
        assertEquals(Intent.ACTION_VIEW, store!!.action)
        assertTrue(store.dataString, store.dataString!!.contains("mobile_app=1"))
        assertTrue(tab(activity) is SettingsFragment)
    }

    /** The launcher's competitions shortcut (res/xml/shortcuts.xml) opens the club tab. */
    @Test
    fun theCompetitionsShortcutOpensTheClubTab() {
        val app = RuntimeEnvironment.getApplication()
        val shortcut = Intent(app.getString(R.string.shortcut_open_competitions_action)).setClassName(app, MainActivity::class.java.name)
        assertTrue(tab(open(shortcut)) is ClubFragment)
    }

    @Test
    fun theMagicLinkLogsInAndThePersonalAreaShowsTheCard() {
        logIn()
        val activity = open("valenciacf://app/profile/card/view/9001")
        assertTrue(tab(activity) is PersonalAreaFragment)
    }

    @Test
    fun theDiscountsLinkOpensThePersonalAreaOrTheLogin() {
        assertTrue(tab(open("valenciacf://app/discounts/v-1")) is LoginFragment)
        logIn()
        assertTrue(tab(open("valenciacf://app/discounts/v-1")) is PersonalAreaFragment)
    }

    @Test
    fun thePasswordLinkOpensThePasswordScreenOrTheOtherAppsSignOn() {
        val own = started(open("valenciacf://app/password/T0K3N?$BUNDLES"))
        assertEquals(PasswordActivity::class.java.name, own!!.component?.className)
        assertEquals("T0K3N", own.getStringExtra("extra_password_token"))

        val other = open("valenciacf://app/password/T0K3N?source_bundle=com.other.app&target_bundle=com.example.android.app")
        assertEquals(SignOnMainActivity::class.java.name, started(other)?.component?.className)
        assertTrue(other.isFinishing)
    }

    @Test
    fun theAuthorizedLinkAsksToSignOnWhenLoggedOut() {
        val activity = open("valenciacf://app/authorized?client_id=com.other.app&client_name=Other&redirect_uri=other://back")
        val next = started(activity)
        assertEquals(SignOnMainActivity::class.java.name, next!!.component?.className)
        assertEquals("com.other.app", next.data?.getQueryParameter("source_bundle"))
        assertEquals("other://back", next.data?.getQueryParameter("redirect_url"))
    }

    @Test
    fun maintenanceOpensTheMaintenanceScreen() {
        post("admin/maintenance?on=true")
        try {
            val activity = open()
            assertEquals(MaintenanceActivity::class.java.name, started(activity)?.component?.className)
            assertTrue(activity.isFinishing)
        } finally {
            post("admin/maintenance?on=false")
        }
    }

    private fun post(path: String) {
        val origin = TestBackend.start().removeSuffix("v1/")
        (URL(origin + path).openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            responseCode
            disconnect()
        }
    }
}
