/*
 * Wraps a LiveStreamModel result. Unlike most sibling events, the model parameter of the success
 * constructor has no default, so callers must pass it, even as null. The error constructor leaves
 * liveStreamModel null.
 */
package es.dravafen.android.data.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.data.model.LiveStreamModel

class LiveStreamSubscriptionsEvent : BaseEvent2 {

    constructor(model: LiveStreamModel?, senderDAO: BaseDAO? = null) : super(senderDAO) {
        liveStreamModel = model
    }

    constructor(senderDAO: BaseDAO? = null, error: ResponseError) : super(senderDAO, error)

    var liveStreamModel: LiveStreamModel? = null
        private set

}
