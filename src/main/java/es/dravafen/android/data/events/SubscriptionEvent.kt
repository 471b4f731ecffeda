/*
 * Wraps an optional SubscriptionModel in a BaseEvent2. The success constructor stores the model as
 * passed, which may be null by default, while the ResponseError constructor always leaves
 * subscription null.
 */
package es.dravafen.android.data.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.data.model.SubscriptionModel

class SubscriptionEvent : BaseEvent2 {
    val subscription: SubscriptionModel?

    constructor(membershipSubscription: SubscriptionModel? = null, senderDAO: BaseDAO? = null) : super(
        senderDAO = senderDAO
    ) {
        subscription = membershipSubscription
    }

    constructor(senderDAO: BaseDAO? = null, error: ResponseError) : super(
        senderDAO = senderDAO,
        error = error
    ) {
        subscription = null
    }
}
