package es.dravafen.android.app.ui.main.personalarea.edit.resetpassword

import cr.legend.base.framework.BaseView
import cr.legend.base.framework.error.ResponseError

/**
 * Class that represents the interface between the [ResetPasswordFragment] (the view) and the
 * [ResetPasswordPresenter] (the logic).
 */
class ResetPasswordContract {

    interface View : BaseView {

        /**
         * Explains to the user that the loaded content was empty.
         */
        fun showEmptyView()
        /**
         * Shows the content if correctly loaded.
         */
        fun showContent()
        /**
         * Shows the loading progress screen.
         */
        fun showLoading()

        /**
         * Overrides the error catching from [BaseView] because of the special case on this request.
         */
        override fun showConnectionError()

        override fun onSessionTokenExpired()

        /**
         * Shows the generic error message.
         */
        override fun showGenericErrorView(message: String?)

        /**
         * Called once a recover request succeeds; the fragment then swaps the input panel for the
         * success panel.
         */
        fun onRecoverPasswordSuccess()

        /**
         * Logout when the session is expired
         * */
        override fun onLogout()

        /**
         * When server is under maintenance
         * */
        fun onServerUnderMaintenance(responseError: ResponseError)
    }

    interface Presenter {

        /**
         * isResendPassword is true only when the request comes from the resend button on the
         * success panel.
         */
        fun recoverPassword(email: String, source: String, isResendPassword: Boolean)

        /**
         * An empty result means nothing to prefill, so the view focuses on typing instead.
         */
        fun getTemporaryEmail(): String
    }
}
