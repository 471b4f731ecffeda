/*
 * Pairs the filter screen's view with its presenter. requestCompetitionFilters starts a load, and
 * the presenter then drives the view through loading, empty, content or error states and hands it
 * the list through onFiltersReceived.
 */
package es.dravafen.android.club.ui.filter

import cr.legend.base.framework.BaseView
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.club.dao.model.CompetitionFilterModel

class CompetitionFiltersContract {
    interface View : BaseView {
        fun showLoading()
        fun showEmptyView()
        fun showContent()
        /**
         * Receives only the fetched filters; the activity adds its own all-competitions entry.
         */
        fun onFiltersReceived(filtersList: List<CompetitionFilterModel>)
        override fun onLogout()
        fun onServerUnderMaintenance(error: ResponseError)
        override fun onSessionTokenExpired()
        override fun showConnectionError()
        override fun showGenericErrorView(message: String)
    }

    interface Presenter {
        /**
         * The activity always passes non-null strings.
         */
        fun requestCompetitionFilters(sport: String, season: String)
    }
}
