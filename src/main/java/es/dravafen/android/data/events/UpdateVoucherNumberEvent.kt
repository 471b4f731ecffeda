/*
 * Holds an optional list of VoucherModel. The success constructor stores the list it is given,
 * possibly null or empty, and the constructor taking a ResponseError always leaves vouchers null.
 */
package es.dravafen.android.data.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.data.model.VoucherModel

class UpdateVoucherNumberEvent : BaseEvent2 {
    val vouchers: List<VoucherModel>?

    constructor(response: List<VoucherModel>? = null, senderDAO: BaseDAO? = null) : super(
        senderDAO = senderDAO
    ) {
        vouchers = response
    }

    constructor(senderDAO: BaseDAO? = null, error: ResponseError) : super(
        senderDAO = senderDAO,
        error = error
    ) {
        vouchers = null
    }
}
