/*
 * Event that delivers a voucher list on success or a ResponseError on failure. The list is null on
 * the error path and can also be null on success.
 */
package es.dravafen.android.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.base.events.BaseEvent2
import es.dravafen.android.dao.model.VoucherModel

class VouchersEvent : BaseEvent2 {
    private var vouchers: List<VoucherModel>? = null

    constructor(vouchers: List<VoucherModel>? = null, dao: BaseDAO? = null) : super(dao) {
        this.vouchers = vouchers
    }

    constructor(error: ResponseError, dao: BaseDAO? = null) : super(error, dao)


    fun getVouchers() = vouchers
}
