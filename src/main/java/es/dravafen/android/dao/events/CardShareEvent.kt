/*
 * Event for a card share. Success carries a CardShareLinkModel, which may be null. Failure carries
 * a ResponseError and leaves link null.
 */
package es.dravafen.android.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.base.events.BaseEvent2
import es.dravafen.android.dao.model.CardShareLinkModel

/**
 * Event when card was successfully shared
 */
class CardShareEvent : BaseEvent2 {

  var link: CardShareLinkModel? = null
    private set

  constructor(link: CardShareLinkModel? = null, dao: BaseDAO? = null) : super(dao){
    this.link = link
  }

  constructor(error: ResponseError, dao: BaseDAO? = null) : super(error, dao)


}
