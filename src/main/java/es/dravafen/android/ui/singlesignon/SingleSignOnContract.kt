/*
 * Declares how the sign-on screen and its presenter talk. The presenter checks the session and
 * fetches an integration token for a redirect URL and source bundle, and reports back through the
 * view's content, invalid-session, token and error callbacks.
 */
package es.dravafen.android.ui.singlesignon

import cr.legend.base.framework.ErrorView
import cr.legend.base.framework.error.ResponseError

/**
 * Interface for Single Sign On View and Presenter.
 *
 */

interface SingleSignOnContract {
    interface View : ErrorView {
        fun showContent()
        fun onInvalidSession()
        fun onIntegrationTokenReceived(token: String)
        override fun onLogout()
        fun onServerUnderMaintenance(error: ResponseError)
        override fun onSessionTokenExpired()
        override fun showConnectionError()
        fun showEmptyView()
        override fun showGenericErrorView(message: String?)
        fun showLoading()
    }

    /**
     * The view calls these; results arrive through the View callbacks above rather than return
     * values.
     */
    interface Presenter {
        fun checkIfSessionIsValid()
        fun getIntegrationToken(redirectUrl: String, sourceBundle: String)
    }
}
