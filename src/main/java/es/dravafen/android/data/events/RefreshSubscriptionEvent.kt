/*
 * A BaseEvent2 with no payload of its own: the optional senderDAO and error go straight to the
 * base constructor.
 */
package es.dravafen.android.data.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError

class RefreshSubscriptionEvent (
    senderDAO: BaseDAO? = null,
    error: ResponseError? = null
) : BaseEvent2(senderDAO = senderDAO, error = error)
