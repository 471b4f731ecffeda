package es.dravafen.android.ui.personalarea.login

import cr.legend.base.framework.ErrorView
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.data.model.UserModel

class LoginContract {

    /**
     * Members marked override come from ErrorView; the rest are specific to the login flow.
     */
    interface View : ErrorView {
        /**
         * Shows all UI elements related to the content.
         */
        fun showContent()

        /**
         * Shows loading UI indicator
         */
        fun showLoading()

        /**
         * Shows empty view UI indicator
         */
        fun showEmptyView()

        /**
         * Shows generic error to the user
         */
        override fun showGenericErrorView(message: String?)

        /**
         * Called when the server is under maintenance.
         */
        fun onServerUnderMaintenance(response: ResponseError)

        /**
         * Shows no network error to the user
         */
        override fun showConnectionError()

        /**
         * When the user has logged in correctly callback is triggered
         */
        fun onSuccessfullyLoggedIn()

        /**
         * Called when the [user] has not completed the registration
         */
        fun onUserRegistrationNotCompleted(user: UserModel)

        /**
         * When the user is not logged in.
         */
        override fun onLogout()

        /**
         * Session token expired
         */
        override fun onSessionTokenExpired()
    }

    /**
     * login() returns nothing; its outcome reaches the screen only through the View callbacks
     * above.
     */
    interface Presenter {
        /**
         * This method will trigger the event to log in
         */
        fun login()
    }
}
