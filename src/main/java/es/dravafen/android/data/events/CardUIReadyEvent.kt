/*
 * Payload-free event that carries only the sender DAO and an optional error.
 */
package es.dravafen.android.data.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError

class CardUIReadyEvent(senderDAO: BaseDAO? = null, error: ResponseError? = null) :
    BaseEvent2(senderDAO, error)
