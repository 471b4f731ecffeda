package cr.legend.base.framework.dao;

import cr.legend.base.framework.dao.creator.RetrofitHolder;
import cr.legend.base.framework.error.ErrorType;
import cr.legend.base.framework.error.ResponseError;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.UnknownHostException;

import okhttp3.Headers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

import okhttp3.Request;

public abstract class BaseResponseCallback<T> implements Callback<T> {

	private static final String TAG = "BaseResponseCallback";

	/**
	 * Using the code of the response and a given ResponseError deserialized from
	 * the errorBody call the correspondent event for the type of error received, if any
	 * @param response {@link Response}
	 */
	private void handleErrorResponse(Response<T> response) {
		// The base type is set here before the subclass hook, which may overwrite it. onFailure
		// runs only when the hook returns false. Codes outside 400–599 are always GENERIC and
		// unhandled.
		ResponseError responseError = getErrorBody(response);
		int errorCode = response.code();
		if (responseError != null) {
			boolean hasBeenHandled = false;
            if (isClientSideError(errorCode)) {
				responseError.setErrorType(ErrorType.CLIENT_SIDE);
                hasBeenHandled = handleClientSideError(responseError, errorCode);
            } else if (isServerSideError(errorCode)) {
				responseError.setErrorType(ErrorType.SERVER_SIDE);
                hasBeenHandled = handleServerSideError(responseError, errorCode);
            } else {
				responseError.setErrorType(ErrorType.GENERIC);
				hasBeenHandled = false;
			}
			if(!hasBeenHandled) {
				onFailure(responseError);
			}
		} else {
			// When parsing yields null, a GENERIC error still reaches onFailure, so every error
			// response produces a failure or a handled result.
			ResponseError error = new ResponseError();
			error.setErrorType(ErrorType.GENERIC);
			onFailure(error);
		}
	}

    /**
     * Helper method to get the {@link ResponseError} attached as error body if any.
     * This method provides the conversion context to convert the error body to the defined errorBodyClass in the call adapter.
     * @param response {@link Response}
     * @return {@link ResponseError}
     */
    protected ResponseError getErrorBody(Response<T> response) {
		return this.parseResponseErrorObject(response, ResponseError.class);
    }

	/**
	 * Helper method to get the {@link ResponseError derived object from ResponseError.class} attached as error body if any.
	 * This method provides the conversion context to convert the error body to the defined errorBodyClass in the call adapter.
	 * @param response {@link Response}
	 * @param errorBodyClass {@link Class<? extends ResponseError>} Which indicates how to process response error
	 * @return {@link ResponseError}
	 */
	protected ResponseError parseResponseErrorObject(Response<T> response, Class<? extends ResponseError> errorBodyClass) {
		ResponseError responseError;
		Retrofit retrofit = RetrofitHolder.getRetrofit();
		// Without a Retrofit instance, or when conversion throws IOException, an empty
		// ResponseError is returned instead of null.
		if(retrofit != null) {
			Converter converter =
					retrofit.responseBodyConverter(errorBodyClass, new Annotation[0]);
			try {
				responseError = (ResponseError) converter.convert(response.errorBody());
			} catch (IOException ex) {
				new StringBuilder().append("Error converting error body to the specified type: ").append(ex.getMessage());
				responseError = new ResponseError();
			}
		} else {
			responseError = new ResponseError();
		}
		return responseError;
	}

	/**
	 * Checks whether the status code is a client side error.
	 * @param statusCode code.
	 * @return true if is client side error, otherwise it is false.
	 */
	protected boolean isClientSideError(int statusCode) {
		// Range 400–499 inclusive.
		return statusCode >= 400 && statusCode < 500;
	}

	/**
	 * Checks whether the status code is a server side error.
	 * @param statusCode code.
	 * @return true if is server side error, otherwise it is false.
	 */
	protected boolean isServerSideError(int statusCode) {
		// Range 500–599 inclusive.
		return statusCode >= 500 && statusCode < 600;
	}

	/**
	 * Implementors may define the behavior to execute on client side errors.
	 * @param responseError error to handle.
	 * @param errorCode HTTP status code.
	 * @return true if was handled, otherwise it is false.
	 */
	protected boolean handleClientSideError(ResponseError responseError, int errorCode) {
		return false;
	}

	/**
	 * Implementors may define the behavior to execute on server side errors.
	 * @param responseError error to handle.
	 * @param errorCode HTTP status code.
	 * @return true if it was handled, otherwise it is false.
	 */
	protected boolean handleServerSideError(ResponseError responseError, int errorCode) {
		return false;
	}

	/**
	 * This abstract method let clients to define generic behavior based on the type of error
	 * received, it can be called for the ServerUnderMaintenance, SessionTokenExpired or any other types of error.
	 * @param responseError {@link ResponseError} to handle for failure.
	 */
	public abstract void onFailure(ResponseError responseError);

	@Override
	public void onFailure(Call<T> call, Throwable t) {
		// Cancellation is checked first, so a cancelled call reports CANCELED whatever the
		// throwable. UnknownHostException maps to NETWORK and everything else to GENERIC.
		if(call.isCanceled()) {
			onFailure(new ResponseError(ErrorType.CANCELED));
		} else if(t instanceof UnknownHostException) {
			onFailure(new ResponseError(ErrorType.NETWORK));
		} else {
			onFailure(new ResponseError(ErrorType.GENERIC));
		}
	}

	@Override
	public void onResponse(Call<T> call, Response<T> response) {
		Request request = response.raw().request();
		if (request != null) {
			new StringBuilder().append("<-- ").append(request.url());
		}
		if (response.isSuccessful()) {
			// Both overloads run on every success, the single-argument one first, so subclasses
			// must not do the same work in both.
			onSuccess(response.body());
			this.onSuccess(response.body(), response.headers());
		} else {
			handleErrorResponse(response);
		}
    }
    /**
     * This method should be overridden by the service that extends this base class
     * in order to define how to handle the single response parameter.
     * @param body response
     */
    public abstract void onSuccess(T body);

    /**
     * This method should be overridden by the service that extends this base class
     * in order to define how to handle the single response and headers parameter.
     * @param body response
     * @param headers {@link Headers}
     */
    public abstract void onSuccess(T body, Headers headers);

}
