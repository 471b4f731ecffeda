/*
 * Carries a list of PenaModel. The success constructor's list defaults to null, so a null penas
 * does not by itself mean the request failed.
 */
package es.dravafen.android.data.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.data.model.PenaModel

class PenasEvent : BaseEvent2 {

    constructor(response: List<PenaModel>? = null, senderDAO: BaseDAO? = null) : super(senderDAO) {
        penas = response
    }

    constructor(senderDAO: BaseDAO? = null, error: ResponseError) : super(senderDAO, error)

    var penas: List<PenaModel>? = null
        private set

}
