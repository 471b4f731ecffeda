package es.dravafen.android.app.ui.session.gdpr

import cr.legend.base.framework.BaseView
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.dao.model.UserModel

/**
 * GDPR Contract
 * For structuring our MVP architecture
 */
class GDPRContract {
    /**
     * Contract Interface for View in MVP
     */
    interface View : BaseView {
        fun showEmptyView()
        fun showContent()
        fun showLoading()
        /**
         * Called with the user returned by the server after acceptance succeeds, whether the
         * result came as a session event or as a GDP R event.
         */
        fun onTermsAcceptedSuccessfully(userModel: UserModel)
        override fun onLogout()
        override fun onSessionTokenExpired()
        override fun showConnectionError()
        override fun showGenericErrorView(message: String?)
        fun onServerUnderMaintenance(error: ResponseError)
    }

    /**
     * Contract Interface for Presenter in MVP
     */
    interface Presenter {
        /**
         * Sends the user's acceptance of the GDPR terms to the server
         */
        fun acceptTerms(user: UserModel)
    }
}
