package es.dravafen.android.club.dao

import android.content.Context

/**
 * Interfaz que define los métodos a los que puedes llamar en el servidor al hablar sobre sports
 */
interface SportsDAO {

    fun getAvailableTeams()

    fun getCompetitionFilters(sport : String, season : String)

    fun getMatchDetails(matchId : String)

    fun getMatchesOfCompetition(sport : String, competition : String, page : String?, nextPage : Boolean, previousPage : Boolean)

    fun getStandingDetails(sport : String, competitionId : String, detailsScreen : Boolean)

    fun getStandings(sport : String)

    companion object {
        // simpleName gives just "SportsDAO", unlike TeamDAO, which uses the package-qualified
        // canonicalName.
        val TAG = SportsDAO::class.java.simpleName

        // Returns a new RestSportsDAO on every call. Nothing is cached or shared.
        fun getInstance(ctx: Context) : RestSportsDAO {
            return RestSportsDAO(ctx)
        }
    }

}
