package es.dravafen.android.club.dao

import android.content.Context

import es.dravafen.android.club.dao.model.PlayerModel

/**
 * Interfaz que define los métodos a los que puedes llamar en el servidor al hablar sobre equipos
 */
interface TeamDAO {

    fun getTeam(teamId : String)

    fun getPlayerDetails(teamId : String, playerId : String)

    fun getPlayerDetails(teamId : String, originalPlayer: PlayerModel)

    fun getTeamStaff(teamId : String)

    companion object {
        // canonicalName yields "es.dravafen.android.club.dao.TeamDAO" rather than the bare class
        // name.
        val TAG = TeamDAO::class.java.canonicalName

        // Builds a fresh RestTeamDAO each time. Instances are not reused.
        fun getInstance(ctx: Context) : RestTeamDAO {
            return RestTeamDAO(ctx)
        }
    }

}
