/*
 * Runs an identity check that captures a face photo and an ID document through two separate
 * capture activities, then asks the presenter to compare them. On start it requests a license and
 * token from the presenter; these are later passed into the ID capture and the comparison call.
 * Each capture result comes back through onActivityResult. On success the image is handed to the
 * presenter for conversion, and the presenter answers through the on...Retrieved callbacks, which
 * store the base64 text and show the picture. The validate button is enabled only while the face
 * image, the ID image and the name shown on screen are all present.
 */
package es.dravafen.android.ui.personalarea.edit.membership.validation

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

import es.dravafen.android.R
import es.dravafen.android.base.VCFBaseViewActivity
import es.dravafen.android.data.model.ZaldedorLicenseResponseModel
import es.dravafen.android.databinding.ActivityValidationBinding
import es.dravafen.android.ui.personalarea.edit.membership.validation.fphi.ZaldedorFaceActivity
import es.dravafen.android.ui.personalarea.edit.membership.validation.fphi.ZaldedorIdActivity
import es.dravafen.android.utils.showChildAtIndex
import es.dravafen.android.utils.tools.ExtensionUtils.showErrorDialog

class ValidationActivity : VCFBaseViewActivity(), ValidationContract.View {

    companion object {
        private const val EXTRA_USER_UUID = "extra_user_uuid"

        private const val EXCEPTION_TIMEOUT = "Timeout"

        /**
         * The document-side match score must be strictly greater than this value, so a score of
         * 0.65 is rejected and 0.66 is accepted.
         */
        private const val DOCUMENT_SIDE_MATCH_THRESHOLD = 0.65f
        /**
         * These are child indexes of binding.flipper: the form is at index 0 and the loading view
         * is at index 1.
         */
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1

        /**
         * These request codes tell onActivityResult which capture activity a result came from.
         */
        private const val REQUEST_CODE_FACE_PHI_FACE = 100
        private const val REQUEST_CODE_FACE_PHI_ID = 101

        /**
         * The uuid is stored under EXTRA_USER_UUID, which readBundle reads back; if the extra is
         * missing, userUuid becomes an empty string.
         */
        fun getIntent(context: Context, userUuid: String) = Intent(context, ValidationActivity::class.java).apply {
            putExtra(EXTRA_USER_UUID, userUuid)
        }
    }

    private val validationPresenter: ValidationPresenter by lazy { ValidationPresenter(this, this) }
    private lateinit var binding: ActivityValidationBinding

    /**
     * Both fields are null until onLicenseSuccessfullyRetrieved runs, and a null response keeps
     * them null.
     */
    private var zaldedorAuthorization: String? = null
    private var zaldedorLicense: String? = null
    /**
     * An empty string means that no image is held; updateValidateEnabledState tests these values
     * with isNotBlank.
     */
    private var faceImageBase64: String = ""
    private var idCardImageBase64: String = ""
    /**
     * Holds the document number taken from the ID scan, not the person's name; the name is kept
     * only in binding.idName.
     */
    private var dni: String = ""
    /**
     * Set only when an ID scan returns a face image; otherwise it keeps the value from an earlier
     * scan.
     */
    private var tokenOCR: String = ""
    private var userUuid: String = ""

    override fun getPresenter(): Presenter {
        return validationPresenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityValidationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupUI()

        // Both zaldedor fields stay null until onLicenseSuccessfullyRetrieved runs. The ID scan and
        // validate clicks read whatever value they hold at click time.
        validationPresenter.getZaldedorLicense(userUuid)
    }

    override fun readBundle() {
        userUuid = intent.getStringExtra(EXTRA_USER_UUID).orEmpty()
    }

    private fun setupUI() {
        // Both scans must complete before the button turns on, so it starts disabled.
        binding.validateButton.isEnabled = false

        binding.startFaceScanButton.setOnClickListener {
            // The button text also serves as state: the restart label means an image is held, so a
            // click clears that image instead of starting a new capture.
            if (binding.startFaceScanButton.text == getString(R.string.validation_step_restart)) {
                binding.startFaceScanButton.setText(R.string.validation_step_start)
                faceImageBase64 = ""
                binding.faceImage.setImageResource(R.drawable.edit_profile_usr_placeholder)
                binding.faceImageState.visibility = View.GONE

                updateValidateEnabledState()
            } else {
                // The loading view stays up until onActivityResult or a later presenter callback
                // changes it.
                startActivityForResult(ZaldedorFaceActivity.getIntent(this), REQUEST_CODE_FACE_PHI_FACE)
                showLoading()
            }
        }

        // A restart here clears only the ID image; dni, tokenOCR and binding.idName keep their old
        // values until the next successful scan.
        binding.startIdScanButton.setOnClickListener {
            if (binding.startIdScanButton.text == getString(R.string.validation_step_restart)) {
                binding.startIdScanButton.setText(R.string.validation_step_start)
                idCardImageBase64 = ""
                binding.idImage.setImageDrawable(null)
                binding.idImagePlaceholder.visibility = View.VISIBLE
                binding.idImageState.visibility = View.GONE

                updateValidateEnabledState()
            } else {
                // zaldedorLicense may still be null if the license request has not finished yet.
                startActivityForResult(ZaldedorIdActivity.getIntent(this, zaldedorLicense), REQUEST_CODE_FACE_PHI_ID)
                showLoading()
            }
        }

        binding.validateButton.setOnClickListener {
            // The button is enabled only when both base64 images and the name are non-blank; a
            // missing token is sent as an empty string.
            validationPresenter.compareTwoImages(
                zaldedorAuthorization.orEmpty(),
                userUuid,
                dni,
                binding.idName.text.toString(),
                faceImageBase64,
                idCardImageBase64,
                tokenOCR
            )
        }

        binding.toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    /**
     * Called after convertFaceImage succeeds; it stores the base64 text, shows the bitmap
     * centre-cropped and shows a check badge.
     */
    override fun onFaceImageBase64Retrieved(image: Bitmap?, base64: String) {
        faceImageBase64 = base64

        Glide.with(this)
            .load(image)
            .apply(RequestOptions().centerCrop())
            .into(binding.faceImage)

        binding.faceImageState.visibility = View.VISIBLE
        binding.faceImageState.setBackgroundResource(R.drawable.rounded_orange_button)
        binding.faceImageState.setImageResource(R.drawable.ic_check)

        updateValidateEnabledState()
    }

    /**
     * Works like the face callback, and also hides the ID placeholder.
     */
    override fun onIdCardImageBase64Retrieved(image: Bitmap?, base64: String) {
        idCardImageBase64 = base64

        Glide.with(this)
            .load(image)
            .apply(RequestOptions().centerCrop())
            .into(binding.idImage)

        binding.idImagePlaceholder.visibility = View.GONE
        binding.idImageState.visibility = View.VISIBLE
        binding.idImageState.setBackgroundResource(R.drawable.rounded_orange_button)
        binding.idImageState.setImageResource(R.drawable.ic_check)

        updateValidateEnabledState()
    }

    /**
     * The dialog's action closes the screen, so a new license can only be fetched by opening it
     * again.
     */
    override fun onLicenseExpired() {
        supportFragmentManager.showErrorDialog(
            getString(R.string.error_message_generic_title),
            getString(R.string.validation_error_message_license_expired),
            getString(R.string.ok)
        ) {
            finish()
        }
    }

    /**
     * Only shows a dialog, so the user can restart either scan and try again.
     */
    override fun onImagesNotMatching() {
        supportFragmentManager.showErrorDialog(
            getString(R.string.error_message_generic_title),
            getString(R.string.validation_error_message_images_not_matching),
            getString(R.string.ok)
        )
    }

    /**
     * Success reuses the error-dialog helper with the app name as its title, and closes the screen
     * once the dialog is dismissed.
     */
    override fun onImagesSuccessfullyValidated() {
        supportFragmentManager.showErrorDialog(
            getString(R.string.app_name),
            getString(R.string.validation_success_message),
            getString(R.string.ok)
        ) {
            finish()
        }
    }

    override fun onDNINotMatching() {
        supportFragmentManager.showErrorDialog(
            getString(R.string.error_message_generic_title),
            getString(R.string.validation_error_message_dni_not_matching),
            getString(R.string.ok)
        )
    }

    override fun onErrorConvertingImage() {
        supportFragmentManager.showErrorDialog(
            getString(R.string.error_message_generic_title),
            getString(R.string.error_message_generic_message),
            getString(R.string.ok)
        )
    }

    /**
     * Closes the screen after the dialog, because both the ID capture and the comparison use the
     * license values.
     */
    override fun onErrorRetrievingLicense() {
        supportFragmentManager.showErrorDialog(
            getString(R.string.error_message_generic_title),
            getString(R.string.error_message_generic_message),
            getString(R.string.ok)
        ) {
            finish()
        }
    }

    private fun showGenericErrorDialog() {
        supportFragmentManager.showErrorDialog(
            getString(R.string.error_message_generic_title),
            getString(R.string.error_message_generic_message),
            getString(R.string.ok)
        )
    }

    private fun showTimeoutErrorDialog() {
        supportFragmentManager.showErrorDialog(
            getString(R.string.error_message_generic_title),
            getString(R.string.validation_error_message_timeout),
            getString(R.string.ok)
        )
    }

    override fun onLicenseSuccessfullyRetrieved(licenseResponse: ZaldedorLicenseResponseModel?) {
        zaldedorLicense = licenseResponse?.license
        zaldedorAuthorization = licenseResponse?.token
    }

    override fun showConnectionError() {
        supportFragmentManager.showErrorDialog(
            getString(R.string.error_message_internet_title),
            getString(R.string.error_message_internet_message),
            getString(R.string.ok)
        )
    }

    /**
     * The error text passed in is ignored; a generic message is always shown.
     */
    override fun showGenericErrorView(error: String?) {
        supportFragmentManager.showErrorDialog(
            getString(R.string.error_message_generic_title),
            getString(R.string.error_message_generic_message),
            getString(R.string.ok)
        )
    }

    /**
     * All three values must be non-blank. For example, if both images are held but OCR found no
     * name, the button stays disabled.
     */
    private fun updateValidateEnabledState() {
        binding.validateButton.isEnabled = faceImageBase64.isNotBlank() &&
                idCardImageBase64.isNotBlank() &&
                binding.idName.text.isNotBlank()
    }

    override fun showLoading() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_LOADING)
    }

    override fun showContent() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_CONTENT)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any path that does not start a presenter conversion calls showContent itself to leave
        // the loading view.
        when (requestCode) {
            REQUEST_CODE_FACE_PHI_FACE -> {
                val result: WidgetResult? = data?.getParcelableExtra("result")
                // Success needs both RESULT_OK and a parsed result under the "result" extra.
                if (resultCode == RESULT_OK && result != null) {
                    val bestImage = result.bestImage

                    // The label changes to restart even when no best image came back, so the next
                    // click clears the slot instead of scanning again.
                    binding.startFaceScanButton.setText(R.string.validation_step_restart)

                    if (bestImage != null) {
                        // The presenter converts the image and reports back through
                        // onFaceImageBase64Retrieved or onErrorConvertingImage.
                        validationPresenter.convertFaceImage(bestImage.image)
                    } else {
                        binding.faceImageState.visibility = View.VISIBLE
                        binding.faceImageState.setBackgroundResource(R.drawable.rounded_red_button)
                        binding.faceImageState.setImageResource(R.drawable.ic_close)

                        showContent()
                        showGenericErrorDialog()
                    }
                } else {
                    // A failure that is not a timeout returns to the form without a message. A
                    // timeout, or a missing result, shows the red mark and the timeout dialog.
                    if (result != null && result.exception.errorType?.name != EXCEPTION_TIMEOUT) {
                        showContent()
                    } else {
                        binding.faceImageState.visibility = View.VISIBLE
                        binding.faceImageState.setBackgroundResource(R.drawable.rounded_red_button)
                        binding.faceImageState.setImageResource(R.drawable.ic_close)

                        showContent()
                        showTimeoutErrorDialog()
                    }
                }
            }
            REQUEST_CODE_FACE_PHI_ID -> {
                val result: WidgetSelphIDResult? = data?.getParcelableExtra("result")
                // For the ID scan, success is judged by a non-null result with no exception;
                // resultCode is not checked.
                if (result != null && result.exception == null) {
                    // MRZ values are preferred over the other OCR values
                    if (result.matchingSidesScore > DOCUMENT_SIDE_MATCH_THRESHOLD) {
                        binding.startIdScanButton.setText(R.string.validation_step_restart)

                        // This local value holds a name despite its label: the MRZ full name, or
                        // the front full name when that is blank. For example, a blank MRZ name
                        // with a front name of "A B" gives "A B".
                        var dni = result.ocrResults["Back/MRZ/FullName"]
                        val firstName = result.ocrResults["Front/ML/FullName"]

                        if (dni.isNullOrBlank()) {
                            dni = firstName.orEmpty()
                        }

                        val dniNumber = result.ocrResults["Back/MRZ/DocumentNumber"]
                        val idNumber = result.ocrResults["DocumentNumber"]

                        // The document number prefers the MRZ value and falls back to the plain
                        // DocumentNumber key, or an empty string.
                        this.dni = if (!dniNumber.isNullOrBlank()) {
                            dniNumber
                        } else {
                            idNumber.orEmpty()
                        }

                        binding.idName.setText(dni)
                        // A blank name hides the field, and that also keeps the validate button
                        // disabled.
                        binding.idName.visibility = if (dni.isNotBlank()) View.VISIBLE else View.GONE

                        val image = result.faceImage
                        if (image != null) {
                            tokenOCR = result.tokenOCR

                            // The presenter converts the image and reports back through
                            // onIdCardImageBase64Retrieved or onErrorConvertingImage.
                            validationPresenter.convertIdCardImage(image)
                        } else {
                            binding.idImageState.visibility = View.VISIBLE
                            binding.idImageState.setBackgroundResource(R.drawable.rounded_red_button)
                            binding.idImageState.setImageResource(R.drawable.ic_close)

                            showContent()
                            showGenericErrorDialog()
                        }
                    } else {
                        // When the sides do not match well enough the label stays unchanged, so
                        // the next click starts a fresh scan.
                        binding.idImageState.visibility = View.VISIBLE
                        binding.idImageState.setBackgroundResource(R.drawable.rounded_red_button)
                        binding.idImageState.setImageResource(R.drawable.ic_close)

                        showContent()

                        supportFragmentManager.showErrorDialog(
                            getString(R.string.error_message_generic_title),
                            getString(R.string.validation_error_message_document_sides_not_matching),
                            getString(R.string.ok)
                        )
                    }
                } else {
                    // This mirrors the face branch but reads exceptionType; in this branch a
                    // non-null result always carries an exception.
                    if (result != null && result.exception.exceptionType?.name != EXCEPTION_TIMEOUT) {
                        showContent()
                    } else {
                        binding.idImageState.visibility = View.VISIBLE
                        binding.idImageState.setBackgroundResource(R.drawable.rounded_red_button)
                        binding.idImageState.setImageResource(R.drawable.ic_close)

                        showContent()
                        showTimeoutErrorDialog()
                    }
                }
            }
            else -> showContent()
        }
    }
}
