/*
 * Carries an optional PaymentInfoModel through BaseEvent2. The error constructor requires a
 * ResponseError and always sets paymentInfo to null. The other constructor's null default means a
 * missing model does not by itself signal an error.
 */
package es.dravafen.android.data.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.data.model.PaymentInfoModel

class UpdatePaymentInfoEvent : BaseEvent2 {
    val paymentInfo: PaymentInfoModel?

    constructor(info: PaymentInfoModel? = null, senderDAO: BaseDAO? = null) : super(
        senderDAO = senderDAO
    ) {
        paymentInfo = info
    }

    constructor(senderDAO: BaseDAO? = null, error: ResponseError) : super(
        senderDAO = senderDAO,
        error = error
    ) {
        paymentInfo = null
    }
}
