/*
 * Wraps a list of matches on success, or a ResponseError on failure. matches is read-only outside
 * the class and stays null when the event is built with an error.
 */
package es.dravafen.android.data.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.data.model.MatchModel

class AvetMatchesEvent : BaseEvent2 {
    var matches: List<MatchModel>? = null
        private set

    constructor(response: List<MatchModel>? = null, senderDAO: BaseDAO? = null) : super(senderDAO) {
        matches = response
    }

    constructor(senderDAO: BaseDAO? = null, error: ResponseError) : super(senderDAO, error)

}
