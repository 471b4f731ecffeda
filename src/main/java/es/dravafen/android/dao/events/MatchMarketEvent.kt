/*
 * Event carrying market events and the balance. The error constructor keeps marketEvents null and
 * the balance at its default.
 */
package es.dravafen.android.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.base.events.BaseEvent2
import es.dravafen.android.dao.model.MatchMarketModel

/**
 * Event when match market events and the user balance arrive
 */
class MatchMarketEvent : BaseEvent2 {

  var marketEvents: List<MatchMarketModel>? = null
    private set
  /**
   * Kept as a String, which stays "0" when no balance is given or on error.
   */
  var userBalance = "0"
    private set

  constructor(marketEvents: List<MatchMarketModel>? = null, userBalance: String = "0", dao: BaseDAO? = null) : super(dao){
    this.marketEvents = marketEvents
    this.userBalance = userBalance
  }

  constructor(error: ResponseError, dao: BaseDAO? = null) : super(error, dao)


}
