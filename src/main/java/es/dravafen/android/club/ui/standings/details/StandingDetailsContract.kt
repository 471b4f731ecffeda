/*
 * Pairs the details presenter's single request method with the view callbacks it drives: loading,
 * content and empty states, result delivery, and the error and session callbacks that override
 * BaseView's.
 */
package es.dravafen.android.club.ui.standings.details

import cr.legend.base.framework.BaseView
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.dao.model.CompetitionModel

class StandingDetailsContract {

    interface Presenter {
        fun getStandingDetails(sport: String, competitionId: String)
    }

    interface View : BaseView {

        fun showContent()

        /**
         * Receives only the first competition of a successful, non-empty result.
         */
        fun onStandingDetailsReceived(standingDetails: CompetitionModel)

        fun showLoading()

        fun showEmptyView()

        fun onServerUnderMaintenance(error: ResponseError)

        override fun showConnectionError()

        override fun showGenericErrorView(message: String?)

        override fun onLogout()

        override fun onSessionTokenExpired()

    }
}
