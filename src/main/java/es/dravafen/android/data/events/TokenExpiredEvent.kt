/*
 * A payload-free BaseEvent2 whose optional senderDAO and error are only forwarded to the base
 * class.
 */
package es.dravafen.android.data.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError

class TokenExpiredEvent(
    senderDAO: BaseDAO? = null,
    error: ResponseError? = null
) : BaseEvent2(senderDAO = senderDAO, error = error)
