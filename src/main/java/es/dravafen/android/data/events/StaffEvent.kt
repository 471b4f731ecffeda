/*
 * Passes a list of StaffModel through BaseEvent2. The list is null on the error path and also when
 * the first constructor is called without one, so a null list alone does not show that the request
 * failed.
 */
package es.dravafen.android.data.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.data.model.StaffModel

class StaffEvent : BaseEvent2 {
    val staffList: List<StaffModel>?

    constructor(response: List<StaffModel>? = null, senderDAO: BaseDAO? = null) : super(
        senderDAO = senderDAO
    ) {
        this.staffList = response
    }

    constructor(senderDAO: BaseDAO? = null, error: ResponseError) : super(
        senderDAO = senderDAO,
        error = error
    ) {
        staffList = null
    }
}
