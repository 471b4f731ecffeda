/*
 * Carries the team-picker list on success, or a ResponseError on failure. Only the success
 * constructor sets teams, so it stays null for an error event.
 */
package es.dravafen.android.data.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.data.model.TeamPickerModel

class AvailableTeamsEvent : BaseEvent2 {
    var teams: List<TeamPickerModel>? = null
        private set

    constructor(response: List<TeamPickerModel>? = null, senderDAO: BaseDAO? = null) : super(senderDAO) {
        teams = response
    }

    constructor(senderDAO: BaseDAO? = null, error: ResponseError) : super(senderDAO, error)

}
