package es.dravafen.android.ui.session.profile.step4

import cr.legend.base.framework.ErrorView
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.data.model.UserModel

interface ConfirmProfileStep4Contract {
    /**
     * The result arrives later through the view callbacks.
     */
    interface Presenter {
        fun completeRegistration(user: UserModel)
    }

    interface View : ErrorView {
        fun showLoading()
        fun showContent()
        fun showEmptyView()
        fun onServerUnderMaintenance(error: ResponseError)
        fun onSavedUserSuccessfully()
        override fun onLogout()
        override fun onSessionTokenExpired()
        override fun showConnectionError()
        override fun showGenericErrorView(message: String?)
    }
}
