/*
 * Defines the contract between the sign-on main screen and its presenter. The presenter exposes
 * the stored user and magic-link login, and the view extends ErrorView, re-declaring several of
 * its callbacks next to loading, content and login-outcome callbacks.
 */
package es.dravafen.android.ui.singlesignon.main

import cr.legend.base.framework.ErrorView
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.data.model.UserModel

interface SignOnMainContract {
    interface Presenter {
        fun getUser(): UserModel?
        fun loginWithMagicLinkCode(magicLinkCode: String, sourceBundle: String)
    }

    interface View : ErrorView {
        fun showLoading()
        fun showEmptyView()
        fun showContent()
        fun onNewLogin()
        fun onTermsNotAccepted(user: UserModel)
        fun onError()
        override fun showConnectionError()
        fun onServerUnderMaintenance(error: ResponseError?)
        override fun showGenericErrorView(message: String?)
        override fun onSessionTokenExpired()
        override fun onLogout()
    }
}
