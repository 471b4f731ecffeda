/*
 * This presenter drives the membership screen. Most actions show loading and then call a method on
 * membershipDAO. Results come back as EventBus events on the main thread, and the @Subscribe
 * handlers pass them on to the view. Loading runs as a chain: getSubscription leads to a
 * subscription event, which asks for relationships; that result asks for card shares, and only
 * then does onSubscriptionReceived get the cached subscription, relationships and myCardShares.
 * userDAO's membership-requesting flag is set for forced loads and cleared when
 * InitialSubscriptionRequestEvent arrives, and destroy cancels every DAO's pending requests.
 */
package es.dravafen.android.ui.personalarea.edit.membership

import android.content.Context

import cr.legend.base.framework.BasePresenter
import cr.legend.base.framework.error.ErrorType

import es.dravafen.android.data.dao.MembershipDAO
import es.dravafen.android.data.dao.RestMembershipDAO
import es.dravafen.android.data.dao.RestSessionDAO
import es.dravafen.android.data.dao.RestUserDAO
import es.dravafen.android.data.dao.SessionDAO
import es.dravafen.android.data.dao.UserDAO
import es.dravafen.android.data.events.BaseEvent2
import es.dravafen.android.data.events.CancelSubscriptionEvent
import es.dravafen.android.data.events.FamilyRequestEvent
import es.dravafen.android.data.events.InitialSubscriptionRequestEvent
import es.dravafen.android.data.events.MembershipRefreshedEvent
import es.dravafen.android.data.events.MyCardSharesEvent
import es.dravafen.android.data.events.RefreshSubscriptionEvent
import es.dravafen.android.data.events.RelationshipExcludeEvent
import es.dravafen.android.data.events.RelationshipUpdateEvent
import es.dravafen.android.data.events.RemoveAccessFromCardEvent
import es.dravafen.android.data.events.StartedRefreshingMembershipEvent
import es.dravafen.android.data.events.SubscriptionEvent
import es.dravafen.android.data.events.SubscriptionRelationshipsEvent
import es.dravafen.android.data.events.UpdatePaymentInfoEvent
import es.dravafen.android.data.model.MyCardShareModel
import es.dravafen.android.data.model.PaymentInfoModel
import es.dravafen.android.data.model.SubscriptionModel
import es.dravafen.android.data.model.SubscriptionRelationshipModel

import org.greenrobot.eventbus.Subscribe

import org.greenrobot.eventbus.ThreadMode

class MembershipPresenter(ctx: Context?, view: MembershipContract.View) : BasePresenter(ctx, view), MembershipContract.Presenter {

    /**
     * Each DAO is created on first use from the context held by BasePresenter.
     */
    private val membershipDAO: RestMembershipDAO by lazy { MembershipDAO.getInstance(context) }
    private val sessionDAO: RestSessionDAO by lazy { SessionDAO.getInstance(context) }
    private val userDAO: RestUserDAO by lazy{UserDAO.getInstance(context)}

    /**
     * These caches are filled step by step by the load chain. If a later relationships or
     * card-shares request fails, the earlier list is kept rather than cleared.
     */
    private var relationships: List<SubscriptionRelationshipModel> = emptyList()
    private var myCardShares: List<MyCardShareModel> = emptyList()
    private var subscription: SubscriptionModel? = null
    private var isRequesting: Boolean = false

    /**
     * This shared handler serves both subscription event types. On success it stores
     * SubscriptionEvent's subscription when that is non-null. Otherwise it takes
     * InitialSubscriptionRequestEvent's subscription, which is null for a SubscriptionEvent, and
     * then continues the chain. On failure the chain stops, so onSubscriptionReceived is not
     * called.
     */
    private fun onSubscriptionEventReceived(event: BaseEvent2) {
        if (event.isSuccess) {
            (event as? SubscriptionEvent)?.subscription?.let { this.subscription = it }
                    ?: run { this.subscription = (event as? InitialSubscriptionRequestEvent)?.subscription }
            // The next step of the load chain. Its result arrives as
            // SubscriptionRelationshipsEvent.
            membershipDAO.getSubscriptionRelationships(userDAO.storedUser?.uuid.orEmpty())
        } else if (event.error?.errorType == ErrorType.NETWORK) {
            (view as MembershipContract.View?)?.showConnectionError()
        } else {
            (view as MembershipContract.View?)?.showGenericErrorView(event.error?.apiError?.message)
        }

        isRequesting = false
    }


    override fun acceptRelationship(relationshipUuid: String, userUuid: String) {
        (view as MembershipContract.View).showLoading()
        membershipDAO.updateRelationship(true, relationshipUuid, userUuid)
    }

    override fun cancelSubscription() {
        (view as MembershipContract.View).showLoading()
        // The uuid comes from the cached subscription's user. It is empty if no subscription has
        // been loaded yet.
        membershipDAO.cancelSubscription(subscription?.user?.uuid.orEmpty())
    }


    override fun declineRelationship(relationshipUuid: String, userUuid: String) {
        (view as MembershipContract.View).showLoading()
        membershipDAO.updateRelationship(false, relationshipUuid, userUuid)
    }

    /**
     * Pending requests are cancelled before the base teardown, so no late results come back into
     * this presenter.
     */
    override fun destroy() {
        userDAO.cancelRequests()
        membershipDAO.cancelRequests()
        sessionDAO.cancelRequests()
        super.destroy()
    }

    override fun excludeRelationship(relationshipUuid: String, userUuid: String) {
        (view as MembershipContract.View).showLoading()
        membershipDAO.excludeRelationship(relationshipUuid, userUuid)
    }

    override fun getAccessToken(): String = sessionDAO.getAccessToken().orEmpty()

    /**
     * Loading stays visible on the early return. Example: the stored user has no subscription and
     * isFeedRequestingSubscription is true, so no second request is sent and only a later event
     * can replace the loading state.
     */
    override fun getSubscription(refresh: Boolean) {
        (view as MembershipContract.View).showLoading()
        val requestingSubscription = userDAO.isFeedRequestingSubscription()
        val storedUser = userDAO.storedUser

        if (storedUser?.subscription == null && requestingSubscription) {
            return
        }

        // The load is forced when nothing is stored or a refresh is asked for. Example: a stored
        // subscription with refresh=false gives force=false, and the requesting flag is left
        // unchanged.
        val force = (storedUser?.subscription == null || refresh)

        isRequesting = true
        membershipDAO.getMembershipSubscription(userDAO.storedUser?.uuid.orEmpty(), force)
        // The flag is set only for forced loads. The InitialSubscriptionRequestEvent handler
        // clears it.
        if(force) userDAO.setMembershipRequestingSubscription(true)
    }

    override fun tryToRefreshMembershipInformation(refresh: Boolean) {
        if (refresh) getSubscription(true)
    }

    override fun updatePaymentInfo(paymentInfo: PaymentInfoModel) {
        (view as MembershipContract.View).showLoading()
        membershipDAO.updatePaymentInfo(subscription?.user?.uuid.orEmpty(), paymentInfo)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: StartedRefreshingMembershipEvent) {
        (view as MembershipContract.View).showLoading()
    }

    /**
     * On success the subscription is reloaded without forcing. On failure, the given API error
     * code gets its own callback and any other error gets the generic one. Both failure paths
     * restore content and stop the request, because the chain is not started.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MembershipRefreshedEvent) {
        if(event.isSuccess) {
            getSubscription(false)
        } else {
            if(event.error?.apiError?.code == 100508) {
                (view as MembershipContract.View?)?.onMembershipBeingRefreshedTooManyTimes()
                (view as MembershipContract.View?)?.showContent()
                isRequesting = false
            } else {
                (view as MembershipContract.View?)?.onErrorRefreshingMembership()
                (view as MembershipContract.View?)?.showContent()
                isRequesting = false
            }
        }
    }

    /**
     * Content is shown after either outcome, which replaces the loading state set by
     * requestToBePartOfFamily.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FamilyRequestEvent) {
        if (event.isSuccess) {
            (view as MembershipContract.View).onFamilyRequestSuccessfullyPerformed()
        } else {
            (view as MembershipContract.View).displayErrorMessage()
        }

        (view as MembershipContract.View).showContent()
    }

    /**
     * A failed cancel shows the generic error with an empty message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CancelSubscriptionEvent) {
        if (event.isSuccess) {
            (view as MembershipContract.View).onSubscriptionSuccessfullyCanceled()
        } else {
            (view as MembershipContract.View).showGenericErrorView("")
        }

        (view as MembershipContract.View).showContent()
    }

    /**
     * The flag is cleared whether the event succeeded or failed, and only after the shared
     * handling has run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: InitialSubscriptionRequestEvent) {
        onSubscriptionEventReceived(event)
        userDAO.setMembershipRequestingSubscription(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SubscriptionEvent) {
        onSubscriptionEventReceived(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UpdatePaymentInfoEvent) {
        if (event.isSuccess) {
            (view as MembershipContract.View).onPaymentInfoSuccessfullyUpdated(event.paymentInfo)
        } else {
            (view as MembershipContract.View).displayErrorMessage()
        }

        (view as MembershipContract.View).showContent()
    }

    /**
     * This handler does not call showContent, so the loading shown by accept or decline is left
     * for the view to change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RelationshipUpdateEvent) {
        if (event.isSuccess) {
            (view as MembershipContract.View).onRelationshipUpdated()
        } else {
            (view as MembershipContract.View).displayErrorMessage()
        }
    }

    /**
     * Like the update handler, this one does not restore content itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RelationshipExcludeEvent) {
        if (event.isSuccess) {
            (view as MembershipContract.View).onRelationshipExcluded()
        } else {
            (view as MembershipContract.View).displayErrorMessage()
        }
    }
    /**
     * A failure with removedFromCards true produces no view call at all. Only a failure with it
     * false restores content and shows the generic error.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RemoveAccessFromCardEvent) {
        if (event.isSuccess) {
            (view as MembershipContract.View).onAccessSuccessfullyRevoked()
        } else if(!event.removedFromCards){
            (view as MembershipContract.View).showContent()
            (view as MembershipContract.View).showGenericErrorView("")
        }
    }

    /**
     * Reloads the data through the usual chain without forcing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshSubscriptionEvent) {
        getSubscription(false)
    }

    override fun removeAccessFromMyCard(cardUuid: String, userUuid: String) {
        (view as MembershipContract.View).showLoading()
        membershipDAO.removeAccessFromMyCard(cardUuid, userUuid)
    }

    override fun requestToBePartOfFamily(email: String) {
        (view as MembershipContract.View).showLoading()
        membershipDAO.requestToBePartOfFamily(email)
    }

    /**
     * Sorting by descending isParent puts true before false, so parent relationships come first.
     * Card shares are requested even when this step fails, so the chain always goes on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SubscriptionRelationshipsEvent) {
        if (event.isSuccess) {
            relationships = event.relationships.orEmpty().sortedByDescending { it.relationship.isParent }
        }

        membershipDAO.getMyCardShares(userDAO.storedUser?.uuid.orEmpty())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MyCardSharesEvent) {
        // On failure the earlier card shares are kept.
        if (event.isSuccess) {
            myCardShares = event.myCardShares.orEmpty()
        }

        (view as MembershipContract.View).onSubscriptionReceived(subscription, relationships, myCardShares)
        (view as MembershipContract.View).showContent()
    }

}
