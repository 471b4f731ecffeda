/*
 * Reports a nullable success flag through BaseEvent2; the error constructor leaves it null, so
 * callers see null rather than false on failure.
 */
package es.dravafen.android.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.base.events.BaseEvent2

class RecoverPasswordEvent : BaseEvent2 {

    private var success: Boolean? = null
    fun getSuccess() = success

    constructor(success: Boolean? = null, dao: BaseDAO? = null) : super(dao) {
        this.success = success
    }

    constructor(error: ResponseError, dao: BaseDAO? = null) : super(error, dao) {}
}
