/*
 * Carries a list of StaffModel entries, or a ResponseError, and passes the optional BaseDAO to the
 * BaseEvent2 parent; the error constructor leaves staffList null.
 */
package es.dravafen.android.club.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.base.events.BaseEvent2
import es.dravafen.android.club.dao.model.StaffModel

class StaffEvent : BaseEvent2 {
    var staffList: List<StaffModel>? = null
        private set

    constructor(staffList: List<StaffModel?>? = null, dao: BaseDAO? = null) : super(dao) {
        this.staffList = staffList as List<StaffModel>?
    }

    constructor(error: ResponseError, dao: BaseDAO? = null) : super(error, dao) {}
}
