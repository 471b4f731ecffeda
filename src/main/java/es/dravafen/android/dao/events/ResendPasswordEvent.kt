/*
 * Passes a nullable success flag through BaseEvent2; an event built from a ResponseError keeps it
 * null, so a check of getSuccess() == true is false there.
 */
package es.dravafen.android.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.base.events.BaseEvent2

class ResendPasswordEvent : BaseEvent2 {

    private var success: Boolean? = null
    fun getSuccess() = success

    constructor(success: Boolean? = null, dao: BaseDAO? = null) : super(dao) {
        this.success = success
    }

    constructor(error: ResponseError, dao: BaseDAO? = null) : super(error, dao) {}
}
