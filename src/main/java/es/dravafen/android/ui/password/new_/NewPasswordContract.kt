package es.dravafen.android.ui.password.new_

import cr.legend.base.framework.ErrorView
import cr.legend.base.framework.error.ResponseError

/**
 * Contract between the new-password form and its presenter.
 */
interface NewPasswordContract {

    /**
     * The token and the password are passed on as given.
     */
    interface Presenter {
        // Create a new password
        fun createPassword(token: String, password: String)
    }

    /**
     * Same callbacks as the hosting screen's view, plus onCreatedPasswordSuccess.
     */
    interface View : ErrorView {
        // Show the loading indicator
        fun showLoading()

        // Hides the loading indicator.
        fun showContent()

        // Display a message saying that it appears there is no content to display.
        fun showEmptyView()

        // Shows a error saying that the user seems to be having problems with their Internet connection.
        override fun showConnectionError()

        // Timeout connection message
        // Redirect to login screen
        override fun onSessionTokenExpired()

        // Force logout
        override fun onLogout()

        // Show error message
        override fun showGenericErrorView(message: String?)

        // Show maintenance message
        fun onServerUnderMaintenance(error: ResponseError)

        // Password created successfully
        fun onCreatedPasswordSuccess()
    }

}
