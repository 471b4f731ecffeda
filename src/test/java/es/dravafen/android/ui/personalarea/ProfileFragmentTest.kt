package es.dravafen.android.ui.personalarea

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import es.dravafen.android.R
import es.dravafen.android.data.EventCatcher
import es.dravafen.android.data.dao.RestUserDAO
import es.dravafen.android.data.dao.SessionDAO
import es.dravafen.android.data.events.SaveUserEvent
import es.dravafen.android.data.model.UserModel
import es.dravafen.android.testing.TestBackend
import es.dravafen.android.ui.MainActivity
import es.dravafen.android.ui.MainTesting.settle
import es.dravafen.android.ui.MainTesting.tab
import es.dravafen.android.ui.personalarea.PersonalTesting.context
import es.dravafen.android.ui.personalarea.PersonalTesting.idleUntil
import es.dravafen.android.ui.personalarea.PersonalTesting.openPage
import es.dravafen.android.ui.personalarea.PersonalTesting.userUuid
import es.dravafen.android.ui.personalarea.edit.card.CardFragment
import es.dravafen.android.ui.personalarea.edit.freeseat.info.FreeSeatInfoFragment
import es.dravafen.android.ui.personalarea.edit.profile.ProfileFragment
import es.dravafen.android.ui.personalarea.edit.profile.gender.GenderPickerActivity
import es.dravafen.android.ui.personalarea.login.LoginFragment
import es.dravafen.android.utils.membership.VCFAlertDialog
import es.dravafen.android.utils.views.VCFInputEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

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

    /** Signs Ana (or the given user) in, opens MainActivity on its personal tab and turns its pager to the profile, once the user shows. */
    private fun openProfile(magicLinkCode: String = "MAGIC1234", address: String = "ana.lopez@example.com"): Pair<MainActivity, ProfileFragment> {
        val (activity, profile) = openPage<ProfileFragment>(4, magicLinkCode)
        val email = profile.requireView().findViewById<VCFInputEditText>(R.id.userEmail)
        idleUntil { email.text.toString() == address }
        // the other tabs' requests (subscription, cards) may reload the user once more
        settle()
        return activity to profile
    }

    @Test
    fun anEditedPhoneIsSavedOnTheServer() {
        val view = openProfile().second.requireView()
        assertEquals("12/05/1990", view.findViewById<VCFInputEditText>(R.id.userBirthday).text.toString())
        val phone = view.findViewById<VCFInputEditText>(R.id.userPhone).getInputEditText()
        // the phone stays editable for every user (an abonado's names are locked); typed into the
        // focused field, as the keyboard does, it brings up the save buttons
        phone.requestFocus()
        phone.setText("600999888")
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.buttonsContainer).visibility)

        // the server's birthday is kept
        assertEquals("600999888" to "1990-05-12", saved(view)?.let { it.phone to it.birthday })
    }

    /** A Spanish company (users.json: MAGIC3030, company name "") types its name and its CIF: the save buttons show and both are saved. */
    @Test
    fun aCompanysNameAndCifAreSaved() {
        val view = openProfile("MAGIC3030", "pedidos@taller-rius.example").second.requireView()
        val company = view.findViewById<VCFInputEditText>(R.id.userCompanyName).getInputEditText()
        company.requestFocus()
        company.setText("Taller Rius")
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.buttonsContainer).visibility)
        val cif = view.findViewById<VCFInputEditText>(R.id.userCif).getInputEditText()
        cif.requestFocus()
        cif.setText("B87654325")
        assertEquals("Taller Rius" to "B87654325", saved(view, "6b1d3f72-9e4a-4c58-a2b6-303030303030")?.let { it.companyName to it.dni })
    }

    /** Saves the profile and reads the user back from the stand-in. */
    private fun saved(view: View, uuid: String = userUuid): UserModel? {
        val catcher = EventCatcher().register()
        try {
            view.findViewById<View>(R.id.saveButton).performClick()
            catcher.await(SaveUserEvent::class.java)
            RestUserDAO(context).getUser(uuid, null)
            return catcher.await(SaveUserEvent::class.java).user
        } finally {
            catcher.unregister()
        }
    }

    /** The gender picked is the code saved (Male is 2); after the picker's answer no other picker opens by itself. */
    @Test
    fun aPickedGenderIsSavedAndNoOtherPickerOpens() {
        val (activity, profile) = openProfile()
        val view = profile.requireView()
        val gender = view.findViewById<VCFInputEditText>(R.id.userGender)
        shadowOf(activity).clearNextStartedActivities()
        gender.getInputEditText().requestFocus()
        val request = shadowOf(activity).nextStartedActivity
        val picker = Robolectric.buildActivity(GenderPickerActivity::class.java, request).setup().get()
        val rows = picker.findViewById<RecyclerView>(R.id.recyclerView).apply { measure(0, 0); layout(0, 0, 1000, 4000) }
        rows.children.single { it.findViewById<TextView>(R.id.genderText).text == "Male" }.performClick()
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        settle()
        assertEquals("Male", gender.text.toString())
        assertNull(shadowOf(activity).nextStartedActivity)

        assertEquals("2", saved(view)?.gender)
    }

    /** The photo's options: "Choose from gallery" opens the gallery, "Take photo" the camera. */
    @Test
    fun thePhotoOptionsOpenTheGalleryOrTheCamera() {
        val (activity, profile) = openProfile()
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA)
        shadowOf(activity).clearNextStartedActivities()
        fun choose(option: String): String? {
            profile.requireView().findViewById<View>(R.id.profilePicture).performClick()
            settle()
            val options = (ShadowDialog.getLatestDialog() as AlertDialog).listView
            options.performItemClick(null, (0 until options.count).single { options.adapter.getItem(it) == option }, 0)
            return shadowOf(activity).nextStartedActivity?.action
        }
        assertEquals(Intent.ACTION_GET_CONTENT, choose("Choose from gallery"))
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, choose("Take photo"))
    }

    /** Removing the season card sends the card's AVET id; the stand-in drops it. An unset gender reads "Other". */
    @Test
    fun theSeasonCardIsRemoved() {
        val (activity, profile) = openProfile("MAGIC2468", "jorge.sanz@example.com")
        val view = profile.requireView()
        assertEquals("Other", view.findViewById<VCFInputEditText>(R.id.userGender).text.toString())
        view.findViewById<View>(R.id.removeAbonadoContainer).performClick()
        idleUntil { profile.childFragmentManager.fragments.any { it is VCFAlertDialog && it.view != null } }
        profile.childFragmentManager.fragments.filterIsInstance<VCFAlertDialog>().single().requireView().findViewById<View>(R.id.leftButton).performClick()
        // the card tab reloads the cards from the stand-in
        val cards = tab(activity)!!.childFragmentManager.fragments.filterIsInstance<CardFragment>().single()
        idleUntil { cards.adapter!!.getCardsList().none { it.id == "c-4" } }
        assertEquals(listOf("c-5"), cards.adapter!!.getCardsList().map { it.id })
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
