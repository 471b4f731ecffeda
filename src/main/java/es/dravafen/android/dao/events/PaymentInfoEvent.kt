/*
 * Carries an optional PaymentInfoModel in a BaseEvent2; the success constructor stores it and the
 * error constructor passes a ResponseError up.
 */
package es.dravafen.android.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.base.events.BaseEvent2
import es.dravafen.android.dao.model.PaymentInfoModel

class PaymentInfoEvent : BaseEvent2 {

    /**
     * Public var, so a receiver can replace it after construction; it is null after the error
     * constructor.
     */
    var paymentInfo: PaymentInfoModel? = null

    constructor(paymentInfo: PaymentInfoModel? = null, dao: BaseDAO? = null) : super(dao) {
        this.paymentInfo = paymentInfo
    }

    constructor(error: ResponseError, dao: BaseDAO? = null) : super(error, dao) {}
}
