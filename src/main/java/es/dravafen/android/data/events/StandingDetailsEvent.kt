/*
 * Carries an optional list of CompetitionModel entries. The constructor that takes a ResponseError
 * always sets the list to null, and the other constructor stores whatever list it receives,
 * including an empty one.
 */
package es.dravafen.android.data.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.data.model.CompetitionModel

class StandingDetailsEvent : BaseEvent2 {
    val standingDetails: List<CompetitionModel>?

    constructor(response: List<CompetitionModel>? = null, senderDAO: BaseDAO? = null) : super(
        senderDAO = senderDAO
    ) {
        standingDetails = response
    }

    constructor(senderDAO: BaseDAO? = null, error: ResponseError) : super(
        senderDAO = senderDAO,
        error = error
    ) {
        standingDetails = null
    }
}
