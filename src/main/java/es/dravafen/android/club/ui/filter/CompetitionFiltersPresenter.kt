/*
 * Requests competition filters for a sport and season and moves the view between loading, content,
 * empty and error states. requestCompetitionFilters shows loading and calls the DAO. The result
 * comes back as a CompetitionFiltersEvent on the main thread in onEvent, which turns each
 * standing's top-level competition into a CompetitionFilterModel. destroy cancels pending DAO
 * requests.
 */
package es.dravafen.android.club.ui.filter

import android.content.Context

import cr.legend.base.framework.BasePresenter

import es.dravafen.android.club.dao.RestSportsDAO
import es.dravafen.android.club.dao.SportsDAO
import es.dravafen.android.club.dao.events.CompetitionFiltersEvent
import es.dravafen.android.club.dao.model.CompetitionFilterModel

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CompetitionFiltersPresenter(context: Context?, view: CompetitionFiltersContract.View) : BasePresenter<CompetitionFiltersContract.View>(context, view), CompetitionFiltersContract.Presenter {

    /**
     * Resolved on first use, after construction, so the presenter's context is set by then.
     */
    private val sportsDAO: RestSportsDAO by lazy { SportsDAO.getInstance(this.context) }

    override fun destroy() {
        super.destroy()
        sportsDAO.cancelRequests()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CompetitionFiltersEvent) {
        if (event.isSuccess) {
            val standingModels = event.standingModels
            if (standingModels != null && standingModels.isNotEmpty()) {
                // Standings with no competition or no top-level entry are dropped. The list passed
                // on can therefore be shorter than standingModels, and can even be empty while
                // showContent is still called.
                val sources = standingModels.filter { it.competition?.topLevel != null }.map {
                    val level = it.competition?.topLevel!!
                    CompetitionFilterModel(level.id, level.name, level.icon)
                }
                view?.onFiltersReceived(sources)
                view?.showContent()

            } else {
                view?.showEmptyView()
            }
        }else if (event.isNetworkError) {
            view?.showConnectionError()
        }else if (!event.isUnauthorizedError) {
            view?.showGenericErrorView(event.error?.apiError?.message.orEmpty())
        }
    }

    override fun requestCompetitionFilters(sport: String, season: String) {
        view?.showLoading()
        sportsDAO.getCompetitionFilters(sport, season)
    }
}
