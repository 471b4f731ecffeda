/*
 * Pairs the staff screen's view and presenter. The presenter takes a team id, and the view
 * receives either the list or a state switch; the error callbacks come from ErrorView.
 */
package es.dravafen.android.ui.club.team.staff

import cr.legend.base.framework.ErrorView
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.data.model.StaffModel

class TeamStaffContract {
  interface View : ErrorView {
    fun onTeamStaffReceived(staffList: List<StaffModel>)
    fun showLoading()
    fun showContent()
    fun showEmptyView()
    fun onServerUnderMaintenance(error: ResponseError)
    override fun showConnectionError()
    override fun showGenericErrorView(message: String?)
    override fun onLogout()
    override fun onSessionTokenExpired()
  }

  interface Presenter {
    fun requestTeamStaff(teamId: String)
  }
}
