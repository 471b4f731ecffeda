/*
 * Fetches one match's details and shows them. getMatchDetails puts the view into its loading state
 * and asks the sports DAO. The answer comes back as a MatchDetailsEvent, which EventBus delivers
 * to onEvent on the main thread. onEvent picks exactly one view outcome per event, and destroy
 * cancels pending requests on all three DAOs.
 */
package es.dravafen.android.ui.club.matches.details

import android.content.Context

import cr.legend.base.framework.BasePresenter

import es.dravafen.android.data.dao.RestMembershipDAO
import es.dravafen.android.data.dao.RestSportsDAO
import es.dravafen.android.data.dao.RestUserDAO
import es.dravafen.android.data.dao.MembershipDAO
import es.dravafen.android.data.dao.SportsDAO
import es.dravafen.android.data.dao.UserDAO
import es.dravafen.android.data.events.MatchDetailsEvent

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MatchDetailsPresenter(ctx: Context, view: MatchDetailsContract.View) : BasePresenter(ctx, view), MatchDetailsContract.Presenter {

    private val userDAO: RestUserDAO by lazy {
        UserDAO.getInstance(context)
    }

    private val sportsDAO: RestSportsDAO by lazy {
        SportsDAO.getInstance(context)
    }

    private val membershipDAO: RestMembershipDAO by lazy {
        MembershipDAO.getInstance(context)
    }

    override fun destroy() {
        super.destroy()

        membershipDAO.cancelRequests()
        sportsDAO.cancelRequests()
        userDAO.cancelRequests()
    }

    override fun getMatchDetails(matchId: String) {
        (view as MatchDetailsContract.View?)?.showLoading()

        sportsDAO.getMatchDetails(matchId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MatchDetailsEvent) {
        when {
            event.isSuccess -> {
                // A success that carries no details is shown as a connection error rather than as
                // content.
                event.matchDetails?.let { matchDetails ->
                    (view as MatchDetailsContract.View?)?.showContent()
                    (view as MatchDetailsContract.View?)?.onMatchDetailsReceived(matchDetails)
                } ?: run {
                    (view as MatchDetailsContract.View?)?.showConnectionError()
                }
            }
            // Checked before the unauthorized case, so a network failure always gets the
            // connection error view.
            event.error.isNetworkError -> {
                (view as MatchDetailsContract.View?)?.showConnectionError()
            }
            // Unauthorized errors change nothing on this view.
            event.isUnauthorizedError() -> {
            }
            else -> {
                (view as MatchDetailsContract.View?)?.showGenericErrorView(event.error?.apiError?.message)
            }
        }
    }
}
