/*
 * Loads standings for a sport and routes the asynchronous answer to the view. requestStandings
 * shows loading and asks the DAO either for the general standings list or for one competition's
 * details, depending on whether a competition id was given. The DAO's result later arrives as a
 * StandingEvent, delivered by EventBus on the main thread, and onEvent picks which view method to
 * call. The DAO is created lazily, and its pending requests are cancelled in destroy.
 */
package es.dravafen.android.club.ui.standings

import android.content.Context
import cr.legend.base.framework.BasePresenter
import es.dravafen.android.club.dao.RestSportsDAO
import es.dravafen.android.club.dao.SportsDAO
import es.dravafen.android.club.dao.events.StandingEvent
import es.dravafen.android.club.dao.model.StandingModel
import es.dravafen.android.dao.model.CompetitionModel
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StandingsPresenter(context: Context, view: StandingsContract.View) : BasePresenter<StandingsContract.View>(context, view), StandingsContract.Presenter {

    private val sportsDAO: RestSportsDAO by lazy { SportsDAO.getInstance(this.context) }

    override fun destroy() {
        super.destroy()
        sportsDAO.cancelRequests()
    }

    override fun requestStandings(sport: String, competitionId: String) {
        view?.showLoading()
        // An empty id means no competition is chosen, so the whole list is requested. Otherwise
        // the details call passes false as its third argument, where StandingDetailsPresenter
        // passes true.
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
                val standingsList: List<StandingModel>? = event.standingsList
                val standingDetails: List<CompetitionModel>? = event.standingDetails
                when {
                    // The list is checked first, so if an event carries both a list and details,
                    // only the list reaches the view.
                    standingsList != null && !standingsList.isEmpty() -> {
                        view?.showContent()
                        view?.onStandingsReceived(standingsList)
                    }
                    standingDetails != null && !standingDetails.isEmpty() -> {
                        view?.showContent()
                        view?.onFilteredStandingsReceived(standingDetails[0])
                    }
                    else -> view?.showEmptyView()
                }
            }
            event.isNetworkError -> view?.showConnectionError()
            // Unauthorized failures get no view call here. Any other failure shows the generic
            // error with the API message, which may be null.
            !event.isUnauthorizedError -> view?.showGenericErrorView(event.error?.apiError?.message)
        }
    }

}
