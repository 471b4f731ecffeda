/*
 * Holds an optional list of NotificationGroupModel in a BaseEvent2, built from a DAO on success or
 * from a ResponseError plus a DAO.
 */
package es.dravafen.android.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.base.events.BaseEvent2
import es.dravafen.android.dao.model.NotificationGroupModel

class NotificationGroupsEvent : BaseEvent2 {

    private var groups: List<NotificationGroupModel>? = null
    fun getGroups() = groups

    constructor(groups: List<NotificationGroupModel>? = null, dao: BaseDAO? = null) : super(dao) {
        this.groups = groups
    }

    /**
     * Leaves groups null, so getGroups returns null for every error event.
     */
    constructor(error: ResponseError, dao: BaseDAO? = null) : super(error, dao) {}
}
