package es.dravafen.android.data.dao

import android.content.Context

import es.dravafen.android.data.model.UserModel

/**
 * DAO for general handling of remote sessions
 *
 */
interface SessionDAO {

    /**
     * Stores user and session locally
     * @param userModel user to store
     * *
     * @param accessToken session token
     */
    fun storeUserAndSession(userModel: UserModel, accessToken: String)

    /**
     * Saves token sent from a Magic Link deeplinking
     * @param magicLinkCode magic link token
     * @param sourceBundle source application
     */
    fun createSessionWithMagicLinkCodeDeeplinking(magicLinkCode: String, sourceBundle: String, acceptTerms: Boolean? = null)

    /**
     * Check whether user session is still valid
     */
    fun validateSession()

    fun checkSessionValid()

    /**
     * Sends user's bundle id to the server to obtain a session
     * @param bundleIdentifier the bundle id of the app
     */
    fun getIntegrationToken(bundleIdentifier: String, magicLinkCode: String)

    /**
     * Retrieves the temporary user previously stored
     * @return saved temporary user
     */
    fun getTemporaryUser(): UserModel?

    /**
     * Deletes the temporary user
     */
    fun deleteTemporaryUser()

    /**
     * Deletes session from memory and setings
     */
    fun deleteSessionLocally()

    /**
     * Gets the current session token
     * @return Session token, null if it's invalid
     */
    fun getAccessToken(): String?

    /**
     * Accept legal terms
     */
    fun acceptTerms(user: UserModel)

    /**
     * Creates the password for an user without one
     */
    fun createUserPassword(userId: String, password: String)

    fun forgotPassword(integrationTokenId: String, phone: String, isWhatsappChecked: Boolean)

    fun hasUserChangedSinceLogout(): Boolean

    fun isUserLoggedIn(): Boolean

    /**
     * getInstance returns the concrete RestSessionDAO type rather than SessionDAO, so callers get
     * the implementation's members as well.
     */
    companion object {
        val TAG = SessionDAO::class.java.simpleName

        /**
         * Creates a new instance of the session DAO
         * @param ctx context
         * *
         * @return SessionDAO instance
         */
        fun getInstance(ctx: Context): RestSessionDAO {
            // Each call builds a new RestSessionDAO; no instance is cached, so two calls never
            // return the same object.
            return RestSessionDAO(ctx)
        }
    }
}
