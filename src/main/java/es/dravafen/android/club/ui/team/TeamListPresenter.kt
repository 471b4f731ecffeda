package es.dravafen.android.club.ui.team

import android.content.Context
import android.util.Log
import cr.legend.base.framework.BasePresenter
import es.dravafen.android.base.ValenciaBaseDAO
import es.dravafen.android.club.dao.RestTeamDAO
import es.dravafen.android.club.dao.TeamDAO
import es.dravafen.android.club.dao.database.ClubDatabase
import es.dravafen.android.club.dao.events.PlayersEvent
import es.dravafen.android.club.dao.model.PlayerModel
import es.dravafen.android.dao.RestSessionDAO
import es.dravafen.android.dao.SessionDAO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Presenter that supports all requests and presentation logic for the current [TeamListContract.View].
 *
 * @param context context used by the presenter.
 * @param view    interface to be implemented to send the logic's info to the UI.
 */
class TeamListPresenter(context: Context?, view: TeamListContract.View)
    : BasePresenter<TeamListContract.View>(context, view), TeamListContract.Presenter {

    companion object {

        private val TAG = TeamListPresenter::class.java.canonicalName
    }

    /**
     * Service interface to request all operations on the backend.
     */
    private val sessionDAO: RestSessionDAO by lazy { SessionDAO.getInstance(this.context) }
    private val teamDAO: RestTeamDAO by lazy { TeamDAO.getInstance(this.context) }

    /**
     * Runs at construction, so the session token is read once and applied before any team request.
     */
    init {
        setUserToken()
    }

    /**
     * Deletes all data on the local DB.
     */
    private fun deleteAllDBItems() {
        context?.let { context ->
            try {
                ClubDatabase.getInstance(context).playerDao().deleteAll()
            } catch (e: Exception) {
                Log.e(TAG, "Delete DB Feed Items Error: " + e.message, e)
                throw e
            }
        }
    }

    /**
     * Returns all the players on the local database.
     */
    internal fun getAllPlayers(): MutableList<PlayerModel> {
        // Returns an empty list when there is no context or the read throws.
        context?.let { context ->
            try {
                return ClubDatabase.getInstance(context).playerDao().all
            } catch (e: Exception) {
                "Get all players from DB Error: " + e.message
            }
        }

        return mutableListOf()
    }

    /**
     * Inserts all the received players on the local database.
     */
    internal fun insertItemsToDB(playerList: MutableList<PlayerModel>) {
        context?.let { context ->
            for (item in playerList) {
                // Each player is inserted and caught separately, so one failing row does not stop
                // the rest.
                try {
                    "Inserting item : ${item.player?.shortName} on DB".toString()
                    ClubDatabase.getInstance(context).playerDao().insertAll(item)
                } catch (e: Exception) {
                    Log.e(TAG, "Insert player on DB Error: " + e.message, e)
                }
            }
        }
    }

    /**
     * Sets the user token on every request by updating the Valencia DAO.
     */
    private fun setUserToken() {
        ValenciaBaseDAO.updateUserToken(sessionDAO.accessToken)
    }

    override fun create() {
        super.create()

        context?.let { context ->
            // Creates the database instance.
            GlobalScope.launch { ClubDatabase.getInstance(context) }
        }
    }

    override fun destroy() {
        super.destroy()

        sessionDAO.cancelRequests()
        teamDAO.cancelRequests()
    }

    /**
     * Sends the team list to the UI, or error messages if needed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PlayersEvent) {
        // Events from other DAOs on the same bus are ignored, so only this presenter's own team
        // requests update the view.
        if (event.isFromDAO(teamDAO)) {
            if (event.isSuccess) {
                var playerList = mutableListOf<PlayerModel>()

                // The three steps run off the main thread and are chained by await, so the old
                // rows are fully removed before inserting, and reading starts only after every
                // insert.
                val deleteFunction = GlobalScope.async {
                    // Delete older data on the local database.
                    deleteAllDBItems()
                }

                val dbOperations = GlobalScope.async {
                    // As soon as the older data is deleted we proceed to insert every player received on the team list.
                    deleteFunction.await()
                    // A success event is expected to carry a list; the !! asserts it is not null.
                    insertItemsToDB(event.playersList!!)
                }

                val getPlayersOperation = GlobalScope.async {
                    // Once the complete team list has been added to the local database, we fetch all the elements to the current list.
                    dbOperations.await()
                    // Reassigns the captured list; the main coroutine reads it only after awaiting
                    // this step, so it sees the stored rows.
                    playerList = getAllPlayers()
                }

                GlobalScope.launch(Dispatchers.Main) {
                    // Waits until the local database content has been read.
                    try {
                        getPlayersOperation.await()
                    } catch (e: Exception) {
                        view?.showContent()
                        view?.showGenericErrorView(e.message)
                        return@launch
                    }

                    // Shows every player on screen if received.
                    if (playerList.isNotEmpty()) {
                        view?.onTeamReceived(playerList)
                        view?.showContent()
                    } else {
                        view?.showEmptyView()
                    }
                }
            } else {
                if (event.isNetworkError) {
                    view?.showContent()
                    view?.showConnectionError()
                } else if (!event.isUnauthorizedError) {
                    view?.showContent()
                    view?.showGenericErrorView(event?.error?.apiError?.message)
                }
            }
        }
    }

    override fun requestTeam(teamId: String) {
        view?.showLoading()
        // The result comes back asynchronously through onEvent.
        teamDAO.getTeam(teamId)
    }
}
