/*
 * Drives the screen that completes a session step by step, from e-mail verification through terms
 * and profile steps to the confirmation. The screen picks its first step from the user it is
 * given. The backend is started once per class. After each test, SessionTesting.cleanUp ends the
 * activities started through launch, drops sticky events and deletes the stored session, so no
 * test sees another's state. Steps are committed and resumed on the main looper, so each test
 * waits with waitFor before touching a step's views. The last test goes from the main screen's
 * login tab to a stored, completed user.
 */
package es.dravafen.android.ui.session

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import es.dravafen.android.R
import es.dravafen.android.data.dao.UserDAO
import es.dravafen.android.data.events.NewLoginEvent
import es.dravafen.android.data.model.CountryModel
import es.dravafen.android.data.model.UserModel
import es.dravafen.android.testing.TestBackend
import es.dravafen.android.ui.MainActivity
import es.dravafen.android.ui.MainTesting
import es.dravafen.android.ui.personalarea.edit.PersonalAreaFragment
import es.dravafen.android.ui.session.SessionTesting.backend
import es.dravafen.android.ui.session.SessionTesting.context
import es.dravafen.android.ui.session.SessionTesting.idleUntil
import es.dravafen.android.ui.session.SessionTesting.keyboardUp
import es.dravafen.android.ui.session.SessionTesting.logIn
import es.dravafen.android.ui.session.gdpr.GDPRFragment
import es.dravafen.android.ui.session.profile.confirmed.ProfileConfirmedFragment
import es.dravafen.android.ui.session.profile.step2.ConfirmProfileStep2Fragment
import es.dravafen.android.ui.session.profile.step3.ConfirmProfileStep3Fragment
import es.dravafen.android.ui.session.profile.step4.ConfirmProfileStep4Fragment
import es.dravafen.android.ui.session.verify.VerifyEmailFragment
import es.dravafen.android.ui.singlesignon.main.SignOnMainActivity
import es.dravafen.android.utils.membership.VCFAlertDialog
import es.dravafen.android.utils.views.VCFBottomNavigationView
import es.dravafen.android.utils.views.VCFInputEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@RunWith(RobolectricTestRunner::class)
class CompleteSessionTest {

    /**
     * Runs after every test; without it an earlier screen could still receive later events, and a
     * stored session would change which step comes first.
     */
    @After
    fun cleanUp() = SessionTesting.cleanUp()

    companion object {
        // Runs once for the class. The backend's address is read again later by calling
        // TestBackend.start(), so the call can be repeated.
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    /**
     * Builds the screen's own intent for the user, so each test chooses the first step through the
     * user's flags alone.
     */
    private fun start(user: UserModel): CompleteSessionActivity = start(CompleteSessionActivity.getIntent(context, user))

    /**
     * Goes through SessionTesting.launch so that cleanUp can later pause, stop and destroy the
     * activity.
     */
    private fun start(intent: Intent): CompleteSessionActivity = SessionTesting.launch(CompleteSessionActivity::class.java, intent)

    /**
     * The current step is the fragment in containerFrame. It is null until a step has been
     * committed.
     */
    private fun CompleteSessionActivity.step(): Fragment? = supportFragmentManager.findFragmentById(R.id.containerFrame)

    /**
     * Returns the current step once it is of the given class and resumed. idleUntil gives up after
     * about 10 s without failing, so the assertEquals after it reports a wrong or missing step by
     * class.
     */
    private fun CompleteSessionActivity.waitFor(step: Class<out Fragment>): Fragment {
        idleUntil { step.isInstance(step()) && step()!!.isResumed }
        assertEquals(step, step()?.javaClass)
        return step()!!
    }

    @Test
    fun theFirstStepFollowsTheUsersState() {
        // The step is read right after setup, with no waiting. An unverified user starts at
        // verification, a verified one with terms not accepted starts at the terms, and one with
        // both flags set starts at profile step 2.
        assertEquals(VerifyEmailFragment::class.java, start(UserModel(uuid = "u", verified = false)).step()?.javaClass)
        assertEquals(GDPRFragment::class.java, start(UserModel(uuid = "u", verified = true, acceptedTerms = false)).step()?.javaClass)
        assertEquals(ConfirmProfileStep2Fragment::class.java, start(UserModel(uuid = "u", verified = true, acceptedTerms = true)).step()?.javaClass)
    }

    @Test
    fun anUnverifiedEmailKeepsTheUserOnTheCheck() {
        // A real login gives the screen a session the backend answers for. Only the verified flag
        // is cleared, so the backend's answer decides whether the user may go on.
        val user = logIn("MAGIC9012")
        val activity = start(user.copy(verified = false))
        val verify = activity.waitFor(VerifyEmailFragment::class.java)
        verify.requireView().findViewById<View>(R.id.advanceButton).performClick()
        // The refusal is shown as an alert in the step's child fragment manager. The step stays on
        // verification.
        idleUntil { verify.childFragmentManager.fragments.any { it is VCFAlertDialog } }
        assertTrue(verify.childFragmentManager.fragments.any { it is VCFAlertDialog })
        assertEquals(VerifyEmailFragment::class.java, activity.step()?.javaClass)
    }

    @Test
    fun backOnTheLastStepCompletesTheLoginOnce() {
        // Collects every NewLoginEvent posted while the subscriber is registered.
        val logins = mutableListOf<NewLoginEvent>()
        val subscriber = object {
            @Subscribe
            fun onEvent(event: NewLoginEvent) {
                logins += event
            }
        }
        val activity = start(UserModel(uuid = "u", verified = true, acceptedTerms = true))
        activity.waitFor(ConfirmProfileStep2Fragment::class.java)
        // The subscriber is registered only after step 2 is resumed, so only events caused by the
        // back press are counted.
        EventBus.getDefault().register(subscriber)
        // A back key takes effect on the key-up that follows its key-down, so both are dispatched.
        // Exactly one login event must come out of them.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        // The subscriber is unregistered before the checks, so later events can't grow the list.
        EventBus.getDefault().unregister(subscriber)
        assertEquals(1, logins.size)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aRecreatedScreenKeepsOneFirstStep() {
        // Built directly and not through launch, so cleanUp does not know this activity; it is
        // ended by hand at the end of the test.
        val controller = Robolectric.buildActivity(CompleteSessionActivity::class.java,
            CompleteSessionActivity.getIntent(context, UserModel(uuid = "u", verified = true, acceptedTerms = true))).setup()
        controller.recreate()
        idleUntil { controller.get().step()?.isResumed == true }
        // After recreation the back stack must still hold one entry. A second entry would mean the
        // first step was added again on restore.
        assertEquals(1, controller.get().supportFragmentManager.backStackEntryCount)
        controller.pause().stop().destroy()
    }

    @Test
    fun tappingTheChosenCountryOpensThePickerAgain() {
        // Profile step 4 is hosted alone, in SessionTesting's Host activity.
        val place = ConfirmProfileStep4Fragment.newInstance(UserModel(uuid = "u"))
        val host = SessionTesting.host(place)
        val field = place.requireView().findViewById<VCFInputEditText>(R.id.userCountry).inputEditText
        // The keyboard is shown before each action, because a screen that hides the keyboard first
        // goes on only once it is down.
        keyboardUp()
        field.requestFocus()
        SessionTesting.idle()
        // Focusing the country field starts the picker, whose data ends in "country.picker".
        // nextStartedActivity consumes that intent, so the second check sees only a new start.
        assertEquals("country.picker", shadowOf(host).nextStartedActivity?.data?.lastPathSegment)
        // Stands in for the picker's answer: request code 100 with a country. After it, a plain
        // click on the same field must open the picker again.
        place.onActivityResult(100, Activity.RESULT_OK, Intent().putExtra("extra_country", CountryModel(200, name = "Spain")))
        keyboardUp()
        field.performClick()
        SessionTesting.idle()
        assertEquals("country.picker", shadowOf(host).nextStartedActivity?.data?.lastPathSegment)
    }

    /**
     * Reads started intents in order and returns the first that matches. Intents read before the
     * match are used up. The result is null once the queue is empty, because generateSequence
     * stops at the first null.
     */
    private fun started(activity: Activity, which: (Intent) -> Boolean): Intent? =
        generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull(which)

    /**
     * Polls the looper until an intent for the given activity class has been started, then returns
     * it.
     */
    private fun Activity.waitForStart(activity: Class<out Activity>): Intent {
        var next: Intent? = null
        idleUntil { next = started(this) { it.component?.className == activity.name }; next != null }
        return next!!
    }

    @Test
    fun aNewUserSigningInFromTheLoginTabCompletesTheSessionAndEndsLoggedIn() {
        val main = MainTesting.open()
        // Switches the main screen's bottom navigation to the personal area, where the login
        // button is.
        main.findViewById<VCFBottomNavigationView>(R.id.bottomNavigationView).setItemSelected(MainActivity.POSITION_PERSONAL_AREA)
        MainTesting.settle()
        MainTesting.tab(main)!!.requireView().findViewById<View>(R.id.loginButton).performClick()

        // the sign-in page answers with the user's magic link, which comes back to MainActivity (users.json:
        // e-mail not verified, terms not accepted)
        val page = started(main) { it.action == Intent.ACTION_VIEW }!!.data!!
        // The sign-in page is fetched with the same query the app sent. The href of the anchor for
        // this account is the magic link.
        val link = Regex("href=\"([^\"]+)\">Sign in as nuria.soler@example.com<").find(backend("GET", "login?" + page.encodedQuery))!!.groupValues[1]
        // onNewIntent is protected, so it is called by reflection. The link comes from HTML, so
        // "&amp;" is turned back into "&".
        ReflectionHelpers.callInstanceMethod<Unit>(main, "onNewIntent", ClassParameter.from(Intent::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link.replace("&amp;", "&")))))
        // The main screen only asks to start the completion screen. The test then launches it from
        // that captured intent, so the result can be sent back with the same intent.
        val request = main.waitForStart(CompleteSessionActivity::class.java)
        val activity = start(request)

        // verify email: the user follows the link of the verification e-mail
        val verify = activity.waitFor(VerifyEmailFragment::class.java)
        // Marks the e-mail as verified on the backend before the click, so the advance check
        // passes instead of showing the alert.
        backend("POST", "admin/email-verified?user=9a6c3e58-1f2b-4d7a-8e90-171717171717")
        verify.requireView().findViewById<View>(R.id.advanceButton).performClick()

        // terms
        val gdpr = activity.waitFor(GDPRFragment::class.java).requireView()
        // The age switch is turned on before accepting.
        gdpr.findViewById<SwitchCompat>(R.id.ageSwitch).isChecked = true
        gdpr.findViewById<View>(R.id.acceptButton).performClick()

        // names, phone
        val names = activity.waitFor(ConfirmProfileStep2Fragment::class.java).requireView()
        // Only the middle name is typed. The first name checked at the end comes from the account
        // on the backend.
        names.findViewById<VCFInputEditText>(R.id.userMiddleName).setText("Soler")
        keyboardUp()
        names.findViewById<View>(R.id.nextButton).performClick()
        val phone = activity.waitFor(ConfirmProfileStep3Fragment::class.java).requireView()
        keyboardUp()
        phone.findViewById<View>(R.id.nextButton).performClick()

        // country (from the country picker) and city
        val place = activity.waitFor(ConfirmProfileStep4Fragment::class.java)
        // Stands in for the country picker's answer, with the same request code 100 and extra as
        // when the picker returns.
        place.onActivityResult(100, Activity.RESULT_OK, Intent().putExtra("extra_country", CountryModel(200, name = "Spain")))
        place.requireView().findViewById<VCFInputEditText>(R.id.userCity).setText("Valencia")
        place.requireView().findViewById<View>(R.id.finishButton).performClick()

        activity.waitFor(ProfileConfirmedFragment::class.java).requireView().findViewById<View>(R.id.goToProfileButton).performClick()
        // The confirmation ends the screen with RESULT_OK. That result is handed to the main
        // screen by hand, with the intent captured above.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        shadowOf(main).receiveResult(request, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        MainTesting.settle()

        assertTrue(MainTesting.tab(main) is PersonalAreaFragment)
        val saved = UserDAO.getInstance(context).storedUser!!
        // The stored user combines the backend's first name with the middle name, city and country
        // entered in the steps.
        assertEquals(listOf("Nuria", "Soler", "Valencia", "Spain"), listOf(saved.firstName, saved.middleName, saved.city, saved.country?.name))
    }

    @Test
    fun aSignedInUserWhoseTermsAreNotAcceptedIsTakenToTheTermsFromAnotherAppsMagicLink() {
        // Stores a session whose user has a verified e-mail and has not accepted the terms.
        logIn("MAGIC5678")
        val link = Uri.parse("valenciacf://app/magiclink/MAGIC5678?source_bundle=es.partner.app&redirect_url=https%3A%2F%2Fpartner.example%2Fcb")
        val signOn = SessionTesting.launch(SignOnMainActivity::class.java, Intent(context, SignOnMainActivity::class.java).setData(link))
        // the stored user (e-mail verified), not an empty one, starts at the terms
        assertEquals(GDPRFragment::class.java, start(signOn.waitForStart(CompleteSessionActivity::class.java)).step()?.javaClass)
    }
}
