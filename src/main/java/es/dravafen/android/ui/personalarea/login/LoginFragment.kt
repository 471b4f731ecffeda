/*
 * Shows the login screen: a flipper that switches between content, loading and empty pages, a
 * login button that delegates to LoginPresenter, and a background image whose URL comes from a
 * localized setting. The presenter is built lazily and handed to the base fragment through
 * getPresenter. Outcomes come back through the LoginContract.View callbacks. Success and
 * incomplete registration are forwarded to the host activity when it implements
 * SingleSignOnInterface. Connection and generic errors appear as dialogs whose localized texts
 * fall back to the bundled string resources.
 */
package es.dravafen.android.ui.personalarea.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cr.legend.base.framework.Presenter
import es.dravafen.android.R
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.VCFBaseViewFragment
import es.dravafen.android.data.model.UserModel
import es.dravafen.android.databinding.FragmentLoginBinding
import es.dravafen.android.utils.Globals
import es.dravafen.android.utils.SingleSignOnInterface
import es.dravafen.android.utils.TPI18nManager
import es.dravafen.android.utils.tools.ExtensionUtils

class LoginFragment : VCFBaseViewFragment(), LoginContract.View {

    companion object {
        val TAG: String? = LoginFragment::class.java.canonicalName
        /**
         * Child indices of binding.flipper; each must match the order of that flipper's children
         * in the layout.
         */
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4

        fun newInstance(): LoginFragment {
            return LoginFragment()
        }
    }

    /**
     * requireContext throws if the fragment is not attached when this is first read, so first
     * access must happen while attached.
     */
    private val loginPresenter: LoginPresenter by lazy { LoginPresenter(requireContext(), this) }

    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentLoginBinding

    //  ************** LIFECYCLE *******************
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sent once per fragment creation, not per view recreation.
        ValenciaApplication.getInstance(getContext())?.sendAnalyticsEvent("OpenProfile", Globals.Companion.AnalyticsCategory.NAVIGATION.category)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reported each time the view is created.
        ValenciaApplication.getInstance(getContext())?.setScreenName(activity, "Authentication", null)

        // attachToRoot is false because the fragment framework adds the returned root to the
        // container itself.
        binding = FragmentLoginBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun getPresenter(): Presenter {
        return loginPresenter
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // setupUI relies on binding, which onCreateView has already set.
        setupUI()
        // Starts on the content page whatever child the flipper would show by default.
        showContent()
    }

    //  ************** PRIVATE *******************
    private fun setupUI() {
        //Load remote image
        binding.backgroundImage.post {
            // The context may already be gone when this runs
            if (getContext() != null) {
                // A null setting becomes "", which the next check treats as no image.
                val loginImageUrl: String = TPI18nManager.getI18nInstance(getContext()).resolveSetting("", R.string.login_background_image_url_i18n) ?: ""
                if (loginImageUrl.isNotEmpty())
                    // requireContext is reached only after the null check above.
                    with(ExtensionUtils) { loginImageUrl.loadPictureFromUrl(requireContext(), binding.backgroundImage) }
            }
        }

        // The click only delegates; results arrive through the View callbacks below.
        binding.loginButton.setOnClickListener { loginPresenter.login() }
    }

    //  ************** LOGIN CONTRACT *******************
    override fun onSuccessfullyLoggedIn() {
        (activity as? SingleSignOnInterface)?.onLoggedStatusChanged(true)
    }

    /**
     * As with success, the safe cast makes this a no-op when the host activity does not implement
     * SingleSignOnInterface.
     */
    override fun onUserRegistrationNotCompleted(user: UserModel) {
        (activity as? SingleSignOnInterface)?.onUserInfoNotCompleted(user)
    }

    override fun showContent() {
        // Switching displayedChild hides whichever page was showing.
        binding.flipper.displayedChild = FLIPPER_POSITION_CONTENT
    }

    override fun showLoading() {
        binding.flipper.displayedChild = FLIPPER_POSITION_LOADING
    }

    override fun showEmptyView() {
        binding.flipper.displayedChild = FLIPPER_POSITION_EMPTY_VIEW
    }

    override fun showConnectionError() {
        // The resolver is given the bundled string as a default, and a null result is replaced by
        // that same resource.
        var title = TPI18nManager.getI18nInstance(getContext()).resolveString(getString(R.string.error_message_internet_title), R.string.error_message_internet_title_i18n)
        if (title == null) title = getString(R.string.error_message_internet_title)
        var message = TPI18nManager.getI18nInstance(getContext()).resolveString(getString(R.string.error_message_internet_message), R.string.error_message_internet_message_i18n)
        if (message == null) message = getString(R.string.error_message_internet_message)

        // Shown on childFragmentManager, so the dialog belongs to this fragment.
        with(ExtensionUtils) { childFragmentManager.showErrorDialog(title, message, getString(R.string.ok)) }
    }

    override fun showGenericErrorView(message: String?) {
        var title = TPI18nManager.getI18nInstance(getContext()).resolveString(getString(R.string.login_error_popup_title), R.string.login_error_popup_title_i18n)
        if (title == null) title = getString(R.string.login_error_popup_title)

        // A blank server message such as "  " is replaced by the localized default, while "Wrong
        // password" is shown as is.
        val desiredMessage = if(!message.isNullOrBlank()) message else TPI18nManager.getI18nInstance(getContext()).resolveString(getString(R.string.login_error_popup_message), R.string.login_error_popup_message_i18n)
        // If the localized lookup also gives null, the bundled resource text is used.
        val fallbackDesiredMessage = desiredMessage ?: getString(R.string.login_error_popup_message)

        with(ExtensionUtils) { childFragmentManager.showErrorDialog(title, fallbackDesiredMessage, getString(R.string.ok)) }
    }
}
