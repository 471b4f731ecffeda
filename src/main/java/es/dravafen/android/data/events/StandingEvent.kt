/*
 * Sorts a mixed-typed list into one of two properties that only this class can set, standingsList
 * or standingDetails. At most one of them is filled, and the error constructor fills neither.
 */
package es.dravafen.android.data.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.data.model.CompetitionModel
import es.dravafen.android.data.model.StandingModel

class StandingEvent : BaseEvent2 {
    var standingsList: List<StandingModel>? = null
        private set
    var standingDetails: List<CompetitionModel>? = null
        private set

    // The list type is decided by the type of its first element
    constructor(response: List<Any?>? = null, senderDAO: BaseDAO? = null) : super(senderDAO = senderDAO) {
        // A null, empty or other-typed response leaves both lists null; only the first element's
        // type is checked, and the cast does not inspect the rest.
        if (!response.isNullOrEmpty() && response.first() is StandingModel) {
            standingsList = response as List<StandingModel>
        } else if(!response.isNullOrEmpty() && response.first() is CompetitionModel) {
            standingDetails = response as List<CompetitionModel>
        }

    }

    constructor(senderDAO: BaseDAO? = null, error: ResponseError) : super(senderDAO = senderDAO, error = error)
}
