/*
 * Declares no fields; the optional sender and error both pass straight through to BaseEvent2.
 */
package es.dravafen.android.data.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError

class UpdateCardEvent(
    senderDAO: BaseDAO? = null,
    error: ResponseError? = null
) : BaseEvent2(senderDAO = senderDAO, error = error)
