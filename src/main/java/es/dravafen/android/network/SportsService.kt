package es.dravafen.android.network

import es.dravafen.android.base.BaseResponse
import es.dravafen.android.data.model.MatchDetailsModel
import es.dravafen.android.data.model.PlayerModel
import es.dravafen.android.data.model.StaffModel
import es.dravafen.android.data.model.StandingModel
import es.dravafen.android.data.model.TeamPickerModel
import es.dravafen.android.data.model.CompetitionModel
import es.dravafen.android.data.model.MatchModel
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit endpoints for sports data. In each query, a null argument (such as fields) is left out
 * of the request URL.
 */
interface SportsService {
    /**
     * gets details of the given match
     *
     * @param fields : comma separated fields to be given back in the response
     * @return match details
     */
    @GET("sports-matches/{id}")
    fun getMatchDetails(@Path("id") matchId: String? = null,
                        @Query("fields") fields: String? = null): Call<BaseResponse<MatchDetailsModel>>

    /**
     * gets matches of the given sport
     *
     * @param fields : comma separated fields to be given back in the response
     * @return matches
     */
    @GET("sports-sports/{sport}/matches")
    fun getMatches(@Path(value = "sport") sport: String? = null,
                   @Query(value = "fields") fields: String? = null,
                   @Query(value = "pagination") pagination: String?): Call<BaseResponse<List<MatchModel>>>

    /**
     * gets matches of the given sport and competition
     *
     * @param fields : comma separated fields to be given back in the response
     * @return matches
     */
    @GET("sports-sports/{sport}/matches")
    fun getMatchesOfCompetition(@Path(value = "sport") sport: String? = null,
                                @Query(value = "fields") fields: String? = null,
                                @Query(value = "competition") filters: String? = null,
                                @Query(value = "pagination") pagination: String?): Call<BaseResponse<List<MatchModel>>>

    /**
     * gets teams
     * @return teams
     */
    @GET("sports-teams/main")
    fun getTeams(@Query(value = "fields") fields: String? = null): Call<BaseResponse<List<TeamPickerModel>>>

    /**
     * gets players list.
     * @return players
     */
    @GET("sports-teams/{teamId}/players")
    fun getPlayers(@Path(value = "teamId") teamId: String,
                   @Query(value = "fields") fields: String? = null): Call<BaseResponse<List<PlayerModel>>>

    /**
     * gets details of given player.
     * @return player details
     */
    @GET("sports-teams/{teamId}/players/{playerId}")
    fun getPlayerDetails(@Path(value = "teamId") teamId: String,
                         @Path(value = "playerId") playerId: String,
                         @Query(value = "fields") fields: String? = null): Call<BaseResponse<PlayerModel>>

    /**
     * gets staff members list.
     * @return staff members
     */
    @GET("sports-teams/{teamId}/staff-teams")
    fun getStaff(@Path(value = "teamId") teamId: String,
                 @Query(value = "fields") fields: String? = null): Call<BaseResponse<List<StaffModel>>>

    /**
     * Standings summary. Filters are passed as one string in the "filters" query parameter.
     */
    @GET("sports-sports/{sport}/stats-summary")
    fun getStandings(@Path(value = "sport") sport: String? = null,
                     @Query(value = "filters") filters: String? = null): Call<BaseResponse<List<StandingModel>>>


    /**
     * Returns CompetitionModel items, and can narrow results by both the "filters" and
     * "competition" query parameters.
     */
    @GET("sports-sports/{sport}/stats-list")
    fun getStandingDetails(@Path(value = "sport") sport: String? = null,
                           @Query(value = "fields") fields: String? = null,
                           @Query(value = "filters") filters: String? = null,
                           @Query(value = "competition") competition: String? = null): Call<BaseResponse<List<CompetitionModel>>>
}
