/*
 * Defines the contract between the account-deletion confirmation screen and its presenter. The
 * view exposes screen states, error callbacks and onAccountDeleted, while the presenter offers
 * only confirmDeletion.
 */
package es.dravafen.android.ui.personalarea.edit.deletion

import cr.legend.base.framework.ErrorView
import cr.legend.base.framework.error.ResponseError

interface ConfirmAccountDeletionContract {
    interface View: ErrorView {
        fun showEmptyView()
        fun showContent()
        fun showLoading()
        override fun showConnectionError()
        override fun showGenericErrorView(message: String?)
        override fun onSessionTokenExpired()
        fun onServerUnderMaintenance(error: ResponseError)
        override fun onLogout()
        fun onAccountDeleted()
    }

    interface Presenter {
        fun confirmDeletion()
    }
}
