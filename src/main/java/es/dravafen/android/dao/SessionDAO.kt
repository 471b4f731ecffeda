/*
 * Declares the session operations the app calls; in RestSessionDAO the methods without a return
 * value deliver their outcome later through EventBus events. The companion gives a log tag and a
 * factory that builds a new RestSessionDAO for each call.
 */
package es.dravafen.android.dao

import android.content.Context

import es.dravafen.android.dao.model.UserModel

interface SessionDAO {
    fun storeUserAndSession(user: UserModel, token: String)
    fun getAccessToken(): String?
    fun isUserLoggedIn(): Boolean
    /**
     * isLogin defaults to null and is forwarded unchanged to the login request.
     */
    fun createSessionWithMagicLinkCodeDeeplinking(magicLinkCode: String, sourceBundle: String, isLogin: Boolean? = null)
    fun getTemporaryUser(): UserModel?
    fun deleteTemporaryUser()
    fun createUserPassword(token: String, password: String)
    fun acceptTerms(user: UserModel)
    fun forgotPassword(email: String, sourceBundle: String, isResend: Boolean)
    fun deleteSessionLocally()
    fun checkSessionValid()
    fun hasUserChangedSinceLogout(): Boolean
    fun getIntegrationToken(redirectUrl: String, targetBundle: String)
    fun validateSession()

    companion object {
        val TAG = SessionDAO::class.java.simpleName

        fun getInstance(ctx: Context) = RestSessionDAO(ctx)
    }
}
