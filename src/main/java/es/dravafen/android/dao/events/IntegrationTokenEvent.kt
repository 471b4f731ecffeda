/*
 * Event delivering a SessionModel on success or a ResponseError on failure. Session is null in the
 * error case and may also be null on success.
 */
package es.dravafen.android.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.base.events.BaseEvent2
import es.dravafen.android.dao.model.SessionModel

/**
 * Event when an integration token session arrives
 */
class IntegrationTokenEvent : BaseEvent2 {

  var session: SessionModel? = null
    private set

  constructor(session: SessionModel? = null, dao: BaseDAO? = null) : super(dao){
    this.session = session
  }

  constructor(error: ResponseError, dao: BaseDAO? = null) : super(error, dao)


}
