/*
 * Delivers a MatchDetailsModel from a DAO. On the error path only the ResponseError reaches
 * BaseEvent2, and matchDetails stays null; only this class can set it.
 */
package es.dravafen.android.data.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.data.model.MatchDetailsModel

class MatchDetailsEvent : BaseEvent2 {

    constructor(model: MatchDetailsModel? = null, senderDAO: BaseDAO? = null) : super(senderDAO) {
        matchDetails = model
    }

    constructor(senderDAO: BaseDAO? = null, error: ResponseError) : super(senderDAO, error)

    var matchDetails: MatchDetailsModel? = null
        private set

}
