/*
 * Contract between the add-abonado-card screen and its presenter: the presenter receives a card
 * number and PIN, and the view exposes the state, dialog, analytics and result callbacks that the
 * presenter drives.
 */
package es.dravafen.android.ui.feed.abonado

import cr.legend.base.framework.ErrorView
import cr.legend.base.framework.error.ResponseError

class AddAbonadoCardContract {
    interface Presenter {
        fun addCard(cardNumber: String, cardPin: String)
    }

    /**
     * Extends ErrorView and restates its logout, session-expiry, generic-error and
     * connection-error methods next to this screen's own callbacks.
     */
    interface View : ErrorView {
        fun onCardSuccessfullyAdded()
        override fun onLogout()
        override fun onSessionTokenExpired()
        fun onServerUnderMaintenance(error: ResponseError)
        fun sendAnalyticsErrorEvent(errorCode: String)
        fun showLoading()
        fun showFailureMessage()
        override fun showGenericErrorView(errorMessage: String?)
        override fun showConnectionError()
        fun showInvalidFieldsMessage()
        fun showSeatNotFoundMessage()
        fun showContent()
        fun showEmptyView()
    }
}
