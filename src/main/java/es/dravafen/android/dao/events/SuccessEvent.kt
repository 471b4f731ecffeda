/*
 * A general nullable success flag in a BaseEvent2; the DAO constructor sets it, while the
 * ResponseError constructor leaves getSuccess returning null.
 */
package es.dravafen.android.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.base.events.BaseEvent2

class SuccessEvent : BaseEvent2 {

    private var success: Boolean? = null
    fun getSuccess() = success

    constructor(success: Boolean? = null, dao: BaseDAO? = null) : super(dao) {
        this.success = success
    }

    constructor(error: ResponseError, dao: BaseDAO? = null) : super(error, dao) {}
}
