/*
 * Carries a required removedFromCards flag in a BaseEvent2, set by both the success constructor
 * and the ResponseError constructor.
 */
package es.dravafen.android.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.base.events.BaseEvent2

class RemoveAccessFromCardEvent : BaseEvent2 {

    /**
     * Starts false but is always overwritten, since each constructor assigns it.
     */
    private var removedFromCards: Boolean = false
    fun getRemovedFromCards() = removedFromCards

    constructor(removedFromCards: Boolean, dao: BaseDAO? = null) : super(dao) {
        this.removedFromCards = removedFromCards
    }

    constructor(removedFromCards: Boolean, error: ResponseError, dao: BaseDAO? = null) : super(error, dao) {
        this.removedFromCards = removedFromCards
    }
}
