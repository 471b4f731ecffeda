/*
 * A payload-free BaseEvent2: the first constructor forwards only the DAO, the second a
 * ResponseError plus the DAO.
 */
package es.dravafen.android.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.base.events.BaseEvent2

class RelationshipUpdateEvent : BaseEvent2 {

    constructor(dao: BaseDAO? = null) : super(dao) {}

    constructor(error: ResponseError, dao: BaseDAO? = null) : super(error, dao) {}
}
