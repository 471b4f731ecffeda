/*
 * Defines both sides of the add-card screen: the presenter exposes a single addCard call taking
 * the typed number and PIN, and the view, a BaseView, lists the pane switches, dialogs, analytics
 * hook and success callback the presenter drives.
 */
package es.dravafen.android.app.ui.main.personalarea.edit.card.addabonado

import cr.legend.base.framework.BaseView
import cr.legend.base.framework.error.ResponseError

class AddAbonadoCardContract {

    interface Presenter {
        fun addCard(cardNumber: String, cardPin: String)

    }

    interface View : BaseView {

        override fun onLogout()

        override fun onSessionTokenExpired()

        fun onServerUnderMaintenance(error: ResponseError)

        fun showContent()

        override fun showConnectionError()

        override fun showGenericErrorView(message : String?)

        fun showEmptyView()

        fun showLoading()

        fun onCardSuccessfullyAdded()

        fun showInvalidFieldsMessage()

        fun showFailureMessage()

        fun sendAnalyticsErrorEvent(errorMessage: String)

        fun showSeatNotFoundMessage()

    }
}
