package es.dravafen.android.data.dao

import android.content.Context

/**
 * DAO interface for handling requests regarding sports info
 *
 */
interface SportsDAO {

    /**
     * Retrieve a list of available teams/supported sports
     */
    fun getAvailableTeams()

    /**
     * Retrieve a list of the competition filters
     */
    fun getCompetitionFilters(sport: String, season: String)

    /**
     * Get standings and ranking list
     */
    fun getStandings(sport: String)

    /**
     * Get standings and ranking details for a competition
     */
    fun getStandingDetails(sport: String, competitionId: String, detailsScreen: Boolean)

    /**
     * Get a paged list of matches for a competition.
     *
     * @param competition blank if you want all the matches of different competitions, or a competition id if you want to filter.
     * @param page null if you want the first page
     */
    fun getMatchesOfCompetition(sport: String, competition: String, page: String?, nextPage: Boolean, previousPage: Boolean)

    /**
     * Get match's details, including players of both teams.
     */
    fun getMatchDetails(matchId: String)

    companion object {
        val TAG = SportsDAO::class.java.simpleName

        // Returns a new RestSportsDAO on every call. Its methods return nothing: results and
        // errors arrive only as events posted on the default EventBus.
        fun getInstance(ctx: Context): RestSportsDAO {
            return RestSportsDAO(ctx)
        }
    }
}
