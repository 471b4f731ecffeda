/*
 * Declares the roles for the team list screen: the presenter is asked for a team by id, and the
 * view receives the players and is told to show loading, content, empty, maintenance or error
 * states.
 */
package es.dravafen.android.club.ui.team

import cr.legend.base.framework.BaseView
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.club.dao.model.PlayerModel

class TeamListContract {

    interface Presenter {
        fun requestTeam(teamId: String)
    }

    interface View : BaseView {
        fun showEmptyView()
        fun showLoading()
        fun showContent()
        fun onTeamReceived(players: List<PlayerModel>)

        fun onServerUnderMaintenance(error: ResponseError?)

        override fun showConnectionError()
        override fun showGenericErrorView(error: String?)
        override fun onLogout()
        override fun onSessionTokenExpired()
    }
}
