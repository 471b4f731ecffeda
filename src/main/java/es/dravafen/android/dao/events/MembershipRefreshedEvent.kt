/*
 * Payload-free event. The outcomes differ only in whether a ResponseError was passed to
 * BaseEvent2.
 */
package es.dravafen.android.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.base.events.BaseEvent2

/**
 * Event when the Subscription is refreshed.
 */
class MembershipRefreshedEvent : BaseEvent2 {


  constructor(dao: BaseDAO? = null) : super(dao)
  constructor(error: ResponseError, dao: BaseDAO? = null) : super(error, dao)

}
