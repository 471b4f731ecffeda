/*
 * Carries the standing models used as competition filters on success, or a ResponseError on
 * failure. standingModels stays null when the event is built with an error.
 */
package es.dravafen.android.data.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.data.model.StandingModel

class CompetitionFiltersEvent : BaseEvent2 {
    var standingModels: List<StandingModel>? = null
        private set

    constructor(response: List<StandingModel>? = null, senderDAO: BaseDAO? = null) : super(senderDAO) {
        standingModels = response
    }

    constructor(senderDAO: BaseDAO? = null, error: ResponseError) : super(senderDAO, error)

}
