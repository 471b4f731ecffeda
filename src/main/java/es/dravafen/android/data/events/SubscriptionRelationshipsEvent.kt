/*
 * Carries an optional list of SubscriptionRelationshipModel through BaseEvent2. The list comes
 * either from the first constructor's argument or is forced to null when a ResponseError is given,
 * so a caller should check the error, not just the list.
 */
package es.dravafen.android.data.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.data.model.SubscriptionRelationshipModel

class SubscriptionRelationshipsEvent : BaseEvent2 {
    val relationships: List<SubscriptionRelationshipModel>?

    constructor(subscriptionRelationships: List<SubscriptionRelationshipModel>? = null, senderDAO: BaseDAO? = null) : super(
        senderDAO = senderDAO
    ) {
        relationships = subscriptionRelationships
    }

    constructor(senderDAO: BaseDAO? = null, error: ResponseError) : super(
        senderDAO = senderDAO,
        error = error
    ) {
        relationships = null
    }
}
