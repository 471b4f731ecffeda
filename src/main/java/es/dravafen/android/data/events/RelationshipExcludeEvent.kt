/*
 * Has no fields of its own; both constructor arguments are optional and are passed unchanged to
 * BaseEvent2.
 */
package es.dravafen.android.data.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError

class RelationshipExcludeEvent(
    senderDAO: BaseDAO? = null,
    error: ResponseError? = null
) : BaseEvent2(senderDAO = senderDAO, error = error)
