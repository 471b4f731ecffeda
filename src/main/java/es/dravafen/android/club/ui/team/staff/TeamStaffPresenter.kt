/*
 * Connects the staff screen to the team data source. requestTeamStaff shows loading and starts the
 * DAO call. The result returns as a StaffEvent on the main thread to onEvent, which picks one view
 * state, and destroy cancels pending requests.
 */
package es.dravafen.android.club.ui.team.staff

import android.content.Context
import cr.legend.base.framework.BasePresenter
import es.dravafen.android.club.dao.RestTeamDAO
import es.dravafen.android.club.dao.TeamDAO
import es.dravafen.android.club.dao.events.StaffEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TeamStaffPresenter(context: Context?, view: TeamStaffContract.View) : BasePresenter<TeamStaffContract.View>(context, view), TeamStaffContract.Presenter {

	private val teamDAO: RestTeamDAO by lazy {
		TeamDAO.getInstance(this.context)
	}

	override fun destroy() {
		super.destroy()
		teamDAO.cancelRequests()
	}

	@Suppress("unused")
	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onEvent(event: StaffEvent) {
		// With a success, a non-empty list shows content and then hands the list over, an empty
		// list shows the empty view, and a null list counts as a connection error. Unauthorized
		// failures change nothing here; other failures show the generic error.
		if (event.isSuccess) {
			event.staffList?.let {
				if (it.isNotEmpty()) {
					view?.showContent()
					view?.onTeamStaffReceived(it)
				} else {
					view?.showEmptyView()
				}
			} ?: run {
				view?.showConnectionError()
			}
		} else if (event.isNetworkError) {
			view?.showConnectionError()
		} else if (!event.isUnauthorizedError) {
			view?.showGenericErrorView(event.error?.apiError?.message)
		}
	}

	override fun requestTeamStaff(teamId: String) {
		view?.showLoading()
		teamDAO.getTeamStaff(teamId)
	}
}
