/*
 * Shows a screen where the user types a new password twice and submits it together with a token
 * taken from the fragment arguments. setupUI wires the toolbar, both input fields, their show/hide
 * icons, the confirm button and the flipper's error children, and every text change re-runs
 * validatePassword to enable or disable the button. Submitting, from the button, the keyboard's Go
 * action or a tap on an error child, first hides the keyboard and then passes the token and
 * trimmed password to NewPasswordPresenter. The View overrides switch the flipper child, open an
 * error dialog or tell PasswordActivity that creation succeeded.
 */
package es.dravafen.android.app.ui.password.new_

import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import es.dravafen.android.app.R
import es.dravafen.android.app.ui.password.PasswordActivity
import es.dravafen.android.base.VCFBaseViewFragment
import es.dravafen.android.util.TPI18nManager
import es.dravafen.android.util.tools.ExtensionUtils
import es.dravafen.android.util.tools.KeyboardUtils
import es.dravafen.android.util.views.VCFInputEditText

import kotlinx.android.synthetic.main.fragment_new_password.*

class NewPasswordFragment : VCFBaseViewFragment(), NewPasswordContract.View,
    View.OnClickListener, TextView.OnEditorActionListener {

    // Filled in setupUI from flipper children and used only to match clicks in onClick, where a
    // tap on any of them resubmits.
    private var emptyErrorView: View? = null
    private var connectivityErrorView: View? = null
    private var genericErrorView: View? = null

    // Stays null unless readBundle finds BUNDLE_EXTRA_TOKEN in the arguments; while null,
    // createPassword sends nothing.
    private var token: String? = null

    // Built on first access, with this fragment passed in as the presenter's view; getPresenter
    // returns this same instance.
    private val newPasswordPresenter: NewPasswordPresenter by lazy {
        NewPasswordPresenter(context, this)
    }

    // region Overwritten methods

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // setupUI runs first because it looks up flipper children and listeners on views that
        // exist only after onCreateView inflated the layout.
        setupUI()

        showContent()
    }

    // The confirm button and all three error children lead to the same submit path, which waits
    // for the keyboard to close before sending.
    override fun onClick(item: View?) {
        if (item?.id == genericErrorView?.id ||
            item?.id == emptyErrorView?.id ||
            item?.id == connectivityErrorView?.id ||
            item?.id == R.id.confirmButton) {
            hideKeyboard {
                createPassword()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_new_password, container, false)

    // The safe cast means nothing happens when the host is not a PasswordActivity.
    override fun onCreatedPasswordSuccess() {
        (activity as? PasswordActivity)?.createPasswordSuccessful()
    }

    // Next on the first field moves focus to the repeat field; Go submits only when both trimmed
    // fields match and are not empty.
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if  (actionId == EditorInfo.IME_ACTION_NEXT) {
            repeatPasswordEditText.requestFocus()
        } else if (actionId  == EditorInfo.IME_ACTION_GO && validatePassword()) {
            hideKeyboard {
                createPassword()
            }
        }

        // True is returned for every action, so the event counts as handled even when neither
        // branch ran.
        return true
    }

    override fun readBundle() {
        arguments?.let { args ->
            if (args.containsKey(BUNDLE_EXTRA_TOKEN)) {
                token = args.getString(BUNDLE_EXTRA_TOKEN)
            }
        }
    }

    // Each string is looked up through TPI18nManager first and falls back to the plain resource
    // when the lookup returns null.
    override fun showConnectionError() {
        val title = TPI18nManager.getI18nInstance(context).resolveString(getString(R.string.error_message_internet_title),
            R.string.error_message_internet_title_i18n)
            ?: getString(R.string.error_message_internet_title)

        val message = TPI18nManager.getI18nInstance(context).resolveString(getString(R.string.error_message_internet_message),
            R.string.error_message_internet_message_i18n)
            ?: getString(R.string.error_message_internet_message)

        childFragmentManager?.let { fragmentManager ->
            with(ExtensionUtils) {
                fragmentManager.showErrorDialog(title, message,
                    getString(R.string.ok))
            }
        }
    }

    override fun showContent() {
        flipper.displayedChild = FLIPPER_POSITION_CONTENT
    }

    override fun showEmptyView() {
        flipper.displayedChild = FLIPPER_POSITION_EMPTY_VIEW
    }

    override fun showGenericErrorView(message: String?) {
        val title = TPI18nManager.getI18nInstance(context).resolveString(getString(R.string.error_message_generic_title),
            R.string.error_message_generic_title_i18n)
            ?: getString(R.string.error_message_generic_title)

        // A null or blank message, such as "  ", is replaced by the resolved generic message;
        // anything else is shown as given.
        val finalMessage = if (message.isNullOrBlank()) {
            TPI18nManager.getI18nInstance(context).resolveString(getString(R.string.error_message_generic_message),
                R.string.error_message_generic_message_i18n)
                ?: getString(R.string.error_message_generic_message)
        } else {
            message
        }

        with(ExtensionUtils) {
            childFragmentManager.showErrorDialog(title, finalMessage,
                getString(R.string.ok))
        }
    }

    override fun showLoading() {
        flipper.displayedChild = FLIPPER_POSITION_LOADING
    }

    override fun getPresenter() = newPasswordPresenter

    // endregion

    // region Private methods

    private fun createPassword() {
        // The password is trimmed here the same way validatePassword trims it before comparing.
        token?.let { token ->
            newPasswordPresenter.createPassword(
                token,
                passwordEditText.text.toString().trim())
        }
    }

    // isShowingPassword starts false, so the first tap shows plain text with ic_hide and sets the
    // flag; the next tap masks the text again with ic_show.
    private fun getVCFPasswordIconClickListener() = VCFInputEditText.VCFIconListener {
        if (isShowingPassword){
            passwordEditText.rightIcon = context?.getDrawable(R.drawable.ic_show)
            passwordEditText.transformation = PasswordTransformationMethod.getInstance()
        } else {
            passwordEditText.rightIcon = context?.getDrawable(R.drawable.ic_hide)
            passwordEditText.transformation = HideReturnsTransformationMethod.getInstance()
        }

        isShowingPassword = !isShowingPassword
    }

    // Same toggle as the first field, but driven by its own flag, so each field is shown or hidden
    // on its own.
    private fun getVCFRepeatPasswordIconClickListener() = VCFInputEditText.VCFIconListener {
        if (isShowingRepeatPassword){
            repeatPasswordEditText.rightIcon = context?.getDrawable(R.drawable.ic_show)
            repeatPasswordEditText.transformation = PasswordTransformationMethod.getInstance()
        } else {
            repeatPasswordEditText.rightIcon = context?.getDrawable(R.drawable.ic_hide)
            repeatPasswordEditText.transformation = HideReturnsTransformationMethod.getInstance()
        }

        isShowingRepeatPassword = !isShowingRepeatPassword
    }

    // Runs the callback after the keyboard is gone; if the fragment has no view, the callback
    // never runs.
    private fun hideKeyboard(onKeyboardHidden: () -> Unit) {
        view?.let {
            // Handler() binds to the calling thread's looper, so the result comes back on the
            // thread that asked to hide the keyboard.
            val resultReceiver = object : ResultReceiver(Handler()) {
                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                    // Only RESULT_HIDDEN triggers the callback; other codes such as
                    // RESULT_UNCHANGED_HIDDEN do not.
                    if (resultCode == InputMethodManager.RESULT_HIDDEN) {
                        onKeyboardHidden()
                    }
                }
            }

            // When KeyboardUtils.hideKeyboard returns false, the callback runs at once instead of
            // waiting for the receiver.
            if (!KeyboardUtils.hideKeyboard(it, resultReceiver)) {
                onKeyboardHidden()
            }
        }
    }

    // One watcher per field; it clears that field's error but checks both fields.
    private fun onTextChanged(editText: VCFInputEditText) = object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            editText.error = null

            // For example "abc" and "ab" disable the button, while "abc" and "abc " enable it.
            confirmButton.isEnabled = validatePassword()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    private fun prepareToolbar() {
        val title = TPI18nManager.getI18nInstance(context).resolveString(getString(R.string.new_password_page_title),
            R.string.new_password_page_title_i18n)
        // Unlike the error dialogs, no getString fallback is applied here, so the resolved value
        // is assigned as it comes.
        toolbarTitle.text = title

        toolbar.setNavigationIcon(R.drawable.ic_back)

        toolbar.setNavigationOnClickListener { _ ->
            activity?.onBackPressed()
        }
    }

    private fun setupUI() {
        prepareToolbar()

        // Children are taken by the FLIPPER_POSITION indices, so the layout's child order must
        // match those constants.
        connectivityErrorView = flipper.getChildAt(FLIPPER_POSITION_NO_NETWORK)
        genericErrorView = flipper.getChildAt(FLIPPER_POSITION_GENERIC_ERROR)
        emptyErrorView = flipper.getChildAt(FLIPPER_POSITION_EMPTY_VIEW)

        connectivityErrorView?.setOnClickListener(this)
        genericErrorView?.setOnClickListener(this)
        emptyErrorView?.setOnClickListener(this)

        confirmButton.setOnClickListener(this)

        passwordEditText.setOnEditorActionListener(this)
        repeatPasswordEditText.setOnEditorActionListener(this)

        // These watchers keep confirmButton in step with validatePassword after every edit to
        // either field.
        passwordEditText.addTextChangeListener(onTextChanged(passwordEditText))
        repeatPasswordEditText.addTextChangeListener(onTextChanged(repeatPasswordEditText))

        passwordEditText.setVCFIconListener(getVCFPasswordIconClickListener())
        repeatPasswordEditText.setVCFIconListener(getVCFRepeatPasswordIconClickListener())
    }

    fun validatePassword(): Boolean {
        val password = passwordEditText.text.toString().trim()
        val repeatPassword = repeatPasswordEditText.text.toString().trim()

        // Both values are trimmed, so "abc " and "abc" count as equal. Two empty fields fail, so
        // the button stays disabled until something is typed. createPassword sends the trimmed
        // password text.
        return password.compareTo(repeatPassword) == 0
                && (password.isNotEmpty() || repeatPassword.isNotEmpty())
    }

    // endregion

    // region Companion object

    companion object {
        /**
         * The canonical class name, usable as a fragment tag.
         */
        val TAG: String = NewPasswordFragment::class.java.canonicalName

        private const val BUNDLE_EXTRA_TOKEN = "newPassword.Extra.Token"

        /**
         * Stores the token under BUNDLE_EXTRA_TOKEN, the same key readBundle reads back.
         */
        fun newInstance(token: String): NewPasswordFragment {
            val arguments = Bundle()

            val fragment = NewPasswordFragment()

            arguments.putString(
                BUNDLE_EXTRA_TOKEN, token)

            fragment.arguments = arguments

            return fragment
        }

        /**
         * Indices of the flipper's children: 0 content, 1 loading, 2 no network, 3 generic error,
         * 4 empty.
         */
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4
    }

    // False at start to match the masked field; only the icon listener flips it.
    private var isShowingPassword = false

    private var isShowingRepeatPassword = false

    // endregion

}
