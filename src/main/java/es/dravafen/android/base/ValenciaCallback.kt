/*
 * Base Retrofit callback that turns failures into ResponseError values and broadcasts app-wide
 * conditions through EventBus. Error bodies are parsed as ValenciaCallErrorModel, and a
 * maintenance error posts a sticky MaintenanceModeEvent. Transport failures are classed as
 * canceled, network or generic. In client-side errors, expired or invalid token codes post a
 * sticky TokenExpiredEvent and count as handled, while terms-not-accepted codes become CUSTOM
 * errors. Each sticky event is posted only when none is pending, so many failing calls give one
 * event until it is removed.
 */
package es.dravafen.android.base

import cr.legend.base.framework.dao.APIDefaultResponseCallback
import cr.legend.base.framework.error.ErrorType
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.data.events.MaintenanceModeEvent
import es.dravafen.android.data.events.TokenExpiredEvent
import es.dravafen.android.data.model.ValenciaCallErrorModel
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Response
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

abstract class ValenciaCallback<T> : APIDefaultResponseCallback<T>() {
    /**
     * Handle the maintenance mode error
     *
     * @param error The [ResponseError] object
     */
    private fun handleMaintenanceModeError(error: ResponseError) {
        // Checking for a pending sticky event first keeps parallel failing calls from posting
        // duplicate maintenance events.
        val maintenanceModeEvent = EventBus.getDefault().getStickyEvent(MaintenanceModeEvent::class.java)
        if (maintenanceModeEvent == null) {
            EventBus.getDefault().postSticky(MaintenanceModeEvent(null, error))
        }
    }

    override fun getErrorBody(response: Response<T>): ResponseError {
        // The parser may return a plain ResponseError, so the maintenance check applies only to
        // the app's own model.
        val error = parseResponseErrorObject(response, ValenciaCallErrorModel::class.java)
        if (error is ValenciaCallErrorModel) {
            if (error.isMaintenanceModeError()) {
                handleMaintenanceModeError(error)
            }
        }
        return error
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        // Cancellation is checked first, so a canceled call reports CANCELED whatever exception it
        // failed with.
        if (call.isCanceled) {
            onFailure(ResponseError(ErrorType.CANCELED))
        } else if (t is UnknownHostException || t is SocketTimeoutException || t is ConnectException) {
            onFailure(ResponseError(ErrorType.NETWORK))
        } else {
            onFailure(ResponseError(ErrorType.GENERIC))
        }
    }

    override fun handleClientSideError(error: ResponseError, code: Int): Boolean {
        // The framework handling runs first, and its result is returned in every case except an
        // expired or invalid token.
        val isHandled: Boolean = super.handleClientSideError(error, code)

        if (error is ValenciaCallErrorModel) {
            // Terms codes 400200 and 400201 are marked CUSTOM and skip the token check, keeping
            // the framework's handled flag.
            if (error.apiError?.code == HTTP_CODE_NOT_ACCEPTED_TERMS || error.apiError?.code == HTTP_CODE_NOT_ACCEPTED_TERMS_2) {
                error.errorType = ErrorType.CUSTOM
                return isHandled
            }

            if (isSessionTokenExpired(error)) {
                handleSessionTokenExpired(error)
                // Reports the error as handled, so callers skip their own error handling for it.
                return true
            }

        }
        return isHandled
    }

    private fun isSessionTokenExpired(error: ValenciaCallErrorModel): Boolean {
        return error.apiError?.code == HTTP_EXPIRED_TOKEN_ERROR_CODE
                || error.apiError?.code == HTTP_INVALID_TOKEN_ERROR_CODE
    }

    private fun handleSessionTokenExpired(error: ResponseError) {
        val tokenExpiredEvent = EventBus.getDefault().getStickyEvent(TokenExpiredEvent::class.java)
        if (tokenExpiredEvent == null) {
            // The type becomes UNAUTHORIZED only when no token event is pending; otherwise the
            // error keeps its previous type.
            error.errorType = ErrorType.UNAUTHORIZED
            EventBus.getDefault().postSticky(TokenExpiredEvent(null, error))
        }
    }

    companion object {
        private val TAG = ValenciaCallback::class.java.simpleName
        const val HTTP_CODE_NOT_ACCEPTED_TERMS = 400200
        const val HTTP_CODE_NOT_ACCEPTED_TERMS_2 = 400201
        const val HTTP_EXPIRED_TOKEN_ERROR_CODE = 400008
        const val HTTP_INVALID_TOKEN_ERROR_CODE = 400007
        const val HTTP_CODE_REFRESH_TOO_MANY_TIMES = 100508
        const val HTTP_ABONADO_NUMBER_INVALID_CREDENTIALS = 3000200
        const val HTTP_ABONADO_NUMBER_SEAT_NOT_FOUND = 3000201
        const val HTTP_ABONADO_NUMBER_OUT_OF_RANGE_ERROR_CODE = 222003
    }
}
