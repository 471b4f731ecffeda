/*
 * Manages the signed-in session: remote calls for magic-link login, password creation and
 * recovery, terms acceptance, session checks and integration tokens, plus encrypted local storage
 * of the session, a pending temporary user and the last seen user uuid. Each remote method builds
 * a Retrofit Call from serviceAdapter, enqueues it, registers it with addRequest, and its callback
 * posts an EventBus event carrying either the result or the ResponseError together with this DAO,
 * then calls removeRequest. Successful logins go through updateUserToken and storeSessionData,
 * which persist the session as JSON through CypherUtils, tag the push device and hand the user to
 * the user DAO. Local reads parse the stored JSON again on each call, so no session object is kept
 * in memory here.
 */
package es.dravafen.android.dao

import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pushwoosh.Pushwoosh
import com.pushwoosh.tags.Tags

import cr.legend.base.framework.dao.creator.RetrofitHolder
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.base.ValenciaBaseDAO
import es.dravafen.android.base.ValenciaCallback
import es.dravafen.android.base.model.BaseResponse
import es.dravafen.android.dao.events.GDPREvent
import es.dravafen.android.dao.events.IntegrationTokenEvent
import es.dravafen.android.dao.events.RecoverPasswordEvent
import es.dravafen.android.dao.events.ResendPasswordEvent
import es.dravafen.android.dao.events.SessionEvent
import es.dravafen.android.dao.events.SessionValidEvent
import es.dravafen.android.dao.events.SuccessEvent
import es.dravafen.android.dao.events.ValidateSessionEvent
import es.dravafen.android.dao.model.SessionModel
import es.dravafen.android.dao.model.UserModel
import es.dravafen.android.dao.services.SessionService
import es.dravafen.android.util.LocaleManager
import es.dravafen.android.util.security.CypherUtils

import okhttp3.Headers

import org.greenrobot.eventbus.EventBus

import retrofit2.Call

/**
 * Relies on the base DAO for context, serviceAdapter, addRequest, removeRequest and
 * updateUserToken; SessionDAO.getInstance builds a new instance each time it is called.
 */
class RestSessionDAO(ctx: Context) : ValenciaBaseDAO<SessionService>(ctx), SessionDAO {
    /**
     * Created on first use from the same context; storeSessionData, checkSessionValid and
     * deleteSessionLocally go through it to store, read and clear the cached user.
     */
    private val mUserDAO: RestUserDAO by lazy { UserDAO.getInstance(context) }

    /**
     * Decrypts the session preference and parses it with Gson; gives null when there is no
     * context.
     */
    private fun getSession(): SessionModel? {
        return context?.run {
            val secureSessionInfo = CypherUtils.retrieveSecureStringPreference(this, SP_SESSION)
            val sessionType = object : TypeToken<SessionModel>() {}.type
            Gson().fromJson<SessionModel>(secureSessionInfo, sessionType)
        }
    }

    /**
     * There is a single temporary-user slot, so each call overwrites the previous one; nothing is
     * written when context is null.
     */
    private fun saveTemporaryUser(model: UserModel) {
        context?.let { CypherUtils.storeSecureStringPreferences(it, SP_TEMP_USER, Gson().toJson(model)) }
    }

    /**
     * Same single-slot overwrite as the temporary user, under the session key.
     */
    private fun storeSession(model: SessionModel) {
        context?.let { CypherUtils.storeSecureStringPreferences(it, SP_SESSION, Gson().toJson(model)) }
    }

    /**
     * The session is written first; a session without a user is still stored, but then the push
     * tag and the cached user are left as they were.
     */
    private fun storeSessionData(model: SessionModel) {
        storeSession(model)
        model.user?.let { user ->
            Pushwoosh.getInstance().sendTags(Tags.stringTag("DeviceIdentification", user.uuid))
            mUserDAO.storeUser(user)
        }
    }

    override fun acceptTerms(user: UserModel) {
        // A missing uuid or token is sent as an empty string rather than stopping the request; the
        // uuid fills two separate parameters, and the fields list chooses which user attributes
        // the server returns.
        val call = serviceAdapter.acceptTerms(user.uuid
                ?: "", user.uuid ?: "", user.accessToken ?: "",
                LocaleManager(context).getConvertedLocale(context.resources),
                fields = "birthday,city,company,company_name,country(id,name),created_at,email,first_name,gender,id,identification_number,jersey_name,jersey_number,last_name,middle_name,name,phone,phone_country(id,phone_code),profile(image,normal,thumb,uuid),subscription(type),supporters_club(id,name),taxpayer_number,username,uuid")
        call.enqueue(object : ValenciaCallback<BaseResponse<UserModel>>() {
            override fun onSuccess(response: BaseResponse<UserModel>?) {
                // The returned user is given the caller's access token so the event carries a
                // usable user; a null response or null data posts a null user.
                val userResponse = response?.data?.copy(accessToken = user.accessToken)
                EventBus.getDefault().post(GDPREvent(userResponse, this@RestSessionDAO))
                removeRequest(call)
            }

            override fun onFailure(errorDetails: ResponseError) {
                Log.e(SessionDAO.TAG, "acceptTerms: $errorDetails")
                EventBus.getDefault().post(GDPREvent(errorDetails, this@RestSessionDAO))
                removeRequest(call)
            }

            override fun onSuccess(response: BaseResponse<UserModel>?, headers: Headers?) {}
        })

        addRequest(call)
    }

    override fun checkSessionValid() {
        val token = accessToken
        val userName = mUserDAO.getStoredUser()?.uuid ?: ""
        // With no stored token no request is made: a SessionValidEvent with an empty ResponseError
        // is posted at once, so listeners get the failure path.
        if (TextUtils.isEmpty(token)) {
            EventBus.getDefault().post(SessionValidEvent(ResponseError(), this))
            return
        }
        val call = serviceAdapter.checkUserSessionValid(userName,
                "birthday,city,company,company_name,country(id,name),created_at,email,first_name,gender,id,identification_number,jersey_name,jersey_number,last_name,middle_name,name,phone,phone_country(id,phone_code),profile(image,normal,thumb,uuid),subscription(type),supporters_club(id,name),taxpayer_number,username,uuid")
        call.enqueue(object : ValenciaCallback<BaseResponse<Void>>() {
            override fun onSuccess(response: BaseResponse<Void>?) {
                EventBus.getDefault().post(SessionValidEvent(this@RestSessionDAO))
                removeRequest(call)
            }

            override fun onFailure(errorDetails: ResponseError) {
                Log.e(SessionDAO.TAG, "Error on checking session valid: $errorDetails")
                EventBus.getDefault().post(SessionValidEvent(errorDetails, this@RestSessionDAO))
                removeRequest(call)
            }

            override fun onSuccess(response: BaseResponse<Void>?, headers: Headers?) {}
        })
        addRequest(call)
    }

    override fun createSessionWithMagicLinkCodeDeeplinking(magicLinkCode: String, sourceBundle: String, isLogin: Boolean?) {
        (getTemporaryUser() ?: UserModel()).run {
            magicLinkEmailCode = magicLinkCode
            saveTemporaryUser(this)
        }

        val call = serviceAdapter.loginWithMagicLinkCodeDeeplinking(magicLinkCode, sourceBundle, "es.valenciacf.android.app",
                "access_token,expires_at,user(city,country(id,name),first_name,id,last_name,middle_name,phone,phone_country(id,phone_code),profile(image,normal,thumb,uuid),supporters_club(id,name),username,uuid)",
                isLogin = isLogin)
        call.enqueue(object : ValenciaCallback<BaseResponse<SessionModel>>() {
            override fun onSuccess(response: BaseResponse<SessionModel>?) {
                // When the response has no data nothing is stored and no event is posted; the call
                // is still removed.
                response?.data?.run {
                    // Order matters: the temporary user is cleared, the token is set on the
                    // client, the session is stored, and only then are listeners told.
                    deleteTemporaryUser()
                    updateUserToken(accessToken)
                    storeSessionData(this)
                    // The flag is true when the request came from another bundle, e.g.
                    // sourceBundle "other.app" gives true, the fixed bundle id gives false.
                    EventBus.getDefault().post(SessionEvent(this, sourceBundle != "es.valenciacf.android.app", this@RestSessionDAO))
                }
                removeRequest(call)
            }

            override fun onFailure(errorDetails: ResponseError) {
                Log.e(SessionDAO.TAG, "createSessionWithMagicLinkCodeDeeplinking: $errorDetails")
                EventBus.getDefault().post(SessionEvent(errorDetails, this@RestSessionDAO))
                removeRequest(call)
            }

            override fun onSuccess(response: BaseResponse<SessionModel>?, headers: Headers?) {}
        })

        addRequest(call)
    }

    override fun createUserPassword(token: String, password: String) {
        val call = serviceAdapter.createPassword(token, password)
        call.enqueue(object : ValenciaCallback<BaseResponse<Void>>() {
            override fun onSuccess(response: BaseResponse<Void>?) {
                EventBus.getDefault().post(SuccessEvent(true, this@RestSessionDAO))
                removeRequest(call)
            }

            override fun onFailure(errorDetails: ResponseError) {
                EventBus.getDefault().post(SuccessEvent(errorDetails, this@RestSessionDAO))
                removeRequest(call)
            }

            override fun onSuccess(response: BaseResponse<Void>?, headers: Headers?) {}
        })
        addRequest(call)
    }

    /**
     * Local only, with no server call; with a null context only the push tag is reset, and the
     * session and cached user stay.
     */
    override fun deleteSessionLocally() {
        Pushwoosh.getInstance().sendTags(Tags.stringTag("DeviceIdentification", "guest"))

        context?.let {
            CypherUtils.removeSecurePreference(it, SP_SESSION)
            mUserDAO.deleteUserFromCache()
        }
    }

    override fun deleteTemporaryUser() {
        context?.let { CypherUtils.removeSecurePreference(it, SP_TEMP_USER) }
    }

    /**
     * The same request serves both flows; isResend only chooses which event type listeners
     * receive.
     */
    override fun forgotPassword(email: String, sourceBundle: String, isResend: Boolean) {
        val call = serviceAdapter.recoverPassword(email, sourceBundle, "es.valenciacf.android.app")
        call.enqueue(object : ValenciaCallback<BaseResponse<Void>>() {
            override fun onSuccess(response: BaseResponse<Void>?) {
                EventBus.getDefault().post((if (isResend) ResendPasswordEvent(true, this@RestSessionDAO) else RecoverPasswordEvent(true, this@RestSessionDAO)))
                removeRequest(call)
            }

            override fun onFailure(errorDetails: ResponseError) {
                EventBus.getDefault().post((if (isResend) ResendPasswordEvent(errorDetails, this@RestSessionDAO) else RecoverPasswordEvent(errorDetails, this@RestSessionDAO)))
                removeRequest(call)
            }

            override fun onSuccess(response: BaseResponse<Void>?, headers: Headers?) {}
        })
        addRequest(call)
    }

    /**
     * Null when no session is stored, the session has no token, or there is no context.
     */
    override fun getAccessToken(): String? {
        return getSession()?.accessToken
    }

    override fun getIntegrationToken(redirectUrl: String, targetBundle: String) {
        // Only the access_token field is requested, and the returned session is posted without
        // being stored.
        val call = serviceAdapter.getIntegrationToken(redirectUrl, targetBundle, "access_token")
        call.enqueue(object : ValenciaCallback<BaseResponse<SessionModel>>() {
            override fun onSuccess(response: BaseResponse<SessionModel>?) {
                EventBus.getDefault().post(IntegrationTokenEvent(response?.data, this@RestSessionDAO))
                removeRequest(call)
            }

            override fun onFailure(errorDetails: ResponseError) {
                EventBus.getDefault().post(IntegrationTokenEvent(errorDetails, this@RestSessionDAO))
                removeRequest(call)
            }

            override fun onSuccess(response: BaseResponse<SessionModel>?, headers: Headers?) {}
        })
        addRequest(call)
    }

    /**
     * Builds the service proxy from the shared Retrofit instance held by RetrofitHolder.
     */
    override fun getServiceAdapter(): SessionService {
        return RetrofitHolder.getRetrofit().create(SessionService::class.java)
    }

    override fun getTemporaryUser(): UserModel? {
        return context?.run {
            val secureTempUser = CypherUtils.retrieveSecureStringPreference(this, SP_TEMP_USER)
            val typeUser = object : TypeToken<UserModel>() {}.type
            Gson().fromJson<UserModel>(secureTempUser, typeUser)
        }
    }

    /**
     * Example: logged in as A with no stored last user stores A and returns false; after B logs in
     * it stores B and returns true; a later check as B returns false. When logged out it returns
     * false and leaves the stored uuid untouched.
     */
    override fun hasUserChangedSinceLogout(): Boolean {
        if (!isUserLoggedIn()) return false
        val currentUser = (getSession()?.user)?.uuid
        val lastUserUuid = CypherUtils.retrieveSecureStringPreference(context, SP_LAST_USER)
        return if (TextUtils.isEmpty(lastUserUuid)) {
            // First check after login: remember the user without reporting a change
            CypherUtils.storeSecureStringPreferences(context, SP_LAST_USER, currentUser)
            false
        } else {
            val changes = currentUser != lastUserUuid
            if (changes) {
                CypherUtils.storeSecureStringPreferences(context, SP_LAST_USER, currentUser)
            }
            changes
        }
    }

    override fun isUserLoggedIn(): Boolean {
        // True only for a non-blank token, so a whitespace-only token counts as logged out.
        return !getSession()?.accessToken.isNullOrBlank()
    }

    /**
     * Builds a session holding only the token and user, with every other field null, stores it
     * without any server call and posts the SessionEvent with its default flag.
     */
    override fun storeUserAndSession(user: UserModel, token: String) {
        val session = SessionModel(null, token, null, null, null, null, user)
        updateUserToken(token)
        storeSessionData(session)
        EventBus.getDefault().post(SessionEvent(session, dao = this))
    }

    override fun validateSession() {
        val call = serviceAdapter.validateSession()
        call.enqueue(object : ValenciaCallback<BaseResponse<Void>>() {
            override fun onSuccess(response: BaseResponse<Void>?) {
                // The success event is posted without a DAO reference, while the failure event
                // carries this DAO.
                EventBus.getDefault().post(ValidateSessionEvent())
                removeRequest(call)
            }

            override fun onFailure(errorDetails: ResponseError) {
                EventBus.getDefault().post(ValidateSessionEvent(errorDetails, this@RestSessionDAO))
                removeRequest(call)
            }

            override fun onSuccess(response: BaseResponse<Void>?, headers: Headers?) {}

        })
        addRequest(call)
    }

    /**
     * Keys of the three encrypted preferences; every read and write of them in this class goes
     * through CypherUtils.
     */
    companion object {
        private const val SP_SESSION = "session_info"
        private const val SP_TEMP_USER = "temp_user"
        private const val SP_LAST_USER = "last_user"
    }
}
