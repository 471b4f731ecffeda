/*
 * Carries no payload. Success is signalled by the constructor without a ResponseError, and failure
 * by the one that passes it to BaseEvent2.
 */
package es.dravafen.android.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.base.events.BaseEvent2

/**
 * Returns the result of a Subscription cancel
 */
class CancelSubscriptionEvent : BaseEvent2 {


  constructor(dao: BaseDAO? = null) : super(dao)

  constructor(error: ResponseError, dao: BaseDAO? = null) : super(error, dao)


}
