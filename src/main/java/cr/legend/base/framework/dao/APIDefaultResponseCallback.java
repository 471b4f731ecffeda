package cr.legend.base.framework.dao;

import android.text.TextUtils;

import cr.legend.base.framework.error.ErrorType;
import cr.legend.base.framework.error.MessageModel;
import cr.legend.base.framework.error.ResponseError;
import cr.legend.base.framework.event.ServerUnderMaintenanceEvent;
import cr.legend.base.framework.event.SessionTokenExpiredEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * API default response callback manages cross-cutting behaviour for server responses.
 * This class manages the server under maintenance and session token expiration.
 */
public abstract class APIDefaultResponseCallback<T> extends BaseResponseCallback<T> {

    protected static final int HTTP_CODE_SERVICE_UNAVAILABLE = 503;

    /**
     * Request session expiration message code.
     */
	private static final String RESPONSE_MESSAGE_CODE_SESSION_EXPIRED = "1027";
	private static final int HTTP_CODE_UNAUTHORIZED = 401;
	private static final int HTTP_CODE_CONFLICT = 409;

	private static final String TAG = "APIDefaultResponse";

	/**
	 * Handles the server under maintenance case.
	 */
	private void handleServerUnderMaintenance(ResponseError responseError) {
		new StringBuilder().append("Server is under maintenance. ").append(responseError);
		EventBus.getDefault().post(new ServerUnderMaintenanceEvent(responseError));
	}

	/**
	 * Handles the session expired token expired message.
     */
	private void handleSessionTokenExpired(ResponseError responseError) {
		new StringBuilder().append("Session token is expired. ").append(responseError);
		// Only when the lookup returns null is the error marked CLIENT_SIDE and a new
		// SessionTokenExpiredEvent passed on; otherwise nothing further happens for this error.
		SessionTokenExpiredEvent event = EventBus.getDefault().getStickyEvent(SessionTokenExpiredEvent.class);
		if (event == null) {
			responseError.setErrorType(ErrorType.CLIENT_SIDE);
			EventBus.getDefault().postSticky(new SessionTokenExpiredEvent(responseError, true));
		}
	}

    @Override
    protected boolean handleClientSideError(ResponseError responseError, int code) {
        // Rules: a 401 whose first message carries the session-expired code returns true, so
        // onFailure is skipped. Any other 401 becomes UNAUTHORIZED, 409 becomes CONFLICT, and the
        // rest stay CLIENT_SIDE. These fall to the base method, which returns false, so onFailure
        // still runs.
        if(code == HTTP_CODE_UNAUTHORIZED){
            if(isSessionTokenExpired(responseError)){
                this.handleSessionTokenExpired(responseError);
                return true;
            } else {
                responseError.setErrorType(ErrorType.UNAUTHORIZED);
            }
        } else if(code == HTTP_CODE_CONFLICT) {
            responseError.setErrorType(ErrorType.CONFLICT);
        } else {
            responseError.setErrorType(ErrorType.CLIENT_SIDE);
        }
        return super.handleClientSideError(responseError, code);
    }

	@Override
	protected boolean handleServerSideError(ResponseError responseError, int code) {
		responseError.setErrorType(ErrorType.SERVER_SIDE);
		// 503 returns false after the maintenance event, so onFailure also receives the same
		// error.
		if (code == HTTP_CODE_SERVICE_UNAVAILABLE) {
			this.handleServerUnderMaintenance(responseError);
			return false;
		}
		return super.handleServerSideError(responseError, code);
	}

    /**
     * Checks whether the {@code Retrofit}'s response error means that the session token is expired.
     *
     * @param responseError {@link ResponseError}.
     *
     * @return true if it is the 1027 message code, otherwise it is false.
     */
	protected boolean isSessionTokenExpired(ResponseError responseError) {
		// Only the first message is compared. A null or empty list gives false, and
		// TextUtils.equals tolerates a null code.
		if (responseError == null) {
			return false;
		}
		List<MessageModel> messages = responseError.getMessages();
		return messages != null && !messages.isEmpty() &&
				android.text.TextUtils.equals(messages.get(0).getCode(), RESPONSE_MESSAGE_CODE_SESSION_EXPIRED);
	}
}
