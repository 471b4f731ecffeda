/*
 * Lets the user request a password recovery email and then shows a success panel offering to
 * resend it or open an email app. Typed text is trimmed and validated here, and the keyboard is
 * hidden before the presenter is called; the presenter reports back through the contract's View
 * callbacks. A flipper switches between content, loading and empty states using fixed child
 * indices. The activity's soft input mode is switched to resize in onCreate and restored in
 * onDestroy.
 */
package es.dravafen.android.app.ui.main.personalarea.edit.resetpassword

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager

import cr.legend.base.framework.Presenter

import es.dravafen.android.Globals.Companion.AnalyticsCategory
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.app.R
import es.dravafen.android.app.util.text.StringUtils
import es.dravafen.android.base.VCFBaseViewFragment
import es.dravafen.android.util.TPI18nManager
import es.dravafen.android.util.tools.ExtensionUtils.showErrorDialog
import es.dravafen.android.util.tools.KeyboardUtils

import kotlinx.android.synthetic.main.fragment_reset_password.*

/**
 * Allows users to request a password reset by introducing their email.
 */
class ResetPasswordFragment : VCFBaseViewFragment(), ResetPasswordContract.View, View.OnClickListener {

    /**
     * Soft input mode of the activity before this fragment changed it, restored on destroy.
     */
    private var originalMode: Int? = null
    // Built on first access, which normally happens in setupUI through getTemporaryEmail, so
    // context is already attached by then.
    private val presenter: ResetPasswordPresenter by lazy { ResetPasswordPresenter(context, this) }
    // Holds the last trimmed address submitted by recoverPassword; onRecoverPasswordSuccess reads
    // it back to build the message, so it must be set before the presenter reports success.
    private var email: String = ""
    /** Contains source bundle. */
    private var sourceBundle: String = ""

    companion object {
        val TAG: String = ResetPasswordFragment::class.java.simpleName

        /**
         * These indices must match the order of the flipper's children in fragment_reset_password;
         * reordering the layout silently shows the wrong state.
         */
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4

        /**
         * Bundle tags.
         */
        private const val BUNDLE_EXTRA_SOURCE_BUNDLE = "bundle.Extra.source.bundle"

        /**
         * The source value travels in the fragment arguments, so it survives recreation and is
         * read back by readBundle.
         */
        fun newInstance(sourceBundle: String): ResetPasswordFragment {
            val bundle = Bundle().apply {
                putString(BUNDLE_EXTRA_SOURCE_BUNDLE, sourceBundle)
            }
            return ResetPasswordFragment().apply { arguments = bundle }
        }
    }

    //region Lifecycle

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_reset_password, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ValenciaApplication.getInstance(context)?.sendAnalyticsEvent("RecoverPassword", AnalyticsCategory.RECPASS.category)
        ValenciaApplication.getInstance(context)?.setScreenName(activity, "Profile - Recover password", null)
        // Captured before it is overridden so onDestroy can put it back; if the activity is absent
        // here, nothing is restored later.
        originalMode = activity?.window?.attributes?.softInputMode

        @Suppress("DEPRECATION")
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The saved mode is reapplied only when one was captured.
        originalMode?.let { activity?.window?.setSoftInputMode(it) }
    }

    //endregion

    //region VCFBaseViewFragment

    override fun readBundle() {
        // requireArguments throws when the fragment was not created through newInstance; a missing
        // key falls back to the fixed default.
        sourceBundle = requireArguments().getString(BUNDLE_EXTRA_SOURCE_BUNDLE) ?: "es.valenciacf.android.app"
    }

    override fun getPresenter(): Presenter<*> {
        return presenter
    }

    //endregion

    //region BaseView

    override fun showConnectionError() {
        // Each text prefers the localized string from TPI18nManager and falls back to the plain
        // resource when that resolves to null.
        val title = TPI18nManager.getI18nInstance(context)
                .resolveString(getString(R.string.error_message_internet_title), R.string.error_message_internet_title_i18n)
                ?: getString(R.string.error_message_internet_title)
        val msg = TPI18nManager.getI18nInstance(context)
                .resolveString(getString(R.string.error_message_internet_message), R.string.error_message_internet_message_i18n)
                ?: getString(R.string.error_message_internet_message)

        val positiveButtonText = getString(R.string.ok)

        childFragmentManager.showErrorDialog(title, msg, positiveButtonText)
    }

    /**
     * Display indeterminate progress.
     */
    override fun showLoading() {
        flipper.displayedChild = FLIPPER_POSITION_LOADING
    }

    /**
     * Displays the content.
     */
    override fun showContent() {
        flipper.displayedChild = FLIPPER_POSITION_CONTENT
    }

    /**
     * Display EmptyView.
     */
    override fun showEmptyView() {
        flipper.displayedChild = FLIPPER_POSITION_EMPTY_VIEW
    }

    //endregion

    override fun onClick(v: View?) {
        // The first submission and the resend share one path and differ only in the flag passed to
        // the presenter.
        when (v?.id) {
            R.id.recoverPassword -> recoverPassword(false)
            R.id.successOpenEmail -> openEmail()
            R.id.successResend -> recoverPassword(true)
        }
    }

    override fun onRecoverPasswordSuccess() {
        // The email is inserted into the sentence and then underlined inside it, and the input
        // panel is swapped for the success panel without touching the flipper.
        val successMessage = getString(R.string.forgot_password_success_middle_sentence, email)

        successContent.setText(StringUtils.underlineString(successMessage, email))
        forgotPasswordPanelInput.visibility = View.GONE
        forgotPasswordPanelSuccess.visibility = View.VISIBLE
    }

    override fun showGenericErrorView(message: String?) {
        val title = TPI18nManager.getI18nInstance(context)
                .resolveString(getString(R.string.error_message_generic_title), R.string.error_message_generic_title_i18n)
                ?: getString(R.string.error_message_generic_title)
        // A null or empty server message falls back to the localized generic text; otherwise the
        // server text is shown as is, so msg is non-null in both branches.
        val msg = if (TextUtils.isEmpty(message)) {
            TPI18nManager.getI18nInstance(context)
                    .resolveString(getString(R.string.error_message_generic_message), R.string.error_message_generic_message_i18n)
                    ?: getString(R.string.error_message_generic_message)
        } else {
            message
        }

        childFragmentManager.showErrorDialog(title, msg!!, getString(R.string.ok))
    }

    private fun setupUI() {
        prepareToolbar()
        recoverPassword.setOnClickListener(this)
        successResend.setOnClickListener(this)
        successOpenEmail.setOnClickListener(this)
        recoverPasswordEditText.apply {
            // Returning true consumes every editor action, not only DONE, so other IME actions do
            // nothing.
            setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) recoverPassword(false)
                true
            }
            addTextChangeListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Any edit clears the inline error and icon; the button is enabled only for
                    // non-blank text, so "   " leaves it disabled.
                    recoverPasswordEditText.error = null
                    recoverPasswordEditText.rightIcon = null
                    recoverPassword.isEnabled = recoverPasswordEditText.text.trim().isNotEmpty()
                }

                override fun afterTextChanged(s: Editable?) {

                }
            })
        }

        // A stored address is prefilled, and setText fires the watcher, which enables the button;
        // otherwise the keyboard is opened after a 1000 ms delay.
        val temporaryEmail = presenter.getTemporaryEmail()
        if (!TextUtils.isEmpty(temporaryEmail)) {
            recoverPasswordEditText.setText(temporaryEmail)
        } else {
            recoverPasswordEditText.postDelayed({
                KeyboardUtils.showKeyboard(recoverPasswordEditText)
            }, 1000L)
        }
    }

    private fun prepareToolbar() {
        val pageTitle = TPI18nManager.getI18nInstance(context).resolveString(getString(R.string.reset_password_page_title), R.string.reset_password_page_title_i18n)
        toolbarTitle.text = pageTitle
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener {
            // The back navigation waits until the keyboard has been hidden.
            hideKeyboard {
                activity?.onBackPressed()
            }

        }
    }

    private fun recoverPassword(isResend: Boolean) {
        // Blank input returns silently, an invalid address shows an inline error, and only a valid
        // one reaches the presenter after the keyboard is hidden.
        email = recoverPasswordEditText.text.trim().toString()
        if (TextUtils.isEmpty(email)) return
        if (!StringUtils.isValidEmail(email)) {
            context?.let {
                val msg = TPI18nManager.getI18nInstance(it)
                        .resolveString(getString(R.string.error_invalid_email), es.dravafen.android.app.R.string.error_invalid_email_i18n)

                recoverPasswordEditText.error = msg
            }

        } else {
            hideKeyboard {
                presenter.recoverPassword(email, sourceBundle, isResend)
            }
        }
    }

    /**
     * Hides the soft keyboard.
     *
     * @param afterAction run once the keyboard is hidden, or right away if it could not be hidden
     */
    private fun hideKeyboard(afterAction: () -> Unit) {
        // Without a view the action is dropped, not run.
        if (view == null) return
        val parsedHandler = Handler()
        val callBack: ResultReceiver = object : ResultReceiver(parsedHandler) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                // Only RESULT_HIDDEN triggers the action, so any other result code delivered to
                // this receiver leaves afterAction unrun.
                if (resultCode == InputMethodManager.RESULT_HIDDEN) afterAction()
            }
        }

        // When KeyboardUtils reports it could not hide the keyboard, the action runs immediately
        // instead of waiting for the callback.
        if (!KeyboardUtils.hideKeyboard(view, callBack)) afterAction()
    }

    /**
     * Open your email client
     */
    private fun openEmail() {
        context?.let {
            try {
                var msg = TPI18nManager.getI18nInstance(it).resolveString(getString(R.string.forgot_password_choose_email_client), es.dravafen.android.app.R.string.forgot_password_choose_email_client_i18n)
                // ACTION_MAIN with CATEGORY_APP_EMAIL matches email apps' entry screens, and the
                // chooser lets the user pick one.
                val selectorIntent = Intent(Intent.ACTION_MAIN)
                selectorIntent.addCategory(Intent.CATEGORY_APP_EMAIL)
                // The chooser itself always starts, so a missing email app is found beforehand.
                if (selectorIntent.resolveActivity(it.packageManager) == null) throw ActivityNotFoundException()
                startActivity(Intent.createChooser(selectorIntent, msg))
            } catch (e: ActivityNotFoundException) {
                val noEmailClientText = getString(R.string.error_no_email_client)
                // The localized "no email client" text is used when available, with the plain
                // resource as fallback, and it is shown in an error dialog under the generic
                // title.
                val errorMsg = TPI18nManager.getI18nInstance(it).resolveString(noEmailClientText, es.dravafen.android.app.R.string.forgot_password_no_email_client_installed_error_i18n) ?: noEmailClientText
                val title = getString(R.string.error_message_generic_title)

                val positiveButton = getString(R.string.ok)

                childFragmentManager.showErrorDialog(title, errorMsg, positiveButton)
            }
            // This event is sent whether the chooser opened or the error dialog was shown.
            ValenciaApplication.getInstance(context)?.sendAnalyticsEvent("OpenEmailAPP", AnalyticsCategory.AUTH.category)

        }

    }


}
