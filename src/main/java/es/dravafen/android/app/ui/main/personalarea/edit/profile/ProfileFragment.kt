/*
 * Shows and edits the signed-in user's profile, driven by a presenter that loads the user, saves
 * changes, removes the subscriber card and logs out, and calls back into this fragment through the
 * view contract. Loading fills every input from a UserModel and caches the picker-backed values
 * (birthday, countries, supporter club, gender, picked image) in fields. Text watchers, picker
 * results and image loads all re-run a field-by-field comparison against that model, which shows
 * or hides the save/cancel bar. Saving copies the inputs and cached values back into the same
 * model and sends it with any new image. A view flipper switches between content, loading, error
 * and empty screens.
 */
package es.dravafen.android.app.ui.main.personalarea.edit.profile

import android.Manifest
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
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
import es.dravafen.android.Globals.Companion.AnalyticsCategory
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.app.R
import es.dravafen.android.app.ui.main.MainActivity
import es.dravafen.android.app.ui.main.personalarea.edit.card.addabonado.AddAbonadoCardActivity
import es.dravafen.android.app.ui.main.personalarea.edit.deletion.ConfirmAccountDeletionFragment
import es.dravafen.android.app.ui.main.personalarea.edit.profile.gender.GenderPickerActivity
import es.dravafen.android.app.ui.main.personalarea.edit.resetpassword.ResetPasswordFragment
import es.dravafen.android.app.util.SingleSignOnInterface
import es.dravafen.android.base.VCFBaseViewFragment
import es.dravafen.android.club.util.VCFAppBarLayoutOffsetCallback
import es.dravafen.android.dao.model.BirthdayModel
import es.dravafen.android.dao.model.CountryModel
import es.dravafen.android.dao.model.PenaModel
import es.dravafen.android.dao.model.SubscriptionModel
import es.dravafen.android.dao.model.UserModel
import es.dravafen.android.util.DateUtils
import es.dravafen.android.util.PreferencesManager
import es.dravafen.android.util.TPI18nManager
import es.dravafen.android.util.Utils
import es.dravafen.android.util.tools.ExtensionUtils
import es.dravafen.android.util.tools.KeyboardUtils
import es.dravafen.android.util.views.VCFAlertDialog
import es.dravafen.android.util.views.VCFInputEditText
import es.dravafen.android.util.views.VCFSnackbar
import java.util.Calendar
import java.util.Locale
import kotlinx.android.synthetic.main.fragment_profile.*

class ProfileFragment : VCFBaseViewFragment(), ProfileContract.View, VCFAppBarLayoutOffsetCallback, View.OnClickListener, View.OnFocusChangeListener {

    // Request codes are told apart only by value in onActivityResult and
    // onRequestPermissionsResult, so each must stay distinct within its group.
    companion object {
        private val TAG: String = ProfileFragment::class.java.simpleName

        /**
         * COUNTRY_REQUEST_CODE and PHONE_REQUEST_CODE launch the same country picker; only the
         * request code decides whether the result sets the profile country or the phone prefix.
         */
        private const val PENA_REQUEST_CODE: Int = 102
        private const val PHONE_REQUEST_CODE: Int = 101
        private const val COUNTRY_REQUEST_CODE: Int = 100
        private const val ABONADO_CARD_REQUEST_CODE: Int = 103
        private const val GALLERY_IMAGE_REQUEST_CODE: Int = 104
        private const val CAMERA_REQUEST_CODE: Int = 105
        private const val GENDER_REQUEST_CODE: Int = 106

        /**
         * Child indexes of the flipper in fragment_profile; setupUI and the show* methods rely on
         * this exact order of children.
         */
        private const val FLIPPER_POSITION_CONTENT: Int = 0
        private const val FLIPPER_POSITION_EMPTY_VIEW: Int = 4
        private const val FLIPPER_POSITION_GENERIC_ERROR: Int = 3
        private const val FLIPPER_POSITION_LOADING: Int = 1
        private const val FLIPPER_POSITION_NO_NETWORK: Int = 2

        /**
         * Years subtracted from the current year to get the earliest date the birthday picker
         * allows.
         */
        private const val MAX_AGE_ALLOWED: Int = 99
        /**
         * Shirt number shown when the user has no jersey number and no age above zero can be
         * worked out.
         */
        private const val SHIRT_DEFAULT_NUMBER: String = "12"
        private const val BIRTHDAY_DATE_FORMAT: String = "yyyy-MM-dd"

        /**
         * Runtime permission request codes, handled in onRequestPermissionsResult.
         */
        private const val PERMISSIONS_CAMERA_REQUEST_CODE: Int = 1000
        private const val PERMISSIONS_STORAGE_REQUEST_CODE: Int = 1001

        private val PERMISSIONS_CAMERA = arrayOf(Manifest.permission.CAMERA)
        private val PERMISSIONS_STORAGE = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        fun newInstance(): ProfileFragment = ProfileFragment()
    }

    // Created lazily on first use, so it takes whatever context the fragment has at that moment.
    override val presenter: ProfilePresenter by lazy { ProfilePresenter(context, this) }

    private val preferencesManager: PreferencesManager by lazy { PreferencesManager(requireContext()) }
    // Model as last received from the presenter; onFieldsUpdated compares the inputs against it,
    // and saveChanges writes the edits into this same instance.
    private var user: UserModel? = null
    // Image picked from the gallery or camera but not yet saved; any non-null value counts as a
    // change, and it is cleared on save and cancel.
    private var userImage: Bitmap? = null
    // Birthday chosen in the picker, or parsed from the model in setUserContent; saveChanges sends
    // its server form.
    private var userBirthdayDate: BirthdayModel? = null
    private var userPenaModel: PenaModel? = null
    private var userPhoneCountry: CountryModel? = null
    private var userProfileCountry: CountryModel? = null

    // Gender id held as a string, e.g. "2"; an empty string means none is set.
    private var userCurrentGender = ""

    private var loadingView: View? = null
    private var emptyView: View? = null
    private var networkErrorView: View? = null
    private var genericErrorView: View? = null

    // Height of the save/cancel bar, cached by showButtons; -1 means it has not been measured yet.
    private var saveButtonContainerHeight = -1

    // Locks or unlocks one input: a padlock icon and disabled state when blocked, no icon and
    // enabled otherwise.
    private fun blockField(block: Boolean, field: VCFInputEditText) {
        field.apply {
            setRightIcon(if (block) ContextCompat.getDrawable(requireContext(), R.drawable.ic_padlock) else null)
            isEnabled = !block
        }
    }

    // Returns whole years between the birthday and today, or 0 for a null or empty string.
    // Example: born in June of year Y and today in May of year Y+30, the year difference is 30,
    // and since the birth month is later it drops to 29.
    private fun calculateAge(birthdayString: String?): Int {
        if (birthdayString.isNullOrEmpty()) {
            return 0
        }

        val currentYear = Calendar.getInstance()

        // The birthday string must match BIRTHDAY_DATE_FORMAT, the same form toStringServer gives.
        val birthday = Calendar.getInstance().apply { time = DateUtils.stringToDate(birthdayString, BIRTHDAY_DATE_FORMAT) }

        var age = currentYear.get(Calendar.YEAR) - birthday.get(Calendar.YEAR)
        // Takes one year off when this year's birthday has not come yet: a later month, or the
        // same month with a later day.
        if (birthday.get(Calendar.MONTH) > currentYear.get(Calendar.MONTH) || birthday.get(Calendar.MONTH) == currentYear.get(Calendar.MONTH) && birthday.get(Calendar.DAY_OF_MONTH) > currentYear.get(Calendar.DAY_OF_MONTH)) {
            age--
        }

        return age
    }

    // Throws away unsaved edits by clearing the picked image and filling every field again from
    // the unchanged model.
    private fun cancelChanges() {
        userImage = null

        showButtons(false)
        // setUserContent also resets the cached picker values (birthday, countries, supporter
        // club, gender) from the model.
        setUserContent()

        // Moves focus off whichever input held it, so a picker field can open its selector again
        // when tapped.
        mainContainer.requestFocus()
    }

    // Asks for any openable image; the result comes back under GALLERY_IMAGE_REQUEST_CODE.
    private fun chooseImage() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "image/*"
        }

        startActivityForResult(intent, GALLERY_IMAGE_REQUEST_CODE)
    }

    // Decides which subscription action to show: neither when there is no subscription, "remove"
    // for subscribers, and "add" only for regular fans who are not subscribers.
    private fun configureUserSubscription(subscription: SubscriptionModel?) {
        if (subscription == null) {
            addAbonadoContainer.visibility = View.GONE
            removeAbonadoContainer.visibility = View.GONE
            return
        }

        if (subscription.isAbonado) {
            addAbonadoContainer.visibility = View.GONE
            removeAbonadoContainer.visibility = View.VISIBLE
            // This direct lambda replaces the fragment-wide click listener that setupUI set on the
            // same container.
            removeAbonadoContainer.setOnClickListener { openRemoveAbonadoDialog() }
        } else {
            addAbonadoContainer.visibility = if (subscription.isRegularFan) View.VISIBLE else View.GONE
            removeAbonadoContainer.visibility = View.GONE
            addAbonadoContainer.setOnClickListener { openAddAbonadoScreen() }
        }
    }

    // With no output URI given, the camera app returns only a small bitmap in the "data" extra,
    // which onActivityResult reads.
    private fun getCameraImage() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        startActivityForResult(intent, CAMERA_REQUEST_CODE)
    }

    // Falls back from the jersey name to the last name, then the first name, then an empty string;
    // blank values are skipped at each step.
    private fun getDisplayName(rawName: String?): String {
        return if (!rawName.isNullOrBlank()) rawName else if (!user?.lastName.isNullOrBlank()) user?.lastName!! else user?.firstName ?: ""
    }

    // Falls back from the jersey number to the user's age, using the picker birthday if set or
    // else the model's. Example: no number and age 29 gives "29"; no number and no birthday gives
    // age 0 and so "12".
    private fun getDisplayNumber(rawNumber: String?): String {
        return if (!rawNumber.isNullOrEmpty()) rawNumber else {
            val birthday = (userBirthdayDate?.toStringServer() ?: user?.birthday)
            val age = calculateAge(birthday)
            val playerNumber = if (age > 0) age.toString() else SHIRT_DEFAULT_NUMBER
            playerNumber
        }
    }

    // Compares every input and cached value with the model and shows the save/cancel bar only when
    // at least one differs.
    private fun onFieldsUpdated() {
        // Most checks follow one pattern: changed if the model value is blank and the input is
        // not, or the model value is set and the input differs. An input left blank when the model
        // is blank counts as unchanged.
        val firstNameChanged = (user?.firstName.isNullOrBlank() && userFirstName.text.toString().isNotBlank()) ||
                (!user?.firstName.isNullOrBlank() && userFirstName.text.toString() != user?.firstName)
        val middleNameChanged = (user?.middleName.isNullOrBlank() && userMiddleName.text.toString().isNotBlank()) ||
                (!user?.middleName.isNullOrBlank() && userMiddleName.text.toString() != user?.middleName)
        val lastNameChanged = (user?.lastName.isNullOrBlank() && userLastName.text.toString().isNotBlank()) ||
                (!user?.lastName.isNullOrBlank() && userLastName.text.toString() != user?.lastName)
        val phoneChanged = (user?.phone == null && userPhone.text.toString().isNotBlank()) ||
                (user?.phone != null && userPhone.text.toString() != user?.phone)
        val phoneCountryChanged = (user?.phoneCountry == null && userPhoneCountry?.name?.isNotBlank() == true) ||
                (user?.phoneCountry != null && user?.phoneCountry?.name != userPhoneCountry?.name)
        val countryChanged = (user?.country == null && userCountry.text.toString().isNotBlank()) ||
                (user?.country != null && userCountry.text.toString() != user?.country!!.name)
        // Compared without case because playerName is shown in upper case, so "SMITH" against a
        // stored "Smith" is not a change.
        val jerseyNameChanged = (user?.jerseyName == null && playerName.text.toString().isNotBlank()) ||
                (user?.jerseyName != null && playerName.text.toString().toLowerCase(Locale.ROOT) != user?.jerseyName?.toLowerCase(Locale.ROOT))
        val jerseyNumberChanged = (user?.jerseyNumber == null && playerNumber.text.toString().isNotBlank()) ||
                (user?.jerseyNumber != null && playerNumber.text.toString() != user?.jerseyNumber)
        val cityChanged = (user?.city == null && userCity.text.toString().isNotBlank()) ||
                (user?.city != null && userCity.text.toString() != user?.city)
        val penaChanged = (user?.pena == null && userPenaModel?.name?.isNotBlank() == true) ||
                (user?.pena != null && userPenaModel?.name != user?.pena!!.name)
        val companyNameChanged = (user?.companyName.isNullOrBlank() && userCompanyName.text.toString().isNotBlank()) ||
                (!user?.companyName.isNullOrBlank() && userCompanyName.text.toString() != user?.companyName)

        // The CIF field is compared with the DNI for Spanish users and with the ID number otherwise
        val cifChanged = if (cifContainer.visibility == View.VISIBLE) {
            if (user?.isSpanish == true) {
                (user?.dni.isNullOrBlank() && userCif.text.toString().isNotBlank()) ||
                        (!user?.dni.isNullOrBlank() && userCif.text.toString() != user?.dni)
            } else {
                (user?.idNumber.isNullOrBlank() && userCif.text.toString().isNotBlank()) ||
                        (!user?.idNumber.isNullOrBlank() && userCif.text.toString() != user?.idNumber)
            }
        } else {
            false
        }

        // DNI and ID number are compared through their own inputs whether or not their containers
        // are visible.
        val dniChanged = (user?.dni.isNullOrBlank() && userDni.text.toString().isNotBlank()) ||
                (!user?.dni.isNullOrBlank() && userDni.text.toString() != user?.dni)
        val idNumberChanged = (user?.idNumber.isNullOrBlank() && userIDNumber.text.toString().isNotBlank()) ||
                (!user?.idNumber.isNullOrBlank() && userIDNumber.text.toString() != user?.idNumber)
        val genderChanged = (user?.gender == null && userCurrentGender.isNotBlank()) ||
                (!user?.gender.isNullOrBlank() && userCurrentGender != user?.gender)
        val imageChanged = userImage != null
        val birthdayChanged = (user?.birthday == null && userBirthdayDate.toString().isNotBlank()) ||
                (user?.birthday != null && user?.birthday != userBirthdayDate?.toStringServer())

        // A single true flag is enough to show the bar; false hides it and clears the bottom
        // padding.
        showButtons(firstNameChanged || middleNameChanged || lastNameChanged || phoneChanged || phoneCountryChanged || countryChanged ||
                jerseyNameChanged || jerseyNumberChanged || cityChanged || genderChanged || penaChanged || companyNameChanged ||
                dniChanged || cifChanged || idNumberChanged || imageChanged || birthdayChanged)
    }

    // Fades the new picture in from transparent to opaque over 250 ms, then re-runs the change
    // check, which now sees userImage set and shows the save bar.
    private fun onImageSuccessfullyLoaded() {
        val animation = ObjectAnimator.ofInt(profilePicture, "imageAlpha", 0, 255)
        animation.duration = 250
        animation.start()
        onFieldsUpdated()
    }

    // Sends an analytics event, then pushes the deletion confirmation screen onto the host
    // activity's back stack.
    private fun openAccountDeletionConfirmation() {
        ValenciaApplication.getInstance(context)?.sendAnalyticsEvent("DeleteAccount", AnalyticsCategory.PROFILE.category)
        (activity as? MainActivity)?.addFragmentToBackStack(ConfirmAccountDeletionFragment.newInstance(), ConfirmAccountDeletionFragment.TAG)
    }

    // Success comes back under ABONADO_CARD_REQUEST_CODE and only shows a snackbar.
    private fun openAddAbonadoScreen() {
        startActivityForResult(Intent(context, AddAbonadoCardActivity::class.java), ABONADO_CARD_REQUEST_CODE)
    }

    // Opens a date picker that starts on the saved birthday, or today if there is none, and only
    // accepts dates from 99 years ago up to now.
    private fun openBirthdayPicker() {
        // One minute ahead so today is still selectable once the maximum date is applied.
        val today = Calendar.getInstance().apply { add(Calendar.MINUTE, 1) }

        // Same moment as now but MAX_AGE_ALLOWED years earlier, used as the picker's minimum date.
        val minimumAge = Calendar.getInstance().apply { set(Calendar.YEAR, (today.get(Calendar.YEAR) - MAX_AGE_ALLOWED)) }

        val currentBirthday = user?.birthday
        // The model keeps months 1-based while Calendar is 0-based, so a stored month 3 becomes
        // Calendar month 2; any missing part takes today's value.
        val calendar = if (currentBirthday.isNullOrEmpty()) {
            today
        } else {
            Calendar.getInstance().apply {
                val date = BirthdayModel(user?.birthday)
                set(Calendar.YEAR, date.year ?: today.get(Calendar.YEAR))
                set(Calendar.MONTH, if (date.month != null) (date.month!! - 1) else today.get(Calendar.MONTH))
                set(Calendar.DAY_OF_MONTH, date.day ?: today.get(Calendar.DAY_OF_MONTH))
            }
        }

        // The picker gives a 0-based month, so 1 is added before building the BirthdayModel; age
        // and shirt number update at once.
        val datePickerDialog = DatePickerDialog(requireContext(), R.style.DatePickerDialogTheme, { _, year, monthOfYear, dayOfMonth ->
            userBirthdayDate = BirthdayModel(dayOfMonth, monthOfYear + 1, year)

            userBirthday.setText(userBirthdayDate.toString())
            userAge.text = calculateAge(userBirthdayDate?.toStringServer()).toString()
            // Refreshes the shirt preview so an age-based default number follows the new birthday.
            shirtNumber.text = getDisplayNumber(playerNumber.text.toString())
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).apply {
            // Runs on dismiss whether or not a date was set, clearing focus so the field can
            // reopen the picker and re-checking for changes.
            setOnDismissListener {
                mainContainer.requestFocus()

                onFieldsUpdated()
            }
            // Both limits are applied after construction; the start date chosen above must fall
            // between them.
            datePicker.maxDate = today.timeInMillis
            datePicker.minDate = minimumAge.timeInMillis
            setTitle(null)
        }
        datePickerDialog.show()
    }

    // Starts the app's own country picker through a deep-link URI; showPrefix asks it to show
    // dialling prefixes, and requestCode decides which field gets the result.
    private fun openCountrySelector(requestCode: Int, showPrefix: Boolean) {
        val builderUri: Uri.Builder = Uri.Builder().apply {
            scheme("valenciacf")
            authority("app")
            appendPath("country.picker")
        }
        val intent = Intent(Intent.ACTION_VIEW, builderUri.build())

        // Limiting the intent to this app's package keeps another app from handling the deep link.
        intent.setPackage(context?.packageName)
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.putExtra("extra_country_show_prefix", showPrefix)

        startActivityForResult(intent, requestCode)
    }

    // Opens the store URL built by the presenter from the name and number currently on the shirt
    // preview.
    private fun openEcommerceStore() {
        Utils.openUrl(context, presenter.getEcommerceUrl(shirtName?.text.toString(), shirtNumber.text?.toString()))
    }

    // The selected id comes back in onActivityResult under GENDER_REQUEST_CODE.
    private fun openGenderPicker() {
        startActivityForResult(GenderPickerActivity.getIntent(requireContext()), GENDER_REQUEST_CODE)
    }

    // Starts the supporter-club picker through an app-internal deep link, limited to this package;
    // the choice comes back as the "extra_pena" extra.
    private fun openPenaSelector() {
        val builderUri: Uri.Builder = Uri.Builder().apply {
            scheme("valenciacf")
            authority("app")
            appendPath("profile.supporterclub")
        }

        val penaIntent = Intent(Intent.ACTION_VIEW, builderUri.build())

        penaIntent.setPackage(context?.packageName)
        penaIntent.addCategory(Intent.CATEGORY_BROWSABLE)

        startActivityForResult(penaIntent, PENA_REQUEST_CODE)
    }

    // A non-cancelable confirmation dialog; only the left button acts, showing the host's loading
    // view and asking the presenter to remove the card, while the right button just closes it.
    private fun openRemoveAbonadoDialog() {
        VCFAlertDialog.newInstance()
                .isCancelable(false)
                .setLeftButton(getString(R.string.abonado_card_remove_dialog_negative_button), false, {
                    (activity as? MainActivity)?.showLoadingView(true)
                    // The loading view is hidden again in onCardSuccessfullyRemoved or
                    // onCardUnsuccessfullyRemoved.
                    presenter.removeAbonadoCard()
                }, true)
                .setRightButton(getString(R.string.abonado_card_remove_dialog_positive_button), true, { }, true)
                .setTitle(getString(R.string.app_name))
                .setMessage(getString(R.string.abonado_card_remove_dialog_message))
                .show(childFragmentManager, VCFAlertDialog.TAG)
    }

    // Sends an analytics event, then pushes the password reset screen onto the host activity's
    // back stack.
    private fun openResetPassword() {
        ValenciaApplication.getInstance(context)?.sendAnalyticsEvent("ChangePassword", AnalyticsCategory.PROFILE.category)
        (activity as? MainActivity)?.addFragmentToBackStack(ResetPasswordFragment.newInstance("es.valenciacf.android.app"), ResetPasswordFragment.TAG)
    }

    // The analytics event is sent as soon as the dialog opens, before the user confirms.
    private fun performLogout() {
        ValenciaApplication.getInstance(context)?.sendAnalyticsEvent("Logout", AnalyticsCategory.PROFILE.category)

        // Each label is looked up through the i18n manager, with the local string resource used
        // when that lookup returns null.
        VCFAlertDialog.newInstance()
                .isCancelable(false)
                .setLeftButton(TPI18nManager.getI18nInstance(context).resolveString(getString(R.string.profile_logout_confirm_dialog_negative_button), R.string.profile_logout_confirm_dialog_negative_button_i18n)
                        ?: getString(R.string.profile_logout_confirm_dialog_negative_button), false, { }, true)
                .setRightButton(TPI18nManager.getI18nInstance(context).resolveString(getString(R.string.profile_logout_confirm_dialog_positive_button), R.string.profile_logout_confirm_dialog_positive_button_i18n)
                        ?: getString(R.string.profile_logout_confirm_dialog_positive_button), true, {
                    // Only the right button logs out; on success onSuccessfullyLoggedOut tells the
                    // host activity.
                    presenter.performLogout()
                }, true)
                .setTitle(TPI18nManager.getI18nInstance(context).resolveString(getString(R.string.profile_logout_confirm_dialog_title), R.string.profile_logout_confirm_dialog_title_i18n)
                        ?: getString(R.string.profile_logout_confirm_dialog_title))
                .setMessage(TPI18nManager.getI18nInstance(context).resolveString(getString(R.string.profile_logout_confirm_dialog_message), R.string.profile_logout_confirm_dialog_message_i18n)
                        ?: getString(R.string.profile_logout_confirm_dialog_message))
                .show(childFragmentManager, VCFAlertDialog.TAG)
    }

    // Hides the bar and scrolls to the top, writes every input and cached value into the current
    // model, or into a new empty one if none exists, and hands it with any new image to the
    // presenter.
    private fun saveChanges() {
        showButtons(false)

        nestedScrollView.scrollTo(0, 0)

        (user ?: UserModel()).apply {
            firstName = userFirstName.text.toString()
            middleName = userMiddleName.text.toString()
            lastName = userLastName.text.toString()
            phone = userPhone.text.toString()
            dni = userDni.text.toString()
            idNumber = userIDNumber.text.toString()
            // The CIF field holds the DNI for Spanish users and the ID number otherwise.
            if (cifContainer.visibility == View.VISIBLE) {
                // DNI and ID number are first taken from their own inputs, so a visible CIF input
                // then overwrites one of them.
                if (isSpanish == true) dni = userCif.text.toString() else idNumber = userCif.text.toString()
            }
            companyName = userCompanyName.text.toString()
            phoneCountry = userPhoneCountry
            country = userProfileCountry
            city = userCity.text.toString()
            pena = userPenaModel
            gender = userCurrentGender

            jerseyName = playerName.text.toString()
            jerseyNumber = playerNumber.text.toString()

            birthday = userBirthdayDate?.toStringServer()

            // Since the model is changed in place, later change checks compare against the saved
            // values even before the presenter answers.
            presenter.updateUser(this, userImage)
        }

        // Cleared after the presenter call, so the same image is not counted as a change or sent a
        // second time.
        userImage = null
    }

    // Pads the bottom of the form by the bar's height so the bar does not cover the last inputs.
    private fun setBottomPadding() {
        profileInfoContainer?.setPadding(0, 0, 0, saveButtonContainerHeight)
    }

    // Fills every input from the model and resets all cached picker values from it.
    private fun setUserContent() {
        // Leaves early when the view is gone, since the synthetic view references need a live
        // layout.
        if (view == null) return

        userFirstName.setText(user?.firstName ?: "")
        userMiddleName.setText(user?.middleName ?: "")
        userLastName.setText(user?.lastName ?: "")
        userEmail.setText(user?.username ?: "")

        // A prefix such as "34" is shown as "+34"; one already starting with "+" or blank is shown
        // as is.
        user?.phoneCountry?.let {
            val phonePrefix = it.prefix ?: ""
            countryCode.setText(if (phonePrefix.isNotBlank() && !phonePrefix.startsWith("+")) "+$phonePrefix" else phonePrefix)
        }

        // Loads the remote photo with the placeholder used for both the loading and error states;
        // with no photo, the current image is left alone.
        user?.photo?.let {
            with(ExtensionUtils) {
                it.loadPicture(requireContext(), profilePicture, R.drawable.edit_profile_usr_placeholder, R.drawable.edit_profile_usr_placeholder)
            }
        }

        userPenaModel = user?.pena

        userBirthdayDate = BirthdayModel(user?.birthday)
        userPhoneCountry = user?.phoneCountry
        userProfileCountry = user?.country
        userCurrentGender = user?.gender ?: ""

        val genderList: Array<String> = resources.getStringArray(R.array.gender_list)

        // Gender ids are 1-based into gender_list, e.g. id 2 shows item 1; unspecified gender
        // shows the last item.
        userGender.setText(if (user?.isUnspecifiedGender == true) genderList.last() else genderList[user?.gender?.toInt()!! - 1])

        // The CIF input holds the DNI for Spanish users and the ID number otherwise, matching how
        // onFieldsUpdated and saveChanges read it.
        val cif: String? = if (user?.isSpanish == true) user?.dni ?: "" else user?.idNumber ?: ""
        userCif.setText(cif)
        userCompanyName.setText(user?.companyName ?: "")
        userDni.setText(user?.dni ?: "")
        userIDNumber.setText(user?.idNumber ?: "")
        // CIF shows only for Spanish companies, DNI only for Spanish non-companies, ID number
        // whenever isSpanish is not true (null included), and gender only when isCompany is false
        // rather than null.
        cifContainer.visibility = if (user?.isCompany == true && user?.isSpanish == true) View.VISIBLE else View.GONE
        companyNameContainer.visibility = if (user?.isCompany == true) View.VISIBLE else View.GONE
        dniContainer.visibility = if (user?.isSpanish == true && user?.isCompany == false) View.VISIBLE else View.GONE
        idNumberContainer.visibility = if (user?.isSpanish == true != true) View.VISIBLE else View.GONE
        genderContainer.visibility = if (user?.isCompany == false) View.VISIBLE else View.GONE

        val age = calculateAge(user?.birthday)

        // An age of 0 or less, which includes no birthday, is shown as "--".
        userAge.text = if (age > 0) age.toString() else "--"
        userBirthday.setText(userBirthdayDate?.toString() ?: "")

        // Works out the name and number shown on the shirt, with the fallbacks of getDisplayName
        // and getDisplayNumber.
        val finalPlayerName = getDisplayName(user?.jerseyName)
        val finalPlayerNumber = getDisplayNumber(user?.jerseyNumber)

        // Writing the defaults back into the model makes onFieldsUpdated see them as unchanged, so
        // loading alone does not show the save bar.
        if (user?.jerseyName.isNullOrBlank()) user?.jerseyName = finalPlayerName
        if (user?.jerseyNumber.isNullOrBlank()) user?.jerseyNumber = finalPlayerNumber

        // The name input shows upper case while the shirt preview keeps the original case.
        playerName.setText(finalPlayerName.toUpperCase(Locale.ROOT))
        playerNumber.setText(finalPlayerNumber)
        shirtName.text = finalPlayerName
        shirtNumber.text = finalPlayerNumber
        userPhone.setText(user?.phone ?: "")
        userCountry.setText(user?.country?.name ?: "")
        userCity.setText(user?.city ?: "")
        userPena.setText(user?.pena?.name ?: "")

        signedOn.text = user?.signedOnDate ?: ""

        // Runs last so the subscription containers match the model just shown.
        configureUserSubscription(user?.subscription)
    }

    // Wires the flipper's retry views, the picker and button listeners, the change watchers and
    // the scroll tracking of the shirt preview; it must run before any content is loaded.
    private fun setupUI() {
        emptyView = flipper.getChildAt(FLIPPER_POSITION_EMPTY_VIEW)
        networkErrorView = flipper.getChildAt(FLIPPER_POSITION_NO_NETWORK)
        genericErrorView = flipper.getChildAt(FLIPPER_POSITION_GENERIC_ERROR)
        loadingView = flipper.getChildAt(FLIPPER_POSITION_LOADING)

        // Tapping any error or empty view asks the presenter to load the user again.
        networkErrorView?.setOnClickListener { loadContent() }
        genericErrorView?.setOnClickListener { loadContent() }

        emptyView?.setOnClickListener { loadContent() }

        userEmail.isEnabled = false

        // These inputs act as buttons: getting focus opens a picker in onFocusChange instead of
        // the keyboard.
        userBirthday.setOnFocusChangeListener(this)
        userPena.setOnFocusChangeListener(this)
        userGender.setOnFocusChangeListener(this)
        userCountry.setOnFocusChangeListener(this)
        countryCode.setOnFocusChangeListener(this)

        resetPasswordContainer.setOnClickListener(this)
        addAbonadoContainer.setOnClickListener(this)
        removeAbonadoContainer.setOnClickListener(this)
        logoutContainer.setOnClickListener(this)
        deleteAccountContainer.setOnClickListener(this)
        saveButton.setOnClickListener(this)
        cancelButton.setOnClickListener(this)
        profilePicture.setOnClickListener(this)
        shirtPlus.setOnClickListener(this)

        // Each watcher re-checks for changes only while its own input has focus, so text set from
        // code in setUserContent never triggers it.
        userFirstName.addTextChangeListener(getTextChangeListener(userFirstName))
        userMiddleName.addTextChangeListener(getTextChangeListener(userMiddleName))
        userLastName.addTextChangeListener(getTextChangeListener(userLastName))
        userPhone.addTextChangeListener(getTextChangeListener(userPhone))
        userCif.addTextChangeListener(getTextChangeListener(userCif))
        userDni.addTextChangeListener(getTextChangeListener(userDni))
        userCompanyName.addTextChangeListener(getTextChangeListener(userCompanyName))
        userIDNumber.addTextChangeListener(getTextChangeListener(userIDNumber))
        userCity.addTextChangeListener(getTextChangeListener(userCity))
        // The shirt name and number follow these inputs as the user types, falling back to the
        // defaults when they are empty.
        playerName.addTextChangeListener(getTextChangeListener(playerName, { value -> shirtName.text = getDisplayName(value) }))
        playerNumber.addTextChangeListener(getTextChangeListener(playerNumber, { value -> shirtNumber.text = getDisplayNumber(value) }))

        // Read once here, then the scroll offset is added, so the shirt view moves by the same
        // amount as the content scrolls.
        val originalShirtViewY = shirtView.y

        nestedScrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ -> shirtView.y = originalShirtViewY + scrollY })
    }

    // Builds a watcher that, while inputText's inner edit text has focus, passes the new text to
    // onViewFocused and then re-checks for changes.
    private fun getTextChangeListener(inputText: VCFInputEditText, onViewFocused: ((value: String) -> Unit) = {}): TextWatcher {
        return object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (currentFocus == inputText.inputEditText) {
                    onViewFocused(s.toString())

                    onFieldsUpdated()
                }
            }
        }
    }

    // Runs action after the keyboard is hidden: posted through a handler from the hide callback
    // when a keyboard was closed, or at once when hideKeyboard reports nothing hidden. Nothing
    // runs when the fragment has no activity.
    private fun hideKeyboard(view: View?, action: (() -> Unit)) {
        activity?.let {
            val handler = Handler()
            val hidden = KeyboardUtils.hideKeyboard(view) { handler.post { action() } }
            if (!hidden) action()
        }
    }

    // Lets the user pick a source: item 0 goes to the gallery path and any other item to the
    // camera path, each behind its permission check.
    private fun launchImageDialog() {
        context?.let {
            val builder: AlertDialog.Builder = AlertDialog.Builder(ContextThemeWrapper(it, R.style.PhotoDialogTheme))
            // Uses the i18n options, falling back to the local array when the list is empty or its
            // last entry is null or empty.
            var items = TPI18nManager.getI18nInstance(getContext()).resolveStringArray(R.array.choose_picture_options_dummy_array, R.array.choose_picture_options_i18n) ?: arrayOf<String>()
            if (items.isEmpty() || items.last().isNullOrEmpty()) {
                items = this.resources.getStringArray(R.array.choose_picture_options)
            }

            builder.setItems(items) { _, pick ->
                ValenciaApplication.getInstance(context)?.sendAnalyticsEvent("ChangePhoto", AnalyticsCategory.PROFILE.category)

                if (pick == 0) showImagePicker() else showCamera()
            }

            builder.create().show()
        }
    }

    // The presenter answers through showLoading, showContent, the error views and
    // onUserInfoReceived.
    private fun loadContent() {
        presenter.getUser()
    }

    // Sends each result back to its field by request code; the picker branches run even when
    // cancelled, always clearing focus, while the image branches need RESULT_OK.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            requestCode == ABONADO_CARD_REQUEST_CODE -> {
                if (resultCode == Activity.RESULT_OK)
                    showSnackbar(getString(R.string.abonado_card_added_message))
            }
            // With no data the country stays as it was, but focus is still cleared so the field
            // can be tapped again.
            requestCode == COUNTRY_REQUEST_CODE -> {
                if (data != null) {
                    val countryModel = data.getParcelableExtra<CountryModel>("extra_country")

                    userProfileCountry = countryModel

                    onFieldsUpdated()

                    userCountry.setText(userProfileCountry?.name ?: "")
                }

                mainContainer.requestFocus()
            }
            requestCode == PHONE_REQUEST_CODE -> {
                if (data != null) {
                    val countryModel = data.getParcelableExtra<CountryModel>("extra_country")

                    val phonePrefix = countryModel?.prefix ?: ""
                    userPhoneCountry = countryModel

                    onFieldsUpdated()

                    // Same "+" prefix rule as in setUserContent, e.g. "44" shows as "+44".
                    countryCode.setText(if (phonePrefix.isNotBlank() && !phonePrefix.startsWith("+")) "+$phonePrefix" else phonePrefix)
                }

                mainContainer.requestFocus()
            }
            requestCode == PENA_REQUEST_CODE -> {
                if (data != null) {
                    val penaModel = data.getParcelableExtra<PenaModel>("extra_pena")

                    userPenaModel = penaModel

                    onFieldsUpdated()

                    userPena.setText(penaModel?.name ?: "")
                }

                mainContainer.requestFocus()
            }
            requestCode == GENDER_REQUEST_CODE -> {
                if (data != null) {
                    // A result with no selection counts as id 1; the id is stored as a string and
                    // shown from gender_list at index id-1.
                    val selectedGenderId = if (data.hasExtra("extra_selected_gender")) data.getIntExtra("extra_selected_gender", 1) else 1

                    userCurrentGender = "$selectedGenderId"

                    onFieldsUpdated()

                    val genderList: Array<String> = resources.getStringArray(R.array.gender_list)

                    userGender.setText(genderList[selectedGenderId - 1])
                }

                mainContainer.requestFocus()
            }
            // A missing URI shows the upload error; otherwise Glide decodes a center-cropped
            // bitmap that becomes the pending image and is shown in the profile picture.
            requestCode == GALLERY_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK -> {
                val uri = data?.data

                if (uri == null) {
                    showUploadErrorMessage()
                    return
                }

                // userImage is set only once Glide has the bitmap ready, so the change check and
                // fade-in run after the image shows.
                Glide.with(this).asBitmap().load(uri).apply(RequestOptions().centerCrop()).into(object : BitmapImageViewTarget(profilePicture) {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        super.onResourceReady(resource, transition)
                        userImage = resource
                        onImageSuccessfullyLoaded()
                    }
                })
            }
            // The camera returns only a small thumbnail in the "data" extra; with none, the upload
            // error is shown.
            requestCode == CAMERA_REQUEST_CODE && resultCode == Activity.RESULT_OK -> {
                val thumbnail = data?.extras?.get("data") as? Bitmap

                if (thumbnail == null) {
                    showUploadErrorMessage()
                    return
                }

                Glide.with(this).load(thumbnail).apply(RequestOptions().centerCrop()).into(object : DrawableImageViewTarget(profilePicture) {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        super.onResourceReady(resource, transition)
                        // The raw thumbnail is kept for upload, not the center-cropped drawable
                        // Glide shows.
                        userImage = thumbnail
                        onImageSuccessfullyLoaded()
                    }
                })
            }
        }
    }

    // Pads the flipper's status views and the save bar by the app bar offset plus the scroll
    // offset, e.g. 40 and 100 give 140, so they stay clear of the collapsing bar.
    override fun onAppBarOffsetChanged(scrollOffset: Int, appBarVerticalOffset: Int) {
        // Negative offsets are ignored and the last padding stays.
        if (appBarVerticalOffset < 0) return

        val contentBottomPadding = appBarVerticalOffset + scrollOffset

        emptyView?.setPadding(0, 0, 0, contentBottomPadding)
        genericErrorView?.setPadding(0, 0, 0, contentBottomPadding)
        loadingView?.setPadding(0, 0, 0, contentBottomPadding)
        networkErrorView?.setPadding(0, 0, 0, contentBottomPadding)

        // Only the bottom padding changes; the bar's other padding is kept.
        buttonsContainer?.apply { setPadding(paddingLeft, paddingTop, paddingRight, contentBottomPadding) }
    }


    // Pairs with openRemoveAbonadoDialog: hides the host's loading view and reports success in a
    // snackbar.
    override fun onCardSuccessfullyRemoved() {
        (activity as? MainActivity)?.showLoadingView(false)

        showSnackbar(getString(R.string.abonado_card_removed_message))
    }

    // Hides the host's loading view and shows a generic error dialog, with i18n title and message
    // falling back to local strings.
    override fun onCardUnsuccessfullyRemoved() {
        (activity as? MainActivity)?.showLoadingView(false)

        val title = TPI18nManager.getI18nInstance(getContext()).resolveString(getString(R.string.error_message_generic_title), R.string.error_message_generic_title_i18n) ?: getString(R.string.error_message_generic_title)
        val message = TPI18nManager.getI18nInstance(getContext()).resolveString(getString(R.string.error_message_generic_message), R.string.error_message_generic_message_i18n) ?: getString(R.string.error_message_generic_message)

        with(ExtensionUtils) {
            childFragmentManager.showErrorDialog(title, message, getString(R.string.ok))
        }
    }

    // Actions that leave the screen or open a dialog wait for the keyboard to close; save, cancel
    // and the shirt store button run at once.
    override fun onClick(v: View?) {
        when (v?.id) {
            es.valenciacf.android.app.R.id.profilePicture -> hideKeyboard(profilePicture) { launchImageDialog() }
            es.valenciacf.android.app.R.id.saveButton -> saveChanges()
            es.valenciacf.android.app.R.id.cancelButton -> cancelChanges()
            es.valenciacf.android.app.R.id.addAbonadoContainer -> hideKeyboard(addAbonadoContainer) { openAddAbonadoScreen() }
            es.valenciacf.android.app.R.id.removeAbonadoContainer -> hideKeyboard(removeAbonadoContainer) { openRemoveAbonadoDialog() }
            es.valenciacf.android.app.R.id.resetPasswordContainer -> hideKeyboard(resetPasswordContainer) { openResetPassword() }
            es.valenciacf.android.app.R.id.logoutContainer -> hideKeyboard(logoutContainer) { performLogout() }
            es.valenciacf.android.app.R.id.deleteAccountContainer -> hideKeyboard(deleteAccountContainer) { openAccountDeletionConfirmation() }
            es.valenciacf.android.app.R.id.shirtPlus -> openEcommerceStore()
            else -> {
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    // Opens the picker for whichever picker input got focus; each result path clears focus
    // afterwards so the next tap reopens it.
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            // The VCFInputEditText wrapping the focused field sits four levels up
            val view = v?.parent?.parent?.parent?.parent as VCFInputEditText

            when (view.id) {
                es.valenciacf.android.app.R.id.userCountry -> openCountrySelector(COUNTRY_REQUEST_CODE, false)

                es.valenciacf.android.app.R.id.userGender -> openGenderPicker()
                es.valenciacf.android.app.R.id.countryCode -> openCountrySelector(PHONE_REQUEST_CODE, true)
                es.valenciacf.android.app.R.id.userPena -> openPenaSelector()
                es.valenciacf.android.app.R.id.userBirthday -> openBirthdayPicker()

                else -> {
                }
            }
        }
    }

    // Re-checks the permissions after the system dialog, runs the camera or gallery action if they
    // are granted and shows the error otherwise, then records that they were asked.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            PERMISSIONS_CAMERA_REQUEST_CODE -> {
                if (preferencesManager.arePermissionsGranted(requireActivity(), PERMISSIONS_CAMERA)) {
                    getCameraImage()
                } else {
                    showCameraPermissionsError()
                }

                preferencesManager.setPermissionsAsked(PERMISSIONS_CAMERA)
            }
            PERMISSIONS_STORAGE_REQUEST_CODE -> {
                if (preferencesManager.arePermissionsGranted(requireActivity(), PERMISSIONS_STORAGE)) {
                    chooseImage()
                } else {
                    showStoragePermissionsError()
                }

                preferencesManager.setPermissionsAsked(PERMISSIONS_STORAGE)
            }
        }
    }

    // Tells the host activity, when it implements SingleSignOnInterface, that the user is no
    // longer signed in.
    override fun onSuccessfullyLoggedOut() {
        (activity as? SingleSignOnInterface)?.onLoggedStatusChanged(false)
    }

    // Stores the received user, or an empty model for null, fills the form, then locks the fields
    // for members and subscribers.
    override fun onUserInfoReceived(user: UserModel?) {
        this.user = user ?: UserModel()

        setUserContent()

        // Read from the parameter, so a null user leaves every field unlocked.
        val blockFields: Boolean = user?.isMember == true || user?.isAbonado == true

        blockField(blockFields, userFirstName)
        blockField(blockFields, userMiddleName)
        blockField(blockFields, userLastName)
        blockField(blockFields, userBirthday)
        blockField(blockFields, userCountry)
        // The identity document inputs stay editable for under-age users even when the other
        // fields are locked.
        blockField(blockFields && user?.isUnderAge != true, userDni)
        blockField(blockFields && user?.isUnderAge != true, userCif)
        blockField(blockFields && user?.isUnderAge != true, userIDNumber)
    }

    // Records the screen name for analytics, wires the UI, then starts loading the user.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ValenciaApplication.getInstance(context)?.setScreenName(activity, "Profile - User", null)

        setupUI()
        loadContent()
    }

    // Each of these show methods just switches the flipper to the matching child; setupUI gave the
    // error and empty children their retry listeners.
    override fun showConnectionError() {
        flipper?.displayedChild = FLIPPER_POSITION_NO_NETWORK
    }

    override fun showContent() {
        // Switches only when another child is showing, so the content is not set again when it is
        // already displayed.
        flipper?.takeIf { it.displayedChild != FLIPPER_POSITION_CONTENT }?.apply { displayedChild = FLIPPER_POSITION_CONTENT }
    }

    override fun showEmptyView() {
        flipper?.displayedChild = FLIPPER_POSITION_EMPTY_VIEW
    }

    override fun showGenericErrorView(error: String?) {
        flipper?.displayedChild = FLIPPER_POSITION_GENERIC_ERROR
    }

    override fun showLoading() {
        flipper?.displayedChild = FLIPPER_POSITION_LOADING
    }

    // Showing the bar measures its height the first time after layout, through a post, since it
    // has no height until laid out; later calls reuse the cached value. Hiding it removes the
    // form's bottom padding.
    private fun showButtons(show: Boolean) {
        if (show) {
            buttonsContainer?.visibility = View.VISIBLE

            when {
                saveButtonContainerHeight == -1 -> requireView().post {
                    // A missing bar stores -1 again, so the next show tries to measure once more.
                    saveButtonContainerHeight = buttonsContainer?.height ?: -1
                    setBottomPadding()
                }
                else -> setBottomPadding()
            }
        } else {
            buttonsContainer?.visibility = View.GONE
            profileInfoContainer.setPadding(0, 0, 0, 0)
        }
    }

    // Passes three callbacks to the permission helper: open the camera, request the camera
    // permission, or show the denial error.
    private fun showCamera() {
        preferencesManager.handlePermission(requireActivity(), PERMISSIONS_CAMERA, { getCameraImage() }, { requestPermissions(PERMISSIONS_CAMERA, PERMISSIONS_CAMERA_REQUEST_CODE) }, { showCameraPermissionsError() })
    }

    private fun showCameraPermissionsError() {
        val message = TPI18nManager.getI18nInstance(getContext()).resolveString(getString(R.string.profile_permission_camera_always_denied), R.string.profile_permission_camera_always_denied_i18n) ?: getString(R.string.profile_permission_camera_always_denied)
        with(ExtensionUtils) {
            childFragmentManager.showErrorDialog(getString(R.string.error_message_generic_title), message, getString(R.string.ok))
        }
    }

    // Same three-callback pattern as showCamera, for the storage permissions and the gallery
    // picker.
    private fun showImagePicker() {
        preferencesManager.handlePermission(requireActivity(), PERMISSIONS_STORAGE, { chooseImage() }, { requestPermissions(PERMISSIONS_STORAGE, PERMISSIONS_STORAGE_REQUEST_CODE) }, { showStoragePermissionsError() })
    }

    // Shows a message with a dismiss action in the host activity's snackbarContainer.
    private fun showSnackbar(message: String) {
        VCFSnackbar.make(activity?.findViewById<View>(R.id.snackbarContainer) as ViewGroup, -1).apply {
            setText(message)
            setAction(getString(R.string.abonado_card_snackbar_dismiss)) { dismiss() }
            show()
        }
    }

    // Shows a generic error titled dialog with the storage denial message, from i18n or the local
    // string.
    private fun showStoragePermissionsError() {
        val message = TPI18nManager.getI18nInstance(getContext()).resolveString(getString(R.string.profile_permission_storage_always_denied), R.string.profile_permission_storage_always_denied_i18n) ?: getString(R.string.profile_permission_storage_always_denied)
        with(ExtensionUtils) {
            childFragmentManager.showErrorDialog(getString(R.string.error_message_generic_title), message, getString(R.string.ok))
        }
    }

    // Shown when the gallery gives no URI or the camera gives no thumbnail; the message comes from
    // i18n or the local string.
    private fun showUploadErrorMessage() {
        val message = TPI18nManager.getI18nInstance(requireContext()).resolveString(getString(R.string.error_loading_profile_picture), R.string.error_loading_profile_picture_i18n) ?: getString(R.string.error_loading_profile_picture)
        with(ExtensionUtils) {
            childFragmentManager.showErrorDialog(getString(R.string.error_message_generic_title), message, getString(R.string.ok))
        }
    }
}
