/*
 * Declares both sides of the match details screen: the view callbacks the presenter drives and the
 * one request the presenter offers.
 */
package es.dravafen.android.ui.club.matches.details

import cr.legend.base.framework.ErrorView
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.data.model.MatchDetailsModel

class MatchDetailsContract {

    /**
     * ErrorView's four callbacks are declared again here as abstract, so an implementer must still
     * supply each of them.
     */
    interface View : ErrorView {

        fun onMatchDetailsReceived(matchDetails: MatchDetailsModel)
        fun onServerUnderMaintenance(error: ResponseError)

        fun showContent()
        fun showEmptyView()
        fun showLoading()

        override fun onLogout()
        override fun onSessionTokenExpired()
        override fun showConnectionError()
        override fun showGenericErrorView(message: String?)
    }

    interface Presenter {

        fun getMatchDetails(matchId: String)
    }
}
