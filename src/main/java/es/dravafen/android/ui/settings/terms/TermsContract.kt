/*
 * Declares the callbacks a terms screen uses to show its state: loading, content, empty,
 * connection error and generic error, plus session and maintenance events. The presenter side
 * declares no methods.
 */
package es.dravafen.android.ui.settings.terms

import cr.legend.base.framework.ErrorView
import cr.legend.base.framework.error.ResponseError

/**
 * Interface for Terms view an presenter.
 *
 */

interface TermsContract {

    interface View : ErrorView {
        override fun onLogout()
        fun onServerUnderMaintenance(error: ResponseError)
        override fun onSessionTokenExpired()
        override fun showConnectionError()
        fun showContent()
        fun showEmptyView()
        override fun showGenericErrorView(message: String?)
        fun showLoading()
    }

    interface Presenter
}
