/*
 * A BaseEvent2 with no payload and two constructors: one forwards only senderDAO, and the other
 * also requires a non-null ResponseError.
 */
package es.dravafen.android.data.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError

class RelationshipUpdateEvent : BaseEvent2 {
    constructor(senderDAO: BaseDAO? = null) : super(senderDAO = senderDAO)
    constructor(senderDAO: BaseDAO? = null, error: ResponseError) : super(senderDAO = senderDAO, error = error)
}
