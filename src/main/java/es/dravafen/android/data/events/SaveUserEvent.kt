/*
 * Delivers an optional UserModel through BaseEvent2. The error constructor needs a ResponseError
 * and sets user to null, but the first constructor's default is also null, so a null user does not
 * by itself mean failure.
 */
package es.dravafen.android.data.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.data.model.UserModel

class SaveUserEvent : BaseEvent2 {
    val user: UserModel?

    constructor(userModel: UserModel? = null, senderDAO: BaseDAO? = null ) : super(senderDAO = senderDAO) {
        this.user = userModel
    }

    constructor(senderDAO: BaseDAO? = null, error: ResponseError) : super(senderDAO = senderDAO, error = error) {
        this.user = null
    }
}
