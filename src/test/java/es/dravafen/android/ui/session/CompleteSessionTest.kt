package es.dravafen.android.ui.session

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import es.dravafen.android.R
import es.dravafen.android.data.dao.UserDAO
import es.dravafen.android.data.events.NewLoginEvent
import es.dravafen.android.data.model.CountryModel
import es.dravafen.android.data.model.UserModel
import es.dravafen.android.testing.TestBackend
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
import es.dravafen.android.utils.membership.VCFAlertDialog
import es.dravafen.android.utils.views.VCFInputEditText
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CompleteSessionTest {

    @After
    fun cleanUp() = SessionTesting.cleanUp()

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    private fun start(user: UserModel): CompleteSessionActivity =
        SessionTesting.launch(CompleteSessionActivity::class.java, CompleteSessionActivity.getIntent(context, user))

    private fun CompleteSessionActivity.step(): Fragment? = supportFragmentManager.findFragmentById(R.id.containerFrame)

    private fun CompleteSessionActivity.waitFor(step: Class<out Fragment>): Fragment {
        idleUntil { step.isInstance(step()) && step()!!.isResumed }
        assertEquals(step, step()?.javaClass)
        return step()!!
    }

    @Test
    fun theFirstStepFollowsTheUsersState() {
        assertEquals(VerifyEmailFragment::class.java, start(UserModel(uuid = "u", verified = false)).step()?.javaClass)
        assertEquals(GDPRFragment::class.java, start(UserModel(uuid = "u", verified = true, acceptedTerms = false)).step()?.javaClass)
        assertEquals(ConfirmProfileStep2Fragment::class.java, start(UserModel(uuid = "u", verified = true, acceptedTerms = true)).step()?.javaClass)
    }

    @Test
    fun anUnverifiedEmailKeepsTheUserOnTheCheck() {
        val user = logIn("MAGIC9012")
        val activity = start(user.copy(verified = false))
        val verify = activity.waitFor(VerifyEmailFragment::class.java)
        verify.requireView().findViewById<View>(R.id.advanceButton).performClick()
        idleUntil { verify.childFragmentManager.fragments.any { it is VCFAlertDialog } }
        assertTrue(verify.childFragmentManager.fragments.any { it is VCFAlertDialog })
        assertEquals(VerifyEmailFragment::class.java, activity.step()?.javaClass)
    }

    @Test
    fun theSessionIsCompletedStepByStep() {
        val logins = mutableListOf<NewLoginEvent>()
        val subscriber = object {
            @Subscribe
            fun onEvent(event: NewLoginEvent) {
                logins += event
            }
        }
        EventBus.getDefault().register(subscriber)
        val user = logIn("MAGIC5678")
        val activity = start(user.copy(verified = false))

        // verify email: the server says the e-mail is verified but the terms are not accepted
        activity.waitFor(VerifyEmailFragment::class.java).requireView().findViewById<View>(R.id.advanceButton).performClick()

        // terms
        val gdpr = activity.waitFor(GDPRFragment::class.java).requireView()
        gdpr.findViewById<SwitchCompat>(R.id.ageSwitch).isChecked = true
        gdpr.findViewById<View>(R.id.acceptButton).performClick()

        // names, phone
        val names = activity.waitFor(ConfirmProfileStep2Fragment::class.java).requireView()
        names.findViewById<VCFInputEditText>(R.id.userFirstName).setText("Marta")
        names.findViewById<VCFInputEditText>(R.id.userMiddleName).setText("Ruiz")
        keyboardUp()
        names.findViewById<View>(R.id.nextButton).performClick()
        val phone = activity.waitFor(ConfirmProfileStep3Fragment::class.java).requireView()
        keyboardUp()
        phone.findViewById<View>(R.id.nextButton).performClick()

        // country (from the country picker) and city
        val place = activity.waitFor(ConfirmProfileStep4Fragment::class.java)
        place.onActivityResult(100, Activity.RESULT_OK, Intent().putExtra("extra_country", CountryModel(200, name = "Spain")))
        place.requireView().findViewById<VCFInputEditText>(R.id.userCity).setText("Valencia")
        place.requireView().findViewById<View>(R.id.finishButton).performClick()

        activity.waitFor(ProfileConfirmedFragment::class.java).requireView().findViewById<View>(R.id.goToProfileButton).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
        assertEquals(1, logins.size)
        EventBus.getDefault().unregister(subscriber)

        val saved = UserDAO.getInstance(context).storedUser!!
        assertEquals(listOf("Marta", "Ruiz", "Valencia", "Spain"), listOf(saved.firstName, saved.middleName, saved.city, saved.country?.name))
    }
}
