/*
 * Defines the two sides of the club match list. The presenter takes requests for a competition's
 * matches and for more past or future pages. It answers through View callbacks that carry match
 * lists, page-boundary events, screen-state switches and errors.
 */
package es.dravafen.android.ui.club.matches

import cr.legend.base.framework.DetailedErrorView
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.data.model.MatchModel

interface MatchesListContract {
    /**
     * The error and session callbacks are members of DetailedErrorView redeclared here.
     */
    interface View : DetailedErrorView {
        fun onMatchesReceived(matches: List<MatchModel>)
        fun onPastMatchesReceived(matches: List<MatchModel>)
        fun onFutureMatchesReceived(matches: List<MatchModel>)
        fun onFirstPageReached()
        fun onLastPageReached()
        fun showEmptyView()
        fun showContent()
        fun showLoading()
        fun onServerUnderMaintenance(error: ResponseError)
        override fun onLogout()
        override fun onSessionTokenExpired()
        override fun showConnectionError()
        override fun showGenericErrorView(message: String?)
    }

    interface Presenter {
        fun requestMatchesOfCompetition(sport: String, competition: String, offset: String?, future: Boolean, past: Boolean)
        /**
         * The paging requests take only sport and competition. The offset is passed only with
         * requestMatchesOfCompetition.
         */
        fun requestMorePastMatches(sport: String, competition: String)
        fun requestMoreFutureMatches(sport: String, competition: String)
    }
}
