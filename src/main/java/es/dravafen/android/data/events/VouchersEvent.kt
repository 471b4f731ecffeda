/*
 * Event that delivers a voucher list on success or a ResponseError on failure.
 */
package es.dravafen.android.data.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.data.model.VoucherModel

class VouchersEvent : BaseEvent2 {
    constructor(response: List<VoucherModel>? = null, senderDAO: BaseDAO? = null) : super(senderDAO) {
        vouchers = response
    }

    constructor(senderDAO: BaseDAO? = null, error: ResponseError) : super(senderDAO, error)

    /**
     * Only the success constructor sets this, so it stays null for error events.
     */
    var vouchers: List<VoucherModel>? = null
        private set
}
