/*
 * Carries a list of TeamPickerModel entries, or a ResponseError, together with the optional
 * BaseDAO handed to the BaseEvent2 parent.
 */
package es.dravafen.android.club.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.base.events.BaseEvent2
import es.dravafen.android.club.dao.model.TeamPickerModel

class AvailableTeamsEvent : BaseEvent2 {
    /**
     * Only the success constructor sets teams; after the error constructor it stays null.
     */
    var teams: List<TeamPickerModel?>? = null
        private set

    constructor(teams: List<TeamPickerModel?>? = null, dao: BaseDAO? = null) : super(dao) {
        this.teams = teams
    }

    constructor(error: ResponseError, dao: BaseDAO? = null) : super(error, dao) {}
}
