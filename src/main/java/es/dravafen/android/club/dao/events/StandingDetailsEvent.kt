/*
 * Carries a list of CompetitionModel standings, or a ResponseError, with the optional BaseDAO
 * handed to the BaseEvent2 parent.
 */
package es.dravafen.android.club.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.base.events.BaseEvent2
import es.dravafen.android.dao.model.CompetitionModel

class StandingDetailsEvent : BaseEvent2 {
    /**
     * Set only by the success constructor; after an error it stays null.
     */
    var standingDetails : List<CompetitionModel?>? = null
        private set

    constructor(standings: List<CompetitionModel?>? = null, dao: BaseDAO? = null) : super(dao) {
        standingDetails = standings
    }

    constructor(error: ResponseError, dao: BaseDAO? = null) : super(error, dao)
}
