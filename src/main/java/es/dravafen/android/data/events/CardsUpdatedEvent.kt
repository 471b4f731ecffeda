/*
 * Reports whether cards exist after an update. hasCards is null only on the error path, whose
 * constructor needs the sender argument, since it has no default.
 */
package es.dravafen.android.data.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError

class CardsUpdatedEvent : BaseEvent2 {
    var hasCards: Boolean? = null
        private set

    constructor(hasCards: Boolean, senderDAO: BaseDAO? = null) : super(senderDAO) {
        this.hasCards = hasCards
    }

    constructor(senderDAO: BaseDAO?, error: ResponseError) : super(senderDAO, error)

}
