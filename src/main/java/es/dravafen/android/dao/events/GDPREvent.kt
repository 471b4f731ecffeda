/*
 * Event returning a UserModel after a successful call, or a ResponseError with user left null.
 */
package es.dravafen.android.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.base.events.BaseEvent2
import es.dravafen.android.dao.model.UserModel

class GDPREvent: BaseEvent2 {

    var user: UserModel? = null
        private set


    constructor(user: UserModel? = null, dao: BaseDAO? = null) : super(dao) {
        this.user = user
    }

    constructor(error: ResponseError, dao: BaseDAO? = null) : super(error, dao)
}
