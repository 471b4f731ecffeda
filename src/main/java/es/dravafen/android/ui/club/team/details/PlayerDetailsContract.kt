/*
 * Declares the contract between the player details screen and its presenter. The presenter loads a
 * player from the local database and the server, and builds a shop link. The view shows loading,
 * content, empty, maintenance and error states.
 */
package es.dravafen.android.ui.club.team.details

import cr.legend.base.framework.ErrorView
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.data.model.PlayerModel

class PlayerDetailsContract {

    interface View : ErrorView {
        fun showLoading()
        fun showContent()
        fun showEmptyView()
        fun onPlayerDetailsReceivedFromDB(model: PlayerModel)
        fun onPlayerDetailsReceivedFromServer(model: PlayerModel)
        fun onServerUnderMaintenance(error: ResponseError?)
    }

    interface Presenter {
        fun getAccessToken(): String
        fun getPlayerDetails(teamId: String, playerId: String)
        fun getPlayerDetailsFromMatch(teamId: String, playerId: String)
        fun getStoreUrl(jerseyName: String?, jerseyNumber: String?): String
    }
}
