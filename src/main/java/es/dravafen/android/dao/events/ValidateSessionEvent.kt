/*
 * Event whose optional ResponseError and BaseDAO both default to null and go straight to
 * BaseEvent2.
 */
package es.dravafen.android.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.base.events.BaseEvent2

class ValidateSessionEvent(e: ResponseError? = null, dao: BaseDAO? = null) : BaseEvent2(e,dao)
