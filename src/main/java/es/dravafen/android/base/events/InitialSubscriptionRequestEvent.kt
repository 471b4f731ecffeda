/*
 * An event carrying the subscription from an initial subscription request, or a ResponseError on
 * failure, tagged with the sending DAO.
 */
package es.dravafen.android.base.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.dao.model.SubscriptionModel

class InitialSubscriptionRequestEvent : BaseEvent2 {

    /**
     * Set only by the success constructor and stays null on error events.
     */
    var subscription: SubscriptionModel? = null
        private set

    constructor(subscription: SubscriptionModel? = null, dao: BaseDAO? = null) : super(dao) {
        this.subscription = subscription
    }

    constructor(error: ResponseError, dao: BaseDAO? = null) : super(error, dao)
}
