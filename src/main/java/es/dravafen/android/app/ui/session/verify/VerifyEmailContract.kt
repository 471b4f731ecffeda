/*
 * Defines the two sides of the email verification screen: the presenter is asked to load the
 * user's profile, and the view answers with loading, content, verified, still-unverified or error
 * states.
 */
package es.dravafen.android.app.ui.session.verify

import cr.legend.base.framework.BaseView
import cr.legend.base.framework.error.ResponseError

interface VerifyEmailContract {

    interface View : BaseView {
        fun onUserVerified()
        fun onUserStillNotVerified()
        fun showContent()
        fun showEmptyView()
        fun showLoading()
        override fun showConnectionError()
        override fun showGenericErrorView(message: String?)
        fun onServerUnderMaintenance(error: ResponseError?)
        override fun onSessionTokenExpired()
        override fun onLogout()
    }

    interface Presenter {
        fun getUserProfile(userUuid: String)
    }
}
