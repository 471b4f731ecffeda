/*
 * Declares the contract for the match details screen. The presenter loads one match's details and
 * the user's market actions for matches. It also starts the recover-seat and sell-ticket actions.
 * The view gets the details, whether market actions are available, and updates to single actions.
 */
package es.dravafen.android.club.ui.matches.details

import cr.legend.base.framework.BaseView
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.club.dao.model.MatchDetailsModel
import es.dravafen.android.dao.model.MatchMarketModel

class MatchDetailsContract {

    interface View : BaseView {

        fun showLoading()

        fun showEmptyView()

        fun showContent()

        fun onMatchDetailsReceived(matchDetails: MatchDetailsModel?)

        override fun showConnectionError()

        override fun showGenericErrorView(message: String?)

        fun onServerUnderMaintenance(responseError: ResponseError)

        override fun onSessionTokenExpired()

        override fun onLogout()

        fun onMarketActionsReceived()

        fun onMarketActionsNotAvailable()

        /**
         * Called with the action after its loading state is cleared, both after a server reply and
         * when a request is refused locally.
         */
        fun onMarketActionUpdated(marketAction: MatchMarketModel?)

        /**
         * Follows onMarketActionUpdated when an action failed or could not be sent.
         */
        fun onInvalidMarketActionPerformed()
    }

    interface Presenter {

        fun getMatchDetails(matchId: String)

        fun getMarketActions()

        fun recoverSeat(marketAction: MatchMarketModel, eventLabel: String)

        fun sellTicket(marketAction: MatchMarketModel, eventLabel: String)
    }
}
