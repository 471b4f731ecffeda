/*
 * Pairs a standings screen's view callbacks (loading, empty, content, errors, received data) with
 * a presenter that requests standings for a competition key and a season key.
 */
package es.dravafen.android.club.ui.standings

import cr.legend.base.framework.BaseView
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.club.dao.model.StandingModel
import es.dravafen.android.dao.model.CompetitionModel

class StandingsContract {
    interface View: BaseView {
        override fun onLogout()

        override fun onSessionTokenExpired()

        override fun showGenericErrorView(errorMessage: String?)

        override fun showConnectionError()

        fun showLoading()

        fun showEmptyView()

        fun showContent()

        /**
         * Receives the whole ResponseError, unlike the other error callbacks here, which take at
         * most a message string.
         */
        fun onServerUnderMaintenance(responseError: ResponseError)

        /**
         * Called when standings were received
         *
         * @param competitions standings to be displayed
         */
        fun onStandingsReceived(competitions: MutableList<StandingModel>)

        /**
         * Takes a single CompetitionModel rather than a list, unlike onStandingsReceived.
         */
        fun onFilteredStandingsReceived(filteredCompetition: CompetitionModel)
    }

    interface Presenter {
        fun requestStandings(competitionKey: String, seasonKey: String)
    }
}
