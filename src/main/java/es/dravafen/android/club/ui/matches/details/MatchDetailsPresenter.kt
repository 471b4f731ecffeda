/*
 * Loads a match's details and the market actions of the stored user's membership, and sends seat
 * recovery or ticket sale requests. Each request goes through a DAO. The reply comes back as an
 * EventBus event handled on the main thread, and the matching onEvent updates the view. Market
 * actions are stored in the MatchMarketActionManager singleton rather than passed to the view.
 */
package es.dravafen.android.club.ui.matches.details

import android.content.Context
import android.text.TextUtils

import cr.legend.base.framework.BasePresenter

import es.dravafen.android.club.dao.RestSportsDAO
import es.dravafen.android.club.dao.SportsDAO
import es.dravafen.android.club.dao.events.MatchDetailsEvent
import es.dravafen.android.dao.MembershipDAO
import es.dravafen.android.dao.RestMembershipDAO
import es.dravafen.android.dao.RestUserDAO
import es.dravafen.android.dao.UserDAO
import es.dravafen.android.dao.events.MatchMarketActionEvent
import es.dravafen.android.dao.events.MatchMarketEvent
import es.dravafen.android.dao.model.MatchMarketModel
import es.dravafen.android.util.MatchMarketActionManager

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MatchDetailsPresenter(context: Context?, view: MatchDetailsContract.View) : BasePresenter<MatchDetailsContract.View>(context, view), MatchDetailsContract.Presenter {

    private val sportsDAO: RestSportsDAO by lazy { SportsDAO.getInstance(this.context) }

    private val membershipDAO: RestMembershipDAO by lazy { MembershipDAO.getInstance(this.context) }

    private val userDAO: RestUserDAO by lazy { UserDAO.getInstance(this.context) }

    /**
     * Cancels pending requests on all three DAOs after the base teardown.
     */
    override fun destroy() {
        super.destroy()

        membershipDAO.cancelRequests()

        sportsDAO.cancelRequests()

        userDAO.cancelRequests()
    }

    override fun getMarketActions() {

        val user = userDAO.getStoredUser()

        // Note: empty String here is an excuse to simply no make further requests if user has no Subscription

        val membershipId = user?.subscription?.details?.id ?: ""

        when {
            // A request goes out only for a stored user who is a subscriber and has a membership
            // id. Every other case tells the view that market actions are not available.
            user != null && user.isAbonado && membershipId.isNotEmpty() -> membershipDAO.getMatchesMarketEvents(membershipId)
            else -> view?.onMarketActionsNotAvailable()
        }
    }

    override fun getMatchDetails(matchId: String) {

        view?.showLoading()

        sportsDAO.getMatchDetails(matchId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MatchMarketActionEvent) {

        val marketAction = event.marketAction

        // The action carried by the event has its loading state cleared before it is sent back, so
        // the view can stop its spinner.
        marketAction?.isLoading = false

        view?.onMarketActionUpdated(marketAction)

        // The update is sent even on failure, followed by the invalid-action signal.
        if (!event.isSuccess) view?.onInvalidMarketActionPerformed()
    }

    /**
     * Needs a non-empty market id and a subscribed user with a membership id. Otherwise the
     * action's loading state is reset here and no request is sent.
     */
    override fun recoverSeat(marketAction: MatchMarketModel, eventLabel: String) {

        val marketId = marketAction.id ?: ""

        if (!TextUtils.isEmpty(marketId)) {

            val user = userDAO.getStoredUser()

            val membershipId = user?.subscription?.details?.id ?: ""

            when {

                user != null && user.isAbonado && membershipId.isNotEmpty() -> membershipDAO.recoverSeatForMatch(membershipId, marketAction, eventLabel)

                else -> {

                    // Refused locally: the view gets the same updated-then-invalid sequence as a
                    // failed server reply.
                    marketAction.isLoading = false

                    view?.onMarketActionUpdated(marketAction)

                    view?.onInvalidMarketActionPerformed()
                }
            }

        } else {

            // Without a market id the action is only reset, and no invalid-action signal is sent.
            marketAction.isLoading = false

            view?.onMarketActionUpdated(marketAction)
        }
    }

    /**
     * Same checks and fallbacks as recoverSeat, but calls the ticket sale endpoint.
     */
    override fun sellTicket(marketAction: MatchMarketModel, eventLabel: String) {

        val marketId = marketAction.id ?: ""

        if (!TextUtils.isEmpty(marketId)) {

            val user = userDAO.getStoredUser()

            val membershipId = user?.subscription?.details?.id ?: ""

            when {

                user != null && user.isAbonado && membershipId.isNotEmpty() -> membershipDAO.sellTicketForMatch(membershipId, marketAction, eventLabel)

                else -> {

                    marketAction.isLoading = false

                    view?.onMarketActionUpdated(marketAction)

                    view?.onInvalidMarketActionPerformed()
                }
            }

        } else {

            marketAction.isLoading = false

            view?.onMarketActionUpdated(marketAction)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MatchMarketEvent) {

        when {

            event.isSuccess -> {

                // Only entries flagged as match type are kept, and a null list becomes empty.
                val marketActions = ArrayList(event.marketEvents
                        ?.filter { it.isMatchType } ?: emptyList())

                // An empty result leaves the manager's previous actions in place, yet the view is
                // still told actions arrived.
                if (marketActions.isNotEmpty()) {

                    MatchMarketActionManager.getInstance().setMatchMarketActions(marketActions)
                }

                view?.onMarketActionsReceived()
            }

            else -> view?.onMarketActionsNotAvailable()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MatchDetailsEvent) {

        when {

            event.isSuccess -> {

                // A success without details is shown as a connection error.
                if (event.matchDetails != null) {

                    view?.showContent()

                    view?.onMatchDetailsReceived(event.matchDetails)

                } else {

                    view?.showConnectionError()
                }
            }

            event.isNetworkError -> view?.showConnectionError()

            // Unauthorized failures match no branch, so the view is not called here.
            !event.isUnauthorizedError -> view?.showGenericErrorView(event.error?.apiError?.message)
        }
    }
}
