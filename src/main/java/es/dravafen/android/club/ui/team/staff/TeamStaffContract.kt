/*
 * Defines the calls between the staff screen and its presenter: the state switches and data
 * callback the activity implements, several of them overriding BaseView, and the single staff
 * request the presenter accepts.
 */
package es.dravafen.android.club.ui.team.staff

import cr.legend.base.framework.BaseView
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.club.dao.model.StaffModel

class TeamStaffContract {

	interface View : BaseView {
		fun showLoading()
		fun showContent()
		override fun showConnectionError()
		override fun showGenericErrorView(message: String?)
		fun showEmptyView()
		fun onTeamStaffReceived(staffList: List<StaffModel>)
		fun onServerUnderMaintenance(error: ResponseError?)
		override fun onSessionTokenExpired()
		override fun onLogout()
	}

	interface Presenter {
		fun requestTeamStaff(teamId: String)
	}
}
