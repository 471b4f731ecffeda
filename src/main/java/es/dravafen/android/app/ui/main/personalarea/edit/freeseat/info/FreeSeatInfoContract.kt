/*
 * Declares the screen contract: the view shows loading, content, empty, error and maintenance
 * states and handles session loss, while the Presenter interface declares no members.
 */
package es.dravafen.android.app.ui.main.personalarea.edit.freeseat.info

import cr.legend.base.framework.BaseView
import cr.legend.base.framework.error.ResponseError

class FreeSeatInfoContract {
    interface View : BaseView {
        fun showLoading()
        fun showContent()
        fun showEmptyView()
        override fun showGenericErrorView(message: String?)
        override fun showConnectionError()
        fun onServerUnderMaintenance(error: ResponseError)
        override fun onLogout()
        override fun onSessionTokenExpired()
    }

    interface Presenter
}
