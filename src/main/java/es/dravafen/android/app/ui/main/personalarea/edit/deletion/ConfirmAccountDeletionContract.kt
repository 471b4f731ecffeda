/*
 * Defines the deletion screen's view and presenter pair: the view reports deletion, errors and
 * maintenance and picks which flipper state to show, while the presenter exposes the single
 * confirmation action.
 */
package es.dravafen.android.app.ui.main.personalarea.edit.deletion

import cr.legend.base.framework.BaseView
import cr.legend.base.framework.error.ResponseError

/**
 * Contract for the ConfirmAccountDeletionFragment screen.
 */
class ConfirmAccountDeletionContract {

    interface View : BaseView {
        fun onAccountDeleted()
        override fun onLogout()
        override fun showGenericErrorView(message: String?)
        override fun showConnectionError()
        override fun onSessionTokenExpired()
        fun onServerUnderMaintenance(error: ResponseError)
        fun showEmptyView()
        fun showLoading()
        fun showContent()
    }

    /**
     * Called by the view when the user confirms the deletion.
     */
    interface Presenter {
        fun confirmDeletion()
    }

}
