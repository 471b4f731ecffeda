/*
 * Fetches sports data (teams, competition filters, matches, match details and standings) from
 * SportsService over Retrofit and reports each result as an EventBus event instead of returning
 * it. Every public method follows the same path: build a Call with a field list, enqueue it with a
 * ValenciaCallback, then pass the Call to addRequest. The callback posts an event holding either
 * the data or the ResponseError, together with this DAO instance, and then calls removeRequest on
 * that same Call. Callers get results only by subscribing to the matching event type on the
 * default EventBus.
 */
package es.dravafen.android.club.dao

import android.content.Context
import android.text.TextUtils

import cr.legend.base.framework.dao.creator.RetrofitHolder
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.base.ValenciaBaseDAO
import es.dravafen.android.base.ValenciaCallback
import es.dravafen.android.base.model.BaseResponse
import es.dravafen.android.club.dao.events.AvailableTeamsEvent
import es.dravafen.android.club.dao.events.CompetitionFiltersEvent
import es.dravafen.android.club.dao.events.MatchDetailsEvent
import es.dravafen.android.club.dao.events.MatchesEvent
import es.dravafen.android.club.dao.events.StandingDetailsEvent
import es.dravafen.android.club.dao.events.StandingEvent
import es.dravafen.android.club.dao.model.MatchDetailsModel
import es.dravafen.android.club.dao.model.StandingModel
import es.dravafen.android.club.dao.model.TeamPickerModel
import es.dravafen.android.club.dao.model.ValenciaPaging
import es.dravafen.android.club.dao.services.SportsService
import es.dravafen.android.dao.model.CompetitionModel
import es.dravafen.android.dao.model.MatchModel

import okhttp3.Headers

import org.greenrobot.eventbus.EventBus

import retrofit2.Call

/**
 * Clase que implementa la interfaz SportsDAO y hereda de ValenciaBaseDAO reimplementando los métodos de la interfaz
 */
class RestSportsDAO(ctx: Context) : ValenciaBaseDAO<SportsService>(ctx), SportsDAO {

    /**
     * Creates the SportsService implementation from the Retrofit instance that RetrofitHolder
     * returns.
     */
    override fun getServiceAdapter(): SportsService {
        return RetrofitHolder.getRetrofit().create(SportsService::class.java)
    }

    /**
     * Requests the team list with only each team's id, short name and sport id, and answers with
     * an AvailableTeamsEvent.
     */
    override fun getAvailableTeams() {
        val availableTeams = serviceAdapter.getTeams("id,short_name,sport(id)")
        availableTeams.enqueue(object : ValenciaCallback<BaseResponse<List<TeamPickerModel>>>() {

            // Left empty here: all result handling lives in the overload that also receives the
            // response headers, and every callback in this class uses the same split.
            override fun onSuccess(response: BaseResponse<List<TeamPickerModel>>?) {}

            override fun onSuccess(response: BaseResponse<List<TeamPickerModel>>?, headers: Headers?) {
                EventBus.getDefault().post(AvailableTeamsEvent(response?.data, this@RestSportsDAO))

                // Removing the call after posting, in the success branch and in the failure
                // branch, means every finished call is handed back to removeRequest.
                removeRequest(availableTeams)
            }

            override fun onFailure(errorDetails: ResponseError) {
                EventBus.getDefault().post(AvailableTeamsEvent(errorDetails, this@RestSportsDAO))

                removeRequest(availableTeams)
            }
        })

        // addRequest runs after enqueue has started the call, and both callback branches later
        // pass this same Call object to removeRequest.
        addRequest(availableTeams)
    }

    /**
     * Reuses the standings endpoint but asks only for each competition's top-level icon, id and
     * name, fixture ids and hide_empty; the result arrives as a CompetitionFiltersEvent.
     */
    override fun getCompetitionFilters(sport: String, season: String) {
        val standings = serviceAdapter.getStandings(sport, "competition(top_level(icon(image,normal,thumb),id,name)),fixtures(id),hide_empty")
        standings.enqueue(object : ValenciaCallback<BaseResponse<List<StandingModel>>>() {

            override fun onSuccess(response: BaseResponse<List<StandingModel>>?) {}

            override fun onSuccess(response: BaseResponse<List<StandingModel>>?, headers: Headers?) {
                EventBus.getDefault().post(CompetitionFiltersEvent(response?.data, this@RestSportsDAO))

                removeRequest(standings)
            }

            override fun onFailure(errorDetails: ResponseError) {
                EventBus.getDefault().post(CompetitionFiltersEvent(errorDetails, this@RestSportsDAO))

                removeRequest(standings)
            }
        })

        addRequest(standings)
    }

    /**
     * Loads one page of matches for a sport, optionally limited to one competition, and posts a
     * MatchesEvent; page may be null and is passed through unchanged.
     */
    override fun getMatchesOfCompetition(sport: String, competition: String, page: String?, nextPage : Boolean, previousPage : Boolean) {
        val matches : Call<BaseResponse<List<MatchModel>>>
        // TextUtils.isEmpty is true for an empty competition, so "" selects getMatches, which
        // takes no competition argument, while any other value goes to getMatchesOfCompetition;
        // both request the same field list.
        if (TextUtils.isEmpty(competition)) {
            matches = serviceAdapter.getMatches(sport,"away_team(badge(image,normal,thumb),id,main,short_name),away_team_score,competition(id,name,stages_hierarchy(name,previous),top_level(icon(image,normal,thumb),id,name,over)),date,home_team(badge(image,normal,thumb),id,main,short_name),has_day,has_hour,home_team_score,id,links(caption,type(id,title),url)", page)
        } else {
            matches = serviceAdapter.getMatchesOfCompetition(sport, "away_team(badge(image,normal,thumb),id,main,short_name),away_team_score,competition(id,name,stages_hierarchy(name,previous),top_level(icon(image,normal,thumb),id,name,over)),date,home_team(badge(image,normal,thumb),id,main,short_name),has_day,has_hour,home_team_score,id,links(caption,type(id,title),url)", competition, page)
        }
        matches.enqueue(object : ValenciaCallback<BaseResponse<List<MatchModel>>>() {

            override fun onSuccess(response: BaseResponse<List<MatchModel>>?) {}

            override fun onSuccess(response: BaseResponse<List<MatchModel>>?, headers: Headers?) {
                // Paging state comes from response headers rather than the body: a response
                // carrying only x-pagination-next gives a ValenciaPaging with next set and
                // previous and status null, and null headers leave all three null.
                val paging = ValenciaPaging()
                val next = headers?.get("x-pagination-next")
                val previous = headers?.get("x-pagination-previous")
                val state = headers?.get("x-pagination-state")

                paging.next = next
                paging.previous = previous
                paging.status = state

                // nextPage and previousPage are returned unchanged in the event, on success and on
                // failure alike, which lets a subscriber match the result to the kind of load it
                // started.
                EventBus.getDefault().post(MatchesEvent(response?.data, paging, nextPage, previousPage, this@RestSportsDAO))

                removeRequest(matches)
            }

            override fun onFailure(errorDetails: ResponseError) {
                // The failure event has no ValenciaPaging, only the error and the two direction
                // flags.
                EventBus.getDefault().post(MatchesEvent(errorDetails, nextPage, previousPage, this@RestSportsDAO))

                removeRequest(matches)
            }
        })

        addRequest(matches)
    }

    /**
     * Fetches a single match with a far wider field list than the match list, including coaches,
     * broadcasters, place, line-ups with formation coordinates and referees, and posts a
     * MatchDetailsEvent.
     */
    override fun getMatchDetails(matchId: String) {
        val matchDetails = serviceAdapter.getMatchDetails(matchId,
                "away_coach(id,short_name),away_team(badge(image,normal,thumb),id,main,short_name),away_team_score,broadcasters(id,name),competition(id,name,stages_hierarchy(name,previous),top_level(icon(image,normal,thumb),id,name,over)),date,has_day,has_hour,home_coach(id,short_name),home_team(badge(image,normal,thumb),id,main,short_name),home_team_score,id,links(caption,type(id,title),url),place(id,name),players(captain,formation_coordinate(x,y),number,player(id,list(image,normal,thumb),profile(height,image,normal,thumb,width),short_name),position(id,name),substitute,team),referees(referee(short_name),type(id,name)),season(name),show_info")
        matchDetails.enqueue(object : ValenciaCallback<BaseResponse<MatchDetailsModel>>() {
            override fun onSuccess(response: BaseResponse<MatchDetailsModel>?) {}

            override fun onSuccess(response: BaseResponse<MatchDetailsModel>?, headers: Headers?) {
                EventBus.getDefault().post(MatchDetailsEvent(response?.data, this@RestSportsDAO))

                removeRequest(matchDetails)
            }

            override fun onFailure(errorDetails: ResponseError) {
                EventBus.getDefault().post(MatchDetailsEvent(errorDetails, this@RestSportsDAO))

                removeRequest(matchDetails)
            }
        })

        addRequest(matchDetails)
    }

    /**
     * Fetches a sport's standings with competitions, fixtures and full ranking rows, and posts a
     * StandingEvent carrying a list of StandingModel.
     */
    override fun getStandings(sport: String) {
        val standings = serviceAdapter.getStandings(sport, "competition(display_type,id,name,stages_hierarchy(name,previous),top_level(icon(image,normal,thumb),id,name,over)),fixtures(away_team(badge(image,normal,thumb),id,main,short_name),away_team_score,date,home_team(badge(image,normal,thumb),id,main,short_name),home_team_score,id),hide_empty,rankings(against,drawn,for,id,lost,played,points,relevance,team(badge(image,normal,thumb),id,main,short_name),won)")
        standings.enqueue(object : ValenciaCallback<BaseResponse<List<StandingModel>>>() {

            override fun onSuccess(response: BaseResponse<List<StandingModel>>?) {}

            override fun onSuccess(response: BaseResponse<List<StandingModel>>?, headers: Headers?) {
                EventBus.getDefault().post(StandingEvent(response?.data, this@RestSportsDAO))

                removeRequest(standings)
            }

            override fun onFailure(errorDetails: ResponseError) {
                EventBus.getDefault().post(StandingEvent(errorDetails, this@RestSportsDAO))

                removeRequest(standings)
            }
        })

        addRequest(standings)
    }

    /**
     * Fetches the stages of one competition, passing hide_empty as its own argument next to
     * competitionId, and receives a list of CompetitionModel.
     */
    override fun getStandingDetails(sport: String, competitionId: String, detailsScreen : Boolean) {
        val standingDetails = serviceAdapter.getStandingDetails(sport, "child_stages,display_type,icon(image,normal,thumb),id,matches(away_team(badge(image,normal,thumb),id,main,short_name),away_team_score,date,home_team(badge(image,normal,thumb),id,main,short_name),home_team_score,id),name,over,rankings(against,drawn,for,id,lost,played,points,relevance,team(badge(image,normal,thumb),id,main,short_name),won),suitable_rankings_rules(bg_color,definition(id,label),id,line_color,position),top_level(icon(image,normal,thumb),id,name,over)", "hide_empty", competitionId)
        standingDetails.enqueue(object : ValenciaCallback<BaseResponse<List<CompetitionModel>>>() {

            override fun onSuccess(response: BaseResponse<List<CompetitionModel>>?) {}

            override fun onSuccess(response: BaseResponse<List<CompetitionModel>>?, headers: Headers?) {
                // detailsScreen picks the event type: true posts StandingDetailsEvent, false posts
                // StandingEvent, the type getStandings also posts, so StandingEvent subscribers
                // receive this result too.
                val event = (if (detailsScreen) StandingDetailsEvent(response?.data, this@RestSportsDAO) else StandingEvent(response?.data, this@RestSportsDAO))
                EventBus.getDefault().post(event)

                removeRequest(standingDetails)
            }

            override fun onFailure(errorDetails: ResponseError) {
                // The failure branch makes the same choice, so the error reaches whichever
                // subscriber the success would have reached.
                val event = if (detailsScreen) StandingDetailsEvent(errorDetails, this@RestSportsDAO) else StandingEvent(errorDetails, this@RestSportsDAO)
                EventBus.getDefault().post(event)

                removeRequest(standingDetails)
            }
        })

        addRequest(standingDetails)
    }

}
