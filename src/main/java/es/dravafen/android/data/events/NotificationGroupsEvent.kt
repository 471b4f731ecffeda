/*
 * Carries a list of NotificationGroupModel from a DAO. The error constructor passes only the
 * sender and the ResponseError to BaseEvent2 and leaves groups null; only this class can set
 * groups.
 */
package es.dravafen.android.data.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.data.model.NotificationGroupModel

class NotificationGroupsEvent : BaseEvent2 {

    constructor(groupsModel: List<NotificationGroupModel>? = null, senderDAO: BaseDAO? = null) : super(senderDAO) {
        groups = groupsModel
    }

    constructor(senderDAO: BaseDAO? = null, error: ResponseError) : super(senderDAO, error)

    var groups: List<NotificationGroupModel>? = null
        private set

}
