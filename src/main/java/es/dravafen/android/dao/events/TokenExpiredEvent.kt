/*
 * Event that is either a plain success or a ResponseError, with an optional BaseDAO passed to
 * BaseEvent2.
 */
package es.dravafen.android.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.base.events.BaseEvent2

class TokenExpiredEvent : BaseEvent2 {
    constructor(dao: BaseDAO? = null) : super(dao)
    constructor(error: ResponseError, dao: BaseDAO? = null) : super(error, dao)
}
