/*
 * Carries a list of MatchMarketModel together with a balance held as a String. The error
 * constructor sets userBalance to "0" and leaves marketEvents null.
 */
package es.dravafen.android.data.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.data.model.MatchMarketModel

class MatchMarketEvent : BaseEvent2 {

    /**
     * The balance parameter defaults to "0", but it is nullable, so a caller can still store null
     * explicitly.
     */
    constructor(response: List<MatchMarketModel>? = null, balance: String? = "0", senderDAO: BaseDAO? = null) : super(senderDAO) {
        marketEvents = response
        userBalance = balance
    }

    constructor(senderDAO: BaseDAO? = null, error: ResponseError) : super(senderDAO, error) {
        userBalance = "0"
    }

    var userBalance: String? = "0"
        private set

    var marketEvents: List<MatchMarketModel>? = null
        private set

}
