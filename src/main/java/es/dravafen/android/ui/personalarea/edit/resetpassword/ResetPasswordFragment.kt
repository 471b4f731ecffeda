/*
 * Shows a screen where the user types an email to receive a password-recovery message. The email
 * is checked locally, then handed to ResetPasswordPresenter, which reports back through the
 * ResetPasswordContract.View callbacks. The recover button, the keyboard's done action and the
 * resend button all go through recoverPassword, which hides the keyboard before calling the
 * presenter. On success, the input panel is replaced by a success panel that names the submitted
 * email and offers to open an email app. While the fragment exists, the activity's soft-input mode
 * is set to resize, and it is put back in onDestroy.
 */
package es.dravafen.android.ui.personalarea.edit.resetpassword

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import cr.legend.base.framework.Presenter

import es.dravafen.android.R
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.VCFBaseViewFragment
import es.dravafen.android.databinding.FragmentResetPasswordBinding
import es.dravafen.android.utils.Globals
import es.dravafen.android.utils.TPI18nManager
import es.dravafen.android.utils.isValidEmail
import es.dravafen.android.utils.showChildAtIndex
import es.dravafen.android.utils.underlineText
import es.dravafen.android.utils.tools.ExtensionUtils.showErrorDialog
import es.dravafen.android.utils.tools.KeyboardUtils

/**
 * Serves as the contract view and as the single click listener for the recover, open-email and
 * resend buttons registered in setupUI.
 */
class ResetPasswordFragment : VCFBaseViewFragment(), ResetPasswordContract.View, View.OnClickListener {

    companion object {
        val TAG: String = ResetPasswordFragment::class.java.simpleName
        /**
         * Argument key written by newInstance and read back by readBundle.
         */
        private const val BUNDLE_EXTRA_SOURCE_BUNDLE = "bundle.Extra.source.bundle"

        /**
         * Child indices of binding.flipper passed to showChildAtIndex; they must follow the child
         * order in the layout.
         */
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4

        /**
         * Stores sourceBundle in the fragment arguments, so it is kept when the system recreates
         * the fragment; readBundle relies on this argument.
         */
        fun newInstance(sourceBundle: String): ResetPasswordFragment {
            val fragment = ResetPasswordFragment()
            val args = Bundle()
            args.putString(BUNDLE_EXTRA_SOURCE_BUNDLE, sourceBundle)
            fragment.arguments = args

            return fragment
        }
    }

    private lateinit var binding: FragmentResetPasswordBinding
    /**
     * Soft-input mode the activity had before onCreate changed it; it stays null without an
     * activity or window, and then onDestroy restores nothing.
     */
    private var originalMode: Int? = null
    /**
     * Built on first access because requireContext() throws before the fragment is attached.
     */
    private val fragmentPresenter: ResetPasswordPresenter by lazy {
        ResetPasswordPresenter(requireContext(), this)
    }
    /**
     * Last trimmed text sent by recoverPassword; onRecoverPasswordSuccess reads it, so it must be
     * set before the presenter reports success.
     */
    private var email: String = ""
    /**
     * Set by readBundle and passed unchanged to every recovery request.
     */
    private var sourceBundle: String = ""

    /**
     * Resend reads the text field again rather than reusing a stored value, and passes resend as
     * true.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.recoverPassword -> recoverPassword(false)

            R.id.successOpenEmail -> openEmail()

            R.id.successResend -> recoverPassword(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val application = ValenciaApplication.getInstance(context)
        application?.sendAnalyticsEvent("RecoverPassword", Globals.Companion.AnalyticsCategory.RECPASS.category)
        ValenciaApplication.getInstance(context)?.setScreenName(activity, "Profile - Recover password", null)
        // Saved before being overridden so onDestroy can restore it; resize mode shrinks the
        // window so the input stays above the keyboard.
        originalMode = activity?.window?.attributes?.softInputMode
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentResetPasswordBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        originalMode?.let {
            activity?.window?.setSoftInputMode(it)
        }
    }

    /**
     * Fills the format string with email, then passes email to underlineText; it switches panels
     * but does not change the flipper position.
     */
    override fun onRecoverPasswordSuccess() {
        val forgotGlanceYourEmailMsg = getString(R.string.forgot_password_success_middle_sentence, email)
        binding.successContent.text = forgotGlanceYourEmailMsg.underlineText(email)

        binding.forgotPasswordPanelInput.visibility = View.GONE
        binding.forgotPasswordPanelSuccess.visibility = View.VISIBLE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
    }

    override fun readBundle() {
        // A fixed package-name string is used when the argument is missing.
        sourceBundle = requireArguments().getString(BUNDLE_EXTRA_SOURCE_BUNDLE) ?: "es.valenciacf.android.app"
    }

    override fun showConnectionError() {
        // Each i18n lookup falls back to the bundled resource string when resolveString returns
        // null.
        val title = TPI18nManager.getI18nInstance(context)
            .resolveString(
                getString(R.string.error_message_internet_title),
                R.string.error_message_internet_title_i18n) ?:
            getString(R.string.error_message_internet_title)

        val message = TPI18nManager.getI18nInstance(context)
            .resolveString(
                getString(R.string.error_message_internet_message),
                R.string.error_message_internet_message_i18n) ?:
            getString(R.string.error_message_internet_message)

        val okCTA = getString(R.string.ok)
        childFragmentManager.showErrorDialog(title, message, okCTA)
    }

    override fun showContent() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_CONTENT)
    }

    override fun showEmptyView() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_EMPTY_VIEW)
    }

    override fun showGenericErrorView(message: String?) {
        val title = TPI18nManager.getI18nInstance(context)
            .resolveString(
                getString(R.string.error_message_generic_title),
                R.string.error_message_generic_title_i18n) ?:
            getString(R.string.error_message_generic_title)

        // A null or blank message from the caller is replaced by the localized generic message,
        // and any other message is shown as given.
        val errorMessage = if (message.isNullOrBlank()) {
            TPI18nManager.getI18nInstance(context)
                .resolveString(
                    getString(R.string.error_message_generic_message),
                    R.string.error_message_generic_message_i18n)
        } else {
            message
        }!!

        val okCTA = getString(R.string.ok)
        childFragmentManager.showErrorDialog(title, errorMessage, okCTA)
    }

    override fun showLoading() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_LOADING)

    }

    override fun getPresenter(): Presenter = fragmentPresenter

    /**
     * Runs afterKeyboardSet once the keyboard is gone. If KeyboardUtils.hideKeyboard returns true,
     * the callback waits for the receiver to report RESULT_HIDDEN; if it returns false, the
     * callback runs at once. Any other result code means the callback never runs, and nothing runs
     * when the fragment has no view.
     */
    private fun hideKeyboard(afterKeyboardSet: () -> Unit) {
        view?.let {
            // Handler() binds to the calling thread's looper, so the result arrives on the thread
            // that called hideKeyboard.
            val handler = Handler()
            val hidden = KeyboardUtils.hideKeyboard(it, object: ResultReceiver(handler) {
                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                    if (resultCode == InputMethodManager.RESULT_HIDDEN) {
                        afterKeyboardSet()
                    }
                }
            })

            if (!hidden) {
                afterKeyboardSet()
            }
        }
    }

    /**
     * Opens a chooser over apps in the email category; with no context it returns before sending
     * analytics.
     */
    private fun openEmail() {
        if (context == null)
            return

        try {
            val title = TPI18nManager.getI18nInstance(context)
                .resolveString(
                    getString(R.string.forgot_password_choose_email_client),
                    R.string.forgot_password_choose_email_client_i18n)

            val i = Intent(Intent.ACTION_MAIN)
            i.addCategory(Intent.CATEGORY_APP_EMAIL)
            // Checking first sends the "no email app" case through the same catch block as a
            // failing startActivity.
            if (i.resolveActivity(requireContext().packageManager) == null) {
                throw ActivityNotFoundException()
            }
            startActivity(Intent.createChooser(i, title))

        } catch (e: ActivityNotFoundException) {
            val errorMessage = TPI18nManager.getI18nInstance(context)
                .resolveString(getString(R.string.error_no_email_client),
                    R.string.forgot_password_no_email_client_installed_error_i18n
                ) ?: getString(R.string.error_no_email_client)

            val title = getString(R.string.error_message_generic_title)
            val okCTA = getString(R.string.ok)
            childFragmentManager.showErrorDialog(
                title, errorMessage, okCTA
            )
        }

        // Sent both after the chooser opens and after the error dialog is shown.
        ValenciaApplication.getInstance(context)
            ?.sendAnalyticsEvent("OpenEmailAPP", Globals.Companion.AnalyticsCategory.AUTH.category)
    }

    /**
     * Needs the inflated view because requireView() throws otherwise, so it is only called from
     * setupUI in onViewCreated.
     */
    private fun prepareToolbar() {
        // Init toolbar
        val toolbarTitle = TPI18nManager.getI18nInstance(context)
            .resolveString(
                getString(R.string.reset_password_page_title),
                R.string.reset_password_page_title_i18n)

        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)

        val toolbarTitleView = requireView().findViewById<TextView>(R.id.toolbarTitle)
        toolbarTitleView.text = toolbarTitle

        // Set back button
        toolbar.setNavigationIcon(R.drawable.ic_back)
        // The keyboard is hidden before back navigation, so it does not stay open over the
        // previous screen.
        toolbar.setNavigationOnClickListener {
            hideKeyboard {
                activity?.onBackPressed()
            }
        }
    }

    private fun recoverPassword(resend: Boolean) {
        email = binding.recoverPasswordEditText.text.trim().toString()
        if (email.isValidEmail()) {
            hideKeyboard { fragmentPresenter.recoverPassword(email, sourceBundle, resend) }
        } else {
            // Invalid input only shows an error on the field, and only while a context is
            // available; no request is made.
            if (context != null) {
                val message = TPI18nManager.getI18nInstance(context)
                    .resolveString(
                        getString(R.string.error_invalid_email),
                        R.string.error_invalid_email_i18n)
                binding.recoverPasswordEditText.setError(message)
            }
        }
    }

    private fun setupUI() {
        prepareToolbar()
        binding.recoverPassword.setOnClickListener(this)
        binding.successOpenEmail.setOnClickListener(this)
        binding.successResend.setOnClickListener(this)

        // Returns true for every action, so the field consumes all editor actions, but only DONE
        // starts a request, with resend false.
        binding.recoverPasswordEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                recoverPassword(false)
            }
            true
        }

        binding.recoverPasswordEditText.addTextChangeListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // Any edit clears the last validation error and right icon.
                binding.recoverPasswordEditText.setError(null)
                binding.recoverPasswordEditText.setRightIcon(null)

                // The button is enabled only for non-blank text; three spaces disable it.
                binding.recoverPassword.isEnabled = binding.recoverPasswordEditText.text.trim().isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // A non-blank email from the presenter prefills the field after the listeners are
        // attached. Without one, the field stays empty and the keyboard is shown after 1000 ms.
        val temporaryEmail = fragmentPresenter.temporaryEmail
        if (temporaryEmail?.isNotBlank() == true) {
            binding.recoverPasswordEditText.setText(temporaryEmail)
        } else {
            binding.recoverPasswordEditText.postDelayed({
                KeyboardUtils.showKeyboard(binding.recoverPasswordEditText)
            }, 1000)
        }
    }


}
