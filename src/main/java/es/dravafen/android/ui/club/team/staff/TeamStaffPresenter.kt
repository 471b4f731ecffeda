/*
 * requestTeamStaff puts the view into its loading state and starts the DAO request. The result
 * comes back later as a StaffEvent, handled on the main thread through an EventBus subscription.
 * onEvent turns that event into one view state. destroy runs the base teardown, then cancels
 * pending DAO requests.
 */
package es.dravafen.android.ui.club.team.staff

import android.content.Context
import cr.legend.base.framework.BasePresenter
import es.dravafen.android.data.dao.RestTeamDAO
import es.dravafen.android.data.dao.TeamDAO
import es.dravafen.android.data.events.StaffEvent
import org.greenrobot.eventbus.ThreadMode

class TeamStaffPresenter(ctx: Context?, view: TeamStaffContract.View)
  :   BasePresenter(ctx, view),
      TeamStaffContract.Presenter {

  /**
   * The DAO is fetched on first use, which is the first request or destroy.
   */
  private val teamDAO: RestTeamDAO by lazy { TeamDAO.getInstance(context) }

  override fun requestTeamStaff(teamId: String) {
    (view as TeamStaffContract.View?)?.showLoading()
    teamDAO.getTeamStaff(teamId)
  }

  override fun destroy() {
    super.destroy()
    teamDAO.cancelRequests()
  }

  @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
  fun onEvent(event: StaffEvent) {
    // On success, a non-empty list shows content before the list is delivered, an empty list shows
    // the empty view, and a null list shows the connection error.
    if (event.isSuccess) {
      val staffList = event.staffList
      if (staffList != null) {
        if (staffList.isNotEmpty()) {
          (view as TeamStaffContract.View?)?.showContent()
          (view as TeamStaffContract.View?)?.onTeamStaffReceived(staffList)
        } else {
          (view as TeamStaffContract.View?)?.showEmptyView()
        }
      } else {
        (view as TeamStaffContract.View?)?.showConnectionError()
      }
    } else {
      // On failure, network errors show the connection view. Unauthorized errors change nothing
      // here, so the loading view stays up. Any other error shows the generic view with the API
      // message, which may be null.
      if (event.error.isNetworkError) {
        (view as TeamStaffContract.View?)?.showConnectionError()
      } else if(event.isUnauthorizedError()) {
        return
      } else {
        val error = event.error
        val errorMessage: String? = error?.apiError?.message
        (view as TeamStaffContract.View?)?.showGenericErrorView(errorMessage)
      }
    }
  }
}
