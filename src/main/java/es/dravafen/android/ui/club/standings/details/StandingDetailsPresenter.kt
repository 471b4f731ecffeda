/*
 * Loads one competition's standing details for StandingDetailsActivity. A request shows loading
 * and calls SportsDAO, and the result comes back as a StandingDetailsEvent on the main thread,
 * which picks content, empty or an error state. destroy cancels any DAO requests still pending.
 */
package es.dravafen.android.ui.club.standings.details

import android.content.Context

import cr.legend.base.framework.BasePresenter

import es.dravafen.android.data.dao.SportsDAO
import es.dravafen.android.data.events.StandingDetailsEvent

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StandingDetailsPresenter(ctx: Context, view: StandingDetailsContract.View): BasePresenter(ctx, view), StandingDetailsContract.Presenter {

    private val sportsDAO by lazy { SportsDAO.getInstance(context) }

    override fun getStandingDetails(sport: String, competitionId: String) {
        (view as StandingDetailsContract.View?)?.showLoading()
        // The flag is true here, while StandingsPresenter passes false for the same DAO call.
        sportsDAO.getStandingDetails(sport, competitionId, true)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: StandingDetailsEvent) {
        when {
            event.isSuccess -> {
                // Only the first entry is passed on. The activity flattens its child stages
                // itself.
                if (!event.standingDetails.isNullOrEmpty()) {
                    (view as StandingDetailsContract.View?)?.showContent()

                    (view as StandingDetailsContract.View?)?.onStandingDetailsReceived(event.standingDetails[0])
                } else {
                    (view as StandingDetailsContract.View?)?.showEmptyView()
                }
            }
            event.error.isNetworkError -> (view as StandingDetailsContract.View?)?.showConnectionError()
            // An unauthorized error returns without changing the view. A network error is matched
            // first.
            event.isUnauthorizedError() -> return
            else -> (view as StandingDetailsContract.View?)?.showGenericErrorView(event.error?.apiError?.message)
        }
    }

    override fun destroy() {
        super.destroy()
        sportsDAO.cancelRequests()
    }
}
