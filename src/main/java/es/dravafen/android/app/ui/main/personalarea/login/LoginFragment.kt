package es.dravafen.android.app.ui.main.personalarea.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cr.legend.base.framework.IPresenter
import es.dravafen.android.Globals
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.app.R
import es.dravafen.android.app.util.SingleSignOnInterface
import es.dravafen.android.base.VCFBaseViewFragment
import es.dravafen.android.dao.model.UserModel
import es.dravafen.android.util.TPI18nManager
import es.dravafen.android.util.tools.ExtensionUtils
import kotlinx.android.synthetic.main.fragment_login.*

class LoginFragment : VCFBaseViewFragment(), LoginContract.View {

    companion object {
        val TAG: String? = LoginFragment::class.java.canonicalName
        /**
         * These indices must match the order of the flipper's children in fragment_login;
         * reordering the layout shows the wrong state.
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

    // Created on first use, because getContext() is still null while fields initialise, before the
    // fragment is attached.
    private val loginPresenter: LoginPresenter by lazy { LoginPresenter(getContext(), this) }

    //  ************** LIFECYCLE *******************
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sent from onCreate, so it fires once per fragment instance and not again when only the
        // view is rebuilt.
        ValenciaApplication.getInstance(getContext())?.sendAnalyticsEvent("OpenProfile", Globals.Companion.AnalyticsCategory.NAVIGATION.category)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Runs on each view creation, so the screen name is set again whenever the view is
        // rebuilt.
        ValenciaApplication.getInstance(getContext())?.setScreenName(activity, "Authentication", null)

        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun getPresenter(): IPresenter<*> {
        return loginPresenter
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupUI()
        // The login form is always shown first, whatever child the flipper was left on.
        showContent()
    }

    //  ************** PRIVATE *******************
    private fun setupUI() {
        //Load remote image
        backgroundImage.post {
            // The context may already be gone when this runs
            if (getContext() != null) {
                // A missing translation yields an empty URL, and then no image is loaded.
                val loginImageUrl: String = TPI18nManager.getI18nInstance(getContext()).k("", R.string.login_background_image_url_i18n) ?: ""
                if (loginImageUrl.isNotEmpty())
                    // Context was checked non-null just above, inside the same posted block.
                    with(ExtensionUtils) { loginImageUrl.loadPictureFromUrl(requireContext(), backgroundImage) }
            }
        }

        loginButton.setOnClickListener { loginPresenter.login() }
    }

    //  ************** LOGIN CONTRACT *******************
    override fun onSuccessfullyLoggedIn() {
        (activity as? SingleSignOnInterface)?.onLoggedStatusChanged(true)
    }

    override fun onUserRegistrationNotCompleted(user: UserModel) {
        (activity as? SingleSignOnInterface)?.onUserInfoNotCompleted(user)
    }

    override fun showContent() {
        flipper.displayedChild = FLIPPER_POSITION_CONTENT
    }

    override fun showLoading() {
        flipper.displayedChild = FLIPPER_POSITION_LOADING
    }

    override fun showEmptyView() {
        flipper.displayedChild = FLIPPER_POSITION_EMPTY_VIEW
    }

    override fun showConnectionError() {
        // Uses the translated title if available, otherwise the bundled string.
        var title = TPI18nManager.getI18nInstance(getContext()).m(getString(R.string.error_message_internet_title), R.string.error_message_internet_title_i18n)
        if (title == null) title = getString(R.string.error_message_internet_title)
        var message = TPI18nManager.getI18nInstance(getContext()).m(getString(R.string.error_message_internet_message), R.string.error_message_internet_message_i18n)
        if (message == null) message = getString(R.string.error_message_internet_message)

        with(ExtensionUtils) { childFragmentManager.showErrorDialog(title, message, getString(R.string.ok)) }
    }

    override fun showGenericErrorView(message: String?) {
        var title = TPI18nManager.getI18nInstance(getContext()).m(getString(R.string.login_error_popup_title), R.string.login_error_popup_title_i18n)
        if (title == null) title = getString(R.string.login_error_popup_title)

        // A server message is shown only if it has visible text. A blank one such as "  " falls
        // back to the translated default, then to the bundled string.
        val desiredMessage = if(!message.isNullOrBlank()) message else TPI18nManager.getI18nInstance(getContext()).m(getString(R.string.login_error_popup_message), R.string.login_error_popup_message_i18n)
        val fallbackDesiredMessage = desiredMessage ?: getString(R.string.login_error_popup_message)

        with(ExtensionUtils) { childFragmentManager.showErrorDialog(title, fallbackDesiredMessage, getString(R.string.ok)) }
    }
}
