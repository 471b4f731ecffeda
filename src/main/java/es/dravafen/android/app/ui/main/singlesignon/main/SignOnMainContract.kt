/*
 * Declares the two sides of the sign-on screen. The presenter starts a magic-link login and
 * exposes the stored user. The view receives callbacks for loading, content, empty state, login
 * success, terms, errors and maintenance.
 */
package es.dravafen.android.app.ui.main.singlesignon.main

import cr.legend.base.framework.BaseView
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.dao.model.UserModel

class SignOnMainContract {

    interface View : BaseView {
        fun onTermsNotAccepted(user: UserModel)

        fun showLoading()

        fun onNewLogin()

        fun showContent()

        fun showEmptyView()

        fun onError()

        fun onServerUnderMaintenance(error: ResponseError)

        /**
         * These four members override declarations that BaseView already has.
         */
        override fun onLogout()

        override fun onSessionTokenExpired()

        override fun showConnectionError()

        override fun showGenericErrorView(message: String?)
    }


    interface Presenter {

        fun loginWithMagicLinkCode(magicLinkCode: String, sourceBundle: String)

        /**
         * Returns null when no user is stored.
         */
        fun getUser() : UserModel?
    }
}
