/*
 * Carries a SessionModel from a sender DAO. The error constructor passes its ResponseError to
 * BaseEvent2 and leaves session null, so readers must check for null.
 */
package es.dravafen.android.data.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.data.model.SessionModel

class IntegrationTokenEvent : BaseEvent2 {

    constructor(model: SessionModel? = null, senderDAO: BaseDAO? = null) : super(senderDAO) {
        session = model
    }

    constructor(senderDAO: BaseDAO? = null, error: ResponseError) : super(senderDAO, error)

    var session: SessionModel? = null
        private set

}
