package es.dravafen.android.ui.club.team

import android.content.Context
import android.util.Log

import androidx.annotation.WorkerThread

import cr.legend.base.framework.BasePresenter

import es.dravafen.android.base.ValenciaBaseDAO
import es.dravafen.android.data.dao.RestSessionDAO
import es.dravafen.android.data.dao.RestTeamDAO
import es.dravafen.android.data.dao.SessionDAO
import es.dravafen.android.data.dao.TeamDAO
import es.dravafen.android.data.events.PlayersEvent
import es.dravafen.android.data.model.PlayerModel
import es.dravafen.android.database.ClubDatabase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TeamListPresenter(context: Context?, view: TeamListContract.View) :
		BasePresenter(context, view), TeamListContract.Presenter {

	companion object {
		private val TAG: String = TeamListPresenter::class.java.canonicalName
	}

	/**
	 * DAO to perform Session operations
	 */
	private val sessionDAO: RestSessionDAO by lazy {
		SessionDAO.getInstance(this.context)
	}

	/**
	 * DAO to perform Team operations
	 */
	private val teamDAO: RestTeamDAO by lazy {
		TeamDAO.getInstance(this.context)
	}

	/*
	 * ATTENTION! All database methods may not be called from the main thread, and neither can
	 * be managed from a coroutine that will run on the UI thread
	 */
	private fun deleteAllDBItems() {
		context?.let {
			try {
				ClubDatabase.getInstance(it).playerDao().deleteAll()
			} catch (e: Exception) {
				Log.e(TAG, "Delete DB Feed Items Error: ${e.message}")
				throw e
			}
		}
	}

	@WorkerThread
	internal fun getAllPlayers(): List<PlayerModel> {
		context?.let {
			try {
				return ClubDatabase.getInstance(it)
						.playerDao()
						.getAll()
			} catch (e: Exception) {
				Log.e(TAG, "Get all players from DB Error: ${e.message}")
			}
		}

		// Returned when there is no context or the query throws.
		return ArrayList()
	}

	@WorkerThread
	internal fun insertItemsToDB(teams: List<PlayerModel>) {
		context?.let { ctx ->
			teams.forEach {
				// The try is per player, so one failed insert does not stop the rest.
				try {
					Log.d(TAG, "Inserting item : ${it.player?.shortName} on DB")
					ClubDatabase.getInstance(ctx).playerDao().insertAll(it)
				} catch (e: Exception) {
					Log.e(TAG, "CRASH: ${e.message}")
				}
			}
		}
	}

	init {
		// Runs at construction, so the token is set before requestTeam can issue a call.
		setUserToken()
	}

	/**
	 * Assign the actual access token to [ValenciaBaseDAO] static variable so that every
	 * DAO has the most recent token when performing a call
	 */
	private fun setUserToken() {
		ValenciaBaseDAO.updateUserToken(sessionDAO.getAccessToken())
	}

	override fun create() {
		super.create()

		context?.let {
			// Opens the database in the background, keeping that work off the main thread.
			GlobalScope.launch {
				ClubDatabase.getInstance(it)
			}
		}
	}

	override fun destroy() {
		super.destroy()
		sessionDAO.cancelRequests()
		teamDAO.cancelRequests()
	}

	/**
	 * Update the view's contents with the response from the DAO event
	 *
	 * @param event response from the DAO API
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onEvent(event: PlayersEvent) {
		// Update content for the team call
		if (event.isFromDAO(teamDAO)) {
			if (event.isSuccess()) {
				var playerList: List<PlayerModel> = ArrayList()

				// Each step awaits the one before, so the table is cleared, then refilled, then
				// read, in that order. All three run on the default dispatcher, off the main
				// thread, as the database requires.
				val deleteFunction = GlobalScope.async {
					deleteAllDBItems()
				}

				val dbOperations = GlobalScope.async {
					deleteFunction.await()
					insertItemsToDB(event.playersList!!)
				}

				val getPlayersOperation = GlobalScope.async {
					dbOperations.await()
					playerList = getAllPlayers()
				}

				// Waits for the read before touching the view. The await makes the playerList
				// value set in the background visible here.
				GlobalScope.launch(Dispatchers.Main) {
					try {
						getPlayersOperation.await()
					} catch (e: Exception) {
						(view as TeamListContract.View?)?.showContent()
						(view as TeamListContract.View?)?.showGenericErrorView(e.message)
						return@launch
					}
					// An empty list means the response had no players or the read failed. Either
					// way the empty view is shown.
					if (playerList.isNotEmpty()) {
						(view as TeamListContract.View?)?.onTeamReceived(playerList)
						(view as TeamListContract.View?)?.showContent()
					} else {
						(view as TeamListContract.View?)?.showEmptyView()
					}
				}

			} else if (event.error.isNetworkError()) {
				(view as TeamListContract.View?)?.showContent()
				(view as TeamListContract.View?)?.showConnectionError()
			} else if (!event.isUnauthorizedError()) {
				// Any other error, just show some generic error
				(view as TeamListContract.View?)?.showContent()
				(view as TeamListContract.View?)?.showGenericErrorView(event.getError()?.apiError?.message)
			}
		}
	}

	override fun requestTeam(teamId: String) {
		(view as TeamListContract.View?)?.showLoading()
		teamDAO.getTeam(teamId = teamId)
	}
}
