/*
 * Carries one PollModel from a DAO. The error constructor hands its ResponseError to BaseEvent2
 * and leaves poll null; only this class can set poll.
 */
package es.dravafen.android.data.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.data.model.PollModel

class PollEvent : BaseEvent2 {

    constructor(pollModel: PollModel? = null, senderDAO: BaseDAO? = null) : super(senderDAO) {
        poll = pollModel
    }

    constructor(senderDAO: BaseDAO? = null, error: ResponseError) : super(senderDAO, error)

    var poll: PollModel? = null
        private set

}
