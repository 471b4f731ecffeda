/*
 * Event carrying a LiveStreamModel. Unlike its sibling events, the success constructor gives no
 * default for it, so callers must pass a model or null explicitly. The error constructor leaves it
 * null.
 */
package es.dravafen.android.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.base.events.BaseEvent2
import es.dravafen.android.dao.model.LiveStreamModel

/**
 * Event when there's a new user subscription
 */
class LiveStreamSubscriptionsEvent : BaseEvent2 {

  var liveStreamModel: LiveStreamModel? = null
    private set

  constructor(liveStreamModel: LiveStreamModel?, dao: BaseDAO? = null) : super(dao) {
    this.liveStreamModel = liveStreamModel
  }

  constructor(error: ResponseError, dao: BaseDAO? = null) : super(error, dao)

}
