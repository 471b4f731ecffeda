/*
 * Event delivering a list of CardModel on success. The error constructor leaves cards null and
 * passes the ResponseError to BaseEvent2.
 */
package es.dravafen.android.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.base.events.BaseEvent2
import es.dravafen.android.dao.model.CardModel

/**
 * Event when cards arrive
 */
class CardsEvent : BaseEvent2 {

  var cards: List<CardModel>? = null
    private set

  constructor(cards: List<CardModel>? = null, dao: BaseDAO? = null) : super(dao){
    this.cards = cards
  }

  constructor(error: ResponseError, dao: BaseDAO? = null) : super(error, dao)


}
