/*
 * Signals the outcome of an identity verification, with an optional sender and error.
 */
package es.dravafen.android.data.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError

class VerifyIdentityEvent(senderDAO: BaseDAO? = null, error: ResponseError? = null) :
    BaseEvent2(senderDAO, error)
