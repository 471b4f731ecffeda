/*
 * Reports the outcome of an action on a match market. Both constructors store the
 * MatchMarketModel, so marketAction can be non-null even when a ResponseError was passed.
 */
package es.dravafen.android.data.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.data.model.MatchMarketModel

class MatchMarketActionEvent : BaseEvent2 {

    constructor(model: MatchMarketModel? = null, senderDAO: BaseDAO? = null) : super(senderDAO) {
        marketAction = model
    }

    constructor(model: MatchMarketModel? = null, senderDAO: BaseDAO? = null, error: ResponseError) : super(senderDAO, error) {
        marketAction = model
    }

    var marketAction: MatchMarketModel? = null
        private set
}
