/*
 * Declares both sides of the filter screen: the presenter takes a sport and a season, and the view
 * reports loading, content, empty, error and maintenance states and receives the mapped filter
 * list.
 */
package es.dravafen.android.ui.club.filter

import cr.legend.base.framework.ErrorView
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.data.model.CompetitionFilterModel

class CompetitionFiltersContract {
    interface View : ErrorView {
        fun showContent()
        fun showLoading()
        fun showEmptyView()
        override fun showGenericErrorView(message: String?)
        override fun onLogout()
        override fun onSessionTokenExpired()
        override fun showConnectionError()
        fun onServerUnderMaintenance(responseError: ResponseError?)
        fun onFiltersReceived(filtersList: List<CompetitionFilterModel>)
    }

    interface Presenter {
        fun requestCompetitionFilters(sport: String, season: String)
    }
}
