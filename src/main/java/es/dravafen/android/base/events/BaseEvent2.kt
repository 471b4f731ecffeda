/*
 * A BaseEvent that also records the DAO that sent it and normalizes its error to
 * ValenciaCallErrorModel. getError passes through a ValenciaCallErrorModel that has apiError;
 * otherwise it builds a new one that carries only the errorType.
 */
package es.dravafen.android.base.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import cr.legend.base.framework.event.BaseEvent

import es.dravafen.android.base.model.ValenciaCallErrorModel

open class BaseEvent2 : BaseEvent {

    private var senderDAO: BaseDAO? = null

    constructor(senderDAO: BaseDAO? = null) {
        this.senderDAO = senderDAO
    }

    constructor(e: ResponseError, senderDAO: BaseDAO? = null) : super(e) {
        this.senderDAO = senderDAO
    }

    /**
     * Compares hash codes, and a null senderDAO gives null, which never equals an Int, so the
     * result is then false.
     */
    fun isFromDAO(objDAO: BaseDAO): Boolean =
            objDAO.hashCode() == senderDAO?.hashCode()

    fun isUnauthorizedError(): Boolean =
            (super.getError() as? ValenciaCallErrorModel)?.run {
                // Reads super.getError() to see the raw error; it is true only for a
                // ValenciaCallErrorModel whose apiError code is 400200 or 400201.
                apiError != null && (apiError.code == 400200 || apiError.code == 400201)
            } ?: false

    override fun getError() =
            super.getError().let {
                if (it is ValenciaCallErrorModel && it.apiError != null) {
                    it
                } else {
                    ValenciaCallErrorModel().apply {
                        errorType = it.errorType
                    }
                }
            }
}
