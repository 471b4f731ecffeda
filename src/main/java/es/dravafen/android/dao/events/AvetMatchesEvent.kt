/*
 * Event carrying the list of active matches on success, or a ResponseError on failure. Both
 * constructors hand the DAO to BaseEvent2.
 */
package es.dravafen.android.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.base.events.BaseEvent2
import es.dravafen.android.dao.model.MatchModel

/**
 * Event when active matches arrives
 */
class AvetMatchesEvent : BaseEvent2 {

  /**
   * The setter is private, but the list is mutable, so receivers can still change its contents.
   */
  var matches: MutableList<MatchModel>? = null
    private set

  constructor(matches: MutableList<MatchModel>? = null, dao: BaseDAO? = null) : super(dao) {
    this.matches = matches
  }

  constructor(error: ResponseError, dao: BaseDAO? = null) : super(error, dao)


}
