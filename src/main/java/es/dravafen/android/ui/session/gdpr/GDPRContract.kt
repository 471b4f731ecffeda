/*
 * Declares the terms-acceptance contract: the presenter accepts terms for a given user, and the
 * view shows loading and errors, then receives the updated user on success.
 */
package es.dravafen.android.ui.session.gdpr

import cr.legend.base.framework.ErrorView
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.data.model.UserModel

interface GDPRContract {
    interface Presenter {
        fun acceptTerms(user: UserModel)
    }

    interface View : ErrorView {
        fun showLoading()
        fun showContent()
        fun showEmptyView()
        fun onServerUnderMaintenance(error: ResponseError)
        /**
         * Receives the user taken from the server result, not the one passed to acceptTerms.
         */
        fun onTermsAcceptedSuccessfully(user: UserModel)
        override fun onLogout()
        override fun onSessionTokenExpired()
        override fun showConnectionError()
        override fun showGenericErrorView(message: String?)
    }
}
