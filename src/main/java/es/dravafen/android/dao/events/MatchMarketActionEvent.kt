/*
 * Event for a single market action. Both constructors accept a MatchMarketModel, so a failure can
 * still carry the model alongside its ResponseError.
 */
package es.dravafen.android.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.base.events.BaseEvent2
import es.dravafen.android.dao.model.MatchMarketModel

class MatchMarketActionEvent : BaseEvent2 {

    /**
     * It has no initializer, so each constructor assigns it, null by default.
     */
    var marketAction: MatchMarketModel?
        private set

    constructor(marketAction: MatchMarketModel? = null, dao: BaseDAO? = null) : super(dao) {
        this.marketAction = marketAction
    }

    constructor(error: ResponseError, marketAction: MatchMarketModel? = null, dao: BaseDAO? = null) : super(error, dao) {
        this.marketAction = marketAction
    }


}
