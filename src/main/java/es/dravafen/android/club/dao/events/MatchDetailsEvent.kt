/*
 * Carries one MatchDetailsModel, or a ResponseError, with the optional BaseDAO passed to the
 * BaseEvent2 parent.
 */
package es.dravafen.android.club.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.base.events.BaseEvent2
import es.dravafen.android.club.dao.model.MatchDetailsModel

class MatchDetailsEvent : BaseEvent2 {
    /**
     * Null both after the error constructor and when the success constructor gets no model.
     */
    var matchDetails: MatchDetailsModel? = null
        private set

    constructor(detailModel: MatchDetailsModel? = null, dao: BaseDAO? = null) : super(dao) {
        matchDetails = detailModel
    }

    constructor(error: ResponseError, dao: BaseDAO? = null) : super(error, dao)
}
