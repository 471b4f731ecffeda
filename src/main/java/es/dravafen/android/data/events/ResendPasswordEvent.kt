/*
 * Holds an optional success flag. Calling with no arguments picks the first constructor, because
 * the error constructor has no default for its ResponseError and always nulls success.
 */
package es.dravafen.android.data.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError

class ResendPasswordEvent : BaseEvent2 {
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
