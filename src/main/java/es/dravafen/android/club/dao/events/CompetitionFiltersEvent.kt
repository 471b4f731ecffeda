/*
 * Carries a list of StandingModel entries, or a ResponseError, and passes the optional BaseDAO on
 * to the BaseEvent2 parent.
 */
package es.dravafen.android.club.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.base.events.BaseEvent2
import es.dravafen.android.club.dao.model.StandingModel

class CompetitionFiltersEvent : BaseEvent2 {
    /**
     * Readable by anyone but set only by the success constructor; it stays null when the event was
     * built from an error.
     */
    var standingModels: List<StandingModel?>? = null
        private set

    constructor(standingModels: List<StandingModel?>? = null, dao: BaseDAO? = null) : super(dao) {
        this.standingModels = standingModels
    }

    constructor(error: ResponseError, dao: BaseDAO? = null) : super(error, dao) {}
}
