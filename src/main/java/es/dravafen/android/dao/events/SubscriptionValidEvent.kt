/*
 * Reports a nullable validity flag through BaseEvent2.
 */
package es.dravafen.android.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.base.events.BaseEvent2

class SubscriptionValidEvent : BaseEvent2 {

    /**
     * The field and its getter share the name isValid; the value is null when the error
     * constructor was used or no value was passed.
     */
    private var isValid: Boolean? = null
    fun isValid() = isValid

    constructor(isValid: Boolean? = null, dao: BaseDAO? = null) : super(dao) {
        this.isValid = isValid
    }

    constructor(error: ResponseError, dao: BaseDAO? = null) : super(error, dao) {}
}
