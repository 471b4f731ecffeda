/*
 * Requests sports data from the remote SportsService and reports every outcome as an EventBus
 * event rather than returning it, so each public method returns at once. Each method builds a
 * field-selection string, gets a Retrofit Call from serviceAdapter, enqueues it with a
 * ValenciaCallback and registers it with addRequest. Whichever callback runs posts an event, built
 * from this DAO and either the response data or the ResponseError, then drops the Call with
 * removeRequest. Events are posted with post, not postSticky, so a subscriber must already be
 * registered on the default EventBus to receive them.
 */
package es.dravafen.android.data.dao

import android.content.Context

import cr.legend.base.framework.dao.creator.RetrofitHolder
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.base.BaseResponse
import es.dravafen.android.base.ValenciaBaseDAO
import es.dravafen.android.base.ValenciaCallback
import es.dravafen.android.base.paging.ValenciaPaging
import es.dravafen.android.data.events.AvailableTeamsEvent
import es.dravafen.android.data.events.CompetitionFiltersEvent
import es.dravafen.android.data.events.MatchDetailsEvent
import es.dravafen.android.data.events.MatchesEvent
import es.dravafen.android.data.events.StandingDetailsEvent
import es.dravafen.android.data.events.StandingEvent
import es.dravafen.android.data.model.CompetitionModel
import es.dravafen.android.data.model.MatchDetailsModel
import es.dravafen.android.data.model.MatchModel
import es.dravafen.android.data.model.StandingModel
import es.dravafen.android.data.model.TeamPickerModel
import es.dravafen.android.network.SportsService

import org.greenrobot.eventbus.EventBus

import okhttp3.Headers

import retrofit2.Call

/**
 * DAO for handling requests regarding sports data
 *
 */
class RestSportsDAO(ctx: Context) : ValenciaBaseDAO<SportsService>(ctx),
    SportsDAO {

    /**
     * Uses the same standings endpoint as getStandings but with a much smaller field selection:
     * the top-level competition icon, id and name plus fixture ids. It reports through
     * CompetitionFiltersEvent instead of StandingEvent.
     */
    override fun getCompetitionFilters(sport: String, season: String) {
        val competitionFilters: Call<BaseResponse<List<StandingModel>>>

        // Field selection syntax: names are comma-separated, and parentheses list the sub-fields
        // of a nested object. For example, icon(image,normal,thumb) asks for three fields of icon,
        // inside top_level, inside competition.
        val fields = "competition(top_level(icon(image,normal,thumb),id,name)),fixtures(id),hide_empty"

        competitionFilters = serviceAdapter.getStandings(sport, fields)

        competitionFilters.enqueue(object : ValenciaCallback<BaseResponse<List<StandingModel>>>() {
            // Failure uses the event constructor that takes the DAO and the ResponseError, while
            // success uses the one that takes the data and the DAO.
            override fun onFailure(errorDetails: ResponseError) {
                EventBus.getDefault().post(CompetitionFiltersEvent(this@RestSportsDAO, errorDetails))

                removeRequest(competitionFilters)
            }

            // Left empty, because in this DAO only the overload that also receives headers posts
            // the event and releases the Call.
            override fun onSuccess(response: BaseResponse<List<StandingModel>>?) {}

            override fun onSuccess(response: BaseResponse<List<StandingModel>>?, headers: Headers?) {
                // response?.data is passed on even when it is null, so a success with no body
                // still posts an event, with null data.
                EventBus.getDefault().post(CompetitionFiltersEvent(response?.data, this@RestSportsDAO))

                removeRequest(competitionFilters)
            }
        })

        // Registered after enqueue; every callback branch above calls removeRequest with this same
        // Call object.
        addRequest(competitionFilters)
    }

    /**
     * Asks only for each team's id, short_name and sport id, and posts the list as an
     * AvailableTeamsEvent.
     */
    override fun getAvailableTeams() {
        val availableTeams: Call<BaseResponse<List<TeamPickerModel>>>

        val fields = "id,short_name,sport(id)"

        availableTeams = serviceAdapter.getTeams(fields)

        availableTeams.enqueue(object : ValenciaCallback<BaseResponse<List<TeamPickerModel>>>() {
            override fun onFailure(errorDetails: ResponseError) {
                EventBus.getDefault().post(AvailableTeamsEvent(this@RestSportsDAO, errorDetails))

                removeRequest(availableTeams)
            }

            override fun onSuccess(response: BaseResponse<List<TeamPickerModel>>?) {}

            override fun onSuccess(response: BaseResponse<List<TeamPickerModel>>?, headers: Headers?) {
                EventBus.getDefault().post(AvailableTeamsEvent(response?.data, this@RestSportsDAO))

                removeRequest(availableTeams)
            }
        })

        addRequest(availableTeams)
    }

    /**
     * Full standings request: the fields cover the competition hierarchy, fixtures with both
     * teams' badges and scores, and ranking rows with played, won, drawn, lost, for, against,
     * points and team.
     */
    override fun getStandings(sport: String) {
        val standings: Call<BaseResponse<List<StandingModel>>>

        val fields = "competition(display_type,id,name,stages_hierarchy(name,previous),top_level(icon(image,normal,thumb),id,name,over)),fixtures(away_team(badge(image,normal,thumb),id,main,short_name),away_team_score,date,home_team(badge(image,normal,thumb),id,main,short_name),home_team_score,id),hide_empty,rankings(against,drawn,for,id,lost,played,points,relevance,team(badge(image,normal,thumb),id,main,short_name),won)"

        standings = serviceAdapter.getStandings(sport, fields)

        standings.enqueue(object : ValenciaCallback<BaseResponse<List<StandingModel>>>() {
            override fun onFailure(errorDetails: ResponseError) {
                EventBus.getDefault().post(StandingEvent(this@RestSportsDAO, errorDetails))

                removeRequest(standings)
            }

            override fun onSuccess(response: BaseResponse<List<StandingModel>>?) {}

            override fun onSuccess(response: BaseResponse<List<StandingModel>>?, headers: Headers?) {
                EventBus.getDefault().post(StandingEvent(response?.data, this@RestSportsDAO))

                removeRequest(standings)
            }
        })

        addRequest(standings)
    }

    /**
     * competitionId narrows the request to one competition, and hide_empty is sent as its own
     * argument rather than inside fields. detailsScreen is not sent at all; it only selects which
     * event type is posted.
     */
    override fun getStandingDetails(sport: String, competitionId: String, detailsScreen: Boolean) {
        val standingDetails: Call<BaseResponse<List<CompetitionModel>>>

        val fields = "child_stages,display_type,icon(image,normal,thumb),id,matches(away_team(badge(image,normal,thumb),id,main,short_name),away_team_score,date,home_team(badge(image,normal,thumb),id,main,short_name),home_team_score,id),name,over,rankings(against,drawn,for,id,lost,played,points,relevance,team(badge(image,normal,thumb),id,main,short_name),won),suitable_rankings_rules(bg_color,definition(id,label),id,line_color,position),top_level(icon(image,normal,thumb),id,name,over)"

        standingDetails = serviceAdapter.getStandingDetails(sport, fields, "hide_empty", competitionId)

        standingDetails.enqueue(object : ValenciaCallback<BaseResponse<List<CompetitionModel>>>() {
            override fun onFailure(errorDetails: ResponseError) {
                // With detailsScreen true the result goes to StandingDetailsEvent subscribers.
                // Otherwise it is posted as a StandingEvent, the same type getStandings posts,
                // even though the data here is a list of CompetitionModel rather than
                // StandingModel.
                val standingDetailsEvent = if (detailsScreen) {
                    StandingDetailsEvent(this@RestSportsDAO, errorDetails)
                } else {
                    StandingEvent(this@RestSportsDAO, errorDetails)
                }

                EventBus.getDefault().post(standingDetailsEvent)

                removeRequest(standingDetails)
            }

            override fun onSuccess(response: BaseResponse<List<CompetitionModel>>?) {}

            override fun onSuccess(response: BaseResponse<List<CompetitionModel>>?, headers: Headers?) {
                // Makes the same choice as onFailure, so success and failure of one request reach
                // the same event type.
                val standingDetailsEvent = if (detailsScreen) {
                    StandingDetailsEvent(response?.data, this@RestSportsDAO)
                } else {
                    StandingEvent(response?.data, this@RestSportsDAO)
                }

                EventBus.getDefault().post(standingDetailsEvent)

                removeRequest(standingDetails)
            }
        })

        addRequest(standingDetails)
    }

    /**
     * nextPage and previousPage are not passed to serviceAdapter. They are only copied into the
     * MatchesEvent, in both outcomes, so subscribers can tell which kind of page request produced
     * it.
     */
    override fun getMatchesOfCompetition(sport: String, competition: String, page: String?, nextPage: Boolean, previousPage: Boolean) {
        val matches: Call<BaseResponse<List<MatchModel>>>

        val fields = "away_team(badge(image,normal,thumb),id,main,short_name),away_team_score,competition(id,name,stages_hierarchy(name,previous),top_level(icon(image,normal,thumb),id,name,over)),date,home_team(badge(image,normal,thumb),id,main,short_name),has_day,has_hour,home_team_score,id,links(caption,type(id,title),url)"

        // When competition.isBlank() holds, matches of all competitions are requested;
        // otherwise only those of that competition. A null page asks for the first page.
        matches = if (competition.isBlank()) serviceAdapter.getMatches(sport, fields, page) else serviceAdapter.getMatchesOfCompetition(sport, fields, competition, page)

        matches.enqueue(object : ValenciaCallback<BaseResponse<List<MatchModel>>>() {
            override fun onFailure(errorDetails: ResponseError) {
                EventBus.getDefault().post(MatchesEvent(nextPage, previousPage, this@RestSportsDAO, errorDetails))

                removeRequest(matches)
            }

            override fun onSuccess(response: BaseResponse<List<MatchModel>>?) {}

            // The single-argument overload above is empty, so this overload alone handles success.
            // Here paging comes from the response headers: each header value is null when that
            // header is missing or when headers itself is null.
            override fun onSuccess(response: BaseResponse<List<MatchModel>>?, headers: Headers?) {
                //Pagination
                val next = headers?.get("x-pagination-next")
                val previous = headers?.get("x-pagination-previous")
                val state = headers?.get("x-pagination-state")

                // Named arguments route the header values into ValenciaPaging; note that the
                // x-pagination-state value fills the parameter called status.
                val paging = ValenciaPaging(previous = previous, next = next, status = state)

                EventBus.getDefault().post(MatchesEvent(response?.data, paging, nextPage, previousPage, this@RestSportsDAO))

                removeRequest(matches)
            }
        })

        addRequest(matches)
    }

    /**
     * Single-object request: the response wraps one MatchDetailsModel, with coaches, broadcasters,
     * referees, venue and players with formation coordinates. It is posted as a MatchDetailsEvent.
     */
    override fun getMatchDetails(matchId: String) {
        val matchDetails: Call<BaseResponse<MatchDetailsModel>>

        val fields = "away_coach(id,short_name),away_team(badge(image,normal,thumb),id,main,short_name),away_team_score,broadcasters(id,name),competition(id,name,stages_hierarchy(name,previous),top_level(icon(image,normal,thumb),id,name,over)),date,has_day,has_hour,home_coach(id,short_name),home_team(badge(image,normal,thumb),id,main,short_name),home_team_score,id,links(caption,type(id,title),url),place(id,name),players(captain,formation_coordinate(x,y),number,player(id,list(image,normal,thumb),profile(height,image,normal,thumb,width),short_name),position(id,name),substitute,team),referees(referee(short_name),type(id,name)),season(name),show_info"

        matchDetails = serviceAdapter.getMatchDetails(matchId, fields)

        matchDetails.enqueue(object : ValenciaCallback<BaseResponse<MatchDetailsModel>>() {
            override fun onFailure(errorDetails: ResponseError) {
                EventBus.getDefault().post(MatchDetailsEvent(this@RestSportsDAO, errorDetails))

                removeRequest(matchDetails)
            }

            override fun onSuccess(response: BaseResponse<MatchDetailsModel>?) {}

            override fun onSuccess(response: BaseResponse<MatchDetailsModel>?, headers: Headers?) {
                EventBus.getDefault().post(MatchDetailsEvent(response?.data, this@RestSportsDAO))

                removeRequest(matchDetails)
            }
        })

        addRequest(matchDetails)
    }

    /**
     * Builds a SportsService implementation from the Retrofit instance held by RetrofitHolder;
     * every request above gets its Call through serviceAdapter.
     */
    override fun getServiceAdapter(): SportsService {
        return RetrofitHolder.getRetrofit().create(SportsService::class.java)
    }
}
