package es.dravafen.android.feed.abonado

import cr.legend.base.framework.BaseView
import cr.legend.base.framework.error.ResponseError

class AddAbonadoCardContract {

    interface Presenter {

        /**
         * Returns nothing; the outcome is delivered later through the View callbacks.
         */
        fun addCard(cardNumber: String, pin: String)

    }

    /**
     * After a failure dialog the presenter also calls showContent so the form is usable again; a
     * success ends with onCardSuccessfullyAdded.
     */
    interface View : BaseView{

        /**
         * Shows the content layout.
         */
        fun showContent()

        /**
         * Shows the loading layout.
         */
        fun showLoading()

        /**
         * Shows when there was a failure.
         */
        fun showFailureMessage()

        /**
         * Show invalid fields error dialog.
         */
        fun showInvalidFieldsMessage()

        /**
         * Show seat not found error dialog.
         */
        fun showSeatNotFoundMessage()

        /**
         * Empty view.
         */
        fun showEmptyView()

        /**
         * Called when card has been successfully added.
         */
        fun onCardSuccessfullyAdded()

        /**
         * Sends an error event to analytics.
         */
        fun sendAnalyticsErrorEvent(errorCode: String)

        /**
         * Called when the server is under maintenance.
         */
        fun onServerUnderMaintenance(error: ResponseError)

    }

}
