/*
 * Carries a validation response on success, or an error on failure. zaldedorResponse can be set
 * only by the success constructor.
 */
package es.dravafen.android.data.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.data.model.ZaldedorValidationResponse

class ZaldedorEvent : BaseEvent2 {
    var zaldedorResponse: ZaldedorValidationResponse? = null
        private set

    /**
     * Success event with no error; zaldedorResponse may still be null.
     */
    constructor(response: ZaldedorValidationResponse? = null, senderDAO: BaseDAO? = null) : super(senderDAO) {
        zaldedorResponse = response
    }

    /**
     * Here error is nullable, so this constructor can also yield an event with neither a response
     * nor an error.
     */
    constructor(senderDAO: BaseDAO? = null, error: ResponseError?) : super(senderDAO, error)

}
