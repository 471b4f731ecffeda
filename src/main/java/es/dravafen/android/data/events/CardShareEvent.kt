/*
 * Holds a card share link on success, or a ResponseError on failure. link can be set only by the
 * success constructor, so it stays null for error events.
 */
package es.dravafen.android.data.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.data.model.CardShareLinkModel

class CardShareEvent : BaseEvent2 {
    var link: CardShareLinkModel? = null
        private set

    constructor(response: CardShareLinkModel? = null, senderDAO: BaseDAO? = null) : super(senderDAO) {
        link = response
    }

    constructor(senderDAO: BaseDAO? = null, error: ResponseError) : super(senderDAO, error)

}
