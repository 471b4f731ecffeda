/*
 * Drives the profile editing screen: it asks ProfilePresenter for the user, copies the returned
 * UserModel into editable fields and sends the edited copy back through the presenter on save.
 * Text fields report changes through TextWatchers, while picker fields (country, phone prefix,
 * pena, gender, birthday) open a picker on focus gain and return through onActivityResult or a
 * dialog callback. Every change ends in onFieldsUpdated, which compares the fields against the
 * stored user and shows or hides the save and cancel buttons. A ViewFlipper switches between
 * content, loading, error and empty states. Camera and gallery images pass a permission check
 * first and are held as a pending Bitmap until saved.
 */
package es.dravafen.android.ui.personalarea.edit.profile

import android.Manifest
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition
import cr.legend.base.framework.Presenter
import es.dravafen.android.R
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.VCFBaseViewFragment
import es.dravafen.android.data.model.BirthdayModel
import es.dravafen.android.data.model.CountryModel
import es.dravafen.android.data.model.PenaModel
import es.dravafen.android.data.model.SubscriptionModel
import es.dravafen.android.data.model.UserModel
import es.dravafen.android.databinding.FragmentProfileBinding
import es.dravafen.android.ui.MainActivity
import es.dravafen.android.ui.feed.abonado.AddAbonadoCardActivity
import es.dravafen.android.ui.personalarea.edit.deletion.ConfirmAccountDeletionFragment
import es.dravafen.android.ui.personalarea.edit.profile.gender.GenderPickerActivity
import es.dravafen.android.ui.personalarea.edit.resetpassword.ResetPasswordFragment
import es.dravafen.android.utils.Globals
import es.dravafen.android.utils.PreferencesManager
import es.dravafen.android.utils.SingleSignOnInterface
import es.dravafen.android.utils.TPI18nManager
import es.dravafen.android.utils.VCFAppBarLayoutOffsetCallback
import es.dravafen.android.utils.convertToDateWithFormat
import es.dravafen.android.utils.openUrl
import es.dravafen.android.utils.showChildAtIndex
import es.dravafen.android.utils.membership.VCFAlertDialog
import es.dravafen.android.utils.tools.ExtensionUtils
import es.dravafen.android.utils.tools.KeyboardUtils
import es.dravafen.android.utils.views.VCFInputEditText
import es.dravafen.android.utils.views.VCFSnackbar
import java.util.Calendar

/**
 * Fragment that contains user's profile info.
 * Also allows you to view and modify the information.
 */
class ProfileFragment : VCFBaseViewFragment(), ProfileContract.View, VCFAppBarLayoutOffsetCallback,
        View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Constants shared by every instance. The flipper positions, request codes and permission
     * lists must stay consistent with the layout and with the branches in onActivityResult and
     * onRequestPermissionsResult.
     */
    companion object {

        private val TAG = ProfileFragment::class.java.simpleName

        /**
         * Sets the birthday picker's lower bound: the earliest selectable date is this many years
         * before the current date.
         */
        private const val MAX_AGE_ALLOWED = 99

        /**
         * These indices address children of binding.flipper by position, so they must match the
         * order of the flipper's children in the layout. setupUI reads the same indices to cache
         * those children.
         */
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4

        /**
         * Each code routes a returning activity result to one branch of onActivityResult. COUNTRY
         * and PHONE open the same country picker and differ only in how the result is stored.
         */
        private const val COUNTRY_REQUEST_CODE = 100
        private const val PHONE_REQUEST_CODE = 101
        private const val PENA_REQUEST_CODE = 102
        private const val ABONADO_CARD_REQUEST_CODE = 103
        private const val GALLERY_IMAGE_REQUEST_CODE = 104
        private const val CAMERA_REQUEST_CODE = 105
        private const val GENDER_REQUEST_CODE = 106
        /**
         * Pattern used by calculateAge to parse birthdays. The birthday is passed either as the
         * stored user.birthday or as BirthdayModel.toStringServer().
         */
        private const val BIRTHDAY_DATE_FORMAT = "yyyy-MM-dd"
        /**
         * Shirt number shown when the user typed none and no positive age can be computed from the
         * birthday.
         */
        private const val SHIRT_DEFAULT_NUMBER = "12"

        /**
         * These codes are separate from the activity request codes because they come back through
         * onRequestPermissionsResult, not onActivityResult.
         */
        private const val PERMISSIONS_CAMERA_REQUEST_CODE = 1000
        private const val PERMISSIONS_STORAGE_REQUEST_CODE = 1001
        private val PERMISSIONS_CAMERA = arrayOf(Manifest.permission.CAMERA)
        /**
         * Chosen once, when the class loads. On API 33 (TIRAMISU) and above, image reads need
         * READ_MEDIA_IMAGES; on lower levels they need READ_EXTERNAL_STORAGE.
         */
        private val PERMISSION_READ_STORAGE =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES
                else Manifest.permission.READ_EXTERNAL_STORAGE

        /**
         * @return new instance of [ProfileFragment]
         */
        fun newInstance(): ProfileFragment {
            return ProfileFragment()
        }
    }

    /**
     * Assigned in onCreateView. onAppBarOffsetChanged can run before that, so it checks
     * isInitialized before touching the binding.
     */
    private lateinit var binding: FragmentProfileBinding

    /**
     * Flipper children cached by setupUI. onAppBarOffsetChanged pads them and they reload content
     * when tapped. They stay null until setupUI runs.
     */
    private var emptyView: View? = null
    private var networkErrorView: View? = null
    private var genericErrorView: View? = null
    private var loadingView: View? = null

    /**
     * Image picked from the camera or gallery that has not been saved yet. Any non-null value
     * counts as a change in onFieldsUpdated. saveChanges and cancelChanges reset it to null.
     */
    private var userImage: Bitmap? = null
    /**
     * Baseline for change detection and the object that saveChanges fills and sends.
     * onUserInfoReceived sets it to an empty UserModel when the presenter returns null, so it is
     * non-null after the first load.
     */
    private var user: UserModel? = null
    /**
     * These four hold pending picker selections that have no plain text field behind them.
     * setUserContent resets them from the user, and saveChanges copies them into the user.
     */
    private var userPenaModel: PenaModel? = null
    private var userBirthdayDate: BirthdayModel? = null
    private var userPhoneCountry: CountryModel? = null
    private var userProfileCountry: CountryModel? = null

    /**
     * Hands the lazily created presenter to the base class.
     */
    override fun getPresenter(): Presenter {
        return profilePresenter
    }

    /**
     * Created on first access with the fragment's current context.
     */
    private val profilePresenter: ProfilePresenter by lazy {
        ProfilePresenter(context, this)
    }

    /**
     * Checks and records runtime permissions for the camera and gallery flows. Because it is lazy,
     * it is only created when a permission flow first needs it.
     */
    private val preferencesManager: PreferencesManager by lazy {
        PreferencesManager(requireContext())
    }

    /**
     * Gender stored as a 1-based index into R.array.gender_list, written as a string such as "2".
     * An empty string means no gender has been chosen.
     */
    private var userCurrentGender: String = ""

    /**
     * Height of the save/cancel bar. It is measured once after the bar first becomes visible. -1
     * means it has not been measured yet.
     */
    private var saveButtonContainerHeight = -1


    /**
     * Shows the primary content of the layout.
     */
    override fun showContent() {
        // Each state method switches the flipper to one fixed child index. Only one state is
        // visible at a time.
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_CONTENT)
    }

    /**
     * Shows the loading view.
     */
    override fun showLoading() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_LOADING)
    }

    /**
     * Shows a connection error message.
     */
    override fun showConnectionError() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_NO_NETWORK)
    }

    /**
     * Shows a specific message when the rending data is empty.
     */
    override fun showEmptyView() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_EMPTY_VIEW)
    }

    /**
     * Shows a generic error message when the request cannot be performed.
     * @param message String with a specific message
     */
    override fun showGenericErrorView(message: String?) {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_GENERIC_ERROR)
    }

    // Lifecycle methods =====

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates without attaching. The fragment framework adds the returned root to the
        // container.
        binding = FragmentProfileBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reports the screen name for analytics. If getInstance returns null, the call is skipped.
        ValenciaApplication.getInstance(context)?.setScreenName(activity, "Profile - User", null)

        // setupUI must run first so the flipper children and listeners exist before the
        // presenter's user data arrives through onUserInfoReceived.
        setupUI()
        loadContent()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The add-card screen only needs a confirmation snackbar when it returns RESULT_OK. Other
        // result codes are silently ignored.
        if (requestCode == ABONADO_CARD_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) showSnackbar(getString(R.string.abonado_card_added_message))
            return
        }

        // The picker branches below do not check resultCode. A cancelled picker normally returns
        // null data, which skips the update, and the existing field text stays.
        if (requestCode == COUNTRY_REQUEST_CODE) {
            data?.let {
                // The picker returns a CountryModel under this key. A missing extra gives null and
                // clears the country text.
                val country: CountryModel? = data.getParcelableExtra("extra_country")
                userProfileCountry = country
                onFieldsUpdated()
                binding.userCountry.setText(country?.name ?: "")
            }

            // The picker was opened by this field gaining focus. Moving focus away means the next
            // tap on the field gains focus again and reopens the picker.
            binding.mainContainer.requestFocus()

        } else if (requestCode == PHONE_REQUEST_CODE) {
            data?.let {
                // The same picker serves the phone prefix. Here the country is kept as the phone
                // country and only its prefix is shown.
                val country: CountryModel? = data.getParcelableExtra("extra_country")
                val prefix: String = country?.prefix ?: ""
                userPhoneCountry = country
                onFieldsUpdated()
                // A "+" is added only when missing. For example, "34" becomes "+34", "+34" stays
                // unchanged, and a blank prefix stays blank.
                binding.countryCode
                        .setText(if (prefix.isNotBlank() && !prefix.startsWith("+")) {
                            "+$prefix"
                        } else {
                            prefix
                        })
            }

            binding.mainContainer.requestFocus()

        } else if (requestCode == PENA_REQUEST_CODE) {
            data?.let {
                val pena: PenaModel? = data.getParcelableExtra("extra_pena")
                userPenaModel = pena
                onFieldsUpdated()
                binding.userPena.setText(pena?.name ?: "")
            }

            binding.mainContainer.requestFocus()

        } else if (requestCode == GENDER_REQUEST_CODE) {
            data?.let {
                // The gender picker returns a 1-based position. A missing extra falls back to 1,
                // the first entry.
                val selectedGender = if (it.hasExtra("extra_selected_gender")) {
                    it.getIntExtra("extra_selected_gender", 1)
                } else {
                    1
                }

                userCurrentGender = selectedGender.toString()
                onFieldsUpdated()

                val genderList = resources.getStringArray(R.array.gender_list)
                // Converts the 1-based value to an array index. For example, a selected gender of
                // 2 shows genderList[1].
                binding.userGender.setText(genderList[selectedGender-1])
            }

            binding.mainContainer.requestFocus()

        } else if (requestCode == GALLERY_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val imageUri: Uri? = data?.data
            if (imageUri == null) {
                showUploadErrorMessage()
                return
            }

            // Glide decodes the content URI as a center-cropped Bitmap and draws it into the
            // profile picture. The pending image is stored only once the Bitmap is ready, so the
            // buttons appear after the image loads.
            Glide
                    .with(this)
                    .asBitmap()
                    .load(imageUri)
                    .apply(RequestOptions().centerCrop())
                    .into(object : BitmapImageViewTarget(binding.profilePicture) {

                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            super.onResourceReady(resource, transition)
                            // The decoded Bitmap becomes the pending image that saveChanges passes
                            // to the presenter.
                            userImage = resource
                            onImageSuccessfullyLoaded()
                        }
                    })

        } else if (requestCode == CAMERA_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // ACTION_IMAGE_CAPTURE without an output URI returns a Bitmap in the "data" extra. A
            // missing or non-Bitmap extra is treated as an upload error.
            val photo: Bitmap? = data?.extras?.get("data") as? Bitmap
            if (photo == null) {
                showUploadErrorMessage()
                return
            }

            // The Bitmap is displayed through a Drawable target. The pending image is the captured
            // Bitmap itself, not the drawable that Glide produced.
            Glide
                    .with(this)
                    .load(photo)
                    .apply(RequestOptions().centerCrop())
                    .into(object : DrawableImageViewTarget(binding.profilePicture) {

                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            super.onResourceReady(resource, transition)
                            userImage = photo
                            onImageSuccessfullyLoaded()
                        }
                    })
        }
    }

    //=====

    // VCFAppBarLayoutOffsetCallback methods =====

    override fun onAppBarOffsetChanged(appBarHeight: Int, verticalOffset: Int) {
        // Negative offsets are ignored, so the padding only follows offsets of zero or more.
        if (verticalOffset < 0) return

        // The callback can arrive before onCreateView has assigned the binding.
        if (::binding.isInitialized) {
            // Bottom padding equals the app bar height plus the offset. For example, a height of
            // 200 and an offset of 0 give 200.
            val paddingBottom = appBarHeight + verticalOffset

            emptyView?.setPadding(0, 0, 0, paddingBottom)
            genericErrorView?.setPadding(0, 0, 0, paddingBottom)
            loadingView?.setPadding(0, 0, 0, paddingBottom)
            networkErrorView?.setPadding(0, 0, 0, paddingBottom)

            // Only the bottom padding of the buttons bar changes. Its existing left, top and right
            // padding are kept.
            binding.buttonsContainer.setPadding(binding.buttonsContainer.paddingLeft, binding.buttonsContainer.paddingTop, binding.buttonsContainer.paddingRight, paddingBottom)
        }
    }

    //=====

    // Click events methods =====

    override fun onClick(view: View?) {
        // Actions that leave the screen or open a dialog first hide the soft keyboard through
        // hideKeyboard, and run only once that finishes. Save and cancel run immediately.
        when (view?.id) {
            R.id.saveButton -> saveChanges()
            R.id.cancelButton -> cancelChanges()
            R.id.addAbonadoContainer -> hideKeyboard(binding.addAbonadoContainer) { openAddAbonadoScreen() }
            R.id.removeAbonadoContainer -> hideKeyboard(binding.removeAbonadoContainer) { openRemoveAbonadoDialog() }
            R.id.profilePicture -> hideKeyboard(binding.profilePicture) { launchImageDialog() }
            // The shirt-plus action opens the store URL directly, without hiding the keyboard.
            R.id.shirtPlus -> openEcommerceStore()
            R.id.logoutContainer -> hideKeyboard(binding.logoutContainer) { performLogout() }
            R.id.deleteAccountContainer -> hideKeyboard(binding.deleteAccountContainer) { openAccountDeletionConfirmation() }
            R.id.resetPasswordContainer -> hideKeyboard(binding.resetPasswordContainer) { openResetPassword() }
        }
    }

    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        // Only focus gains open pickers. Losing focus does nothing.
        if (hasFocus) {
            // The focused view is the inner edit text of a VCFInputEditText. The code expects that
            // widget exactly four parents up, so a different nesting in the widget's layout would
            // make this cast fail.
            when ((view?.parent?.parent?.parent?.parent as VCFInputEditText).id) {
                R.id.userPena -> openPenaSelector()
                R.id.userCountry -> openCountrySelector(COUNTRY_REQUEST_CODE, false)
                R.id.countryCode -> openCountrySelector(PHONE_REQUEST_CODE, true)
                R.id.userBirthday -> openBirthdayPicker()
                R.id.userGender -> openGenderPicker()
            }
        }
    }

    //=====

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Called after requestPermissions from showCamera or showImagePicker. If the permission is
        // now granted, the original action continues; otherwise the matching permanent-denial
        // dialog is shown.
        when (requestCode) {
            PERMISSIONS_CAMERA_REQUEST_CODE -> {
                if (preferencesManager.arePermissionsGranted(requireActivity(), PERMISSIONS_CAMERA)) {
                    getCameraImage()
                } else {
                    showCameraPermissionsError()
                }

                // Records that these permissions have been requested, whatever the outcome, so
                // PreferencesManager keeps that history.
                preferencesManager.setPermissionsAsked(PERMISSIONS_CAMERA)
            }
            PERMISSIONS_STORAGE_REQUEST_CODE -> {
                if (preferencesManager.arePermissionsGranted(requireActivity(), arrayOf(PERMISSION_READ_STORAGE))) {
                    chooseImage()
                } else {
                    showStoragePermissionsError()
                }

                preferencesManager.setPermissionsAsked(arrayOf(PERMISSION_READ_STORAGE))
            }
        }
    }

    //=====

    // ProfileContract.View methods =====

    override fun onUserInfoReceived(user: UserModel?) {
        // A null response still produces an empty model, so later null-safe reads and saveChanges
        // always have an object. The lock checks below read the parameter, so a null response
        // leaves the fields unlocked.
        this.user = user ?: UserModel()
        setUserContent()

        // blockField(true) locks a field. Despite the variable's name, a user who is a member or
        // an abonado gets these fields locked with a padlock; everyone else can edit them.
        val isUserEditable = (user?.isMember == true || user?.isAbonado == true)
        blockField(isUserEditable, binding.userFirstName)
        blockField(isUserEditable, binding.userMiddleName)
        blockField(isUserEditable, binding.userLastName)
        blockField(isUserEditable, binding.userBirthday)
        blockField(isUserEditable, binding.userCountry)

        // ID fields are locked for members and abonados unless isUnderAge is true. Under-age
        // members and abonados can still edit their IDs.
        val isIdsEditable = isUserEditable && (user?.isUnderAge != true)
        blockField(isIdsEditable, binding.userDni)
        blockField(isIdsEditable, binding.userCif)
        blockField(isIdsEditable, binding.userIDNumber)
    }

    /**
     * Tells the hosting activity that the user is logged out, if the activity implements
     * SingleSignOnInterface.
     */
    override fun onSuccessfullyLoggedOut() {
        val activity = activity
        if (activity is SingleSignOnInterface) {
            activity.onLoggedStatusChanged(false)
        }
    }

    /**
     * Hides the full-screen loading that openRemoveAbonadoDialog showed before starting the
     * removal.
     */
    override fun onCardSuccessfullyRemoved() {
        (activity as? MainActivity)?.showLoadingView(false)
        showSnackbar(getString(R.string.abonado_card_removed_message))
    }

    override fun onCardUnsuccessfullyRemoved() {
        (activity as? MainActivity)?.showLoadingView(false)

        // Each text is resolved through TPI18nManager with the resource string as the fallback. A
        // missing instance or a null result uses the plain resource.
        val title =  TPI18nManager.getI18nInstance(context)?.resolveString(
                getString(R.string.error_message_generic_title),
                R.string.error_message_generic_title_i18n) ?: getString(R.string.error_message_generic_title)
        val message =  TPI18nManager.getI18nInstance(context)?.resolveString(
                getString(R.string.error_message_generic_message),
                R.string.error_message_generic_message_i18n) ?: getString(R.string.error_message_generic_message)
        val buttonText = getString(R.string.ok)

        with(ExtensionUtils) {
            childFragmentManager.showErrorDialog(title, message, buttonText)
        }
    }

    //=====

    private fun blockField(blockField: Boolean, editText: VCFInputEditText) {
        // The padlock icon marks a locked field. Passing false removes the icon and enables the
        // field again.
        val padlockIcon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_padlock)

        editText.setRightIcon(if (blockField) padlockIcon else null)
        editText.isEnabled = !blockField
    }

    /**
     * Recomputes whether any field differs from the stored user and shows the save bar only if one
     * does. It is called after typing in a focused field, after each picker result, after an image
     * loads, and when the birthday dialog closes.
     */
    private fun onFieldsUpdated() {
        // Most text checks use two cases: stored blank with non-blank input, or stored non-blank
        // with different input. Comparison is exact, so stored "Ana" against a field holding "Ana
        // " counts as modified, while stored null against an empty field does not.
        val isNameModified =                (user?.firstName.isNullOrBlank() && binding.userFirstName.text.toString().isNotBlank())
                || (!user?.firstName.isNullOrBlank() && binding.userFirstName.text.toString() != user?.firstName)
        val isMiddleNameModified =          (user?.middleName.isNullOrBlank() && binding.userMiddleName.text.toString().isNotBlank())
                || (!user?.middleName.isNullOrBlank() && binding.userMiddleName.text.toString() != user?.middleName)
        val isLastNameModified =            (user?.lastName.isNullOrBlank() && binding.userLastName.text.toString().isNotBlank())
                || (!user?.lastName.isNullOrBlank() && binding.userLastName.text.toString() != user?.lastName)
        // Phone, country, shirt and city test for null rather than blank. A stored empty string
        // compared with an empty field is therefore equal.
        val isPhoneModified =               (user?.phone == null && binding.userPhone.text.toString().isNotBlank())
                || (user?.phone != null && binding.userPhone.text.toString() != user?.phone)
        // Phone country and pena are compared by name only, so two models with the same name count
        // as unchanged.
        val isPhoneCountryModified =        (user?.phoneCountry == null && userPhoneCountry?.name?.isNotBlank() == true)
                || (user?.phoneCountry != null && user?.phoneCountry?.name != userPhoneCountry?.name)
        val isProfileCountryModified =      (user?.country == null && binding.userCountry.text.toString().isNotBlank())
                || (user?.country != null && binding.userCountry.text.toString() != user?.country!!.name)
        // The shirt name is compared case-insensitively because setUserContent shows it
        // uppercased. For example, a stored "Gómez" against the field text "GÓMEZ" is unchanged.
        val isShirtNameModified =           (user?.jerseyName == null && binding.playerName.text.toString().isNotBlank())
                || (user?.jerseyName != null && binding.playerName.text.toString().lowercase() != user?.jerseyName?.lowercase())
        val isShirtNumberModified =         (user?.jerseyNumber == null && binding.playerNumber.text.toString().isNotBlank())
                || (user?.jerseyNumber != null && binding.playerNumber.text.toString() != user?.jerseyNumber)
        val isCityModified =                (user?.city == null && binding.userCity.text.toString().isNotBlank())
                || (user?.city != null && binding.userCity.text.toString() != user?.city)
        val isGenderModified =              (user?.gender == null && userCurrentGender.isNotBlank())
                || (!user?.gender.isNullOrBlank() && userCurrentGender != user?.gender)
        val isPenaModified =                (user?.pena == null && userPenaModel?.name?.isNotBlank() == true)
                || (user?.pena != null && userPenaModel?.name != user?.pena!!.name)
        val isCompanyModified =             (user?.companyName.isNullOrBlank() && binding.userCompanyName.text.toString().isNotBlank())
                || (!user?.companyName.isNullOrBlank() && binding.userCompanyName.text.toString() != user?.companyName)
        // The CIF field counts only while its container is visible. It is compared against dni for
        // Spanish users and against idNumber otherwise, matching what setUserContent put into it.
        val isCifModified =                 binding.cifContainer.visibility == View.VISIBLE && (if (user?.isSpanish == true) {
                    (user?.dni.isNullOrBlank() && binding.userCif.text.toString().isNotBlank())
                            || (!user?.dni.isNullOrBlank() && binding.userCif.text.toString() != user?.dni)
                } else {
                    (user?.idNumber.isNullOrBlank() && binding.userCif.text.toString().isNotBlank())
                            || (!user?.idNumber.isNullOrBlank() && binding.userCif.text.toString() != user?.idNumber)
                })
        val isDniModified =                 (user?.dni.isNullOrBlank() && binding.userDni.text.toString().isNotBlank())
                || (!user?.dni.isNullOrBlank() && binding.userDni.text.toString() != user?.dni)
        val isIdNumberModified =            (user?.idNumber.isNullOrBlank() && binding.userIDNumber.text.toString().isNotBlank())
                || (!user?.idNumber.isNullOrBlank() && binding.userIDNumber.text.toString() != user?.idNumber)
        // Any pending picked image counts as a change, even the same picture picked again.
        val isImageModified =               userImage != null
        // The birthday is compared in the server string format produced by
        // BirthdayModel.toStringServer.
        val isBirthdayModified =            (user?.birthday == null && userBirthdayDate.toString().isNotBlank())
                || (user?.birthday != null && user?.birthday != userBirthdayDate?.toStringServer())

        val isAnythingModified = isNameModified
                || isMiddleNameModified
                || isLastNameModified
                || isPhoneModified
                || isPhoneCountryModified
                || isProfileCountryModified
                || isShirtNameModified
                || isShirtNumberModified
                || isCityModified
                || isGenderModified
                || isPenaModified
                || isCompanyModified
                || isCifModified
                || isDniModified
                || isIdNumberModified
                || isImageModified
                || isBirthdayModified

        // Showing the bar also pads the content so the bar does not cover it.
        showButtons(isAnythingModified)
    }

    private fun onImageSuccessfullyLoaded() {
        // Fades the new picture in from fully transparent (0) to opaque (255) over 250 ms.
        val alphaAnim = ObjectAnimator.ofInt(binding.profilePicture, "imageAlpha", 0, 255).apply {
            duration = 250
        }

        alphaAnim.start()
        // Now that userImage is set, this shows the save bar.
        onFieldsUpdated()
    }

    /**
     * Loads the content initially.
     */
    private fun loadContent() {
        // The presenter answers through the ProfileContract.View callbacks, such as
        // onUserInfoReceived and the flipper state methods.
        profilePresenter.getUser()
    }

    /**
     * Loads the user's data into view fields.
     * Also, sets default name and shirt number if either are not filled in.
     */
    private fun setUserContent() {
        // The presenter may answer after the view is gone. Without a view there are no fields to
        // fill.
        if (view == null) {
            return
        }

        binding.userFirstName.setText(user?.firstName ?: "")
        binding.userMiddleName.setText(user?.middleName ?: "")
        binding.userLastName.setText(user?.lastName ?: "")
        binding.userEmail.setText(user?.username ?: "")

        // The prefix is written only when the user has a phone country, so a missing phone country
        // leaves the previous text in place.
        val phoneCountry = user?.phoneCountry ?: null
        phoneCountry?.let {
            val prefix: String = phoneCountry.prefix ?: ""
            binding.countryCode
                    .setText(if (prefix.isNotBlank() && !prefix.startsWith("+")) {
                        "+$prefix"
                    } else {
                        prefix
                    })
        }

        // A stored photo URL is loaded with the placeholder used for both loading and error.
        // Without a photo URL, the current picture is left as it is.
        user?.photo?.let {
            with(ExtensionUtils) {
                it.loadPicture(requireContext(), binding.profilePicture, R.drawable.edit_profile_usr_placeholder, R.drawable.edit_profile_usr_placeholder)
            }
        }

        // Resets the pending picker selections to the stored values. This also lets cancelChanges
        // discard picker edits by calling this method.
        userPenaModel = user?.pena
        userBirthdayDate = BirthdayModel(user?.birthday)
        userPhoneCountry = user?.phoneCountry
        userProfileCountry = user?.country
        userCurrentGender = user?.gender ?: ""

        val genderList = resources.getStringArray(R.array.gender_list)
        // An unspecified gender shows the first gender_list entry. Otherwise the stored gender
        // string is parsed as a 1-based index, so it must be a number between 1 and the array
        // size.
        binding.userGender.setText(when ((user?.isUnspecifiedGender == true)) {
            true -> genderList.first()
            false -> genderList[user!!.gender!!.toInt()-1]
        })

        // The CIF field shows dni for Spanish users and idNumber for others. saveChanges writes it
        // back to the same property.
        val userCif = if (user?.isSpanish == true) user?.dni ?: "" else user?.idNumber ?: ""
        binding.userCif.setText(userCif)

        binding.userCompanyName.setText(user?.companyName ?: "")
        binding.userDni.setText(user?.dni ?: "")
        binding.userIDNumber.setText(user?.idNumber ?: "")

        // isSpanish and isCompany are nullable Booleans. The CIF field shows only for Spanish
        // companies, DNI only when isSpanish is true and isCompany is exactly false, the ID number
        // whenever isSpanish is not true (including null), and gender only when isCompany is
        // exactly false.
        val isCompany = user?.isCompany ?: false
        binding.cifContainer.visibility = if (isCompany && user?.isSpanish == true) View.VISIBLE else View.GONE
        binding.companyNameContainer.visibility = if (isCompany) View.VISIBLE else View.GONE
        binding.dniContainer.visibility = if (user?.isSpanish == true && user?.isCompany == false) View.VISIBLE else View.GONE
        binding.idNumberContainer.visibility = if (user?.isSpanish != true) View.VISIBLE else View.GONE
        binding.genderContainer.visibility = if (user?.isCompany == false) View.VISIBLE else View.GONE

        // calculateAge returns 0 for a missing or unparseable date, which is shown as "--".
        val userAge = calculateAge(user?.birthday)
        binding.userAge.setText(if (userAge > 0) userAge.toString() else "--")
        binding.userBirthday.setText(userBirthdayDate?.toString() ?: "")

        val displayName: String = getDisplayName(user?.jerseyName)
        val displayNumber: String = getDisplayNumber(user?.jerseyNumber)

        // Writing the defaults into the model makes the defaulted shirt fields match the baseline,
        // so onFieldsUpdated does not report them as edits. For example, with no jersey name and
        // the last name "Gómez", both become "Gómez".
        if (user?.jerseyName.isNullOrBlank()) user?.jerseyName = displayName
        if (user?.jerseyNumber.isNullOrBlank()) user?.jerseyNumber = displayNumber

        // The editable name is uppercased while the shirt preview keeps the original case.
        binding.playerName.setText(displayName.uppercase())
        binding.playerNumber.setText(displayNumber)

        binding.shirtName.setText(displayName)
        binding.shirtNumber.setText(displayNumber)
        binding.userPhone.setText(user?.phone ?: "")
        binding.userCountry.setText(user?.country?.name ?: "")
        binding.userCity.setText(user?.city ?: "")
        binding.userPena.setText(user?.pena?.name ?: "")
        // Shows the model's signed-on value exactly as received, or an empty string.
        binding.signedOn.text = user?.signedOnDate ?: ""
        configureUserSubscription(user?.subscription)
    }

    /**
     * Configures the abonado-related part of the view according to the information from what is
     * given.
     * @param subscription The user's information wrapped inside a [SubscriptionModel]
     */
    private fun configureUserSubscription(subscription: SubscriptionModel?) {
        // An abonado subscription offers removal. Otherwise, adding a card is offered only to
        // regular fans. Without a subscription, both actions are hidden.
        if (subscription != null) {
            if (subscription.isAbonado()) {
                binding.addAbonadoContainer.visibility = View.GONE
                binding.removeAbonadoContainer.visibility = View.VISIBLE
                // This lambda replaces the fragment-wide listener set in setupUI, so taps here
                // open the dialog directly, without the hideKeyboard step.
                binding.removeAbonadoContainer.setOnClickListener { openRemoveAbonadoDialog() }
            } else {
                // The add listener is also replaced by a direct lambda, even when the container is
                // hidden.
                binding.addAbonadoContainer.visibility = if (subscription.isRegularFan()) View.VISIBLE else View.GONE
                binding.removeAbonadoContainer.visibility = View.GONE
                binding.addAbonadoContainer.setOnClickListener { openAddAbonadoScreen() }
            }
        } else {
            binding.addAbonadoContainer.visibility = View.GONE
            binding.removeAbonadoContainer.visibility = View.GONE
        }
    }

    /**
     * Setup UI's components before loading content.
     */
    private fun setupUI() {
        // Caches the non-content flipper children by position. These references are null if the
        // flipper has fewer children.
        emptyView = binding.flipper.getChildAt(FLIPPER_POSITION_EMPTY_VIEW)
        networkErrorView = binding.flipper.getChildAt(FLIPPER_POSITION_NO_NETWORK)
        genericErrorView = binding.flipper.getChildAt(FLIPPER_POSITION_GENERIC_ERROR)
        loadingView = binding.flipper.getChildAt(FLIPPER_POSITION_LOADING)

        // Tapping any error or empty view asks the presenter for the user again.
        networkErrorView?.setOnClickListener { loadContent() }
        genericErrorView?.setOnClickListener { loadContent() }
        emptyView?.setOnClickListener { loadContent() }

        // The email (username) is always read-only.
        binding.userEmail.isEnabled = false

        // Picker-backed fields open their picker when they gain focus, through onFocusChange,
        // rather than on click.
        binding.userBirthday.onFocusChangeListener = this
        binding.userPena.onFocusChangeListener = this
        binding.userGender.onFocusChangeListener = this
        binding.userCountry.onFocusChangeListener = this
        binding.countryCode.onFocusChangeListener = this
        binding.resetPasswordContainer.setOnClickListener(this)
        binding.addAbonadoContainer.setOnClickListener(this)
        binding.removeAbonadoContainer.setOnClickListener(this)
        binding.logoutContainer.setOnClickListener(this)
        binding.deleteAccountContainer.setOnClickListener(this)
        binding.saveButton.setOnClickListener(this)
        binding.cancelButton.setOnClickListener(this)
        binding.profilePicture.setOnClickListener(this)
        binding.shirtPlus.setOnClickListener(this)

        // Each watcher calls onFieldsUpdated only while its own field has focus, so text set in
        // code by setUserContent does not trigger change detection.
        binding.userFirstName.addTextChangeListener(getTextChangeListener(binding.userFirstName))
        binding.userMiddleName.addTextChangeListener(getTextChangeListener(binding.userMiddleName))
        binding.userLastName.addTextChangeListener(getTextChangeListener(binding.userLastName))
        binding.userPhone.addTextChangeListener(getTextChangeListener(binding.userPhone))
        binding.userCif.addTextChangeListener(getTextChangeListener(binding.userCif))
        binding.userDni.addTextChangeListener(getTextChangeListener(binding.userDni))
        binding.userCompanyName.addTextChangeListener(getTextChangeListener(binding.userCompanyName))
        binding.userIDNumber.addTextChangeListener(getTextChangeListener(binding.userIDNumber))
        binding.userCity.addTextChangeListener(getTextChangeListener(binding.userCity))
        // While typing the player name or number, the shirt preview updates at once, with the same
        // fallbacks as getDisplayName and getDisplayNumber.
        binding.playerName.addTextChangeListener(getTextChangeListener(binding.playerName) { text ->
            binding.shirtName.setText(getDisplayName(text))
        })
        binding.playerNumber.addTextChangeListener(getTextChangeListener(binding.playerNumber) { text ->
            binding.shirtNumber.setText(getDisplayNumber(text))
        })

        // Keeps the shirt at the same on-screen position while the content scrolls
        val shirtPositionY = binding.shirtView.y

        // Moving the shirt down by scrollY cancels the scroll. For example, scrolling 300 px sets
        // its y to the initial value plus 300.
        binding.nestedScrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            binding.shirtView.y = shirtPositionY + scrollY
        })
    }

    /**
     * Gets a [TextWatcher] that listens for text changes, and updates the view according to what
     * the user writes.
     *
     * @param inputText The [VCFInputEditText] associated to the [TextWatcher]
     * @param onViewFocused Callback that is fired when current view has focus
     * @return The [TextWatcher] that was instantiated
     */
    private fun getTextChangeListener(inputText: VCFInputEditText, onViewFocused: (String) -> Unit = {}): TextWatcher {
        // Only onTextChanged does any work. The other two callbacks are empty.
        return object : TextWatcher {
            override fun afterTextChanged(text: Editable?) { }
            override fun beforeTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) { }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // currentFocus is compared with the inner edit text of this field. Changes made
                // while the field does not have focus are ignored.
                if (currentFocus == inputText.getInputEditText()) {
                    onViewFocused(text.toString())
                    onFieldsUpdated()
                }
            }
        }
    }

    /**
     * Shows the player name entered by the user, or the user's last name if it's not available.
     * If the above conditions are not met, then the user's first name is shown.
     * @param playerName The player name entered by the user
     * @return the shirt name that should be loaded into the UI
     */
    private fun getDisplayName(playerName: String?): String {
        // Falls back from the typed name to the last name, then to the first name, then to "". For
        // example, a blank name with no last name and the first name "Ana" gives "Ana".
        return if (playerName.isNullOrBlank()) {
            if (!user?.lastName.isNullOrBlank()) {
                user?.lastName!!
            } else {
                user?.firstName ?: ""
            }
        } else {
            playerName
        }
    }

    /**
     * Shows the player number entered by the user; if it's empty, shows the user's age, or the
     * default number when the age is not available.
     * @param playerNumber The value entered by the user as the player number
     * @return the player number that should be loaded into the UI
     */
    private fun getDisplayNumber(playerNumber: String?): String {
        // Only null or empty input triggers the fallback. Input of " " is returned unchanged
        // because this uses isNullOrEmpty, not isNullOrBlank.
        return if (playerNumber.isNullOrEmpty()) {
            // Prefers the pending picker birthday and uses the stored birthday when
            // userBirthdayDate is null. For example, an age of 25 gives "25", and no birthday
            // gives SHIRT_DEFAULT_NUMBER.
            val age = calculateAge(userBirthdayDate?.toStringServer() ?: user?.birthday)
            if (age > 0) age.toString() else SHIRT_DEFAULT_NUMBER
        } else {
            playerNumber
        }
    }

    /**
     * Calculates the age for the given birthday, according to the current date.
     *
     * @param date The birthday in [BIRTHDAY_DATE_FORMAT] format
     *
     * @return The person's age, or 0 if the date is empty or cannot be parsed
     */
    private fun calculateAge(date: String?) : Int {
        // A null or empty date returns 0 without parsing.
        if (date.isNullOrEmpty()) return 0

        // convertToDateWithFormat returns null for a date it cannot parse, which leaves the age at
        // 0.
        val birthday = date.convertToDateWithFormat(BIRTHDAY_DATE_FORMAT)
        var age = 0

        if (birthday != null) {
            val calendarBirthday = Calendar.getInstance()
            calendarBirthday.time = birthday

            val today = Calendar.getInstance()

            // Takes the year difference, then subtracts one if this year's birthday has not yet
            // arrived. For example, a difference of 24 with the birthday on day 15 of the current
            // month and today being day 14 gives 23.
            age = today.get(Calendar.YEAR) - calendarBirthday.get(Calendar.YEAR)

            if (calendarBirthday.get(Calendar.MONTH) > today.get(Calendar.MONTH) ||
                    calendarBirthday.get(Calendar.MONTH) == today.get(Calendar.MONTH) && calendarBirthday.get(Calendar.DAY_OF_MONTH) > today.get(Calendar.DAY_OF_MONTH)) {

                age--
            }
        }

        return age
    }

    /**
     * Gets the image from the phone's gallery
     */
    private fun chooseImage() {
        // CATEGORY_OPENABLE limits the picker to content that can be opened as a stream, and the
        // image MIME type filters to pictures.
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)

            type = "image/*"
        }

        // The chosen URI returns through the GALLERY_IMAGE_REQUEST_CODE branch of
        // onActivityResult.
        startActivityForResult(intent, GALLERY_IMAGE_REQUEST_CODE)
    }

    /**
     * Gets the image from the device's camera.
     */
    private fun getCameraImage() {
        // No output URI is supplied, so the camera returns its Bitmap in the result extras.
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        startActivityForResult(intent, CAMERA_REQUEST_CODE)
    }

    /**
     * Hides necessary buttons depending on the given can show parameter.
     *
     * @param showButtons Determines whether the save options button must be shown or not
     */
    private fun showButtons(showButtons: Boolean) {
        // The bar must be visible before its height can be measured.
        if (showButtons) {
            binding.buttonsContainer.visibility = View.VISIBLE
            if (saveButtonContainerHeight == -1) {
                // The height is only known after the next layout pass, so the measurement is
                // posted to the view. After that, the cached value is reused.
                requireView().post {
                    saveButtonContainerHeight = binding.buttonsContainer.height
                    setBottomPadding()
                }
            } else {
                setBottomPadding()
            }
        } else {
            // Hiding the bar also removes the padding that reserved space for it.
            binding.buttonsContainer.visibility = View.GONE
            binding.profileInfoContainer.setPadding(0, 0, 0, 0)
        }
    }

    /**
     * Launches a dialog that allows the user to choose whether he/she wants to take a photo or
     * pick one from the gallery.
     */
    private fun launchImageDialog() {
        context?.let {
            // The dialog is built only while the fragment has a context.
            val dialog = AlertDialog.Builder(ContextThemeWrapper(it, R.style.PhotoDialogTheme))

            // Options come from TPI18nManager, with null entries turned into "". A missing
            // instance gives an empty array.
            var options: Array<String> = TPI18nManager.getI18nInstance(context)
                    ?.resolveStringArray(R.array.choose_picture_options_dummy_array, R.array.choose_picture_options_i18n)?.map { it ?: "" }?.toTypedArray() ?: emptyArray()

            // An empty list or a blank first option falls back to the resource array.
            if (options.firstOrNull().isNullOrBlank()) {
                options = resources.getStringArray(R.array.choose_picture_options)
            }

            dialog.setItems(options) { _, option ->
                ValenciaApplication.getInstance(context)?.sendAnalyticsEvent("ChangePhoto", Globals.Companion.AnalyticsCategory.PROFILE.category)

                // Option 0 opens the gallery. Any other index opens the camera.
                if (option == 0) {
                    showImagePicker()
                } else {
                    showCamera()
                }

            }
            dialog.create().show()
        }
    }

    /**
     * Saves the data edited in the view through [profilePresenter].
     */
    private fun saveChanges() {
        // The save bar is hidden and the content scrolled to the top before the request starts.
        showButtons(false)

        binding.nestedScrollView.scrollTo(0, 0)

        // When a user is already loaded, this is the same object, so the fields below update the
        // change-detection baseline in place.
        val user: UserModel = user ?: UserModel()

        user.firstName = binding.userFirstName.text.toString()
        user.middleName = binding.userMiddleName.text.toString()
        user.lastName = binding.userLastName.text.toString()
        user.phone = binding.userPhone.text.toString()
        user.dni = binding.userDni.text.toString()
        user.idNumber = binding.userIDNumber.text.toString()
        // The CIF field holds the DNI for Spanish users and the ID number otherwise.
        if (binding.cifContainer.visibility == View.VISIBLE) {
            if (user.isSpanish == true) user.dni = binding.userCif.text.toString() else user.idNumber = binding.userCif.text.toString()
        }
        user.companyName = binding.userCompanyName.text.toString()
        user.phoneCountry = userPhoneCountry
        user.country = userProfileCountry
        user.city = binding.userCity.text.toString()
        user.pena = userPenaModel
        user.gender = userCurrentGender
        user.jerseyName = binding.playerName.text.toString()
        user.jerseyNumber = binding.playerNumber.text.toString()
        // Writes null when no birthday is pending, and the server-format string otherwise.
        user.birthday = userBirthdayDate?.toStringServer()

        // The presenter receives the edited model and the pending image, which is null when no new
        // picture was picked.
        profilePresenter.updateUser(user, userImage)

        // Cleared after handing it over, so the image no longer counts as a pending change.
        userImage = null
    }

    /**
     * Cancel the changes the user made to the view's data.
     */
    private fun cancelChanges() {
        // Dropping the pending image must happen before the reset below.
        userImage = null

        showButtons(false)
        // Refills every field and pending selection from the stored user, discarding edits. The
        // picture is reloaded only when the user has a photo URL.
        setUserContent()

        binding.mainContainer.requestFocus()
    }

    /**
     * Shows a confirmation dialog prior to log out the user.
     * If the user confirm that intention, then the presenter does the logging out,
     * otherwise the dialog is dismissed.
     */
    private fun performLogout() {
        // Logs the logout tap even if the user then cancels the dialog.
        ValenciaApplication.getInstance(context)?.sendAnalyticsEvent("Logout", Globals.Companion.AnalyticsCategory.PROFILE.category)

        val title =  TPI18nManager.getI18nInstance(context)?.resolveString(
                getString(R.string.profile_logout_confirm_dialog_title),
                R.string.profile_logout_confirm_dialog_title_i18n) ?: getString(R.string.profile_logout_confirm_dialog_title)
        val message =  TPI18nManager.getI18nInstance(context)?.resolveString(
                getString(R.string.profile_logout_confirm_dialog_message),
                R.string.profile_logout_confirm_dialog_message_i18n) ?: getString(R.string.profile_logout_confirm_dialog_message)
        val positiveButton =  TPI18nManager.getI18nInstance(context)?.resolveString(
                getString(R.string.profile_logout_confirm_dialog_positive_button),
                R.string.profile_logout_confirm_dialog_positive_button_i18n) ?: getString(R.string.profile_logout_confirm_dialog_positive_button)
        val negativeButton =  TPI18nManager.getI18nInstance(context)?.resolveString(
                getString(R.string.profile_logout_confirm_dialog_negative_button),
                R.string.profile_logout_confirm_dialog_negative_button_i18n) ?: getString(R.string.profile_logout_confirm_dialog_negative_button)

        // The dialog cannot be dismissed by tapping outside it. Only the right button calls
        // performLogout on the presenter, and the result comes back through
        // onSuccessfullyLoggedOut.
        VCFAlertDialog.newInstance()
                .isCancelable(false)
                .setLeftButton(text = negativeButton)
                .setRightButton(text = positiveButton, rightButtonPositiveAction = true, onClickAction = {
                    profilePresenter.performLogout()
                })
                .setTitle(title)
                .setMessage(message)
                .show(childFragmentManager)
    }

    /**
     * Opens the country selector screen, optionally showing the phone prefixes.
     */
    private fun openCountrySelector(requestCode: Int, showPrefix: Boolean) {
        // Builds a view URI with the app's own custom scheme that addresses the country picker
        // screen.
        val uri = Uri.Builder()
                .scheme("valenciacf")
                .authority("app")
                .appendPath("country.picker")
                .build()

        // setPackage keeps the intent inside this app. The extra tells the picker whether to show
        // phone prefixes.
        val intent = Intent(Intent.ACTION_VIEW, uri).apply {
            setPackage(context?.packageName)
            addCategory(Intent.CATEGORY_BROWSABLE)
            putExtra("extra_country_show_prefix", showPrefix)
        }
        // The request code decides whether the result updates the profile country or the phone
        // prefix.
        startActivityForResult(intent, requestCode)
    }

    /**
     * Open the e-commerce store with all the information the user has related to his name and jersey
     * number.
     */
    private fun openEcommerceStore() {
        // Uses the shirt preview text, which already includes the name and number fallbacks.
        val shirtName = binding.shirtName.text.toString()
        val shirtNumber = binding.shirtNumber.text?.toString()
        val ecommerceUrl = profilePresenter.getEcommerceUrl(shirtName, shirtNumber)
        openUrl(context, ecommerceUrl)
    }

    /**
     * Opens the screen to add the abonado number.
     */
    private fun openAddAbonadoScreen() {
        // Only a RESULT_OK return from this screen shows the success snackbar.
        val intent = Intent(context, AddAbonadoCardActivity::class.java)
        startActivityForResult(intent, ABONADO_CARD_REQUEST_CODE)
    }

    /**
     * Opens confirmation dialog and handles button clicks.
     * Left button click begins removing abonado process.
     * Right button click dismisses the dialog.
     * While performing the request a full-screen loading view appears to block
     * user's interaction.
     */
    private fun openRemoveAbonadoDialog() {
        // The left button starts the removal and shows the activity's loading view.
        // onCardSuccessfullyRemoved and onCardUnsuccessfullyRemoved hide it again. The right
        // button only closes the dialog.
        VCFAlertDialog.newInstance()
                .isCancelable(false)
                .setLeftButton(getString(R.string.abonado_card_remove_dialog_negative_button), onClickAction = {
                    (activity as? MainActivity)?.showLoadingView(true)
                    profilePresenter.removeAbonadoCard()
                })
                .setRightButton(getString(R.string.abonado_card_remove_dialog_positive_button), rightButtonPositiveAction = true)
                .setTitle(getString(R.string.app_name))
                .setMessage(getString(R.string.abonado_card_remove_dialog_message))
                .show(childFragmentManager)
    }

    /**
     * Opens a screen to show the pena selector list, where the user can choose which one he
     * belongs to.
     */
    private fun openPenaSelector() {
        val uri = Uri.Builder()
                .scheme("valenciacf")
                .authority("app")
                .appendPath("profile.supporterclub")
                .build()

        val intent = Intent(Intent.ACTION_VIEW, uri).apply {
            setPackage(context?.packageName)
            addCategory(Intent.CATEGORY_BROWSABLE)
        }
        startActivityForResult(intent, PENA_REQUEST_CODE)
    }

    /**
     * Opens a screen to let the user change his or her birthdate.
     */
    private fun openBirthdayPicker() {
        val currentDate = Calendar.getInstance().apply {
            // One minute ahead of now, used as the picker's max date
            add(Calendar.MINUTE, 1)
        }

        // The picker opens at the stored user.birthday, not at a date picked earlier in this
        // session. Missing parts of that birthday fall back to the current date.
        val calendarDate = if (!user?.birthday.isNullOrBlank()) {
            Calendar.getInstance().apply {
                val birthdayModel = BirthdayModel(user?.birthday)
                set(Calendar.YEAR, birthdayModel.year ?: currentDate.get(Calendar.YEAR))
                set(Calendar.MONTH, birthdayModel.month?.minus(1) ?: currentDate.get(Calendar.MONTH))
                set(Calendar.DAY_OF_MONTH, birthdayModel.day ?: currentDate.get(Calendar.DAY_OF_MONTH))
            }
        } else {
            currentDate
        }

        // Only the year is moved back. The month, day and time stay those of now, so the minimum
        // is exactly MAX_AGE_ALLOWED years before the current moment.
        val minDateAllowedCalendar = Calendar.getInstance().apply {
            set(Calendar.YEAR, currentDate.get(Calendar.YEAR) - MAX_AGE_ALLOWED)
        }

        // DatePickerDialog months are 0-based while BirthdayModel months are 1-based, hence the
        // minus 1 when opening and the plus 1 in the callback.
        val picker = DatePickerDialog(requireContext(),
                R.style.DatePickerDialogTheme,
                { _ , year, monthOfYear, dayOfMonth ->
                    userBirthdayDate = BirthdayModel(day = dayOfMonth, month = monthOfYear.plus(1), year = year)
                    // The field shows the date in BirthdayModel's display format.
                    binding.userBirthday.setText(userBirthdayDate.toString())
                    // Unlike setUserContent, the age here is shown as a plain number, even when it
                    // is 0.
                    binding.userAge.setText(calculateAge(userBirthdayDate?.toStringServer()).toString())
                    // Recomputes the shirt number so that a defaulted age-based number follows the
                    // new birthday.
                    binding.shirtNumber.setText(getDisplayNumber(binding.playerNumber.text.toString()))
                },
                calendarDate.get(Calendar.YEAR),
                calendarDate.get(Calendar.MONTH),
                calendarDate.get(Calendar.DAY_OF_MONTH)).apply {
            // Runs on every dismissal, whether a date was set or not. It releases focus so the
            // field can reopen the picker, and rechecks for changes.
            setOnDismissListener {
                binding.mainContainer.requestFocus()
                onFieldsUpdated()
            }
            datePicker.maxDate = currentDate.timeInMillis // Max is current date
            datePicker.minDate = minDateAllowedCalendar.timeInMillis // Min is MAX_AGE_ALLOWED years ago
            // Removes the dialog's default title.
            setTitle(null)
        }

        picker.show()
    }


    /**
     * Opens the screen that allows the user to choose its gender from the list.
     */
    private fun openGenderPicker() {
        // The chosen gender returns as a 1-based integer through the GENDER_REQUEST_CODE branch.
        val intent = GenderPickerActivity.getIntent(requireContext())
        startActivityForResult(intent, GENDER_REQUEST_CODE)
    }

    /**
     * Opens the account deletion confirmation screen.
     */
    private fun openAccountDeletionConfirmation() {
        // Logs the event, then pushes the confirmation screen only when the host is a
        // MainActivity.
        ValenciaApplication.getInstance(context)?.sendAnalyticsEvent("DeleteAccount", Globals.Companion.AnalyticsCategory.PROFILE.category)

        (activity as? MainActivity)?.apply {
            addFragmentToBackStack(ConfirmAccountDeletionFragment.newInstance(), ConfirmAccountDeletionFragment.TAG)
        }
    }

    /**
     * Opens the reset password screen.
     */
    private fun openResetPassword() {
        // Logs the event, then pushes the reset password screen only when the host is a
        // MainActivity.
        ValenciaApplication.getInstance(context)?.sendAnalyticsEvent("ChangePassword", Globals.Companion.AnalyticsCategory.PROFILE.category)

        (activity as? MainActivity)?.apply {
            addFragmentToBackStack(ResetPasswordFragment.newInstance("YOUR_APP_ID"), ResetPasswordFragment.TAG)
        }
    }

    /**
     * Opens the camera, requesting its permission first if needed.
     */
    private fun showCamera() {
        // PreferencesManager chooses one of three paths. If granted, the camera opens. If denied,
        // the system prompt is requested and the answer returns through
        // onRequestPermissionsResult. If denied forever, an explanation dialog is shown.
        preferencesManager.handlePermission(
                activity = requireActivity(),
                permissions = PERMISSIONS_CAMERA,
                onPermissionsGranted = {
                    getCameraImage()
                },
                onPermissionsDenied = {
                    requestPermissions(PERMISSIONS_CAMERA, PERMISSIONS_CAMERA_REQUEST_CODE)
                },
                onPermissionsDeniedForever = {
                    showCameraPermissionsError()
                })
    }

    /**
     * Opens the image picker, requesting the read storage permission (media images on
     * API 33 and above) first if needed.
     */
    private fun showImagePicker() {
        // Same three-way flow as showCamera, using the API-dependent read permission and the
        // storage request code.
        preferencesManager.handlePermission(
                activity = requireActivity(),
                permissions = arrayOf(PERMISSION_READ_STORAGE),
                onPermissionsGranted = {
                    chooseImage()
                },
                onPermissionsDenied = {
                    requestPermissions(arrayOf(PERMISSION_READ_STORAGE), PERMISSIONS_STORAGE_REQUEST_CODE)
                },
                onPermissionsDeniedForever = {
                    showStoragePermissionsError()
                })
    }

    /**
     * Sets the button container padding depending on the height of the save button container
     */
    private fun setBottomPadding() {
        // Reserves space at the bottom of the content equal to the measured height of the save
        // bar.
        binding.profileInfoContainer.setPadding(0, 0, 0, saveButtonContainerHeight)
    }

    /**
     * Hide the keyboard before proceeding with some action.
     *
     * @param view To which view to remove the focus
     * @param onActionAfterKeyboardHidden Fired action after keyboard is hidden
     */
    private fun hideKeyboard(view: View, onActionAfterKeyboardHidden: () -> Unit) {
        // Without an activity, neither the keyboard step nor the action runs.
        if (activity == null) return

        // The handler is bound to the calling thread's looper, so the receiver callback runs on
        // the UI thread.
        val handler = Handler()

        // When KeyboardUtils.hideKeyboard returns true, the action waits for the ResultReceiver
        // callback.
        KeyboardUtils.hideKeyboard(view, object : ResultReceiver(handler) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                onActionAfterKeyboardHidden()
            }
        }).let {
            // When KeyboardUtils.hideKeyboard returns false, no callback is expected, so the
            // action runs at once.
            if (!it) {
                onActionAfterKeyboardHidden()
            }
        }
    }

    /**
     * Shows a [VCFSnackbar] with the given message, and a button that
     * dismisses the snackbar when pressed.
     * @param message String with the message to show
     */
    private fun showSnackbar(message: String) {
        // The host activity must contain a snackbarContainer view. If it does not, the non-null
        // assertion throws.
        val coordinator = activity?.findViewById<ViewGroup>(R.id.snackbarContainer)!!
        val snackbar = VCFSnackbar.make(coordinator, -1).apply {
            setText(message)
            setAction(getString(R.string.abonado_card_snackbar_dismiss)) { dismiss() }
        }

        snackbar.show()
    }

    /**
     * Shows an alert dialog that communicates the user that he/she has to enable the camera
     * permissions manually, as they are permanently disabled.
     */
    private fun showCameraPermissionsError() {
        // Resolves the message through TPI18nManager with the resource string as the fallback. The
        // title and button always come from resources.
        val message =  TPI18nManager.getI18nInstance(context)?.resolveString(
                getString(R.string.profile_permission_camera_always_denied),
                R.string.profile_permission_camera_always_denied_i18n) ?: getString(R.string.profile_permission_camera_always_denied)
        val title = getString(R.string.error_message_generic_title)
        val buttonText = getString(R.string.ok)

        with(ExtensionUtils) {
            childFragmentManager.showErrorDialog(title, message, buttonText)
        }
    }

    /**
     * Shows an alert dialog that communicates the user that he/she has to enable the storage
     * permissions manually, as they are permanently disabled.
     */
    private fun showStoragePermissionsError() {
        val message =  TPI18nManager.getI18nInstance(context)?.resolveString(
                getString(R.string.profile_permission_storage_always_denied),
                R.string.profile_permission_storage_always_denied_i18n) ?: getString(R.string.profile_permission_storage_always_denied)
        val title = getString(R.string.error_message_generic_title)
        val buttonText = getString(R.string.ok)

        with(ExtensionUtils) {
            childFragmentManager.showErrorDialog(title, message, buttonText)
        }
    }

    /**
     * Shown when the gallery result has no URI or the camera result has no Bitmap.
     */
    private fun showUploadErrorMessage() {
        // Unlike the other dialogs, this one uses requireContext, so it throws if the fragment is
        // not attached.
        val message =  TPI18nManager.getI18nInstance(requireContext())?.resolveString(
                getString(R.string.error_loading_profile_picture),
                R.string.error_loading_profile_picture_i18n) ?: getString(R.string.error_loading_profile_picture)
        val title = getString(R.string.error_message_generic_title)
        val buttonText = getString(R.string.ok)

        with(ExtensionUtils) {
            childFragmentManager.showErrorDialog(title, message, buttonText)
        }
    }
}
