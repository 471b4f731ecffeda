/*
 * Produces SessionManager instances whose OkHttp interceptor signs requests with a bearer token.
 * The token is given later through setAuthToken. create ignores its type argument and always
 * returns a new bearer-token manager, so managers share no token.
 */
package auth;

import android.text.TextUtils;

import cr.legend.auth.managers.SessionManager;

import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * Builds the session managers that authorize the API requests.
 */
public final class SessionManagerFactory {

    public enum Type {
        BEARER_TOKEN
    }

    private SessionManagerFactory() {
    }

    public static SessionManager create(Type type) {
        return new BearerTokenSessionManager();
    }

    /**
     * Adds "Authorization: Bearer token" to every request while a token is set.
     */
    private static final class BearerTokenSessionManager implements SessionManager {
        /**
         * volatile makes a token set on one thread visible to the interceptor on whichever thread
         * runs the request.
         */
        private volatile String token;

        @Override
        public Interceptor getAuthInterceptor() {
            return chain -> {
                Request request = chain.request();
                // Reading the field once keeps the emptiness check and the header on the same
                // value, even if setAuthToken runs in between. A null or empty token sends the
                // request unchanged.
                String current = token;
                if (!TextUtils.isEmpty(current)) {
                    // header() replaces any Authorization value already on the request instead of
                    // adding a second one.
                    request = request.newBuilder().header("Authorization", "Bearer " + current).build();
                }
                return chain.proceed(request);
            };
        }

        @Override
        public void setAuthToken(String token) {
            this.token = token;
        }
    }
}
