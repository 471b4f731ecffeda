/*
 * Carries either StandingModel entries or CompetitionModel entries in one event, or a
 * ResponseError. The success constructor puts the list into standingsList or standingDetails and
 * leaves the other one null.
 */
package es.dravafen.android.club.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.base.events.BaseEvent2
import es.dravafen.android.club.dao.model.StandingModel
import es.dravafen.android.dao.model.CompetitionModel

class StandingEvent : BaseEvent2 {
    var standingsList: List<StandingModel?>? = null
        private set
    var standingDetails : List<CompetitionModel?>? = null
        private set

    // The list type is decided by its first element
    constructor(standings: List<*>? = null, dao: BaseDAO? = null) : super(dao) {
        // A null or empty list sets neither field; for example, emptyList() leaves both
        // standingsList and standingDetails null.
        if (standings == null || standings.isEmpty()) return
        // Only element 0 is checked. A list whose first element is null, or of any other type,
        // sets neither field.
        if (standings[0] is StandingModel) {
            standingsList = standings as List<StandingModel?>?
        } else if (standings[0] is CompetitionModel) {
            standingDetails = standings as List<CompetitionModel>?
        }
    }

    constructor(error: ResponseError, dao: BaseDAO? = null) : super(error, dao) {}
}
