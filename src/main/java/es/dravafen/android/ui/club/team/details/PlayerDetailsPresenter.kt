/*
 * Loads a player's details by reading the local database on a background coroutine, then shows any
 * cached model to the view on the main thread and asks the team DAO for server details. The server
 * result arrives as a PlayerEvent on the main thread. It is shown, then written back to the
 * database. The presenter also builds a localized shop link from the jersey name, jersey number
 * and session token, and it cancels DAO requests on destroy.
 */
package es.dravafen.android.ui.club.team.details

import android.content.Context
import android.net.Uri

import cr.legend.base.framework.BasePresenter
import cr.legend.base.framework.error.ErrorType

import es.dravafen.android.R
import es.dravafen.android.data.dao.RestSessionDAO
import es.dravafen.android.data.dao.RestTeamDAO
import es.dravafen.android.data.dao.SessionDAO
import es.dravafen.android.data.dao.TeamDAO
import es.dravafen.android.data.events.PlayerEvent
import es.dravafen.android.data.model.PlayerModel
import es.dravafen.android.database.ClubDatabase
import es.dravafen.android.utils.LocaleManager
import es.dravafen.android.utils.TPI18nManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PlayerDetailsPresenter(ctx: Context?, view: PlayerDetailsContract.View) :
    BasePresenter(ctx, view), PlayerDetailsContract.Presenter {

    private val teamDAO: RestTeamDAO by lazy { TeamDAO.getInstance(context) }
    private val sessionDAO: RestSessionDAO by lazy { SessionDAO.getInstance(context) }

    /**
     * With a cached player, the view gets it at once and the team request is made with that model;
     * with none, the request uses the id alone.
     */
    private fun showPlayerFromDB(
        teamId: String,
        model: PlayerModel?,
        playerId: String
    ) {
        if (model != null) {
            (view as PlayerDetailsContract.View?)?.onPlayerDetailsReceivedFromDB(model)
            teamDAO.getPlayerDetails(teamId, model)
        } else {
            teamDAO.getPlayerDetails(teamId, playerId)
        }
    }

    override fun destroy() {
        super.destroy()
        sessionDAO.cancelRequests()
        teamDAO.cancelRequests()
    }

    /**
     * Returns an empty string when no session token is stored.
     */
    override fun getAccessToken(): String =
        sessionDAO.getAccessToken() ?: ""

    override fun getPlayerDetails(teamId: String, playerId: String) {
        (view as PlayerDetailsContract.View?)?.showLoading()
        var player: PlayerModel? = null

        // The main-thread coroutine awaits this background read before it reads player, so the
        // assignment is visible and the view is touched only on the main thread.
        val readFromDB = GlobalScope.async {
            player = ClubDatabase.getInstance(context).playerDao().selectById(playerId)
        }

        GlobalScope.launch(Dispatchers.Main) {
            readFromDB.await()
            // Skips rendering when no view is attached by the time the read finishes.
            if (view == null) return@launch
            showPlayerFromDB(teamId, player, playerId)
        }
    }

    override fun getPlayerDetailsFromMatch(teamId: String, playerId: String) {
        (view as PlayerDetailsContract.View?)?.showLoading()
        var player: PlayerModel? = null

        // Scans all stored players and keeps the first one whose id matches
        val readFromDB = GlobalScope.async {
            // This matches on the nested player's id, not on the key used by selectById. A null
            // nested player or id never equals playerId. With no match, player stays null and
            // details are requested by id.
            for (model in ClubDatabase.getInstance(context).playerDao().getAll()) {
                if (model.player?.id.equals(playerId)) {
                    player = model
                    break
                }
            }
        }

        GlobalScope.launch(Dispatchers.Main) {
            readFromDB.await()
            if (view == null) return@launch
            showPlayerFromDB(teamId, player, playerId)
        }
    }

    override fun getStoreUrl(jerseyName: String?, jerseyNumber: String?): String {
        val accessToken = sessionDAO.getAccessToken()
        // Name and number are URL-encoded and null becomes empty, so "De Jong" and null give
        // name=De%20Jong and number= in the link. A null resolved template returns an empty
        // string.
        val convertedLocale = LocaleManager(context).getConvertedLocale(context.resources)
        return TPI18nManager.getI18nInstance(context).resolveSetting(
            "https://www.footballclub.example/%lan%/shop/product/es-camiseta-replica-1a-equipacion-adulto-liga?mobile_app=1&session=%session%&name=%name%&number=%number%&utm_source=clubapp&utm_medium=referral",
            R.string.ecommerce_player_shirt_url_i18n
        )?.replace("%lan%", convertedLocale)
            ?.replace("%name%", Uri.encode(jerseyName ?: ""))
            ?.replace("%number%", Uri.encode(jerseyNumber ?: ""))
            ?.replace("%session%", accessToken ?: "") ?: ""
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PlayerEvent) {
        if (event.isSuccess) {
            event.player?.let {
                (view as PlayerDetailsContract.View?)?.onPlayerDetailsReceivedFromServer(it)
                (view as PlayerDetailsContract.View?)?.showContent()

                // Server data is shown first and then saved on a background coroutine, so later
                // database reads can find it.
                GlobalScope.launch {
                    ClubDatabase.getInstance(context).playerDao().insertAll(it)
                }
            } ?: run {
                (view as PlayerDetailsContract.View?)?.showEmptyView()
            }
        } else {
            // Network failures get the connection error view; any other failure passes the API
            // message, which may be null.
            if (event.error?.errorType == ErrorType.NETWORK) {
                (view as PlayerDetailsContract.View?)?.showConnectionError()
            } else {
                (view as PlayerDetailsContract.View?)?.showGenericErrorView(event.error?.apiError?.message)
            }
        }
    }
}
