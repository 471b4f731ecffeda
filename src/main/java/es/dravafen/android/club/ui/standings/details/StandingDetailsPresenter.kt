/*
 * Fetches one competition's details and maps the asynchronous StandingDetailsEvent onto the view.
 * getStandingDetails shows loading and starts the DAO request with true as its third argument. The
 * result arrives through EventBus on the main thread in onEvent. Only the first competition of a
 * non-empty result is passed on; a null or empty one shows the empty view.
 */
package es.dravafen.android.club.ui.standings.details

import android.content.Context
import cr.legend.base.framework.BasePresenter
import es.dravafen.android.club.dao.RestSportsDAO
import es.dravafen.android.club.dao.SportsDAO
import es.dravafen.android.club.dao.events.StandingDetailsEvent
import es.dravafen.android.dao.model.CompetitionModel
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StandingDetailsPresenter(context: Context, view: StandingDetailsContract.View) : BasePresenter<StandingDetailsContract.View>(context, view), StandingDetailsContract.Presenter {

    private val sportsDAO: RestSportsDAO by lazy { SportsDAO.getInstance(this.context) }

    override fun destroy() {
        super.destroy()
        // Pending DAO requests are cancelled when the presenter is destroyed.
        sportsDAO.cancelRequests()
    }

    override fun getStandingDetails(sport: String, competitionId: String) {
        view?.showLoading()
        sportsDAO.getStandingDetails(sport, competitionId, true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: StandingDetailsEvent) {
        when {
            event.isSuccess -> {
                val standingDetails: List<CompetitionModel>? = event.standingDetails
                when {
                    standingDetails != null && standingDetails.isNotEmpty() -> {
                        view?.showContent()
                        view?.onStandingDetailsReceived(standingDetails[0])
                    }
                    else -> view?.showEmptyView()
                }
            }
            event.isNetworkError -> view?.showConnectionError()
            // Unauthorized failures produce no view call here. Other non-network failures show the
            // generic error with the API message, which may be null.
            !event.isUnauthorizedError -> view?.showGenericErrorView(event.error?.apiError?.message)
        }
    }

}
