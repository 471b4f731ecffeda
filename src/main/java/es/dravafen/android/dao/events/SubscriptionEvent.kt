/*
 * Carries an optional SubscriptionModel in a BaseEvent2, stored by the DAO constructor.
 */
package es.dravafen.android.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.base.events.BaseEvent2
import es.dravafen.android.dao.model.SubscriptionModel

class SubscriptionEvent : BaseEvent2 {

    private var subscription: SubscriptionModel? = null
    fun getSubscription() = subscription

    constructor(subscription: SubscriptionModel? = null,dao: BaseDAO? = null) : super(dao) {
        this.subscription = subscription
    }

    /**
     * Empty body, so subscription stays null and getSubscription returns null for every error
     * event.
     */
    constructor(error: ResponseError, dao: BaseDAO? = null) : super(error, dao) {

    }
}
