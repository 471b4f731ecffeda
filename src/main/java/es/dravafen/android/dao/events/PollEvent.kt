/*
 * Carries an optional PollModel in a BaseEvent2, set by the DAO-only constructor; the error
 * constructor forwards a ResponseError and leaves the poll null.
 */
package es.dravafen.android.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.base.events.BaseEvent2
import es.dravafen.android.dao.model.PollModel

class PollEvent : BaseEvent2 {

    private var poll: PollModel? = null
    fun getPoll() = poll

    constructor(poll: PollModel? = null, dao: BaseDAO? = null) : super(dao) {
        this.poll = poll
    }

    constructor(error: ResponseError, dao: BaseDAO? = null) : super(error, dao) {}
}
