/*
 * Carries an optional UserModel in a BaseEvent2; the DAO constructor stores it, and the
 * ResponseError constructor leaves getUser returning null.
 */
package es.dravafen.android.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.base.events.BaseEvent2
import es.dravafen.android.dao.model.UserModel

class SaveUserEvent : BaseEvent2 {

    private var user: UserModel? = null
    fun getUser() = user

    constructor(user: UserModel? = null, dao: BaseDAO? = null) : super(dao) {
        this.user = user
    }

    constructor(error: ResponseError, dao: BaseDAO? = null) : super(error, dao) {}
}
