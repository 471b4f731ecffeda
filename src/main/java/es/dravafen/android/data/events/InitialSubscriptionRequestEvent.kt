/*
 * Carries the result of a subscription request: one constructor keeps a SubscriptionModel, and the
 * other hands a ResponseError to BaseEvent2 and leaves subscription null.
 */
package es.dravafen.android.data.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.data.model.SubscriptionModel

class InitialSubscriptionRequestEvent : BaseEvent2 {

    constructor(membershipSubscription: SubscriptionModel? = null, senderDAO: BaseDAO? = null) : super(senderDAO) {
        subscription = membershipSubscription
    }

    constructor(senderDAO: BaseDAO? = null, error: ResponseError) : super(senderDAO, error)

    var subscription: SubscriptionModel? = null
        private set


}
