/*
 * A marker BaseEvent2 with no payload; the sender and error are both optional and only forwarded
 * to the base class.
 */
package es.dravafen.android.data.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError

class SessionValidEvent(
    senderDAO: BaseDAO? = null,
    error: ResponseError? = null
) : BaseEvent2(senderDAO = senderDAO, error = error)
