/*
 * Loads a subscriber's matches and their seat-market states, merges them into one list for the
 * view, and sends seat sell or recover actions. A subscription event stores the subscription and
 * calls requestMatchesMarketEvents, which fires two DAO requests at once. Their results come back
 * over EventBus as AvetMatchesEvent and MatchMarketEvent. updateElement keeps whichever result
 * arrives first and merges once both are present. isRequesting blocks a second load while one is
 * running, and outcomes of sell and recover come back as MatchMarketActionEvent.
 */
package es.dravafen.android.app.ui.main.personalarea.edit.freeseat

import android.content.Context
import android.text.TextUtils
import cr.legend.base.framework.BasePresenter
import cr.legend.base.framework.error.ErrorType
import es.dravafen.android.app.dao.events.UpdateBalanceEvent
import es.dravafen.android.base.events.InitialSubscriptionRequestEvent
import es.dravafen.android.dao.MembershipDAO
import es.dravafen.android.dao.RestMembershipDAO
import es.dravafen.android.dao.RestUserDAO
import es.dravafen.android.dao.UserDAO
import es.dravafen.android.dao.events.AvetMatchesEvent
import es.dravafen.android.dao.events.MatchMarketActionEvent
import es.dravafen.android.dao.events.MatchMarketEvent
import es.dravafen.android.dao.events.RefreshSubscriptionEvent
import es.dravafen.android.dao.events.StartedRefreshingMembershipEvent
import es.dravafen.android.dao.events.SubscriptionEvent
import es.dravafen.android.dao.model.MatchMarketModel
import es.dravafen.android.dao.model.MatchModel
import es.dravafen.android.dao.model.SubscriptionModel
import es.dravafen.android.dao.model.UserModel
import es.dravafen.android.util.MatchMarketActionManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FreeSeatPresenter(context: Context?, view: FreeSeatContract.View) : BasePresenter<FreeSeatContract.View>(context, view),
        FreeSeatContract.Presenter {

    /**
     * Both DAOs are singletons fetched on first use, so destroy cancels requests on the shared
     * instances.
     */
    private val userDAO: RestUserDAO by lazy {
        UserDAO.getInstance(this.context)
    }

    private val membershipDAO: RestMembershipDAO by lazy {
        MembershipDAO.getInstance(this.context)
    }

    /**
     * Set only by the subscription event handlers; requestMatchesMarketEvents does nothing while
     * this is null.
     */
    private var subscription : SubscriptionModel? = null
    private var matchesList : List<MatchModel>? = null
    private var matchesMarketEventList : List<MatchMarketModel>? = null

    /**
     * Set true when both requests go out and cleared once the merged list is shown, on either
     * request failing, or when the match list comes back null or empty.
     */
    private var isRequesting = false

    /**
     * Stores the new balance and tells listeners whether it differs from the stored one, e.g. old
     * "10" and new "12" post a changed flag of true.
     */
    private fun checkIfBalanceWasUpdated(balance: String) {
        val oldBalance = userDAO.getCurrentBalance()
        userDAO.setCurrentBalance(balance)

        EventBus.getDefault().post(UpdateBalanceEvent(balance, balance != oldBalance))
    }

    /**
     * Only one argument is non-null per call; the first result to arrive is stored, and the second
     * call finds it and triggers the merge.
     */
    private fun updateElement(matches : List<MatchModel>?, marketEvents : List<MatchMarketModel>?) {
        matches?.let {
            this.matchesList = it
            this.matchesMarketEventList?.let{ matchesMarketEventList ->
                this.updateMatchMarketActions(matchesMarketEventList)
                view?.onInfoReceived(this.matchesList!!, this.matchesMarketEventList!!)
                view?.showContent()

                this.isRequesting = false;
            }

        }
        // Market events that arrive before any matches, or while the stored match list is empty,
        // are kept until matches arrive.
        marketEvents?.let {
            this.matchesList?.let{ matchesList ->
                if (matchesList.isNotEmpty()) {
                    this.updateMatchMarketActions(it)
                    view?.onInfoReceived(this.matchesList!!, this.matchesMarketEventList!!)
                    view?.showContent()

                    this.isRequesting = false;
                } else {
                    this.matchesMarketEventList = it
                }

            } ?: kotlin.run {
                this.matchesMarketEventList = it
            }
        }
    }

    /**
     * Builds one entry per match in match order, using the first market event with the same id or
     * a default entry, e.g. matches A and B with events for B and C give [default A, event B].
     * Event C is dropped, as is any match with a null or empty id.
     */
    private fun updateMatchMarketActions(marketEvents: List<MatchMarketModel>?) {
        val matches = matchesList ?: run {
            return
        }
        val combinedList: MutableList<MatchMarketModel> = ArrayList()
        for (match in matches) {
            match.id?.let { matchId ->
                if (matchId.isNotEmpty()) {
                    var marketEvent: MatchMarketModel? = null

                    if (marketEvents != null) {
                        for (matchMarketModel in marketEvents) {
                            if (matchMarketModel.id == matchId) {
                                marketEvent = matchMarketModel
                                break
                            }
                        }
                    }

                    if (marketEvent != null) {
                        combinedList.add(marketEvent)
                    } else {
                        // Default entry for a match without a market event
                        val model = MatchMarketModel(matchId, "", "B", "1");
                        combinedList.add(model)
                    }
                }
            }
        }

        matchesMarketEventList = combinedList
        val matchMarketActionManager = MatchMarketActionManager.getInstance()
        // The manager receives a separate ArrayList holding the same entries, not the list held in
        // matchesMarketEventList.
        matchMarketActionManager.setMatchMarketActions(ArrayList(combinedList))
    }

    /**
     * Pending DAO requests are cancelled before the base presenter is torn down.
     */
    override fun destroy() {
        userDAO.cancelRequests()
        membershipDAO.cancelRequests()
        super.destroy()
    }

    /**
     * On a network failure only the connection error is shown and the item's loading flag is left
     * set; other failures report an invalid action and clear the flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MatchMarketActionEvent) {
        if (event.isSuccess) {
            event.marketAction?.let { marketAction ->
                marketAction.isLoading = false
                view?.onMarketActionUpdated(marketAction)
            }
        } else {
            if (event.error?.errorType == ErrorType.NETWORK) {
                view?.showConnectionError()
            } else {
                view?.onInvalidMarketActionPerformed()
                event.marketAction?.let { marketAction ->
                    marketAction.isLoading = false
                    view?.onMarketActionUpdated(marketAction)
                }
            }
        }
    }

    /**
     * A seat is recovered only for a non-empty action id, a stored user flagged isAbonado and a
     * known subscription id. A missing action id just clears the loading state, with no
     * invalid-action message.
     */
    override fun recoverSeat(marketAction: MatchMarketModel, eventLabel: String) {
        if (!TextUtils.isEmpty(marketAction.id)) {
            val subscriptionId: String
            val storedUser: UserModel? = userDAO.storedUser
            // Resolves to an empty string when the user, subscription, details or id is null, so
            // the check below fails.
            subscriptionId = if (storedUser?.subscription?.details?.id == null) { "" } else { storedUser.subscription?.details?.id!! }
            if (storedUser != null && storedUser.isAbonado && subscriptionId.isNotEmpty()) {
                membershipDAO.recoverSeatForMatch(subscriptionId, marketAction, eventLabel)
            } else {
                marketAction.isLoading = false
                view?.onMarketActionUpdated(marketAction)
                view?.onInvalidMarketActionPerformed()
            }
        } else {
            marketAction.isLoading = false
            view?.onMarketActionUpdated(marketAction)
        }
    }

    /**
     * Clears the old market list and the manager's actions before loading, so a stale list cannot
     * be merged with the new matches.
     */
    override fun requestMatchesMarketEvents() {
        if (!isRequesting && this.subscription != null) {
            view?.showLoading()

            this.matchesMarketEventList = null
            MatchMarketActionManager.getInstance().setMatchMarketActions(null)

            val subscriptionId: String
            val storedUser: UserModel? = userDAO.storedUser

            subscriptionId = if (storedUser?.subscription?.details?.id == null) { "" } else { storedUser.subscription?.details?.id!! }
            if (storedUser != null && storedUser.isAbonado && subscriptionId.isNotEmpty()) {
                isRequesting = true
                // Both requests run in parallel; their events are merged in updateElement whatever
                // the order they return in.
                membershipDAO.getMatches()
                membershipDAO.getMatchesMarketEvents(subscriptionId)
            } else {
                // isRequesting stays false here, so a later call can try again.
                view.showNotAbonadoView(storedUser?.subscription)
            }
        }
    }

    /**
     * Without a subscription, this asks for the subscription to be refreshed instead of loading
     * matches.
     */
    override fun retryLoadingContent() {
        if(this.subscription != null) {
            this.requestMatchesMarketEvents()
        } else {
            EventBus.getDefault().post(RefreshSubscriptionEvent())
        }
    }

    /**
     * Same checks as recoverSeat; a null action id is treated as empty.
     */
    override fun sellTicket(marketAction: MatchMarketModel, eventLabel: String) {
        if (!TextUtils.isEmpty(marketAction.id ?: "")) {
            val subscriptionId: String
            val storedUser: UserModel? = userDAO.storedUser
            subscriptionId = if (storedUser?.subscription?.details?.id == null) { "" } else { storedUser.subscription?.details?.id!! }
            if (storedUser != null && storedUser.isAbonado && subscriptionId.isNotEmpty()) {
                membershipDAO.sellTicketForMatch(subscriptionId, marketAction, eventLabel)
            } else {
                marketAction.isLoading = false
                view?.onMarketActionUpdated(marketAction)
                view?.onInvalidMarketActionPerformed()
            }
        } else {
            marketAction.isLoading = false
            view?.onMarketActionUpdated(marketAction)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: StartedRefreshingMembershipEvent) {
        view.showLoading()
    }

    /**
     * The subscription is read from the stored user, not from the event, and then a load is
     * requested.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: InitialSubscriptionRequestEvent) {
        val storedUser: UserModel? = userDAO.storedUser
        this.subscription = storedUser?.subscription

        this.requestMatchesMarketEvents()
    }

    /**
     * Handled the same way as the initial subscription event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SubscriptionEvent) {
        val storedUser: UserModel? = userDAO.storedUser
        this.subscription = storedUser?.subscription

        this.requestMatchesMarketEvents()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MatchMarketEvent) {
        if (event.isSuccess) {
            // Only market events flagged as match type take part in the merge.
            updateElement(null, event.marketEvents?.filter {
                (it.isMatchType)
            })
            // The balance is updated on every successful market response, defaulting to "0" when
            // absent, even before the merge completes.
            checkIfBalanceWasUpdated(event.userBalance ?: "0")
        } else {
            isRequesting = false;
            if (event.error?.errorType == ErrorType.NETWORK) {
                view?.showConnectionError()
            } else {
                view?.showGenericErrorView(if (event.error?.apiError != null) event.error?.apiError?.message else null)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AvetMatchesEvent) {
        if (event.isSuccess) {
            val matches = event.matches

            // A null or empty match list ends the request. An empty list shows the empty view and
            // posts a blank, unchanged balance. A null list leaves the view as it is.
            if (matches == null || matches.isEmpty()) {
                isRequesting = false
            }
            if (matches != null) {
                if (matches.isNotEmpty()) {
                    updateElement(matches, null)
                } else {
                    EventBus.getDefault().post(UpdateBalanceEvent("", false))
                    view.showEmptyView()
                }
            }
        } else {
            // Any failure frees the request guard so a retry can run. A non-network error shows
            // the API error message when there is one, otherwise null.
            isRequesting = false;
            if (event.error?.errorType == ErrorType.NETWORK) {
                view?.showConnectionError()
            } else {
                view?.showGenericErrorView(if (event.error?.apiError != null) event.error?.apiError?.message else null)
            }
        }
    }
}
