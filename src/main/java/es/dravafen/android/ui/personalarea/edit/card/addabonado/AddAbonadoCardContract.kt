/*
 * Declares the roles for adding a subscriber card: the presenter takes a card number and PIN. The
 * view reports success, shows invalid-field, seat-not-found or general failure messages, switches
 * between loading, empty and content states, and logs analytics errors.
 */
package es.dravafen.android.ui.personalarea.edit.card.addabonado

import cr.legend.base.framework.ErrorView
import cr.legend.base.framework.error.ResponseError

interface AddAbonadoCardContract {

    interface View : ErrorView {
        fun onCardSuccessfullyAdded()
        fun onServerUnderMaintenance(error: ResponseError)
        fun showLoading()
        fun showEmptyView()
        fun showContent()
        fun showInvalidFieldsMessage()
        fun showFailureMessage()
        /**
         * Receives the error text to record as an analytics event alongside the user-facing
         * message.
         */
        fun sendAnalyticsErrorEvent(errorMessage: String)
        fun showSeatNotFoundMessage()
        override fun onLogout()
        override fun onSessionTokenExpired()
        override fun showConnectionError()
        override fun showGenericErrorView(message: String?)
    }

    interface Presenter {
        fun addCard(cardNumber: String, pin: String)
    }
}
