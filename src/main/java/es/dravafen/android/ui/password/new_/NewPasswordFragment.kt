/*
 * Lets the user type a new password twice and, using a token taken from the fragment arguments,
 * asks NewPasswordPresenter to create it. A text watcher on each field re-runs validatePassword
 * after every edit to enable or disable the confirm button, and keyboard actions either move focus
 * or submit. Every submit path hides the keyboard first and then calls createPassword. A
 * ViewFlipper shows content, loading or empty children by fixed index, errors appear as dialogs,
 * and success is passed to the host activity when it is a PasswordActivity.
 */
package es.dravafen.android.ui.password.new_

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

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import cr.legend.base.framework.Presenter

import es.dravafen.android.R
import es.dravafen.android.base.VCFBaseViewFragment
import es.dravafen.android.databinding.FragmentNewPasswordBinding
import es.dravafen.android.ui.password.PasswordActivity
import es.dravafen.android.utils.TPI18nManager
import es.dravafen.android.utils.showChildAtIndex
import es.dravafen.android.utils.tools.ExtensionUtils
import es.dravafen.android.utils.tools.KeyboardUtils
import es.dravafen.android.utils.views.VCFInputEditText

class NewPasswordFragment:
    VCFBaseViewFragment(),
    NewPasswordContract.View,
    View.OnClickListener,
    TextView.OnEditorActionListener {
    companion object {
        val TAG: String? = NewPasswordFragment::class.java.canonicalName
        /**
         * The same key is written by newInstance and read back by readBundle.
         */
        private const val BUNDLE_EXTRA_TOKEN = "newPassword.Extra.Token"
        /**
         * These indexes must match the order of the flipper's children in the layout, because
         * setupUI and the show methods address those children only by position.
         */
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4
        fun newInstance(token: String): NewPasswordFragment {
            val bundle = Bundle()
            val fragment = NewPasswordFragment()
            bundle.putString(BUNDLE_EXTRA_TOKEN, token)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Assigned in onCreateView, so any use before that point throws.
     */
    private lateinit var binding: FragmentNewPasswordBinding

    /**
     * Stays null until readBundle finds the key; while it is null, createPassword sends nothing.
     */
    private var token: String? = null
    /**
     * These three are taken from the flipper in setupUI and are used only to match clicked view
     * ids in onClick.
     */
    private var connectivityErrorView: View? = null
    private var genericErrorView: View? = null
    private var emptyErrorView: View? = null
    /**
     * Each field has its own flag, and its icon listener flips it on every tap.
     */
    private var isShowingPassword = false
    private var isShowingRepeatPassword = false
    /**
     * Built on first access with requireContext, so that first access must happen while the
     * fragment is attached.
     */
    private val presenter by lazy { NewPasswordPresenter(requireContext(), this) }

    /**
     * Nothing is sent without a token. The password goes out trimmed, as validatePassword matched
     * it.
     */
    private fun createPassword() {
        token?.let {
            presenter.createPassword(it, binding.passwordEditText.text.trim().toString())
        }
    }

    /**
     * On a tap while the password is shown, the field is masked again with the show icon;
     * otherwise the text is revealed and the hide icon is set.
     */
    private fun getVCFPasswordIconClickListener() = VCFInputEditText.VCFIconListener {
        if (isShowingPassword) {
            binding.passwordEditText.setRightIcon(
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_show)
            )
            binding.passwordEditText.setTransformation(PasswordTransformationMethod.getInstance())
            isShowingPassword = false
        } else {
            binding.passwordEditText.setRightIcon(
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_hide)
            )
            binding.passwordEditText.setTransformation(HideReturnsTransformationMethod.getInstance())
            isShowingPassword = true
        }
    }

    /**
     * Same toggle as the password field, but for the repeat field and its own flag, so the two
     * fields change visibility independently.
     */
    private fun getVCFRepeatPasswordIconClickListener() = VCFInputEditText.VCFIconListener {
        if (isShowingRepeatPassword) {
            binding.repeatPasswordEditText.setRightIcon(
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_show)
            )
            binding.repeatPasswordEditText.setTransformation(PasswordTransformationMethod.getInstance())
            isShowingRepeatPassword = false
        } else {
            binding.repeatPasswordEditText.setRightIcon(
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_hide)
            )
            binding.repeatPasswordEditText.setTransformation(HideReturnsTransformationMethod.getInstance())
            isShowingRepeatPassword = true
        }
    }

    /**
     * The callback runs after the keyboard has actually hidden, or at once when no hide is
     * pending; without a view nothing runs at all.
     */
    private fun hideKeyboard(onKeyboardHidden: () -> Unit) {
        if (view == null) {
            return
        }
        // A Handler made here is tied to the calling thread's looper, so onReceiveResult is
        // delivered back on that thread.
        val handler = Handler()
        if (!KeyboardUtils.hideKeyboard(
                requireView(),
                object : ResultReceiver(handler) {
                    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                        // Only the RESULT_HIDDEN code runs the callback.
                        if (resultCode == InputMethodManager.RESULT_HIDDEN) {
                            onKeyboardHidden()
                        }
                    }
                }
            )
        ) {
            // A false return from KeyboardUtils.hideKeyboard runs the callback right away instead
            // of waiting for a result.
            onKeyboardHidden()
        }
    }

    /**
     * Each field gets its own watcher holding that field, so an edit clears only that field's
     * error.
     */
    private fun onTextChanged(view: VCFInputEditText) = object: TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // nothing
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // nothing
        }

        override fun afterTextChanged(editable: Editable?) {
            // Both fields are checked again on every edit, so changing either one can enable or
            // disable the button.
            view.setError(null)
            binding.confirmButton.isEnabled = validatePassword()
        }
    }

    private fun prepareToolbar() {

        val toolbar: Toolbar = requireView().findViewById(R.id.toolbar)

        val toolbarTitle: TextView = requireView().findViewById(R.id.toolbarTitle)
        // The title is resolved through TPI18nManager, and the local string is passed along with
        // its i18n id.
        toolbarTitle.text = TPI18nManager.getI18nInstance(context)
            .resolveString(
                getString(R.string.new_password_page_title),
                R.string.new_password_page_title_i18n)

        // The back arrow calls the activity's back handling instead of popping the fragment
        // directly.
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }
    }

    private fun setupUI() {
        prepareToolbar()
        // The error children are looked up by position, so their click listeners depend on the
        // flipper constants.
        connectivityErrorView = binding.flipper.getChildAt(FLIPPER_POSITION_NO_NETWORK)
        genericErrorView = binding.flipper.getChildAt(FLIPPER_POSITION_GENERIC_ERROR)
        emptyErrorView = binding.flipper.getChildAt(FLIPPER_POSITION_EMPTY_VIEW)
        connectivityErrorView?.setOnClickListener(this)
        genericErrorView?.setOnClickListener(this)
        emptyErrorView?.setOnClickListener(this)
        binding.confirmButton.setOnClickListener(this)
        binding.passwordEditText.setOnEditorActionListener(this)
        binding.repeatPasswordEditText.setOnEditorActionListener(this)
        binding.passwordEditText.addTextChangeListener(onTextChanged(binding.passwordEditText))
        binding.repeatPasswordEditText.addTextChangeListener(onTextChanged(binding.repeatPasswordEditText))
        binding.passwordEditText.setVCFIconListener(getVCFPasswordIconClickListener())
        binding.repeatPasswordEditText.setVCFIconListener(getVCFRepeatPasswordIconClickListener())
    }

    /**
     * Both texts are trimmed before they are compared. For example, "abc " and " abc" both become
     * "abc" and pass, while "   " is blank and fails even when both fields match.
     */
    fun validatePassword(): Boolean {
        val password = binding.passwordEditText.text.trim().toString()
        val repeatPassword = binding.repeatPasswordEditText.text.trim().toString()

        return !password.isBlank() && password == repeatPassword
    }

    /**
     * setupUI needs the binding, which onCreateView has already set by this point. The content
     * child is then shown first.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupUI()
        showContent()
    }

    /**
     * A tap on any error child or on the confirm button hides the keyboard and then submits. Other
     * ids do nothing.
     */
    override fun onClick(v: View?) {
        val id: Int? = v?.id

        val showMessageBox = id == genericErrorView?.id ||
                id == emptyErrorView?.id ||
                id == connectivityErrorView?.id

        if (showMessageBox || (id != null && id == R.id.confirmButton)) {
            hideKeyboard {
                createPassword()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentNewPasswordBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * When the host is not a PasswordActivity, the safe cast gives null and the success is
     * dropped.
     */
    override fun onCreatedPasswordSuccess() {
        (activity as? PasswordActivity)?.createPasswordSuccessful()
    }

    /**
     * IME_ACTION_NEXT moves focus to the repeat field, and IME_ACTION_GO submits only while
     * validatePassword passes. It returns true for every action, so the keyboard's default
     * handling never runs.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            binding.repeatPasswordEditText.requestFocus()
        } else if (actionId == EditorInfo.IME_ACTION_GO && validatePassword()) {
            hideKeyboard {
                createPassword()
            }
        }
        return true
    }

    override fun readBundle() {
        // The token changes only when the key is present.
        if (arguments != null && arguments?.containsKey(BUNDLE_EXTRA_TOKEN) == true) {
            token = arguments?.getString(BUNDLE_EXTRA_TOKEN)
        }
    }

    /**
     * The error is shown as a dialog on childFragmentManager, and the flipper stays on its current
     * child. Each text falls back to the local string when resolveString returns null.
     */
    override fun showConnectionError() {
        val title = TPI18nManager.getI18nInstance(context)
            .resolveString(
                getString(R.string.error_message_internet_title),
                R.string.error_message_internet_title_i18n
            ) ?: getString(R.string.error_message_internet_title)
        val message = TPI18nManager.getI18nInstance(context)
            .resolveString(
                getString(R.string.error_message_internet_message),
                R.string.error_message_internet_message_i18n
            ) ?: getString(R.string.error_message_internet_message)
        val finishText = getString(R.string.ok)
        with(ExtensionUtils) {
            childFragmentManager.showErrorDialog(
                title,
                message,
                finishText
            )
        }
    }

    /**
     * Also called from onActivityCreated, so the form is the first child shown.
     */
    override fun showContent() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_CONTENT)
    }

    override fun showEmptyView() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_EMPTY_VIEW)
    }

    /**
     * A null or blank message is swapped for the resolved generic message, with the local string
     * as a further fallback. A non-blank server message is shown unchanged.
     */
    override fun showGenericErrorView(message: String?) {
        val title = TPI18nManager.getI18nInstance(context)
            .resolveString(
                getString(R.string.error_message_generic_title),
                R.string.error_message_generic_title_i18n
            ) ?: getString(R.string.error_message_generic_title)

        var msg: String? = message
        if (msg == null || msg.isBlank()) {
            msg = TPI18nManager.getI18nInstance(context)
                .resolveString(
                    getString(R.string.error_message_generic_message),
                    R.string.error_message_generic_message_i18n
                ) ?: getString(R.string.error_message_generic_message)
        }
        val finishText = getString(R.string.ok)
        with(ExtensionUtils) {
            childFragmentManager.showErrorDialog(
                title,
                msg,
                finishText
            )
        }
    }

    override fun showLoading() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_LOADING)
    }

    /**
     * Returns the same lazily built instance, so the base class and the form share one presenter.
     */
    override fun getPresenter(): Presenter = presenter
}
