/*
 * Declares the session-completion screen contract: the presenter side has no methods, and the view
 * adds loading, content, empty and maintenance states to the ErrorView callbacks.
 */
package es.dravafen.android.ui.session

import cr.legend.base.framework.ErrorView
import cr.legend.base.framework.error.ResponseError

interface CompleteSessionContract {
    interface Presenter

    interface View : ErrorView {
        fun showLoading()
        fun showContent()
        fun showEmptyView()
        fun onServerUnderMaintenance(error: ResponseError)
        override fun onLogout()
        override fun onSessionTokenExpired()
        override fun showConnectionError()
        override fun showGenericErrorView(message: String?)
    }
}
