/*
 * Same shape as the other boolean events: success holds the given flag, and the constructor with a
 * ResponseError sets it to null.
 */
package es.dravafen.android.data.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError

class SuccessEvent : BaseEvent2 {
    val success: Boolean?

    constructor(response: Boolean? = null, senderDAO: BaseDAO? = null) : super(
        senderDAO = senderDAO
    ) {
        success = response
    }

    constructor(senderDAO: BaseDAO? = null, error: ResponseError) : super(
        senderDAO = senderDAO,
        error = error
    ) {
        success = null
    }
}
