/*
 * Collects a phone number and its country prefix for a user profile, then hands the updated user
 * to the next step fragment. The user arrives in the arguments from newInstance, loadContent fills
 * the fields, and savePhone or the skip menu item passes the user to ConfirmProfileStep4Fragment
 * on CompleteSessionActivity. Two ConstraintSets cloned in setupUI switch the screen between a
 * resting layout and a compact one that follows phone focus and keyboard visibility. The country
 * field takes no typing: focusing it opens a picker activity, whose result rewrites the prefix.
 * Every navigation waits for the keyboard to hide through hideKeyboard.
 */
package es.dravafen.android.ui.session.profile.step3

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.transition.TransitionManager

import es.dravafen.android.R
import es.dravafen.android.data.model.CountryModel
import es.dravafen.android.data.model.PhoneModel
import es.dravafen.android.data.model.UserModel
import es.dravafen.android.databinding.FragmentConfirmProfileStep3Binding
import es.dravafen.android.ui.session.CompleteSessionActivity
import es.dravafen.android.ui.session.profile.step4.ConfirmProfileStep4Fragment
import es.dravafen.android.utils.TPI18nManager
import es.dravafen.android.utils.tools.ExtensionUtils.setCustomFontAndColorToMenuItems
import es.dravafen.android.utils.tools.KeyboardUtils
import es.dravafen.android.utils.views.KeyboardConstraintLayout

class ConfirmProfileStep3Fragment : Fragment(), View.OnFocusChangeListener, KeyboardConstraintLayout.KeyboardVisibilityListener, Toolbar.OnMenuItemClickListener {

    private lateinit var binding: FragmentConfirmProfileStep3Binding

    /**
     * Stays null until the user's stored country or a picker result sets it; while null, savePhone
     * keeps PhoneModel's own default country.
     */
    private var selectedCountry: CountryModel? = null
    private var user: UserModel = UserModel()
    /**
     * Both sets are lateinit and assigned in setupUI, so focus and keyboard callbacks must not run
     * before onViewCreated.
     */
    private lateinit var constraintOriginal: ConstraintSet
    private lateinit var constraintCopy: ConstraintSet

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing user parcel falls back to an empty UserModel, but requireArguments still
        // throws if no arguments bundle was set.
        user = requireArguments().getParcelable(BUNDLE_EXTRA_USER) ?: UserModel()

        setupUI()
        loadContent()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentConfirmProfileStep3Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // Animates whichever ConstraintSet is applied below instead of jumping to it.
        TransitionManager.beginDelayedTransition(binding.constraintLayout)
        if (hasFocus) {
            binding.countryCode.removeFocus()

            val current = binding.constraintLayout
            constraintCopy.applyTo(current)
        } else {
            // Whitespace-only text counts as empty, so the resting layout comes back only when no
            // number was typed; a typed number keeps the compact layout.
            if (binding.userPhone.text.trim().isBlank()) {
                 val current = binding.constraintLayout
                 constraintOriginal.applyTo(current)
            }
        }
    }

    private fun savePhone() {
        val phoneModel = PhoneModel().apply {
            // Overrides the model's country only when one was selected.
            selectedCountry?.let { country = it }
            number = binding.userPhone.text.toString()
        }

        // The copy and navigation run once the keyboard is gone, or at once if there was none to
        // hide.
        hideKeyboard {
            user = user.copy(
                phone = phoneModel.number,
                phoneCountry = phoneModel.country
            )
            goToNextStep()
        }
    }

    private fun setupUI() {
        prepareToolbar()

        constraintOriginal = ConstraintSet().apply {
            clone(binding.constraintLayout)
        }

        constraintCopy = ConstraintSet().apply {
            clone(binding.constraintLayout)

            // In the compact set the input panel's bottom is pinned to the middle guideline and
            // the button hangs directly below the panel with its bottom constraint cleared.
            connect(binding.inputBoxPanel.id, ConstraintSet.BOTTOM, binding.animationMiddleGuideline.id, ConstraintSet.TOP, 0)
            connect(binding.nextButton.id, ConstraintSet.TOP, binding.inputBoxPanel.id, ConstraintSet.BOTTOM, 0)
            clear(binding.nextButton.id, ConstraintSet.BOTTOM)
        }

        binding.nextButton.setOnClickListener { savePhone() }

        binding.countryCode.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) hideKeyboard { openCountrySelector() }
        }

        binding.userPhone.onFocusChangeListener = this

        // Returns true for every action, so the IME never gets default handling, even for actions
        // other than NEXT.
        binding.userPhone.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                savePhone()
            }
            true
        }
        // Input type 0 is TYPE_NULL, so the country field accepts focus but takes no typed text.
        binding.countryCode.setInputType(0)


        binding.constraintLayout.setKeyboardVisibilityListener(this)
    }

    private fun goToNextStep() {
        // The host must be a CompleteSessionActivity, since this cast throws otherwise.
        val activity = this.activity as CompleteSessionActivity
        activity.pushFragment(
            ConfirmProfileStep4Fragment.newInstance(user),
            ConfirmProfileStep4Fragment.TAG,
            true
        )
    }

    private fun hideKeyboard(callback: () -> Unit) {
        // With no attached activity the callback is dropped and never runs.
        if (activity == null) return

        // The no-argument Handler binds to the current thread's looper, so onReceiveResult is
        // delivered on that thread.
        val handler = Handler()
        val hidden = KeyboardUtils.hideKeyboard(requireActivity(),
        object : ResultReceiver(handler) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                // 3 is InputMethodManager.RESULT_HIDDEN
                if (resultCode == InputMethodManager.RESULT_HIDDEN) callback.invoke()
            }
        })
        // When KeyboardUtils reports that it hid nothing, the callback runs now; otherwise it runs
        // only on RESULT_HIDDEN, and other result codes skip it.
        if (!hidden) {
            callback.invoke()
        }
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.navigation_skip) {
            skip()
        }
        // Consumes every menu click, including items other than skip.
        return true
    }

    private fun skip() {
        // Unlike savePhone, the user is passed on unchanged.
        hideKeyboard {
            goToNextStep()
        }
    }

    override fun onKeyboardVisibilityChanged(keyboardVisible: Boolean) {
        if (!keyboardVisible) {
            // Posted so focus clears on a later main-thread message; clearing it sends the phone
            // field's onFocusChange a false hasFocus.
            view?.post {
                activity?.currentFocus?.clearFocus()
            }

            val current = binding.constraintLayout
            // Restores the resting layout whenever the keyboard hides, whatever the phone text
            // holds.
            constraintOriginal.applyTo(current)
        }
    }

    private fun loadContent() {
        val name = user.firstName ?: ""
        // Holds the country prefix, not the number; for example, prefix "34" is shown as "+34",
        // "+34" stays as it is, and blank stays blank.
        val phone = user.phoneCountry?.prefix ?: ""
        selectedCountry = user.phoneCountry

        binding.apply {
            val topLabelKey = getString(R.string.confirm_profile_step_3_top_label, name)
            // The formatted string is resolved through TPI18nManager with a second resource id
            // passed along.
            topLabel.text = TPI18nManager.getI18nInstance(context).resolveString(topLabelKey, R.string.confirm_profile_step_3_top_label_i18n)
            userPhone.setText(user.phone ?: "")
            countryCode.setText(
                if (!phone.isBlank() && !phone.startsWith("+")) {
                    "+$phone"
                } else {
                    phone
                }
            )
        }
    }

    private fun prepareToolbar() {
        val titleKey = getString(R.string.confirm_profile_step_title)
        val title = TPI18nManager.getI18nInstance(context).resolveString(titleKey, R.string.confirm_profile_step_title_i18n) ?: titleKey
        // The title format receives 4 and 5 as its two arguments.
        binding.toolbarTitle.text = String.format(title, 4, 5)

        binding.toolbar.apply {
            setNavigationIcon(R.drawable.ic_back)
            setNavigationOnClickListener {
                activity?.onBackPressed()
            }

            inflateMenu(R.menu.profile_step)
            setOnMenuItemClickListener(this@ConfirmProfileStep3Fragment)
            // Custom menu fonts are applied only while a context is attached.
            this@ConfirmProfileStep3Fragment.context?.let {
                menu.setCustomFontAndColorToMenuItems(
                    it,
                    getString(R.string.robotoMedium),
                    R.color.white
                )
            }
        }
    }

    private fun openCountrySelector() {
        val uriBuilder = Uri.Builder().apply {
            scheme("valenciacf")
            authority("app")
            appendPath("country.picker")
        }

        // The picker is reached by an ACTION_VIEW deep link limited to this app's own package.
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = uriBuilder.build()
            `package` = context?.packageName
            addCategory(Intent.CATEGORY_BROWSABLE)
            putExtra("extra_country_show_prefix", true)
        }
        startActivityForResult(intent, PHONE_REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intentData: Intent?) {
        // The resultCode is not checked, so any returned intent with request code 101 replaces the
        // selection.
        if (requestCode == PHONE_REQUEST_CODE && intentData != null) {
            // A missing extra leaves selectedCountry null and clears the field, because the prefix
            // becomes "".
            selectedCountry = intentData.getParcelableExtra<CountryModel>("extra_country").apply {
                val prefix = this?.prefix.orEmpty()
                binding.countryCode.setText(
                    if (!prefix.isBlank() && !prefix.startsWith("+")) {
                        "+$prefix"
                    } else {
                        prefix
                    }
                )
            }
        }
    }

    companion object {
        val TAG = ConfirmProfileStep3Fragment::class.java.simpleName

        private const val BUNDLE_EXTRA_USER = "bundle_extra_user"

        private const val PHONE_REQUEST_CODE = 101

        /**
         * Stores the user under BUNDLE_EXTRA_USER, which onViewCreated reads back.
         */
        fun newInstance(user: UserModel): ConfirmProfileStep3Fragment {
            val fragment = ConfirmProfileStep3Fragment()
            val args = Bundle()
            args.putParcelable(BUNDLE_EXTRA_USER, user)
            fragment.arguments = args
            return fragment
        }
    }
}
