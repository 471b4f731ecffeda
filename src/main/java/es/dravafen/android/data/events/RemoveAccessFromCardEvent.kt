/*
 * Keeps the removedFromCards flag, which the caller must supply on both paths. The second
 * constructor also passes a required ResponseError to BaseEvent2, so the flag is set even when the
 * event reports a failure.
 */
package es.dravafen.android.data.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError

class RemoveAccessFromCardEvent : BaseEvent2 {
    val removedFromCards: Boolean

    constructor(fromCards: Boolean, senderDAO: BaseDAO? = null) : super(
        senderDAO = senderDAO
    ) {
        removedFromCards = fromCards
    }

    constructor(fromCards: Boolean, senderDAO: BaseDAO? = null, error: ResponseError) : super(
        senderDAO = senderDAO,
        error = error
    ) {
        removedFromCards = fromCards
    }
}
