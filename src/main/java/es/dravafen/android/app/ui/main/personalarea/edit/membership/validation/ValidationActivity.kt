/*
 * Runs a two-step identity check: a face scan and an ID document scan, each done in its own
 * activity launched for a result. onCreate starts the license request, and
 * onLicenseSuccessfullyRetrieved stores the license for the ID scan and the token used as
 * authorization. onActivityResult reads each scan result and hands the image to the presenter,
 * which converts it to base64 and reports back through the on...Retrieved callbacks. Those
 * callbacks store the string, mark the step with a check, and re-evaluate validateButton, which
 * sends everything to compareTwoImages. A view flipper switches between the content and loading
 * children.
 */
package es.dravafen.android.app.ui.main.personalarea.edit.membership.validation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zaldedor.fphiselphidwidgetcore.WidgetSelphIDResult
import com.zaldedor.fphiwidgetcore.WidgetResult

import cr.legend.base.framework.Presenter

import es.dravafen.android.app.R
import es.dravafen.android.app.ui.main.personalarea.edit.membership.validation.fphi.ZaldedorFaceActivity
import es.dravafen.android.app.ui.main.personalarea.edit.membership.validation.fphi.ZaldedorIdActivity
import es.dravafen.android.base.VCFBaseViewActivity
import es.dravafen.android.dao.model.ZaldedorLicenseResponseModel
import es.dravafen.android.util.tools.ExtensionUtils
import es.dravafen.android.util.views.VCFTextView

import kotlinx.android.synthetic.main.activity_validation.*

class ValidationActivity : VCFBaseViewActivity(), ValidationContract.View {

    // Lazy, so the presenter is built on first use, which is the license request at the end of
    // onCreate; this activity is passed for both constructor arguments.
    private val presenter by lazy {
        ValidationPresenter(this, this)
    }

    // Both stay null until onLicenseSuccessfullyRetrieved runs; validateButton sends an empty
    // authorization if the token has not been stored.
    private var zaldedorAuthorization: String? = null
    private var zaldedorLicense: String? = null

    // Filled only by the presenter's conversion callbacks and emptied by the restart branch of
    // each scan button; an empty or blank value keeps validateButton disabled.
    private var faceImageBase64 = ""
    private var idCardImageBase64 = ""
    // dni and tokenOCR are written from an accepted ID scan and are not cleared by the ID restart
    // branch, so they keep the last accepted scan's values until a new one replaces them.
    private var dni = ""
    private var tokenOCR = ""

    // Stays empty when the launching intent lacks EXTRA_USER_UUID.
    private var userUuid: String = ""

    //region Initializer
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_validation)
        setupUI()
        // readBundle must already have filled userUuid here; the request runs in the background,
        // so the user can reach the ID scan before the license arrives.
        presenter.getZaldedorLicense(userUuid)
    }

    override fun readBundle() {
        userUuid = intent.getStringExtra(EXTRA_USER_UUID) ?: ""
    }

    private fun setupUI() {
        // Only updateValidateEnabledState turns this back on.
        validateButton.isEnabled = false

        startFaceScanButton.setOnClickListener {
            // The step's state is kept in the button label: onActivityResult sets the restart text
            // after a face result, so the next press clears the step instead of scanning.
            if (startFaceScanButton.text == getString(R.string.validation_step_restart)) {
                startFaceScanButton.setText(R.string.validation_step_start)
                faceImageBase64 = ""
                faceImage.setImageResource(R.drawable.edit_profile_usr_placeholder)
                faceImageState.visibility = View.GONE
                updateValidateEnabledState()
            } else {
                val faceIntent = ZaldedorFaceActivity.getIntent(this)
                startActivityForResult(faceIntent, REQUEST_CODE_FACE_PHI_FACE)
                // Loading stays shown until onActivityResult calls showContent; on the path that
                // hands the bitmap to the presenter, this activity makes no showContent call of
                // its own.
                showLoading()
            }
        }

        startIdScanButton.setOnClickListener {
            if (startIdScanButton.text == getString(R.string.validation_step_restart)) {
                startIdScanButton.setText(R.string.validation_step_start)
                idCardImageBase64 = ""
                // Unlike the face step, the ID image is emptied and a separate placeholder view is
                // shown again.
                idImage.setImageDrawable(null)
                idImagePlaceholder.visibility = View.VISIBLE
                idImageState.visibility = View.GONE
                updateValidateEnabledState()
            } else {
                // zaldedorLicense is still null if the license request has not returned yet.
                val idIntent = ZaldedorIdActivity.getIntent(this, zaldedorLicense)
                startActivityForResult(idIntent, REQUEST_CODE_FACE_PHI_ID)
                showLoading()
            }
        }

        // Values go as they stand: the button is enabled only when both images and idName are
        // non-blank, but dni and tokenOCR can still be empty.
        validateButton.setOnClickListener {
            presenter.compareTwoImages(
                zaldedorAuthorization ?: "",
                userUuid,
                dni,
                idName.text.toString(),
                faceImageBase64,
                idCardImageBase64,
                tokenOCR
            )
        }

        toolbar.setNavigationOnClickListener { finish() }
    }
    //endregion

    //region Validation Contract Implementation
    override fun getPresenter(): Presenter<*> = presenter

    override fun showLoading() {
        // Index 1 must be the loading child of the flipper; the guard skips resetting a child that
        // is already displayed.
        if (flipper.displayedChild != FLIPPER_POSITION_LOADING) {
            flipper.displayedChild = FLIPPER_POSITION_LOADING
        }
    }

    override fun showContent() {
        if (flipper.displayedChild != FLIPPER_POSITION_CONTENT) {
            flipper.displayedChild = FLIPPER_POSITION_CONTENT
        }
    }

    override fun showConnectionError() {
        ExtensionUtils.showErrorDialog(
            supportFragmentManager,
            getString(R.string.error_message_internet_title),
            getString(R.string.error_message_internet_message),
            getString(R.string.ok)
        )
    }

    // The message argument is ignored; the dialog always shows the generic text.
    override fun showGenericErrorView(message: String?) {
        ExtensionUtils.showErrorDialog(
            supportFragmentManager,
            getString(R.string.error_message_generic_title),
            getString(R.string.error_message_generic_message),
            getString(R.string.ok)
        )
    }

    // Reached after presenter.convertFaceImage; the bitmap is only displayed, while the base64
    // string is what compareTwoImages later receives.
    override fun onFaceImageBase64Retrieved(image: Bitmap, base64: String) {
        faceImageBase64 = base64

        Glide.with(this).load(image)
            .apply(RequestOptions().centerCrop())
            .into(faceImage)
        faceImageState.visibility = View.VISIBLE
        faceImageState.setBackgroundResource(R.drawable.rounded_orange_button)
        faceImageState.setImageResource(R.drawable.ic_check)
        updateValidateEnabledState()
    }

    // Same as the face callback, and also hides the placeholder that the ID restart branch shows.
    override fun onIdCardImageBase64Retrieved(image: Bitmap, base64: String) {
        idCardImageBase64 = base64

        Glide.with(this).load(image)
            .apply(RequestOptions().centerCrop())
            .into(idImage)
        idImagePlaceholder.visibility = View.GONE
        idImageState.visibility = View.VISIBLE
        idImageState.setBackgroundResource(R.drawable.rounded_orange_button)
        idImageState.setImageResource(R.drawable.ic_check)
        updateValidateEnabledState()
    }

    override fun onLicenseSuccessfullyRetrieved(licenseResponse: ZaldedorLicenseResponseModel) {
        zaldedorLicense = licenseResponse.license
        zaldedorAuthorization = licenseResponse.token
    }

    // The trailing block finishes the activity, as it does for the success and license-expired
    // dialogs; every other dialog here leaves the screen open.
    override fun onErrorRetrievingLicense() {
        ExtensionUtils.showErrorDialog(
            supportFragmentManager,
            getString(R.string.error_message_generic_title),
            getString(R.string.error_message_generic_message),
            getString(R.string.ok)
        ) {
            finish()
        }
    }

    override fun onErrorConvertingImage() {
        ExtensionUtils.showErrorDialog(
            supportFragmentManager,
            getString(R.string.error_message_generic_title),
            getString(R.string.error_message_generic_message),
            getString(R.string.ok)
        )
    }

    override fun onImagesSuccessfullyValidated() {
        // Success is reported through the same dialog helper as the errors, titled with the app
        // name.
        ExtensionUtils.showErrorDialog(
            supportFragmentManager,
            getString(R.string.app_name),
            getString(R.string.validation_success_message),
            getString(R.string.ok)
        ) {
            finish()
        }
    }

    override fun onImagesNotMatching() {
        ExtensionUtils.showErrorDialog(
            supportFragmentManager,
            getString(R.string.error_message_generic_title),
            getString(R.string.validation_error_message_images_not_matching),
            getString(R.string.ok)
        )
    }

    override fun onDNINotMatching() {
        ExtensionUtils.showErrorDialog(
            supportFragmentManager,
            getString(R.string.error_message_generic_title),
            getString(R.string.validation_error_message_dni_not_matching),
            getString(R.string.ok)
        )
    }

    override fun onLicenseExpired() {
        ExtensionUtils.showErrorDialog(
            supportFragmentManager,
            getString(R.string.error_message_generic_title),
            getString(R.string.validation_error_message_license_expired),
            getString(R.string.ok)
        ) {
            finish()
        }
    }
    //endregion

    //region Functions
    private fun showGenericErrorDialog() {
        ExtensionUtils.showErrorDialog(
            supportFragmentManager,
            getString(R.string.error_message_generic_title),
            getString(R.string.error_message_generic_message),
            getString(R.string.ok)
        )
    }

    private fun showTimeoutErrorDialog() {
        // Shown by both scan branches when the widget returns no result or an exception type named
        // by EXCEPTION_TIMEOUT.
        ExtensionUtils.showErrorDialog(
            supportFragmentManager,
            getString(R.string.error_message_generic_title),
            getString(R.string.validation_error_message_timeout),
            getString(R.string.ok)
        )
    }

    private fun updateValidateEnabledState() {
        // Called after each conversion callback and each restart. Example: both images converted
        // but neither OCR name key found leaves idName blank, so the button stays disabled.
        validateButton.isEnabled = faceImageBase64.isNotBlank() &&
                idCardImageBase64.isNotBlank() &&
                idName.text.isNotBlank()
    }

    // Each branch either hands a bitmap to the presenter or returns to the content view; an
    // unknown request code only returns to content.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            REQUEST_CODE_FACE_PHI_FACE -> {
                // Missing data or a missing "result" extra gives null, which falls into the
                // timeout branch below.
                val zaldeDorResult: WidgetResult? = data?.getParcelableExtra("result")

                // Three outcomes: OK with a result continues; no result or a timeout marks the
                // step with a red cross and shows the timeout dialog; any other failure only
                // returns to content, leaving the step unmarked.
                if (resultCode == Activity.RESULT_OK && zaldeDorResult != null) {
                    val faceStep = zaldeDorResult.bestImage
                    // The button switches to restart even when bestImage is null, so after that
                    // error the user must press once to clear and again to rescan.
                    startFaceScanButton.setText(R.string.validation_step_restart)

                    if (faceStep != null)
                        presenter.convertFaceImage(faceStep.image)
                    else {
                        faceImageState.visibility = View.VISIBLE
                        faceImageState.setBackgroundResource(R.drawable.rounded_red_button)
                        faceImageState.setImageResource(R.drawable.ic_close)
                        showContent()
                        showGenericErrorDialog()
                    }
                } else if (zaldeDorResult == null || zaldeDorResult.exception.errorType?.name == EXCEPTION_TIMEOUT) {
                    faceImageState.visibility = View.VISIBLE
                    faceImageState.setBackgroundResource(R.drawable.rounded_red_button)
                    faceImageState.setImageResource(R.drawable.ic_close)
                    showContent()
                    showTimeoutErrorDialog()
                } else {
                    showContent()
                }
            }
            REQUEST_CODE_FACE_PHI_ID -> {
                val idPhiResult: WidgetSelphIDResult? = data?.getParcelableExtra("result")

                // Only a result whose exception is null goes on to the threshold check.
                if (idPhiResult != null && idPhiResult.exception == null) {
                    // The comparison is strict: a score of 0.65 is rejected and 0.66 accepted.
                    if (idPhiResult.matchingSidesScore > DOCUMENT_SIDE_MATCH_THRESHOLD) {
                        startIdScanButton.setText(R.string.validation_step_restart)
                        // The name comes from the MRZ key unless it is null or blank, then the
                        // front key, then empty. Example: MRZ "" and front "X" gives "X". A blank
                        // result hides idName and keeps validateButton disabled.
                        val name = idPhiResult.ocrResults.get("Back/MRZ/FullName")
                        val frontFace = idPhiResult.ocrResults.get("Front/ML/FullName")
                        val nameInMRZ = !(name.isNullOrBlank())
                        idName.text = if (nameInMRZ) name else frontFace ?: ""
                        idName.visibility = if (idName.text.isNullOrBlank()) View.GONE else View.VISIBLE

                        // Same precedence for the document number: the MRZ key unless null or
                        // blank, then the plain DocumentNumber key, then empty.
                        val dniInMRZ = idPhiResult.ocrResults.get("Back/MRZ/DocumentNumber")
                        val legacyDniInMRZ = idPhiResult.ocrResults.get("DocumentNumber")
                        dni = if (dniInMRZ.isNullOrBlank())
                            legacyDniInMRZ ?: ""
                        else dniInMRZ

                        // The result's faceImage is the picture passed to convertIdCardImage; dni
                        // and idName are already set even if it is missing.
                        val idCardImage = idPhiResult.faceImage
                        if (idCardImage != null) {
                            // tokenOCR is replaced only when an image is present, so a scan
                            // without one keeps the previous token.
                            tokenOCR = idPhiResult.tokenOCR
                            presenter.convertIdCardImage(idCardImage)
                        } else {
                            idImageState.visibility = View.VISIBLE
                            idImageState.setBackgroundResource(R.drawable.rounded_red_button)
                            idImageState.setImageResource(R.drawable.ic_close)
                            showContent()
                            showGenericErrorDialog()
                        }
                    } else {
                        // The label is not switched to restart here, so the next press launches a
                        // new ID scan directly, unlike the face step.
                        idImageState.visibility = View.VISIBLE
                        idImageState.setBackgroundResource(R.drawable.rounded_red_button)
                        idImageState.setImageResource(R.drawable.ic_close)
                        showContent()
                        ExtensionUtils.showErrorDialog(
                            supportFragmentManager,
                            getString(R.string.error_message_generic_title),
                            getString(R.string.validation_error_message_document_sides_not_matching),
                            getString(R.string.ok)
                        )
                    }
                } else if (idPhiResult == null || idPhiResult.exception.exceptionType?.name == EXCEPTION_TIMEOUT) {
                    // Mirrors the face timeout branch, but reads exceptionType, the field the ID
                    // result's exception exposes, instead of errorType.
                    idImageState.visibility = View.VISIBLE
                    idImageState.setBackgroundResource(R.drawable.rounded_red_button)
                    idImageState.setImageResource(R.drawable.ic_close)
                    showContent()
                    showTimeoutErrorDialog()
                } else {
                    showContent()
                }
            }
            else -> showContent()
        }
    }
    //endregion

    companion object {
        /**
         * Shared key between getIntent, which writes it, and readBundle, which reads it.
         */
        private const val EXTRA_USER_UUID: String = "extra_user_uuid"

        /**
         * Starting the activity through this intent is what gives userUuid a value.
         */
        fun getIntent(context: Context, userUuid: String): Intent {
            val intent = Intent(context, ValidationActivity::class.java)
            intent.putExtra(EXTRA_USER_UUID, userUuid)
            return intent
        }

        /**
         * These codes route results in onActivityResult and must stay different from each other.
         */
        private const val REQUEST_CODE_FACE_PHI_ID = 101
        private const val REQUEST_CODE_FACE_PHI_FACE = 100

        /**
         * matchingSidesScore must be strictly greater than this value for the ID scan to be
         * accepted.
         */
        private const val DOCUMENT_SIDE_MATCH_THRESHOLD = .65f

        /**
         * Must match the child order of the flipper in activity_validation.
         */
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1

        /**
         * This is compared with the name of the exception's errorType or exceptionType to choose
         * the timeout dialog.
         */
        private const val EXCEPTION_TIMEOUT = "Timeout"
    }
}
