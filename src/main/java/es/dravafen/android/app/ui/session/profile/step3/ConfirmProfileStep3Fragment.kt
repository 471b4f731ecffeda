/*
 * Runs the phone step of the profile confirmation flow: it reads a UserModel from the fragment
 * arguments, shows the stored phone and country prefix, and writes an edited copy of the user
 * before passing it to ConfirmProfileStep4Fragment. The country is picked in a separate activity
 * opened through a deep-link intent, and its result comes back through onActivityResult. Two
 * ConstraintSets cloned from the same layout are swapped on phone focus and keyboard visibility to
 * move the input panel and button. Each move to the next step first waits for hideKeyboard to
 * report the keyboard closed.
 */
package es.dravafen.android.app.ui.session.profile.step3

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment

import androidx.transition.TransitionManager

import es.dravafen.android.app.R
import es.dravafen.android.app.ui.session.CompleteSessionActivity
import es.dravafen.android.app.ui.session.profile.step4.ConfirmProfileStep4Fragment
import es.dravafen.android.dao.model.CountryModel
import es.dravafen.android.dao.model.PhoneModel
import es.dravafen.android.dao.model.UserModel
import es.dravafen.android.util.TPI18nManager
import es.dravafen.android.util.tools.ExtensionUtils
import es.dravafen.android.util.tools.KeyboardUtils
import es.dravafen.android.util.views.KeyboardConstraintLayout
import es.dravafen.android.util.views.VCFInputEditText
import es.dravafen.android.util.views.VCFTextView

class ConfirmProfileStep3Fragment : Fragment(), View.OnFocusChangeListener, Toolbar.OnMenuItemClickListener, KeyboardConstraintLayout.KeyboardVisibilityListener {
    /// region Constants

    companion object {
        val TAG = ConfirmProfileStep3Fragment::class.java.simpleName
        private const val BUNDLE_EXTRA_USER    = "bundle_extra_user"
        private const val PHONE_REQUEST_CODE = 101

        /**
         * Stores the user as a parcelable argument; onViewCreated reads it back and falls back to
         * an empty UserModel when it is absent.
         */
        fun newInstance(user: UserModel): ConfirmProfileStep3Fragment {
            val fragment = ConfirmProfileStep3Fragment()

            val extras = Bundle()
            extras.putParcelable(BUNDLE_EXTRA_USER, user)
            fragment.arguments = extras

            return fragment
        }
    }

    /// endregion

    /// region Lifecycle

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_confirm_profile_step_3, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val user = requireArguments().getParcelable<UserModel>(BUNDLE_EXTRA_USER)
        this.user = user ?: UserModel()

        // setupUI must run before loadContent, because it assigns the lateinit constraint sets and
        // attaches the listeners that react to the text loadContent sets.
        setupUI()
        loadContent()
    }

    /// endregion

    /// region Private Properties
    private var user: UserModel = UserModel()
    /**
     * Seeded from user.phoneCountry and replaced by each picker result; it may be null, in which
     * case savePhone leaves the phone's country at the PhoneModel default.
     */
    private var selectedCountry: CountryModel? = null

    /// endregion

    /// region Private Methods

    private fun setupUI() {
        this.prepareToolbar()

        //Initialize Constraint Layouts
        this.constraintOriginal = ConstraintSet()
        // Both sets clone the layout as inflated; constraintOriginal keeps it unchanged, while
        // constraintCopy is edited below.
        constraintOriginal.clone(requireView().findViewById<ConstraintLayout>(R.id.constraintLayout))

        this.constraintCopy = ConstraintSet()
        constraintCopy.clone(requireView().findViewById<ConstraintLayout>(R.id.constraintLayout))
        //Outside Middle Guideline - Top
        constraintCopy.connect(requireView().findViewById<ConstraintLayout>(R.id.inputBoxPanel).id,
                ConstraintSet.BOTTOM, requireView().findViewById<Guideline>(R.id.animationMiddleGuideline).id,
                ConstraintSet.TOP, 0)
        //Button - Top
        constraintCopy.connect(requireView().findViewById<VCFTextView>(R.id.nextButton).id,
                ConstraintSet.TOP, requireView().findViewById<ConstraintLayout>(R.id.inputBoxPanel).id,
                ConstraintSet.BOTTOM, 0)
        constraintCopy.clear(requireView().findViewById<VCFTextView>(R.id.nextButton).id, ConstraintSet.BOTTOM)

        requireView().findViewById<VCFTextView>(R.id.nextButton).setOnClickListener {
            this.savePhone()
        }

        // The country field is never typed into: gaining focus hides the keyboard and then opens
        // the picker, and TYPE_NULL below stops it from taking soft keyboard input.
        requireView().findViewById<VCFInputEditText>(R.id.countryCode).setOnFocusChangeListener { v, hasFocus ->
            if(hasFocus) {
                this.hideKeyboard {
                    this.openCountrySelector()
                }
            }
        }
        requireView().findViewById<VCFInputEditText>(R.id.userPhone).onFocusChangeListener = this
        // The keyboard "next" action runs the same validation as the button; returning true for
        // every action consumes all editor actions on this field.
        requireView().findViewById<VCFInputEditText>(R.id.userPhone).setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_NEXT -> {
                    savePhone()
                }
            }
            true
        }
        requireView().findViewById<VCFInputEditText>(R.id.userPhone).addTextChangeListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                requireView().findViewById<VCFInputEditText>(R.id.userPhone).error = null
                // After each edit the error is cleared and the button is enabled only when the
                // trimmed phone and the country code text are both non-empty, e.g. "  " plus "+34"
                // keeps it disabled.
                requireView().findViewById<VCFTextView>(R.id.nextButton).isEnabled = (requireView().findViewById<VCFInputEditText>(R.id.userPhone).text.trim().isNotEmpty() && requireView().findViewById<VCFInputEditText>(R.id.countryCode).text.isNotEmpty())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        requireView().findViewById<VCFInputEditText>(R.id.countryCode).run {
            this.inputType = InputType.TYPE_NULL
        }
        requireView().findViewById<KeyboardConstraintLayout>(R.id.constraintLayout).setKeyboardVisibilityListener(this)
    }

    private fun prepareToolbar() {
        // Falls back to the plain resource string when the i18n lookup returns null, then formats
        // the title with the arguments 4 and 5.
        val title = TPI18nManager.getI18nInstance(context).resolveString(getString(R.string.confirm_profile_step_title), R.string.confirm_profile_step_title_i18n) ?: getString(R.string.confirm_profile_step_title)

        requireView().findViewById<TextView>(R.id.toolbarTitle).text  = String.format(title, 4, 5)
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_back)
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            activity?.onBackPressed()
        }
        requireView().findViewById<Toolbar>(R.id.toolbar).inflateMenu(R.menu.profile_step)
        requireView().findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener(this)

        // Font and colour styling of the menu items is applied only while a context is available.
        context?.let {
            ExtensionUtils.setCustomFontAndColorToMenuItems(requireView().findViewById<Toolbar>(R.id.toolbar).menu, it, getString(R.string.robotoMedium), R.color.white)
        }
    }

    private fun loadContent() {
        val userName = user.firstName ?: ""
        val prefix = user.phoneCountry?.prefix ?: ""
        this.selectedCountry = user.phoneCountry

        val userNameFormatted = getString(R.string.confirm_profile_step_3_top_label, userName)
        requireView().findViewById<VCFTextView>(R.id.topLabel).text = TPI18nManager.getI18nInstance(context).resolveString(userNameFormatted, R.string.confirm_profile_step_3_top_label_i18n)

        requireView().findViewById<VCFInputEditText>(R.id.userPhone).setText(user.phone ?: "")
        // Normalises the prefix shown: "34" becomes "+34", "+34" stays as it is, and a blank
        // prefix leaves the field empty, which keeps the button disabled.
        requireView().findViewById<VCFInputEditText>(R.id.countryCode).setText(if(prefix.isNotBlank() && !prefix.startsWith("+")) "+" + prefix else prefix)
    }

    internal fun openCountrySelector() {
        val uriBuilder = Uri.Builder()
        uriBuilder.scheme("valenciacf").authority("app").appendPath("country.picker")
        val intent = Intent(Intent.ACTION_VIEW, uriBuilder.build())
        intent.setPackage(context?.packageName)
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.putExtra("extra_country_show_prefix", true)
        startActivityForResult(intent, PHONE_REQUEST_CODE)
    }

    private fun savePhone() {
        val phoneNumber = requireView().findViewById<VCFInputEditText>(R.id.userPhone).text.toString()
        // A blank number such as "   " shows the localised error on the field and returns without
        // touching user.
        if(phoneNumber.isBlank()) {
            val invalidMessage = TPI18nManager.getI18nInstance(context).resolveString(getString(R.string.confirm_profile_step_3_invalid_phone), R.string.confirm_profile_step_3_invalid_phone_i18n)
            requireView().findViewById<VCFInputEditText>(R.id.userPhone).error = invalidMessage
            return
        }
        val phone = PhoneModel()
        this.selectedCountry?.let { phone.country = it }
        phone.number = phoneNumber

        // The user is replaced with a copy only after the keyboard has closed, so step 4 receives
        // the new phone and country.
        this.hideKeyboard {
            //Keyboard is now closed
            user = user.copy(phoneCountry = phone.country, phone = phone.number)
            this.goToNextStep()
        }
    }



    private fun goToNextStep() {
        // push the next step Fragment on the backstack of this Activity
        val currentActivity = activity as CompleteSessionActivity
        val nextFragmentProfile = ConfirmProfileStep4Fragment.newInstance(user)
        currentActivity.pushFragment(nextFragmentProfile, ConfirmProfileStep4Fragment.TAG, true)
    }

    /**
     * Skipping moves on with user exactly as loaded, discarding any unsaved edits in the fields.
     */
    private fun skip() {
        this.hideKeyboard {
            this.goToNextStep()
        }
    }

    /**
     * When the fragment is detached, this returns without ever invoking the callback.
     */
    private fun hideKeyboard(callback: () -> Unit) {
        activity ?: return
        // The receiver runs the callback only for RESULT_HIDDEN, so other result codes drop it; if
        // KeyboardUtils returns false, the callback runs at once instead.
        val _hideKeyboard = KeyboardUtils.hideKeyboard(requireActivity(), object: ResultReceiver(Handler()) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                if(resultCode == InputMethodManager.RESULT_HIDDEN)
                    callback.invoke()
            }
        })
        if(!_hideKeyboard) callback.invoke()
    }

    /// endregion

    /// region OnMenuItemClickListener

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        // Only the skip item has an action, yet every click is reported as handled.
        when(item?.itemId) {
            R.id.navigation_skip -> this.skip()
        }
        return true
    }

    /// endregion

    /// region OnActivityResult

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // resultCode is not checked: any non-null result intent updates the country, and a missing
        // "extra_country" sets selectedCountry to null and empties the field.
        if(requestCode == PHONE_REQUEST_CODE && data != null) {
            selectedCountry = data.getParcelableExtra("extra_country")
            val prefix = selectedCountry?.prefix ?: ""
            requireView().findViewById<VCFInputEditText>(R.id.countryCode).setText(if(prefix.isNotBlank() && !prefix.startsWith("+")) "+" + prefix else prefix)
        }
    }

    /// endregion

    /// region OnFocusChangeListener

    private lateinit var constraintCopy: ConstraintSet
    /**
     * Both sets are assigned in setupUI, so focus and keyboard callbacks must not fire before it
     * has run.
     */
    private lateinit var constraintOriginal: ConstraintSet

    /**
     * Registered only on the phone field.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // The delayed transition is started before applyTo so that the constraint change animates
        // instead of jumping.
        TransitionManager.beginDelayedTransition(requireView().findViewById<ViewGroup>(R.id.constraintLayout))
        if (hasFocus) {
            // Gaining focus drops focus from the country field and switches to the raised copy
            // layout.
            requireView().findViewById<VCFInputEditText>(R.id.countryCode).removeFocus()
            constraintCopy.applyTo(requireView().findViewById<ConstraintLayout>(R.id.constraintLayout))
        } else {
            // On losing focus, the original layout is restored only if the phone is empty, so a
            // filled-in form stays raised.
            if(requireView().findViewById<VCFInputEditText>(R.id.userPhone).text.trim().isEmpty())
                constraintOriginal.applyTo(requireView().findViewById<ConstraintLayout>(R.id.constraintLayout))
        }
    }

    /// endregion

    /// region KeyboardVisibilityListener

    override fun onKeyboardVisibilityChanged(visible: Boolean) {
        // When the keyboard hides, the original layout is restored at once, whatever the field
        // holds, while clearing the current focus is posted to run after this callback returns.
        if(!visible) {
            this.view?.post {
                activity?.currentFocus?.clearFocus()
            }
            this.constraintOriginal.applyTo(requireView().findViewById<ConstraintLayout>(R.id.constraintLayout))
        }
    }

    /// endregion
}
