/*
 * Fetches a team's squad, one player's details and the team staff from SportsService and reports
 * each result on the default EventBus. Each method builds a Call, enqueues it with a
 * ValenciaCallback and passes it to addRequest; the callback posts a PlayersEvent, PlayerEvent or
 * StaffEvent and then hands the same Call to removeRequest. Results are handled in the
 * single-argument onSuccess, and the overload with headers is left empty. Both getPlayerDetails
 * overloads go through one private method.
 */
package es.dravafen.android.club.dao

import android.content.Context

import cr.legend.base.framework.dao.creator.RetrofitHolder
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.base.ValenciaBaseDAO
import es.dravafen.android.base.ValenciaCallback
import es.dravafen.android.base.model.BaseResponse
import es.dravafen.android.club.dao.events.PlayerEvent
import es.dravafen.android.club.dao.events.PlayersEvent
import es.dravafen.android.club.dao.events.StaffEvent
import es.dravafen.android.club.dao.model.PlayerModel
import es.dravafen.android.club.dao.model.StaffModel
import es.dravafen.android.club.dao.services.SportsService

import okhttp3.Headers

import org.greenrobot.eventbus.EventBus

/**
 * Clase que implementa la interfaz TeamDAO y hereda de ValenciaBaseDAO, implementando los métodos necesarios
 */
class RestTeamDAO(ctx: Context) : ValenciaBaseDAO<SportsService>(ctx), TeamDAO {

    override fun getServiceAdapter(): SportsService {
        return RetrofitHolder.getRetrofit().create(SportsService::class.java)
    }

    /**
     * Loads the players of a team with their stats, profile images, country and position.
     */
    override fun getTeam(teamId: String) {
        val team = serviceAdapter.getPlayers(teamId, "goals,id,number,played,player(avatar(image,normal,thumb),birthday,country(id,name),full_name,id,list(image,normal,thumb),profile(height,image,normal,thumb,width),short_name),position(id,name),relevance")

        team.enqueue(object : ValenciaCallback<BaseResponse<List<PlayerModel>>>() {
            override fun onSuccess(response: BaseResponse<List<PlayerModel>>?) {
                // A null response or null data posts no event at all, yet the call is still
                // removed, so subscribers hear nothing for an empty success.
                if (response != null && response.data != null) EventBus.getDefault().post(PlayersEvent(response.data, this@RestTeamDAO))

                removeRequest(team)
            }

            override fun onSuccess(response: BaseResponse<List<PlayerModel>>?, headers: Headers?) {}

            override fun onFailure(errorDetails: ResponseError) {
                EventBus.getDefault().post(PlayersEvent(errorDetails, this@RestTeamDAO))

                removeRequest(team)
            }
        })

        addRequest(team)
    }

    /**
     * originalPlayer is null when called with a bare playerId; otherwise it is the roster entry
     * whose details are being fetched.
     */
    private fun getPlayerDetailsFromServer(teamId: String?, playerId: String?, originalPlayer : PlayerModel?) {
        val playerDetails = serviceAdapter.getPlayerDetails(teamId, playerId, "goals,number,played,player(avatar(image,normal,thumb),biography,birthday,country(id,name),full_name,id,jersey_name,jersey_number,profile(height,image,normal,thumb,width),short_name),position(id,name),relevance")

        playerDetails.enqueue(object : ValenciaCallback<BaseResponse<PlayerModel>>() {
            override fun onSuccess(response: BaseResponse<PlayerModel>?, headers: Headers?) {}

            override fun onSuccess(response: BaseResponse<PlayerModel>?) {
                if (response != null && response.data != null){
                    val playerModel = response.data
                    // When originalPlayer is given, the request used its nested player id, but the
                    // posted model takes originalPlayer.id, the outer entry's id; without it the
                    // id from the server stays.
                    if (originalPlayer != null) playerModel!!.id = originalPlayer.id

                    EventBus.getDefault().post(PlayerEvent(playerModel, this@RestTeamDAO))
                }

                removeRequest(playerDetails)

            }

            override fun onFailure(errorDetails: ResponseError) {
                // On failure the event carries originalPlayer, which may be null, next to the
                // error.
                EventBus.getDefault().post(PlayerEvent(originalPlayer, errorDetails, this@RestTeamDAO))

                removeRequest(playerDetails)
            }
        })

        addRequest(playerDetails)
    }

    override fun getPlayerDetails(teamId: String, playerId: String) {
        getPlayerDetailsFromServer(teamId, playerId, null)
    }

    override fun getPlayerDetails(teamId: String, originalPlayer: PlayerModel) {
        // originalPlayer.player and its id must be non-null: if either is null, !! throws
        // NullPointerException before any request starts.
        getPlayerDetailsFromServer(teamId, originalPlayer.player!!.id!!, originalPlayer)
    }

    /**
     * Loads the staff groups of a team, each with members, their staff level and images, and posts
     * a StaffEvent.
     */
    override fun getTeamStaff(teamId: String) {
        val staff = serviceAdapter.getStaff(teamId, "id,name,staff_team_members(staff_level(id,title),staff_member(id,list(image,normal,thumb),profile(image,normal,thumb),short_name))")

        staff.enqueue(object : ValenciaCallback<BaseResponse<List<StaffModel>>>() {
            override fun onSuccess(response: BaseResponse<List<StaffModel>>?) {
                // As with the squad, a success without data posts nothing but still removes the
                // call.
                if (response != null && response.data != null) {
                    EventBus.getDefault().post(StaffEvent(response.data, this@RestTeamDAO))
                }

                removeRequest(staff)
            }

            override fun onSuccess(response: BaseResponse<List<StaffModel>>?, headers: Headers?) {}

            override fun onFailure(errorDetails: ResponseError) {
                EventBus.getDefault().post(StaffEvent(errorDetails, this@RestTeamDAO))

                removeRequest(staff)
            }
        })

        addRequest(staff)
    }

}
