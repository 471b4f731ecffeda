/*
 * Extends the framework BaseEvent with the DAO that sent it, so a listener can check whose reply
 * an event is. It also adds helpers that read the stored error. getError always hands back a
 * ValenciaCallErrorModel.
 */
package es.dravafen.android.data.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ErrorType
import cr.legend.base.framework.error.ResponseError
import cr.legend.base.framework.event.BaseEvent
import es.dravafen.android.base.ValenciaCallback
import es.dravafen.android.data.model.ValenciaCallErrorModel

open class BaseEvent2 : BaseEvent {
    private var senderDAO: BaseDAO? = null

    constructor(senderDAO: BaseDAO? = null) : super() {
        this.senderDAO = senderDAO
    }

    constructor(
        senderDAO: BaseDAO? = null,
        error: ResponseError?
    ) : super(error) {
        this.senderDAO = senderDAO
    }

    fun isFromDAO(objDAO: BaseDAO): Boolean {
        // Compares hash codes rather than references, and an event with no sender never matches.
        return senderDAO != null && objDAO.hashCode() == senderDAO.hashCode()
    }

    /** True when the request failed for want of a network (callers read it as a property). */
    val isNetworkError: Boolean
        get() = super.getError()?.errorType == ErrorType.NETWORK

    /**
     * Returns true only when the error is a ValenciaCallErrorModel whose API error code equals
     * HTTP_CODE_NOT_ACCEPTED_TERMS or HTTP_CODE_NOT_ACCEPTED_TERMS_2. Any other error, or no
     * error, gives false.
     */
    fun isUnauthorizedError(): Boolean {
        val baseError = super.getError()
        if (baseError != null && baseError is ValenciaCallErrorModel) {
            if (baseError.apiError != null) {
                if (baseError.apiError?.code != null && baseError.apiError?.code == ValenciaCallback.HTTP_CODE_NOT_ACCEPTED_TERMS) {
                    return true
                }
                if (baseError.apiError?.code != null && baseError.apiError?.code == ValenciaCallback.HTTP_CODE_NOT_ACCEPTED_TERMS_2) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Never returns null. A ValenciaCallErrorModel that has an apiError is passed through as it
     * is. Otherwise a new model with no API error is built, keeping only the original error type,
     * which is null when there was no error.
     */
    override fun getError(): ValenciaCallErrorModel {
        val baseError = super.getError()
        if (baseError != null && baseError is ValenciaCallErrorModel) {
            if (baseError.apiError != null) {
                return baseError
            }
        }
        val error = ValenciaCallErrorModel(null)
        error.setErrorType(baseError?.getErrorType())

        return error
    }
}
