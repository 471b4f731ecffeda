/*
 * Event that carries a PaymentInfoModel on success or a ResponseError on failure. Only the first
 * constructor sets the info, so getPaymentInfo returns null on the error path.
 */
package es.dravafen.android.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.base.events.BaseEvent2
import es.dravafen.android.dao.model.PaymentInfoModel

class UpdatePaymentInfoEvent : BaseEvent2 {
    private var paymentInfo : PaymentInfoModel ?= null

    constructor(paymentInfo: PaymentInfoModel? = null, dao: BaseDAO? = null) : super(dao) {
        this.paymentInfo = paymentInfo
    }

    constructor(error: ResponseError, dao: BaseDAO? = null) : super(error, dao)

    fun getPaymentInfo() = paymentInfo
}
