/*
 * Defines the session-completion MVP contract. It pairs a memberless presenter with a view
 * offering loading, content, empty and maintenance states, plus redeclared BaseView session and
 * error callbacks.
 */
package es.dravafen.android.app.ui.session

import cr.legend.base.framework.BaseView
import cr.legend.base.framework.error.ResponseError

class CompleteSessionContract {

    interface Presenter

    interface View : BaseView {

        fun showLoading()

        fun showContent()

        fun showEmptyView()

        fun onServerUnderMaintenance(error: ResponseError)

        override fun onSessionTokenExpired()

        override fun onLogout()

        override fun showConnectionError()

        override fun showGenericErrorView(genericMsgError: String?)
    }
}
