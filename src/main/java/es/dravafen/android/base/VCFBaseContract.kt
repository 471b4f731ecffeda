/*
 * Groups the view and presenter contracts for the screens. The view adds loading, content and
 * empty states and a maintenance callback to the framework's ErrorView. Presenter declares no
 * members.
 */
package es.dravafen.android.base

import cr.legend.base.framework.ErrorView
import cr.legend.base.framework.error.ResponseError

class VCFBaseContract {
    interface View : ErrorView {

        fun showLoading()

        fun showContent()

        fun showEmptyView()

        override fun showGenericErrorView(error: String?)

        override fun onLogout()

        fun onServerUnderMaintenance(error: ResponseError)

        override fun onSessionTokenExpired()

        override fun showConnectionError()
    }

    interface Presenter
}
