/*
 * No data of its own: both constructors only hand a DAO, and in one case a ResponseError, to
 * BaseEvent2.
 */
package es.dravafen.android.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.base.events.BaseEvent2

class SessionValidEvent : BaseEvent2 {

    constructor(dao: BaseDAO? = null) : super(dao) {}

    constructor(error: ResponseError, dao: BaseDAO? = null) : super(error, dao) {}
}
