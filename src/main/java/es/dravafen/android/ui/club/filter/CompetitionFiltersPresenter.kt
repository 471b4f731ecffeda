/*
 * Fetches competition filters through SportsDAO and turns the DAO's result event into calls on the
 * view. requestCompetitionFilters shows loading and starts the request. The answer arrives as a
 * CompetitionFiltersEvent on the main thread, where each standing is reduced to its top-level
 * competition. destroy cancels outstanding DAO requests.
 */
package es.dravafen.android.ui.club.filter

import android.content.Context
import cr.legend.base.framework.BasePresenter
import es.dravafen.android.data.dao.SportsDAO
import es.dravafen.android.data.events.CompetitionFiltersEvent
import es.dravafen.android.data.model.CompetitionFilterModel
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CompetitionFiltersPresenter(ctx: Context, view: CompetitionFiltersContract.View) : BasePresenter(ctx, view), CompetitionFiltersContract.Presenter {
    private val sportsDAO by lazy {
        SportsDAO.getInstance(context)
    }

    override fun destroy() {
        super.destroy()
        sportsDAO.cancelRequests()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CompetitionFiltersEvent) {
        when {
            event.isSuccess -> {
                val standingModelList = event.standingModels
                // A null or empty list shows the empty view. Standings whose competition or
                // top-level competition is null are dropped, so a non-empty event can still pass
                // an empty list to onFiltersReceived.
                if (standingModelList.isNullOrEmpty()) (view as CompetitionFiltersContract.View?)?.showEmptyView()
                else {
                    val filtersList = standingModelList.filter { standing ->
                        standing.competition?.topLevel != null
                    }.map { standingModel ->
                        standingModel.competition?.topLevel!!.run {
                            CompetitionFilterModel(id, name, icon)
                        }
                    }
                    (view as CompetitionFiltersContract.View?)?.onFiltersReceived(filtersList)
                    (view as CompetitionFiltersContract.View?)?.showContent()
                }
            }

            // Network errors are checked first. Other failures that are not unauthorized show the
            // generic error with the API message, which may be null. Unauthorized failures match
            // no branch and leave the view unchanged.
            event.error.isNetworkError -> (view as CompetitionFiltersContract.View?)?.showConnectionError()

            !event.isUnauthorizedError() -> (view as CompetitionFiltersContract.View?)?.showGenericErrorView(event.error?.apiError?.message)
        }
    }

    override fun requestCompetitionFilters(sport: String, season: String) {
        (view as CompetitionFiltersContract.View?)?.showLoading()
        sportsDAO.getCompetitionFilters(sport, season)
    }
}
