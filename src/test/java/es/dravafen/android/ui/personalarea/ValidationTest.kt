package es.dravafen.android.ui.personalarea

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.view.View
import es.dravafen.android.R
import es.dravafen.android.testing.TestBackend
import es.dravafen.android.ui.MainActivity
import es.dravafen.android.ui.MainTesting
import es.dravafen.android.ui.MainTesting.tab
import es.dravafen.android.ui.personalarea.PersonalTesting.alertMessage
import es.dravafen.android.ui.personalarea.PersonalTesting.context
import es.dravafen.android.ui.personalarea.PersonalTesting.idleUntil
import es.dravafen.android.ui.personalarea.PersonalTesting.login
import es.dravafen.android.ui.personalarea.edit.PersonalAreaFragment
import es.dravafen.android.ui.personalarea.edit.card.CardFragment
import es.dravafen.android.ui.personalarea.edit.membership.validation.ValidationActivity
import es.dravafen.android.ui.personalarea.edit.membership.validation.ValidationContract
import es.dravafen.android.ui.personalarea.edit.membership.validation.ValidationPresenter
import es.dravafen.android.ui.personalarea.edit.membership.validation.fphi.ZaldedorFaceActivity
import es.dravafen.android.ui.personalarea.edit.membership.validation.fphi.ZaldedorIdActivity
import es.dravafen.android.utils.membership.VCFAlertDialog
import es.dravafen.android.utils.views.VCFBottomNavigationView
import com.zaldedor.fphiselphidwidgetcore.FPhiWidgetAndroid
import com.zaldedor.fphiselphidwidgetcore.WidgetSelphIDResult
import com.zaldedor.fphiwidgetcore.WidgetResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

// the upload verifies Ana on the server, after which her card offers no check: the card's test runs first
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner::class)
class ValidationTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }

        /** The face/ID SDK's licence token, supplied by the test: the server never hands one out. */
        private const val LICENCE_TOKEN = "token-of-the-test"
    }

    /**
     * Ana's card in the card tab of MainActivity's personal area opens the identity check; the
     * server refuses the SDK's licence, so the screen says it can't go on and closes on OK.
     */
    @Test
    fun aCardToCheckOpensTheCheckWhoseLicenceIsRefused() {
        login()
        val main = MainTesting.open()
        main.findViewById<VCFBottomNavigationView>(R.id.bottomNavigationView).setItemSelected(MainActivity.POSITION_PERSONAL_AREA)
        idleUntil { tab(main) is PersonalAreaFragment }
        val area = tab(main) as PersonalAreaFragment
        // the card tab is the pager's first page
        idleUntil { area.childFragmentManager.fragments.any { it is CardFragment && (it.adapter?.itemCount ?: 0) > 0 } }
        val cards = area.childFragmentManager.fragments.filterIsInstance<CardFragment>().single().requireView()
        idleUntil { cards.findViewById<View>(R.id.validateIdContainer)?.isShown == true }
        cards.findViewById<View>(R.id.validateIdContainer).performClick()

        val intent = generateSequence { shadowOf(main).nextStartedActivity }.first { it.component?.className == ValidationActivity::class.java.name }
        val validation = Robolectric.buildActivity(ValidationActivity::class.java, intent).setup().get()
        idleUntil { alertMessage(validation.supportFragmentManager) != null }
        assertEquals(context.getString(R.string.error_message_generic_message), alertMessage(validation.supportFragmentManager))
        validation.supportFragmentManager.fragments.filterIsInstance<VCFAlertDialog>().single().requireView().findViewById<View>(R.id.rightButton).performClick()
        assertTrue(validation.isFinishing)
    }

    /** The SDK screen (its stand-in) started with its own intent, and the result it hands back. */
    private fun <T> capture(intent: Intent): T {
        val capture = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).create().get()
        return shadowOf(capture).resultIntent.getParcelableExtra<Parcelable>("result") as T
    }

    /** A presenter whose view records what it is told: the method's name and its arguments. */
    private fun presenter(told: MutableList<Pair<String, Array<Any?>>>): ValidationPresenter {
        val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ValidationContract.View::class.java)) { _, method, arguments ->
            if (method.name.startsWith("on")) told += method.name to (arguments ?: emptyArray())
            null
        } as ValidationContract.View
        return ValidationPresenter(context, view).apply { create() }
    }

    /** The server's refusals: 12000300 document of another person, 12000103 face. */
    @Test
    fun refusedChecksTellTheirReason() {
        login()
        fun verify(dni: String, tokenOCR: String): List<String> {
            val told = mutableListOf<Pair<String, Array<Any?>>>()
            presenter(told).compareTwoImages(LICENCE_TOKEN, PersonalTesting.userUuid, dni, "ANA", "face", "document", tokenOCR)
            idleUntil { told.isNotEmpty() }
            return told.map { it.first }
        }
        assertEquals(listOf("onDNINotMatching"), verify("00000000T", "ocr"))
        assertEquals(listOf("onImagesNotMatching"), verify("12345678Z", ""))
    }

    /**
     * Behind the licence check: a face and the user's own document from the capture screens, each
     * turned into base64 by the presenter, are uploaded with the test's licence token and validate
     * the identity.
     */
    @Test
    fun theCapturedFaceAndTheUsersDocumentValidateTheIdentity() {
        login()
        val face = capture<WidgetResult>(ZaldedorFaceActivity.getIntent(context))
        val document = capture<WidgetSelphIDResult>(ZaldedorIdActivity.getIntent(context, null).putExtra(
            FPhiWidgetAndroid.EXTRA_OCR_RESULTS, hashMapOf("Back/MRZ/FullName" to "ANA GARCIA LOPEZ", "Back/MRZ/DocumentNumber" to "12345678Z")))

        val told = mutableListOf<Pair<String, Array<Any?>>>()
        val presenter = presenter(told)
        presenter.convertFaceImage(face.bestImage.image)
        presenter.convertIdCardImage(document.faceImage)
        idleUntil { told.size == 2 }
        val base64 = told.associate { it.first to it.second[1] as String }
        presenter.compareTwoImages(LICENCE_TOKEN, PersonalTesting.userUuid, document.ocrResults["Back/MRZ/DocumentNumber"]!!,
            document.ocrResults["Back/MRZ/FullName"]!!, base64["onFaceImageBase64Retrieved"]!!, base64["onIdCardImageBase64Retrieved"]!!, document.tokenOCR)
        idleUntil { told.size == 3 }
        assertEquals("onImagesSuccessfullyValidated", told.last().first)
    }
}
