/*
 * Connects a standings screen to SportsDAO: a request shows loading and starts one of two DAO
 * calls, and the outcome comes back as a StandingEvent handled on the main thread. That handler
 * moves the view to content, empty or an error state. destroy cancels any DAO requests still in
 * flight.
 */
package es.dravafen.android.ui.club.standings

import android.content.Context

import cr.legend.base.framework.BasePresenter

import es.dravafen.android.data.dao.SportsDAO
import es.dravafen.android.data.events.StandingEvent

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StandingsPresenter(ctx: Context?, view: StandingsContract.View): BasePresenter(ctx, view), StandingsContract.Presenter {

    private val sportsDAO by lazy { SportsDAO.getInstance(context) }


    override fun requestStandings(sport: String, competitionId: String) {
        (view as StandingsContract.View?)?.showLoading()
        // An empty competitionId asks for the whole standings list. Otherwise it asks for one
        // competition's details, passing false where the details screen passes true.
        if (competitionId.isEmpty()) {
            sportsDAO.getStandings(sport)
        } else {
            sportsDAO.getStandingDetails(sport, competitionId, false)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: StandingEvent) {
        when {
            event.isSuccess -> {
                // A non-empty standingsList takes priority. Only when it is null or empty does the
                // handler fall back to the first entry of standingDetails, and it shows the empty
                // view if that is empty too.
                if (!event.standingsList.isNullOrEmpty()) {
                    (view as StandingsContract.View?)?.showContent()
                    (view as StandingsContract.View?)?.onStandingsReceived(event.standingsList!!)
                } else {
                    if (event.standingDetails.isNullOrEmpty()) {
                        (view as StandingsContract.View?)?.showEmptyView()
                    } else {
                        (view as StandingsContract.View?)?.showContent()
                        (view as StandingsContract.View?)?.onFilteredStandingsReceived(event.standingDetails!![0])
                    }
                }
            }
            event.error.isNetworkError -> (view as StandingsContract.View?)?.showConnectionError()
            // An unauthorized error returns without touching the view. The network check comes
            // first, so a network error is always shown as a connection error.
            event.isUnauthorizedError() -> return
            else -> (view as StandingsContract.View?)?.showGenericErrorView(event.error?.apiError?.message)
        }
    }

    override fun destroy() {
        super.destroy()

        sportsDAO.cancelRequests()
    }
}
