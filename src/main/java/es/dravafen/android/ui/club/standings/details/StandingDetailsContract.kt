/*
 * Defines the calls between the standing-details screen and its presenter. The presenter starts a
 * fetch by sport and competition id, and the view receives loading, content, empty, error, session
 * and maintenance callbacks along with the top-level competition.
 */
package es.dravafen.android.ui.club.standings.details

import cr.legend.base.framework.ErrorView
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.data.model.CompetitionModel

class StandingDetailsContract {

    interface View : ErrorView {

        fun onStandingDetailsReceived(standingDetails: CompetitionModel)
        fun showLoading()
        fun showContent()
        fun showEmptyView()
        override fun showGenericErrorView(errorMessage: String?)
        override fun onSessionTokenExpired()
        override fun onLogout()
        fun onServerUnderMaintenance(error: ResponseError?)
        override fun showConnectionError()
    }

    interface Presenter {

        fun getStandingDetails(sport: String, competitionId: String)

    }

}
