/*
 * Defines both sides of the team list screen. The presenter takes a team id through requestTeam.
 * The view receives the player list or is told to show the loading, content, empty, error,
 * maintenance or session state.
 */
package es.dravafen.android.ui.club.team

import cr.legend.base.framework.ErrorView
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.data.model.PlayerModel

class TeamListContract {

    interface View : ErrorView {

        fun onTeamReceived(items: List<PlayerModel>)
        fun showEmptyView()
        fun showContent()
        override fun showGenericErrorView(message: String?)
        override fun showConnectionError()
        fun showLoading()

        fun onServerUnderMaintenance(error: ResponseError)
        override fun onLogout()
        override fun onSessionTokenExpired()
    }

    interface Presenter {
        fun requestTeam(teamId: String)
    }
}
