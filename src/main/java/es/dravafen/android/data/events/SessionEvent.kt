/*
 * Carries an optional SessionModel together with an externalSession flag. The first constructor
 * stores both as given, and the flag defaults to false. The error constructor clears the session
 * and resets the flag to false. Because externalSession is a var, it can still change after the
 * event is built.
 */
package es.dravafen.android.data.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.data.model.SessionModel

class SessionEvent : BaseEvent2 {
    val session: SessionModel?
    var externalSession: Boolean? = false

    constructor(response: SessionModel? = null, externalSession: Boolean? = false, senderDAO: BaseDAO? = null) : super(
        senderDAO = senderDAO
    ) {
        session = response
        this.externalSession = externalSession
    }

    constructor(senderDAO: BaseDAO? = null, error: ResponseError) : super(
        senderDAO = senderDAO,
        error = error
    ) {
        session = null
        externalSession = false
    }
}
