/*
 * Has no payload, only the sender DAO and an optional ResponseError.
 */
package es.dravafen.android.data.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError

class LikeEvent(senderDAO: BaseDAO? = null, error: ResponseError? = null) : BaseEvent2(senderDAO, error)
