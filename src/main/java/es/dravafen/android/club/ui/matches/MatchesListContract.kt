/*
 * Declares the contract between the matches list screen and its presenter. The presenter accepts a
 * request for a competition's matches, or for more future or past matches. The view gets the first
 * list, pages added at either end, signals that the first or last page is reached, and loading,
 * empty and error states.
 */
package es.dravafen.android.club.ui.matches

import cr.legend.base.framework.PagingBaseView
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.dao.model.MatchModel

class MatchesListContract {

    interface View : PagingBaseView {

        fun showLoading()

        fun showEmptyView()

        fun showContent()

        fun onMatchesReceived(matches: List<MatchModel>)

        fun onFutureMatchesReceived(matches: List<MatchModel>)

        fun onPastMatchesReceived(matches: List<MatchModel>)

        fun onFirstPageReached()

        fun onLastPageReached()

        override fun showConnectionError()

        override fun showGenericErrorView(message: String?)

        fun onServerUnderMaintenance(responseError: ResponseError)

        override fun onSessionTokenExpired()

        override fun onLogout()
    }

    interface Presenter {

        /**
         * The presenter shows loading and then passes sport, competition, the nullable offset and
         * both flags straight to the sports DAO.
         */
        fun requestMatchesOfCompetition(sport: String, competition: String, offset: String?, forceRequest: Boolean, loadMore: Boolean)

        fun requestMoreFutureMatches(sport: String, competition: String)

        fun requestMorePastMatches(sport: String, competition: String)
    }
}
