/*
 * Holds an optional list of SubscriptionRelationshipModel in a BaseEvent2, built from a DAO on
 * success or from a ResponseError plus a DAO.
 */
package es.dravafen.android.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.base.events.BaseEvent2
import es.dravafen.android.dao.model.SubscriptionRelationshipModel

class SubscriptionRelationshipsEvent : BaseEvent2 {

    private var relationships: List<SubscriptionRelationshipModel>? = null
    fun getRelationships() = relationships


    /**
     * The list reference is stored as given, so a null argument and an empty list stay distinct
     * for getRelationships.
     */
    constructor(relationships: List<SubscriptionRelationshipModel>? = null, dao: BaseDAO? = null) : super(dao) {
        this.relationships = relationships
    }

    constructor(error: ResponseError, dao: BaseDAO? = null) : super(error, dao) {}
}
