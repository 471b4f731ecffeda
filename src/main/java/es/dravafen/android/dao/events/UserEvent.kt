/*
 * Event that carries a UserModel on success. Unlike its sibling events, its failure path passes a
 * ValenciaErrorModel to BaseEvent2 instead of a ResponseError.
 */
package es.dravafen.android.dao.events

import cr.legend.base.framework.dao.BaseDAO
import es.dravafen.android.base.events.BaseEvent2
import es.dravafen.android.base.model.ValenciaErrorModel
import es.dravafen.android.dao.model.UserModel

class UserEvent : BaseEvent2 {
    private var user: UserModel? = null

    constructor(user: UserModel? = null, dao: BaseDAO? = null) : super(dao) {
        this.user = user
    }

    constructor(model: ValenciaErrorModel?, dao: BaseDAO? = null) : super(model, dao)

    fun getUser() = user
}
