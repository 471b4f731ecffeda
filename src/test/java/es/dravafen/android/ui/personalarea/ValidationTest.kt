package es.dravafen.android.ui.personalarea

import android.app.Activity
import android.content.Intent
import android.view.View
import es.dravafen.android.R
import es.dravafen.android.testing.TestBackend
import es.dravafen.android.ui.personalarea.PersonalTesting.alertMessage
import es.dravafen.android.ui.personalarea.PersonalTesting.context
import es.dravafen.android.ui.personalarea.PersonalTesting.idleUntil
import es.dravafen.android.ui.personalarea.PersonalTesting.login
import es.dravafen.android.ui.personalarea.edit.membership.validation.ValidationActivity
import es.dravafen.android.ui.personalarea.edit.membership.validation.ValidationContract
import es.dravafen.android.ui.personalarea.edit.membership.validation.ValidationPresenter
import com.zaldedor.fphiselphidwidgetcore.FPhiWidgetAndroid
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class ValidationTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    /** Runs the SDK screen the validation screen started (its stand-in) and hands its result back. */
    private fun runCapture(activity: Activity, button: Int, withData: Intent.() -> Unit = {}) {
        activity.findViewById<View>(button).performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        started.intent.withData()
        val capture = Robolectric.buildActivity(Class.forName(started.intent.component!!.className) as Class<Activity>, started.intent).create().get()
        shadowOf(activity).receiveResult(started.intent, shadowOf(capture).resultCode, shadowOf(capture).resultIntent)
    }

    /** Face, then ID document (OCR of the user's own document), then the check on the server. */
    @Test
    fun aFaceAndTheUsersDocumentValidateTheIdentity() {
        val user = login()
        val activity = Robolectric.buildActivity(ValidationActivity::class.java, ValidationActivity.getIntent(context, user.uuid!!)).setup().get()
        idleUntil { activity.findViewById<View>(R.id.startFaceScanButton).isShown }

        runCapture(activity, R.id.startFaceScanButton)
        runCapture(activity, R.id.startIdScanButton) {
            putExtra(FPhiWidgetAndroid.EXTRA_OCR_RESULTS, hashMapOf("Back/MRZ/FullName" to "ANA GARCIA LOPEZ", "Back/MRZ/DocumentNumber" to "12345678Z"))
        }
        val validate = activity.findViewById<View>(R.id.validateButton)
        idleUntil { validate.isEnabled }
        validate.performClick()

        idleUntil { alertMessage(activity.supportFragmentManager) != null }
        assertEquals(context.getString(R.string.validation_success_message), alertMessage(activity.supportFragmentManager))
    }

    /** What the view is told, for the check of a given document number, OCR token and licence. */
    private fun verify(dni: String, tokenOCR: String): List<String> {
        val told = mutableListOf<String>()
        val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ValidationContract.View::class.java)) { _, method, _ ->
            if (method.name.startsWith("on")) told += method.name
            null
        } as ValidationContract.View
        ValidationPresenter(context, view).apply {
            create()
            compareTwoImages("idv-token-1", PersonalTesting.userUuid, dni, "ANA", "face", "document", tokenOCR)
        }
        idleUntil { told.isNotEmpty() }
        return told
    }

    private fun licenceExpired(on: Boolean) {
        val url = "http://127.0.0.1:${TestBackend.port}/admin/licence-expired?user=${PersonalTesting.userUuid}&on=$on"
        OkHttpClient().newCall(Request.Builder().url(url).post(FormBody.Builder().build()).build()).execute().close()
    }

    /** The server's refusals: 12000300 document of another person, 12000103 face, 12000201 licence expired. */
    @Test
    fun refusedChecksTellTheirReason() {
        login()
        assertEquals(listOf("onDNINotMatching"), verify("00000000T", "ocr"))
        assertEquals(listOf("onImagesNotMatching"), verify("12345678Z", ""))
        licenceExpired(true)
        try {
            assertEquals(listOf("onLicenseExpired"), verify("12345678Z", "ocr"))
        } finally {
            licenceExpired(false)
        }
    }
}
