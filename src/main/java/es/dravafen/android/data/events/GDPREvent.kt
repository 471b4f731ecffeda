/*
 * Carries the user model returned on success, or a ResponseError on failure. user is read-only
 * outside the class and stays null for error events.
 */
package es.dravafen.android.data.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.data.model.UserModel

class GDPREvent : BaseEvent2 {
    var user: UserModel? = null
        private set

    constructor(response: UserModel? = null, senderDAO: BaseDAO? = null) : super(senderDAO) {
        user = response
    }

    constructor(senderDAO: BaseDAO? = null, error: ResponseError) : super(senderDAO, error)

}
