package es.dravafen.android.ui.password

import cr.legend.base.framework.ErrorView
import cr.legend.base.framework.error.ResponseError

/**
 * Contract for the screen that hosts the new-password form.
 */
interface PasswordContract {
    // Our View. The user interface
    interface View : ErrorView {
        /**
         * Show the loading indicator.
         */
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
    }

    /**
     * Declares no calls of its own.
     */
    interface Presenter
}
