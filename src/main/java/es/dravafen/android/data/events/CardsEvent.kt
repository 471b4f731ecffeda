/*
 * Wraps the list of cards on success, or a ResponseError on failure. cards is read-only outside
 * the class and stays null when built with an error.
 */
package es.dravafen.android.data.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.data.model.CardModel

class CardsEvent : BaseEvent2 {
    var cards: List<CardModel>? = null
        private set

    constructor(response: List<CardModel>? = null, senderDAO: BaseDAO? = null) : super(senderDAO) {
        cards = response
    }

    constructor(senderDAO: BaseDAO? = null, error: ResponseError) : super(senderDAO, error)

}
