/*
 * Loads a player's details by reading the local database on a background coroutine, then showing
 * any cached copy on the main thread and asking the team DAO for fresh data. The server answer
 * arrives as a PlayerEvent in the EventBus subscriber, which updates the view and writes the
 * player back to the database. destroy sets a flag that stops pending database reads from reaching
 * the view, and it cancels both DAOs' requests. getStoreUrl builds a localized shop link from a
 * template, filling in the session token, player name and number.
 */
package es.dravafen.android.club.ui.team.details

import android.content.Context
import android.net.Uri

import cr.legend.base.framework.BasePresenter
import cr.legend.base.framework.error.ErrorType

import es.dravafen.android.club.R
import es.dravafen.android.club.dao.RestTeamDAO
import es.dravafen.android.club.dao.TeamDAO
import es.dravafen.android.club.dao.database.ClubDatabase
import es.dravafen.android.club.dao.events.PlayerEvent
import es.dravafen.android.club.dao.model.PlayerModel
import es.dravafen.android.dao.RestSessionDAO
import es.dravafen.android.dao.SessionDAO
import es.dravafen.android.util.LocaleManager
import es.dravafen.android.util.TPI18nManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PlayerDetailsPresenter(context: Context?, view: PlayerDetailsContract.View) : BasePresenter<PlayerDetailsContract.View>(context, view), PlayerDetailsContract.Presenter {

    private val teamDAO: RestTeamDAO by lazy { TeamDAO.getInstance(this.context) }

    private val sessionDAO: RestSessionDAO by lazy { SessionDAO.getInstance(this.context) }

    /**
     * Set by destroy and checked after each database read, so a read that finishes after teardown
     * is dropped instead of reaching the view.
     */
    private var destroyed = false

    /**
     * With a cached model, the view shows it at once and the DAO is asked to refresh by model.
     * Without one, the DAO is asked by id alone. Either way the result comes back through onEvent.
     */
    private fun showPlayerFromDB(teamId: String?, model: PlayerModel?, playerId: String?) {
        if (model != null) {
            view?.onPlayerDetailsReceivedFromDB(model)
            teamDAO.getPlayerDetails(teamId, model)
        } else {
            teamDAO.getPlayerDetails(teamId, playerId)
        }
    }

    override fun destroy() {
        super.destroy()
        destroyed = true
        sessionDAO.cancelRequests()
        teamDAO.cancelRequests()
    }

    override fun getAccessToken(): String {
        // Returns an empty string rather than null when no session token is stored.
        return sessionDAO.accessToken ?: ""
    }

    override fun getPlayerDetails(teamId: String, playerId: String) {
        view?.showLoading()
        var player: PlayerModel? = null
        // Read the cached player in the background, then show it on the main thread
        val readFromDB = GlobalScope.async {
            // Writes into the outer var, which is read only after the await in the main-thread
            // coroutine below.
            player = ClubDatabase.getInstance(context).playerDao().selectById(playerId)
        }
        GlobalScope.launch(Dispatchers.Main) {
            readFromDB.await()
            // Skips the view update if destroy ran while the read was in progress.
            if (destroyed) return@launch
            showPlayerFromDB(teamId, player, playerId)
        }
    }

    override fun getPlayerDetailsFromMatch(teamId: String, playerId: String) {
        view?.showLoading()
        var player: PlayerModel? = null
        val readFromDB = GlobalScope.async {
            // Scans every cached player and matches on the nested player id rather than going
            // through selectById. The first match wins, and no match leaves player null.
            val list = ClubDatabase.getInstance(context).playerDao().getAll()
            for (pl in list) {
                if (pl.player?.id.equals(playerId)) {
                    player = pl
                    break
                }
            }
        }
        GlobalScope.launch(Dispatchers.Main) {
            readFromDB.await()
            if (destroyed) return@launch
            showPlayerFromDB(teamId, player, playerId)
        }
    }

    override fun getStoreUrl(name: String?, number: String?): String {
        val accessToken = sessionDAO.accessToken
        val localeManager = LocaleManager(context)
        val convertedLocale = localeManager.getConvertedLocale(context.resources)
        // Fills the localized template's placeholders. Name and number are URI-encoded, while the
        // locale and token are inserted as they are. A null name, number or token becomes an empty
        // string, and a null template makes the whole result empty.
        return TPI18nManager.getI18nInstance(context)
            .getI18n(
                "https://www.clubstore.example/%lan%/shop/product/es-camiseta-replica-1a-equipacion-adulto-liga?mobile_app=1&session=%session%&name=%name%&number=%number%&utm_source=clubapp&utm_medium=referral",
                R.string.ecommerce_player_shirt_url_i18n
            )
            ?.replace("%lan%", convertedLocale)
            ?.replace("%name%", Uri.encode(name ?: ""))
            ?.replace("%number%", Uri.encode(number ?: ""))
            ?.replace("%session%", accessToken ?: "")
            ?: ""
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PlayerEvent) {
        // A successful event with no player shows the empty view. A failure shows a connection
        // error for network errors and otherwise the API message, which may be null.
        if (event.isSuccess){
            val player = event.player
            if (player != null) {
                view?.onPlayerDetailsReceivedFromServer(player)
                view?.showContent()
                // Caches the fresh player on a background coroutine, so a later load can show it
                // before the server replies.
                GlobalScope.launch {
                    val db = ClubDatabase.getInstance(context)
                    db.playerDao().insertAll(player)
                }
            } else {
                view?.showEmptyView()
            }
        } else  {
            if (event.error?.errorType == ErrorType.NETWORK) {
                view?.showConnectionError()
            } else {
                val message = event.error?.apiError?.message
                view?.showGenericErrorView(message)
            }
        }
    }
}
