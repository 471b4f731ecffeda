/*
 * Carries an optional SessionModel and an externalSession flag in a BaseEvent2, built from a DAO
 * or from a ResponseError plus a DAO.
 */
package es.dravafen.android.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.base.events.BaseEvent2
import es.dravafen.android.dao.model.SessionModel

class SessionEvent : BaseEvent2 {

    private var session: SessionModel? = null
    /**
     * Defaults to false and stays false after the error constructor, but an explicit null argument
     * stores null.
     */
    var externalSession: Boolean? = false

    fun getSession() = session

    constructor(session: SessionModel? = null, externalSession: Boolean? = false,dao: BaseDAO? = null) : super(dao) {
        this.session = session
        this.externalSession = externalSession
    }

    constructor(error: ResponseError, dao: BaseDAO? = null) : super(error, dao) {}
}
