/*
 * Holds whether cards exist on success, or a ResponseError on failure. hasCards stays null in the
 * error case.
 */
package es.dravafen.android.data.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError

class HasCardsEvent : BaseEvent2 {
    var hasCards: Boolean? = null
        private set

    constructor(response: Boolean? = null, senderDAO: BaseDAO? = null) : super(senderDAO) {
        hasCards = response
    }

    constructor(senderDAO: BaseDAO? = null, error: ResponseError) : super(senderDAO, error)

}
