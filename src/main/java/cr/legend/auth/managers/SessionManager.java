/*
 * Contract for supplying an OkHttp Interceptor and accepting an auth token.
 */
package cr.legend.auth.managers;

import okhttp3.Interceptor;

public interface SessionManager {

    Interceptor getAuthInterceptor();

    void setAuthToken(String token);

}
