/*
 * An event with no payload that reports a card update, or its ResponseError, tagged with the
 * sending DAO.
 */
package es.dravafen.android.base.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError

class UpdateCardEvent : BaseEvent2 {
    constructor(dao: BaseDAO? = null) : super(dao)

    constructor(error: ResponseError, dao: BaseDAO? = null) : super(error, dao)
}
