/*
 * Fetches a team's players, its staff and a single player's details from SportsService, and
 * reports each result on the default EventBus. Every request follows the same cycle: build a field
 * selection, enqueue the Call with a ValenciaCallback, and register it with addRequest. Whichever
 * callback runs then posts an event and calls removeRequest. Unlike RestSportsDAO, success events
 * here come from the single-argument onSuccess, and only when both the response and its data are
 * non-null.
 */
package es.dravafen.android.data.dao

import android.content.Context

import cr.legend.base.framework.dao.creator.RetrofitHolder
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.base.BaseResponse
import es.dravafen.android.base.ValenciaBaseDAO
import es.dravafen.android.base.ValenciaCallback
import es.dravafen.android.data.events.PlayerEvent
import es.dravafen.android.data.events.PlayersEvent
import es.dravafen.android.data.events.StaffEvent
import es.dravafen.android.data.model.PlayerModel
import es.dravafen.android.data.model.StaffModel
import es.dravafen.android.network.SportsService

import org.greenrobot.eventbus.EventBus

import okhttp3.Headers

import retrofit2.Call

/**
 * DAO for handling requests regarding team info
 *
 */
class RestTeamDAO(ctx: Context) : ValenciaBaseDAO<SportsService>(ctx),
    TeamDAO {

    override fun getTeam(teamId: String) {
        val players: Call<BaseResponse<List<PlayerModel>>>

        val fields = "goals,id,number,played,player(avatar(image,normal,thumb),birthday,country(id,name),full_name,id,list(image,normal,thumb),profile(height,image,normal,thumb,width),short_name),position(id,name),relevance"

        players = serviceAdapter.getPlayers(teamId, fields)

        players.enqueue(object : ValenciaCallback<BaseResponse<List<PlayerModel>>>() {
            override fun onFailure(errorDetails: ResponseError) {
                EventBus.getDefault().post(PlayersEvent(this@RestTeamDAO, errorDetails))

                removeRequest(players)
            }

            override fun onSuccess(response: BaseResponse<List<PlayerModel>>?, headers: Headers?) {}

            // A null response or null data posts no event at all, so subscribers receive neither
            // data nor an error, but the Call is still removed.
            override fun onSuccess(response: BaseResponse<List<PlayerModel>>?) {
                if (response != null && response.data != null) {
                    EventBus.getDefault().post(PlayersEvent(response.data, this@RestTeamDAO))
                }

                removeRequest(players)
            }
        })

        addRequest(players)
    }

    override fun getTeamStaff(teamId: String) {
        val staff: Call<BaseResponse<List<StaffModel>>>
        val fields = "id,name,staff_team_members(staff_level(id,title),staff_member(id,list(image,normal,thumb),profile(image,normal,thumb),short_name))"

        staff = serviceAdapter.getStaff(teamId, fields)

        staff.enqueue(object : ValenciaCallback<BaseResponse<List<StaffModel>>>() {
            override fun onFailure(errorDetails: ResponseError) {
                EventBus.getDefault().post(StaffEvent(this@RestTeamDAO, errorDetails))

                removeRequest(staff)
            }

            override fun onSuccess(response: BaseResponse<List<StaffModel>>?, headers: Headers?) {}

            override fun onSuccess(response: BaseResponse<List<StaffModel>>?) {
                if (response != null && response.data != null) {
                    EventBus.getDefault().post(StaffEvent(response.data, this@RestTeamDAO))
                }

                removeRequest(staff)
            }
        })

        addRequest(staff)
    }

    /**
     * Looks up a player by raw id with no starting model, so the posted event keeps whatever id
     * the server returned.
     */
    override fun getPlayerDetails(teamId: String, playerId: String) {
        getPlayerDetailsFromServer(teamId, playerId, null)
    }

    /**
     * Precondition: originalPlayer.player and its id must be non-null; otherwise the !! operators
     * throw NullPointerException before any request is made.
     */
    override fun getPlayerDetails(teamId: String, originalPlayer: PlayerModel) {
        val playerId = originalPlayer.player!!.id
        getPlayerDetailsFromServer(teamId, playerId!!, originalPlayer)
    }

    /**
     * Requests richer per-player fields than getTeam, adding biography, jersey_name and
     * jersey_number, for one player of one team.
     */
    private fun getPlayerDetailsFromServer(teamId: String, playerId: String, originalPlayer: PlayerModel?) {
        val playerDetails: Call<BaseResponse<PlayerModel>>

        val fields = "goals,number,played,player(avatar(image,normal,thumb),biography,birthday,country(id,name),full_name,id,jersey_name,jersey_number,profile(height,image,normal,thumb,width),short_name),position(id,name),relevance"

        playerDetails = serviceAdapter.getPlayerDetails(teamId, playerId, fields)
        playerDetails.enqueue(object : ValenciaCallback<BaseResponse<PlayerModel>>() {
            override fun onFailure(errorDetails: ResponseError) {
                // The failure event carries originalPlayer, which is null when the lookup started
                // from a plain player id.
                EventBus.getDefault().post(PlayerEvent(originalPlayer, this@RestTeamDAO, errorDetails))

                removeRequest(playerDetails)
            }

            override fun onSuccess(response: BaseResponse<PlayerModel>?, headers: Headers?) {}

            override fun onSuccess(response: BaseResponse<PlayerModel>?) {
                if (response != null && response.data != null) {
                    // The returned model's id is overwritten with the id of the model the request
                    // started from. For example, an entry with id e1 and player.id p7 fetches
                    // details for p7, which are then posted with id e1.
                    if (originalPlayer != null) {
                        response.data!!.id = originalPlayer.id
                    }

                    EventBus.getDefault().post(PlayerEvent(response.data, this@RestTeamDAO))
                }

                removeRequest(playerDetails)
            }
        })

        addRequest(playerDetails)
    }

    /**
     * Creates the same Retrofit-built SportsService that RestSportsDAO uses; every request in this
     * DAO goes through it.
     */
    override fun getServiceAdapter(): SportsService {
        return RetrofitHolder.getRetrofit().create(SportsService::class.java)
    }

}
