package es.dravafen.android.app.ui.session.gdprreject

import cr.legend.base.framework.BaseView
import cr.legend.base.framework.error.ResponseError

/**
 * GDPR Reject Contract
 * For structuring our MVP architecture
 */
class GDPRRejectContract {
    /**
     * Contract Interface for View in MVP
     */
    interface View : BaseView {
        /**
         * Same screen states as the GDPR view, but without an acceptance callback; rejection is
         * handled in the fragment, not through the presenter.
         */
        fun showEmptyView()
        fun showContent()
        fun showLoading()
        override fun onLogout()
        override fun onSessionTokenExpired()
        override fun showConnectionError()
        override fun showGenericErrorView(message: String?)
        fun onServerUnderMaintenance(error: ResponseError)
    }

    /**
     * Contract Interface for Presenter in MVP
     */
    interface Presenter
}
