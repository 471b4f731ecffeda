/*
 * Manages the signed-in session. The session and a temporary user are kept as JSON in secure
 * preferences through CypherUtils and Gson, while calls to SessionService report back only through
 * EventBus events. Each remote method builds a Retrofit call, enqueues it and hands it to
 * addRequest; each onSuccess or onFailure posts one event and then calls removeRequest. Saving a
 * session goes through storeSessionData, which writes the session, tags the device with the user
 * uuid in Pushwoosh and caches the user through the user DAO. Login state and the access token are
 * worked out by re-reading the stored session on each access.
 */
package es.dravafen.android.data.dao

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pushwoosh.Pushwoosh
import com.pushwoosh.tags.Tags
import cr.legend.base.framework.dao.creator.RetrofitHolder.getRetrofit
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.base.BaseResponse
import es.dravafen.android.base.ValenciaBaseDAO
import es.dravafen.android.base.ValenciaCallback
import es.dravafen.android.data.events.GDPREvent
import es.dravafen.android.data.events.IntegrationTokenEvent
import es.dravafen.android.data.events.RecoverPasswordEvent
import es.dravafen.android.data.events.ResendPasswordEvent
import es.dravafen.android.data.events.SessionEvent
import es.dravafen.android.data.events.SessionValidEvent
import es.dravafen.android.data.events.SuccessEvent
import es.dravafen.android.data.events.ValidateSessionEvent
import es.dravafen.android.data.model.SessionModel
import es.dravafen.android.data.model.UserModel
import es.dravafen.android.network.SessionService
import es.dravafen.android.utils.LocaleManager
import es.dravafen.android.utils.security.CypherUtils
import org.greenrobot.eventbus.EventBus
import okhttp3.Headers

class RestSessionDAO(ctx: Context) : ValenciaBaseDAO<SessionService>(ctx), SessionDAO {
    /**
     * Created on first use from UserDAO.getInstance(context), so the user DAO is not touched until
     * a method needs the stored user.
     */
    private val mUserDAO: RestUserDAO by lazy{ UserDAO.getInstance(context) }

    /**
     * Nothing is cached here; each read fetches the secure preference again and parses it with
     * Gson. If the stored JSON is null, Gson returns null, and callers see no session.
     */
    private val session: SessionModel?
        get() {
            if (context != null) {
                val jsonSession = CypherUtils.retrieveSecureStringPreference(context, SP_SESSION)
                val typeSession = object : TypeToken<SessionModel>() {}.type
                return Gson().fromJson(jsonSession, typeSession)
            }
            return null
        }

    override fun getServiceAdapter(): SessionService {
        return getRetrofit().create(SessionService::class.java)
    }

    // Stores a temporary "UserModel" holding the magicLinkEmailCode until the session is created

    private fun saveTemporaryUser(user: UserModel) {
        if (context != null) {
            CypherUtils.storeSecureStringPreferences(context, SP_TEMP_USER, Gson().toJson(user))
        }
    }

    /**
     * Will try to store session on [.SP_SESSION]
     *
     * @param sessionInfo Model to store
     */
    private fun storeSession(sessionInfo: SessionModel) {
        if (context != null) {
            CypherUtils.storeSecureStringPreferences(context, SP_SESSION, Gson().toJson(sessionInfo))
        }
    }

    /**
     * Order matters: the session is written first, then the device tag and the cached user. With a
     * null user, only the session is stored and the Pushwoosh tag is left unchanged.
     */
    private fun storeSessionData(sessionInfo: SessionModel) {
        storeSession(sessionInfo)
        val user = sessionInfo.user
        if (user != null) {
            val userUuid = user.uuid
            Pushwoosh.getInstance().sendTags(Tags.stringTag("DeviceIdentification", userUuid))
            mUserDAO.storeUser(user)
        }
    }

    /**
     * The uuid is passed for two path or query arguments and the token for a third, with null
     * values sent as empty strings. The locale comes from LocaleManager for the current resources.
     */
    override fun acceptTerms(user: UserModel) {
        val call = serviceAdapter.acceptTerms(
                user.uuid ?: "",
                user.uuid ?: "",
                user.accessToken ?: "",
                LocaleManager(context).getConvertedLocale(context.resources),
                fields = "birthday,city,company,company_name,country(id,name),created_at,email,first_name,gender,id,identification_number,jersey_name,jersey_number,last_name,middle_name,name,phone,phone_country(id,phone_code),profile(image,normal,thumb,uuid),subscription(type),supporters_club(id,name),taxpayer_number,username,uuid"
        )
        call.enqueue(object : ValenciaCallback<BaseResponse<UserModel>>() {
            override fun onSuccess(response: BaseResponse<UserModel>?) {
                // The requested fields do not include the access token, so the caller's token is
                // copied onto the returned user. If data is null, the event carries a null user.
                val acceptedUser = response?.data?.copy(accessToken = user.accessToken)
                EventBus.getDefault().post(GDPREvent(acceptedUser, this@RestSessionDAO))
                removeRequest(call)
            }

            override fun onSuccess(response: BaseResponse<UserModel>?, headers: Headers?) {}

            override fun onFailure(errorDetails: ResponseError) {
                EventBus.getDefault().post(GDPREvent(this@RestSessionDAO, errorDetails))
                removeRequest(call)
            }
        })
        addRequest(call)
    }

    /**
     * Two outcomes are possible. With a non-blank token, the server is asked, and the user uuid
     * falls back to an empty string when no user is stored. With a null or blank token, no request
     * is made and a failure SessionValidEvent with a fresh ResponseError is posted at once.
     */
    override fun checkSessionValid() {
        val token = getAccessToken()
        val user = mUserDAO.storedUser
        val userUuid = user?.uuid ?: ""

        if (!token.isNullOrBlank()) {
            val call = serviceAdapter.checkUserSessionValid(userUuid, "birthday,city,company,company_name,country(id,name),created_at,email,first_name,gender,id,identification_number,jersey_name,jersey_number,last_name,middle_name,name,phone,phone_country(id,phone_code),profile(image,normal,thumb,uuid),subscription(type),supporters_club(id,name),taxpayer_number,username,uuid")
            call.enqueue(object : ValenciaCallback<BaseResponse<Any>>() {
                // The response body is ignored; a successful HTTP result is enough to report the
                // session as valid.
                override fun onSuccess(response: BaseResponse<Any>?) {
                    EventBus.getDefault().post(SessionValidEvent(this@RestSessionDAO))
                    removeRequest(call)
                }

                override fun onSuccess(response: BaseResponse<Any>?, headers: Headers?) {}

                override fun onFailure(errorDetails: ResponseError) {
                    EventBus.getDefault().post(SessionValidEvent(this@RestSessionDAO, errorDetails))
                    removeRequest(call)
                }
            })
            addRequest(call)
        } else {
            EventBus.getDefault().post(SessionValidEvent(this, ResponseError()))
        }
    }

    /**
     * Any temporary user already saved is reused, or a new one is created, and the code is set on
     * it before the request starts.
     */
    override fun createSessionWithMagicLinkCodeDeeplinking(magicLinkCode: String, sourceBundle: String, fromWeb: Boolean?) {
        val userToDeeplink = getTemporaryUser() ?: UserModel()
        userToDeeplink.magicLinkEmailCode = magicLinkCode

        // Store temp user holding the magicLinkEmailCode while the session is being created
        saveTemporaryUser(userToDeeplink)

        // The literal bundle identifier is sent alongside sourceBundle. The same literal later
        // decides the SessionEvent flag.
        val call = serviceAdapter.loginWithMagicLinkCodeDeeplinking(magicLinkCode, sourceBundle, "com.example.android.app", "access_token,expires_at,user(city,country(id,name),first_name,id,last_name,middle_name,phone,phone_country(id,name,phone_code),profile(image,normal,thumb,uuid),supporters_club(id,name),username,uuid)", fromWeb)
        call.enqueue(object : ValenciaCallback<BaseResponse<SessionModel>>() {
            override fun onSuccess(response: BaseResponse<SessionModel>?) {
                // The steps run only when data is present: the temporary user is deleted, the
                // token is updated, the session is stored and the event is posted. With null data,
                // no event is posted and the temporary user stays stored. The flag is true when
                // sourceBundle differs from the literal bundle id, for example any bundle other
                // than "com.example.android.app".
                response?.data?.let { session ->
                    deleteTemporaryUser()
                    updateUserToken(session.accessToken)
                    storeSessionData(session)
                    EventBus.getDefault().post(SessionEvent(session, sourceBundle != "com.example.android.app", this@RestSessionDAO))
                }

                removeRequest(call)
            }

            override fun onSuccess(response: BaseResponse<SessionModel>?, headers: Headers?) {}

            // On failure the temporary user is also left in place, so a later attempt can reuse
            // it.
            override fun onFailure(errorDetails: ResponseError) {
                EventBus.getDefault().post(SessionEvent(this@RestSessionDAO, errorDetails))
                removeRequest(call)
            }
        })
        addRequest(call)
    }

    override fun createUserPassword(token: String, password: String) {
        val call = serviceAdapter.createPassword(token, password)
        // Success only means the request completed; there is no body to read, so SuccessEvent is
        // posted with true.
        call.enqueue(object : ValenciaCallback<BaseResponse<Void>>() {
            override fun onSuccess(response: BaseResponse<Void>?) {
                EventBus.getDefault().post(SuccessEvent(true, this@RestSessionDAO))
                removeRequest(call)
            }

            override fun onSuccess(response: BaseResponse<Void>?, headers: Headers?) {}

            override fun onFailure(errorDetails: ResponseError) {
                EventBus.getDefault().post(SuccessEvent(this@RestSessionDAO, errorDetails))
                removeRequest(call)
            }
        })
        addRequest(call)
    }

    /**
     * Will delete session on [.SP_SESSION]
     */
    override fun deleteSessionLocally() {
        // The guest tag is sent before the context check, so it goes out even when context is null
        // and nothing local is removed.
        Pushwoosh.getInstance().sendTags(Tags.stringTag("DeviceIdentification", "guest"))
        if (context != null) {
            CypherUtils.removeSecurePreference(context, SP_SESSION)
            mUserDAO.deleteUserFromCache()
        }
    }

    override fun deleteTemporaryUser() {
        if (context != null) {
            CypherUtils.removeSecurePreference(context, SP_TEMP_USER)
        }
    }

    /**
     * The resend flag only chooses which event type reports the result, ResendPasswordEvent or
     * RecoverPasswordEvent; the request is the same either way.
     */
    override fun forgotPassword(email: String, sourceBundle: String, resend: Boolean) {
        val call = serviceAdapter.recoverPassword(email, sourceBundle, "com.example.android.app")
        call.enqueue(object : ValenciaCallback<BaseResponse<Void>>() {
            override fun onSuccess(response: BaseResponse<Void>?) {
                if (resend) {
                    EventBus.getDefault().post(ResendPasswordEvent(true, this@RestSessionDAO))
                } else {
                    EventBus.getDefault().post(RecoverPasswordEvent(true, this@RestSessionDAO))
                }

                removeRequest(call)
            }

            override fun onSuccess(response: BaseResponse<Void>?, headers: Headers?) {}

            override fun onFailure(errorDetails: ResponseError) {
                if (resend) {
                    EventBus.getDefault().post(ResendPasswordEvent(this@RestSessionDAO, errorDetails))
                } else {
                    EventBus.getDefault().post(RecoverPasswordEvent(this@RestSessionDAO, errorDetails))
                }

                removeRequest(call)
            }
        })
        addRequest(call)
    }

    /**
     * Reads the stored session again on each call; it returns null when no session is stored or
     * there is no context.
     */
    override fun getAccessToken(): String? {
        val session = session
        return if (session != null) session.accessToken else null
    }

    override fun getIntegrationToken(redirectUrl: String, targetBundle: String) {
        // Only access_token is requested, so the SessionModel in the event holds little besides
        // the token, or is null when data is null.
        val call = serviceAdapter.getIntegrationToken(redirectUrl, targetBundle, "access_token")
        call.enqueue(object : ValenciaCallback<BaseResponse<SessionModel>>() {
            override fun onSuccess(response: BaseResponse<SessionModel>?) {
                EventBus.getDefault().post(IntegrationTokenEvent(response?.data, this@RestSessionDAO))
                removeRequest(call)
            }

            override fun onSuccess(response: BaseResponse<SessionModel>?, headers: Headers?) {}

            override fun onFailure(errorDetails: ResponseError) {
                EventBus.getDefault().post(IntegrationTokenEvent(this@RestSessionDAO, errorDetails))
                removeRequest(call)
            }
        })
        addRequest(call)
    }

    /**
     * Returns the JSON saved by saveTemporaryUser, parsed into a UserModel, or null without a
     * context.
     */
    override fun getTemporaryUser(): UserModel? {
        if (context != null) {
            val jsonUser = CypherUtils.retrieveSecureStringPreference(context, SP_TEMP_USER)
            val typeUser = object : TypeToken<UserModel>() {}.type

            return Gson().fromJson(jsonUser, typeUser)
        }
        return null
    }

    /**
     * Compares the logged-in user's uuid with the last one recorded. For example, stored "B" and
     * current "A" returns true and records "A". A blank or missing record returns false and
     * records the current uuid. When not logged in, it returns false and writes nothing.
     */
    override fun hasUserChangedSinceLogout(): Boolean {
        if (!isUserLoggedIn()) return false

        val newUserId = session?.user?.uuid
        val lastId = CypherUtils.retrieveSecureStringPreference(context, SP_LAST_USER)
        val hasChanged: Boolean

        if (!lastId.isNullOrBlank()) {
            hasChanged = newUserId != lastId
            if (hasChanged) {
                CypherUtils.storeSecureStringPreferences(context, SP_LAST_USER, newUserId)
            }
        } else {
            hasChanged = false
            CypherUtils.storeSecureStringPreferences(context, SP_LAST_USER, newUserId)
        }

        return hasChanged
    }

    /**
     * A session counts as logged in only when its access token is non-null and not blank.
     */
    override fun isUserLoggedIn(): Boolean {
        val token = session?.accessToken
        return token != null && !token.isBlank()
    }

    /**
     * Builds a session locally with only the token and the user set, and every other field null.
     * The shared token is updated before storing, and the SessionEvent is posted with a null flag,
     * unlike the deeplink path.
     */
    override fun storeUserAndSession(user: UserModel, token: String) {
        val sessionObject = SessionModel(null, token, null, null, null, null, user)
        ValenciaBaseDAO.updateUserToken(token)

        storeSessionData(sessionObject)
        EventBus.getDefault().post(SessionEvent(sessionObject, null, this@RestSessionDAO))
    }

    override fun validateSession() {
        // Sends no arguments; success posts a plain ValidateSessionEvent and ignores the body.
        val call = serviceAdapter.validateSession()
        call.enqueue(object : ValenciaCallback<BaseResponse<Void>>() {
            override fun onSuccess(response: BaseResponse<Void>?) {
                EventBus.getDefault().post(ValidateSessionEvent())
                removeRequest(call)
            }

            override fun onSuccess(response: BaseResponse<Void>?, headers: Headers?) {}

            override fun onFailure(errorDetails: ResponseError) {
                EventBus.getDefault().post(ValidateSessionEvent(this@RestSessionDAO, errorDetails))
                removeRequest(call)
            }
        })
        addRequest(call)
    }

    companion object {
        /**
         * Keys for the secure preferences: the stored session, the temporary deeplink user, and
         * the last seen user uuid used by hasUserChangedSinceLogout.
         */
        private const val SP_SESSION = "session_info"
        private const val SP_TEMP_USER = "temp_user"
        private const val SP_LAST_USER = "last_user"
    }
}
