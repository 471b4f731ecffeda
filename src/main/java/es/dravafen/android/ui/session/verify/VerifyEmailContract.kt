/*
 * Declares the screen contract for the e-mail verification step: the presenter is asked to recheck
 * the user, and it answers through the view's callbacks (verified, still unverified, loading,
 * content and error states).
 */
package es.dravafen.android.ui.session.verify

import cr.legend.base.framework.error.ResponseError

/**
 * Contract between presenter and view.
 */
interface VerifyEmailContract {
    interface View : cr.legend.base.framework.ErrorView {
        fun onUserStillNotVerified()

        fun onUserVerified()

        fun showLoading()

        fun showContent()

        fun showEmptyView()

        fun onServerUnderMaintenance(error: ResponseError)

        override fun onLogout()

        override fun onSessionTokenExpired()

        override fun showConnectionError()

        override fun showGenericErrorView(message: String?)
    }

    interface Presenter {
        fun getUserProfile(userUuid: String)
    }
}
