/*
 * Declares requests for a team, its staff and a player's details. Player details can be asked for
 * by player id or by a PlayerModel. getInstance builds a new RestTeamDAO from the context on each
 * call.
 */
package es.dravafen.android.data.dao

import android.content.Context
import es.dravafen.android.data.model.PlayerModel

interface TeamDAO {
    fun getTeamStaff(teamId: String)
    fun getTeam(teamId: String)
    fun getPlayerDetails(teamId: String, playerId: String)
    fun getPlayerDetails(teamId: String, player: PlayerModel)

    companion object {

        val TAG: String = TeamDAO::class.java.getCanonicalName()

        fun getInstance(ctx: Context): RestTeamDAO {
            return RestTeamDAO(ctx)
        }
    }
}
