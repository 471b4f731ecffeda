/*
 * Exercises the profile area's separate screens against the test backend, which is started once
 * per class. It covers the password reset panel inside MainActivity, account deletion in a bare
 * host, the profile presenter driven through a recording proxy view, the three pickers started
 * from their own intents, and the supporters-club search under server maintenance. Most tests sign
 * in first through login, which drops any encrypted session left by an earlier test. The
 * maintenance test restores the server and the event bus in a finally block so later tests are not
 * affected.
 */
package es.dravafen.android.ui.personalarea

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ViewFlipper
import androidx.recyclerview.widget.RecyclerView
import es.dravafen.android.R
import es.dravafen.android.data.dao.RestSessionDAO
import es.dravafen.android.data.events.MaintenanceModeEvent
import es.dravafen.android.data.events.SessionEvent
import es.dravafen.android.data.model.CountryModel
import es.dravafen.android.data.model.PenaModel
import es.dravafen.android.data.model.UserModel
import es.dravafen.android.testing.TestBackend
import es.dravafen.android.ui.personalarea.PersonalTesting.context
import es.dravafen.android.ui.personalarea.PersonalTesting.host
import es.dravafen.android.ui.personalarea.PersonalTesting.idleUntil
import es.dravafen.android.ui.personalarea.PersonalTesting.login
import es.dravafen.android.ui.personalarea.PersonalTesting.openPage
import es.dravafen.android.ui.personalarea.edit.deletion.ConfirmAccountDeletionFragment
import es.dravafen.android.ui.personalarea.edit.profile.ProfileContract
import es.dravafen.android.ui.personalarea.edit.profile.ProfileFragment
import es.dravafen.android.ui.personalarea.edit.profile.ProfilePresenter
import es.dravafen.android.ui.personalarea.edit.profile.country.CountryPickerActivity
import es.dravafen.android.ui.personalarea.edit.profile.gender.GenderPickerActivity
import es.dravafen.android.ui.personalarea.edit.profile.pena.PenaPickerActivity
import es.dravafen.android.ui.personalarea.edit.resetpassword.ResetPasswordFragment
import es.dravafen.android.utils.views.VCFInputEditText
import es.dravafen.android.data.EventCatcher
import es.dravafen.android.ui.session.SessionTesting
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.greenrobot.eventbus.EventBus
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class ProfileScreensTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    /** A malformed address is refused on the spot; the user's own address gets the recovery e-mail. */
    @Test
    fun resetPasswordSendsTheRecoveryEmail() {
        // Index 4 of the personal area's pager holds ProfileFragment; openPage returns once that
        // page has a view.
        val (activity, profile) = openPage<ProfileFragment>(4)
        profile.requireView().findViewById<View>(R.id.resetPasswordContainer).performClick()
        // Waits for layout, not just for a view, so the width and height compared next are real.
        idleUntil { activity.supportFragmentManager.findFragmentByTag(ResetPasswordFragment.TAG)?.view?.isLaidOut == true }
        val view = activity.supportFragmentManager.findFragmentByTag(ResetPasswordFragment.TAG)!!.requireView()
        val screen = activity.findViewById<View>(R.id.mainConstraintLayout)
        // The reset screen must cover the whole main layout, so its size equals that of
        // mainConstraintLayout.
        assertEquals(screen.width to screen.height, view.width to view.height)
        val email = view.findViewById<VCFInputEditText>(R.id.recoverPasswordEditText)
        email.setText("ana.lopez@")
        view.findViewById<View>(R.id.recoverPassword).performClick()
        // The malformed address fails validation before any request is made, so the field reports
        // an error at once.
        assertTrue(email.getError())

        email.setText("ana.lopez@example.com")
        // the keyboard is up while typing; the request goes once it has been hidden
        context.getSystemService(InputMethodManager::class.java).showSoftInput(email, 0)
        view.findViewById<View>(R.id.recoverPassword).performClick()
        val success = view.findViewById<View>(R.id.forgotPasswordPanelSuccess)
        // The success panel shows only after the server answers, hence the wait on the main
        // looper.
        idleUntil { success.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, success.visibility)
    }

    /** Deleting the account signs out here and removes the user on the server: its magic link no longer signs in. */
    @Test
    fun accountDeletionRemovesTheUserAndSignsOut() {
        // A user of its own (MAGIC3456) is deleted, so the user shared by the other tests stays on
        // the server.
        login("MAGIC3456")
        val fragment = ConfirmAccountDeletionFragment.newInstance()
        val host = host(fragment)
        fragment.requireView().findViewById<View>(R.id.continueButton).performClick()
        // The host records the logged status that the fragment reports through
        // SingleSignOnInterface; false means it signed out on the click itself.
        assertEquals(false, host.loggedIn)
        assertFalse(RestSessionDAO(context).isUserLoggedIn())
        // the delete request goes out without waiting: let the server handle it (its sign-in page drops the user)
        idleUntil { !SessionTesting.backend("GET", "login").contains("MAGIC3456") }

        // Registered before the request so the SessionEvent cannot be missed, and unregistered in
        // finally even when await fails.
        val catcher = EventCatcher().register()
        try {
            RestSessionDAO(context).createSessionWithMagicLinkCodeDeeplinking("MAGIC3456", context.packageName, null)
            // Signing in again with the deleted user's code must fail with API error 400010.
            assertEquals(400010, catcher.await(SessionEvent::class.java).error?.apiError?.code)
        } finally {
            catcher.unregister()
        }
    }


    /**
     * The profile screen's presenter (the screen itself waits for MainActivity): edited shirt name and
     * number and a photo (sent as base64) are saved and come back from the server; logging out drops the session.
     */
    @Test
    fun profileSavesTheEditsAndPhotoThenLogsOut() {
        val user = login()
        val told = mutableListOf<Pair<String, Any?>>()
        // A dynamic proxy implements the view: every call is recorded as its method name and first
        // argument, and returns null.
        val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ProfileContract.View::class.java)) { _, method, args ->
            told += method.name to args?.firstOrNull()
            null
        } as ProfileContract.View
        // create() is called before any other use of the presenter.
        val presenter = ProfilePresenter(context, view).apply { create() }
        val photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        // The 64x64 red bitmap is passed along with the edited copy of the user.
        presenter.updateUser(user.copy(jerseyName = "LOPEZ", jerseyNumber = "10"), photo)
        idleUntil { told.any { it.first == "onUserInfoReceived" } }
        // The first onUserInfoReceived carries the user as the server returned it, so the asserts
        // check the server's copy.
        val saved = told.first { it.first == "onUserInfoReceived" }.second as UserModel
        assertEquals("LOPEZ", saved.jerseyName)
        assertEquals("10", saved.jerseyNumber)
        // An uploaded photo comes back as a link on the server's media path: start() returns the
        // API base ending in v1/, which is swapped for media/.
        assertTrue(saved.photo!!.image!!.startsWith(TestBackend.start().removeSuffix("v1/") + "media/"))

        presenter.performLogout()
        // Logging out needs no wait: the callback and the dropped session are checked right after
        // the call.
        assertTrue(told.any { it.first == "onSuccessfullyLoggedOut" })
        assertFalse(RestSessionDAO(context).isUserLoggedIn())
    }

    /** Starts a picker, taps its row and returns what it hands back. */
    private fun pick(intent: Intent, row: Int): Intent {
        // The intent is resolved through the package manager, so a deep-link intent starts
        // whichever activity declares it.
        val picker = Robolectric.buildActivity(Class.forName(intent.resolveActivity(context.packageManager).className) as Class<Activity>, intent).setup().get()
        val list = picker.findViewById<RecyclerView>(R.id.recyclerView)
        // Waits until the adapter holds the row to tap, because the lists may load from the
        // server.
        idleUntil { (list.adapter?.itemCount ?: 0) > row }
        // A RecyclerView creates view holders only when it is laid out; without measure and
        // layout, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 4000)
        list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        // Tapping a row must finish the picker with RESULT_OK and hand back its result intent.
        assertTrue(picker.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        return shadowOf(picker).resultIntent
    }

    @Test
    fun pickersReturnTheChosenCountrySupportersClubAndGender() {
        val deepLink = { path: String -> Intent(Intent.ACTION_VIEW, Uri.parse("valenciacf://app/$path")).setPackage(context.packageName) }
        assertNotNull(pick(deepLink("country.picker"), 0).getParcelableExtra<CountryModel>("extra_country")?.name)
        assertNotNull(pick(deepLink("profile.supporterclub"), 0).getParcelableExtra<PenaModel>("extra_pena")?.name)
        // Country and supporters club only need a named first row; the gender picker's row 1 must
        // give code 2.
        assertEquals(2, pick(GenderPickerActivity.getIntent(context), 1).getIntExtra("extra_selected_gender", 0))
    }

    /** Typing in the supporters-club search when the list could not load leaves the picker on its error. */
    @Test
    fun theSupportersClubSearchTakesTypingWithoutAList() {
        // Maintenance mode on the backend makes the supporters-club list fail to load.
        SessionTesting.backend("POST", "admin/maintenance?on=true")
        try {
            val picker = Robolectric.buildActivity(PenaPickerActivity::class.java).setup().get()
            val flipper = picker.findViewById<ViewFlipper>(R.id.flipper)
            // The flipper's children above index 1 are the states it shows when the load failed.
            idleUntil { flipper.displayedChild > 1 }
            picker.findViewById<EditText>(R.id.penaSearch).setText("a")
            // Typing must not move the flipper back to a list it does not have.
            assertTrue(flipper.displayedChild > 1)
        } finally {
            SessionTesting.backend("POST", "admin/maintenance?on=false")
            // The maintenance event is sticky on the bus, so it is removed here; otherwise later
            // tests would still see maintenance.
            EventBus.getDefault().removeStickyEvent(MaintenanceModeEvent::class.java)
        }
    }
}
