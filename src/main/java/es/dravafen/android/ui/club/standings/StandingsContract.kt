/*
 * Declares the view and presenter pair for the standings screen. The presenter takes a sport id
 * and a filter id. It answers through the view with a loading, content, empty or error state, and
 * with either a summary list of standings or one filtered competition tree.
 */
package es.dravafen.android.ui.club.standings

import cr.legend.base.framework.ErrorView
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.data.model.CompetitionModel
import es.dravafen.android.data.model.StandingModel

class StandingsContract {

    interface View : ErrorView {

        fun showLoading()

        fun showContent()

        fun showEmptyView()

        fun onStandingsReceived(standingsList: List<StandingModel>)

        fun onFilteredStandingsReceived(competitionData: CompetitionModel)

        fun onServerUnderMaintenance(responseError: ResponseError)

        override fun onLogout()

        override fun onSessionTokenExpired()

        override fun showConnectionError()

        override fun showGenericErrorView(message: String?)

    }

    interface Presenter {

        fun requestStandings(sportsId: String, filterId: String)

    }
}
