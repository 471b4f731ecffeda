/*
 * Event holding match models on success, or a ResponseError on failure, in which case matches
 * stays null.
 */
package es.dravafen.android.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.base.events.BaseEvent2
import es.dravafen.android.dao.model.MatchModel

class FeedMatchesEvent : BaseEvent2 {

  var matches: List<MatchModel>? = null
    private set

  constructor(matches: List<MatchModel>? = null, dao: BaseDAO? = null) : super(dao) {
    this.matches = matches
  }

  constructor(error: ResponseError, dao: BaseDAO? = null) : super(error, dao)

}
