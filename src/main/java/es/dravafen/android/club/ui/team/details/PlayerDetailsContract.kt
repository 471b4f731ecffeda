/*
 * Declares what a player-details screen and its presenter must offer each other. The presenter can
 * load a player by team or from a match, and it supplies an access token and a shop URL. The view
 * gets cached data first, then server data, plus loading, empty, error and session states.
 */
package es.dravafen.android.club.ui.team.details

import cr.legend.base.framework.BaseView
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.club.dao.model.PlayerModel

class PlayerDetailsContract {

    interface View : BaseView {

        /**
         * Called with the locally cached player, before any server result arrives.
         */
        fun onPlayerDetailsReceivedFromDB(player: PlayerModel)

        fun onPlayerDetailsReceivedFromServer(player: PlayerModel)

        fun showLoading()

        fun showContent()

        fun showEmptyView()

        override fun showConnectionError()

        override fun showGenericErrorView(message: String?)

        override fun onSessionTokenExpired()

        override fun onLogout()

        fun onServerUnderMaintenance(error: ResponseError)
    }

    interface Presenter {
        fun getPlayerDetails(teamId: String, playerId: String)
        fun getAccessToken(): String
        fun getStoreUrl(name:String?, number: String?): String
        fun getPlayerDetailsFromMatch(teamId: String, playerId: String)
    }
}
