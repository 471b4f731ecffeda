/*
 * Defines this screen's contract: an empty Presenter marker, and a View that adds loading,
 * content, empty and maintenance states to the ErrorView callbacks it redeclares.
 */
package es.dravafen.android.ui.personalarea.edit.freeseat

import cr.legend.base.framework.ErrorView
import cr.legend.base.framework.error.ResponseError

interface FreeSeatContract {

    interface Presenter

    interface View : ErrorView {

        fun showLoading()

        fun showContent()

        fun showEmptyView()

        override fun showGenericErrorView(msg: String?)

        override fun showConnectionError()

        override fun onLogout()

        override fun onSessionTokenExpired()

        fun onServerUnderMaintenance(error: ResponseError)
    }
}
