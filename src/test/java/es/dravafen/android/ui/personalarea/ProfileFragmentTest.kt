package es.dravafen.android.ui.personalarea

import android.view.View
import android.webkit.WebView
import androidx.viewpager.widget.ViewPager
import es.dravafen.android.R
import es.dravafen.android.data.EventCatcher
import es.dravafen.android.data.dao.RestUserDAO
import es.dravafen.android.data.dao.SessionDAO
import es.dravafen.android.data.events.SaveUserEvent
import es.dravafen.android.testing.TestBackend
import es.dravafen.android.ui.MainActivity
import es.dravafen.android.ui.MainTesting
import es.dravafen.android.ui.MainTesting.settle
import es.dravafen.android.ui.MainTesting.tab
import es.dravafen.android.ui.personalarea.PersonalTesting.context
import es.dravafen.android.ui.personalarea.PersonalTesting.idleUntil
import es.dravafen.android.ui.personalarea.PersonalTesting.login
import es.dravafen.android.ui.personalarea.PersonalTesting.userUuid
import es.dravafen.android.ui.personalarea.edit.PersonalAreaFragment
import es.dravafen.android.ui.personalarea.edit.freeseat.info.FreeSeatInfoFragment
import es.dravafen.android.ui.personalarea.edit.profile.ProfileFragment
import es.dravafen.android.ui.personalarea.login.LoginFragment
import es.dravafen.android.utils.membership.VCFAlertDialog
import es.dravafen.android.utils.views.VCFBottomNavigationView
import es.dravafen.android.utils.views.VCFInputEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The profile tab of the personal area as MainActivity hosts it: saving an edit, logging out; the free-seat terms. */
@RunWith(RobolectricTestRunner::class)
class ProfileFragmentTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    /** Signs Ana in, opens MainActivity on its personal tab and turns its pager to the profile, once the user shows. */
    private fun openProfile(): Pair<MainActivity, ProfileFragment> {
        login()
        val activity = MainTesting.open()
        activity.findViewById<VCFBottomNavigationView>(R.id.bottomNavigationView).setItemSelected(MainActivity.POSITION_PERSONAL_AREA)
        idleUntil { tab(activity) is PersonalAreaFragment }
        val area = tab(activity) as PersonalAreaFragment
        area.requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 4
        // the pager adds its pages on its next layout
        idleUntil { area.childFragmentManager.fragments.any { it is ProfileFragment && it.view != null } }
        val profile = area.childFragmentManager.fragments.filterIsInstance<ProfileFragment>().single()
        val email = profile.requireView().findViewById<VCFInputEditText>(R.id.userEmail)
        idleUntil { email.text.toString() == "ana.lopez@example.com" }
        // the other tabs' requests (subscription, cards) may reload the user once more
        settle()
        return activity to profile
    }

    @Test
    fun anEditedPhoneIsSavedOnTheServer() {
        val view = openProfile().second.requireView()
        val phone = view.findViewById<VCFInputEditText>(R.id.userPhone).getInputEditText()
        // the phone stays editable for every user (an abonado's names are locked); typed into the
        // focused field, as the keyboard does, it brings up the save buttons
        phone.requestFocus()
        phone.setText("600999888")
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.buttonsContainer).visibility)

        val catcher = EventCatcher().register()
        try {
            view.findViewById<View>(R.id.saveButton).performClick()
            catcher.await(SaveUserEvent::class.java)
            // read back from the stand-in
            RestUserDAO(context).getUser(userUuid, null)
            assertEquals("600999888", catcher.await(SaveUserEvent::class.java).user?.phone)
        } finally {
            catcher.unregister()
        }
    }

    @Test
    fun loggingOutDropsTheSessionAndThePersonalTabShowsTheLogin() {
        val (activity, profile) = openProfile()
        profile.requireView().findViewById<View>(R.id.logoutContainer).performClick()
        idleUntil { profile.childFragmentManager.fragments.any { it is VCFAlertDialog } }
        profile.childFragmentManager.fragments.filterIsInstance<VCFAlertDialog>().single()
            .requireView().findViewById<View>(R.id.rightButton).performClick()
        idleUntil { tab(activity) is LoginFragment }
        assertFalse(SessionDAO.getInstance(context).isUserLoggedIn())
        assertTrue(tab(activity) is LoginFragment)
    }

    /** The personal area's balance opens the free-seat terms page in a web view. */
    @Test
    fun theBalanceOpensTheFreeSeatTerms() {
        val activity = openProfile().first
        tab(activity)!!.requireView().findViewById<View>(R.id.balanceContainer).performClick()
        idleUntil { activity.supportFragmentManager.findFragmentByTag(FreeSeatInfoFragment.TAG)?.view != null }
        val web = activity.supportFragmentManager.findFragmentByTag(FreeSeatInfoFragment.TAG)!!.requireView().findViewById<WebView>(R.id.webView)
        assertEquals("https://www.football-club.example/es/customer-services/asiento-libre-terminos-condiciones?mobile_app=1", shadowOf(web).lastLoadedUrl)
    }
}
