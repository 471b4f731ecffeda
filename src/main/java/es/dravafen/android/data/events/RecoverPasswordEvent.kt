/*
 * Wraps a nullable success flag in a BaseEvent2 from an optional sender; the constructor that
 * takes a ResponseError always leaves success null.
 */
package es.dravafen.android.data.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError

class RecoverPasswordEvent : BaseEvent2 {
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
