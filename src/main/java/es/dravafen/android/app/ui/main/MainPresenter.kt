/*
 * Drives the main screen by reading the stored user and session through DAOs obtained with
 * getInstance and by starting asynchronous work such as a magic-link login or loading notification
 * groups. It turns the resulting EventBus events, handled on the main thread, into View callbacks.
 * Construction pushes the current access token into ValenciaBaseDAO. The radio station and store
 * URL start from resource defaults passed through the i18n settings resolver. Every View call is
 * guarded against a null view.
 */
package es.dravafen.android.app.ui.main

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import cr.legend.base.framework.BasePresenter
import cr.legend.base.framework.error.ErrorType
import es.dravafen.android.app.R
import es.dravafen.android.app.dao.MediaDAO
import es.dravafen.android.app.dao.NotificationGroupDAO
import es.dravafen.android.app.dao.RestNotificationGroupDAO
import es.dravafen.android.base.ValenciaBaseDAO
import es.dravafen.android.base.events.InitialSubscriptionRequestEvent
import es.dravafen.android.dao.RestSessionDAO
import es.dravafen.android.dao.RestUserDAO
import es.dravafen.android.dao.SessionDAO
import es.dravafen.android.dao.UserDAO
import es.dravafen.android.dao.events.MaintenanceModeEvent
import es.dravafen.android.dao.events.NewLoginEvent
import es.dravafen.android.dao.events.NotificationGroupsEvent
import es.dravafen.android.dao.events.SessionEvent
import es.dravafen.android.dao.events.SubscriptionEvent
import es.dravafen.android.dao.events.TokenExpiredEvent
import es.dravafen.android.dao.model.MediaModel
import es.dravafen.android.dao.model.UserModel
import es.dravafen.android.util.LocaleManager
import es.dravafen.android.util.TPI18nManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainPresenter(ctx: Context, view: MainContract.View) : BasePresenter<MainContract.View>(ctx, view), MainContract.Presenter {
    /**
     * Each DAO is created on first use, but the init block touches userDAO and sessionDAO at once.
     */
    private val userDAO: RestUserDAO by lazy {
        UserDAO.getInstance(context)
    }
    private val sessionDAO: RestSessionDAO by lazy {
        SessionDAO.getInstance(context)
    }
    private val notificationGroupDAO: RestNotificationGroupDAO by lazy {
        NotificationGroupDAO.getInstance(context)
    }
    private val mediaDAO: MediaDAO by lazy {
        MediaDAO.getInstance(context)
    }

    init {
        setUserToken()
    }

    // Only a stored user with a uuid gets the session access token as user token
    private fun setUserToken() {
        // isNullOrBlank also covers a missing stored user, so with no user or a blank uuid,
        // updateUserToken receives null.
        val userUuid = if (!userDAO.getStoredUser()?.uuid.isNullOrBlank()) sessionDAO.getAccessToken() else null
        ValenciaBaseDAO.updateUserToken(userUuid)
    }

    override fun createRadioStation(): MediaModel? {
        // Default attributes from resources, overridable through i18n
        var attrs = "{\"title\":\"" + context.getString(R.string.radio_title) + "\",\"subtitle\":\"" + context.getString(R.string.radio_description) + "\",\"image\":\"" + context.getString(R.string.radio_image_url) + "\",\"source\":\"" + context.getString(R.string.radio_url) + "\"}"
        try {
            attrs = TPI18nManager.getI18nInstance(context).resolveSetting(attrs, R.string.radio_player_attributes)
            if (attrs == null) attrs = ""
            if (attrs.isNotEmpty()) {
                // The parsed model is saved before it is returned. A null or empty resolution, or
                // any failure while resolving, parsing or saving, removes the stored model
                // instead.
                val model: MediaModel = Gson().fromJson(attrs, MediaModel::class.java)
                mediaDAO.saveMediaModel(model)
                return model
            } else {
                mediaDAO.deleteMediaModel()
            }
        } catch (e: Exception) {
            Log.e("MainPresenter", "Could not create radio station", e)
            mediaDAO.deleteMediaModel()
        }
        // Reached on empty attributes or on any exception.
        return null
    }

    override fun deleteSession() {
        sessionDAO.deleteSessionLocally()
    }

    /**
     * Pending requests of three DAOs are cancelled before the base teardown.
     */
    override fun destroy() {
        userDAO.cancelRequests()
        notificationGroupDAO.cancelRequests()
        sessionDAO.cancelRequests()
        super.destroy()
    }

    override fun getStoreUrl(): String? {
        val token = sessionDAO.getAccessToken()
        val locale = LocaleManager(context).getConvertedLocale(context.resources)
        var url = TPI18nManager.getI18nInstance(context).resolveSetting("https://www.store.example/%lan%/shop/home?mobile_app=1&session=%session%&utm_source=mobileapp&utm_medium=referral", R.string.ecommerce_store_url_i18n)
        // The %lan% and %session% placeholders get the converted locale and the access token.
        // Without a token the session value becomes empty, and a null resolution yields an empty
        // string.
        url = url?.replace("%lan%", locale)?.replace("%session%", if (token == null) "" else token)
        return url ?: ""
    }

    override fun getUser(): UserModel? {
        return userDAO.getStoredUser()
    }

    override fun getUserAccessToken(): String? {
        return sessionDAO.getAccessToken()
    }

    override fun isUserLoggedIn(): Boolean {
        return sessionDAO.isUserLoggedIn()
    }

    override fun loadNotificationGroups() {
        notificationGroupDAO.loadGroups()
    }

    override fun loginWithMagicLinkCode(code: String, sourceMode: String) {
        // Loading is shown first, and the SessionEvent handler below is where this presenter moves
        // on to content or an error view.
        view?.showLoading()
        sessionDAO.createSessionWithMagicLinkCodeDeeplinking(code, sourceMode)
    }

    /**
     * Sticky, so an expiry posted before this presenter registered is still delivered when it
     * registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: TokenExpiredEvent) {
        view?.onSessionTokenExpired()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NotificationGroupsEvent) {
        // Events failing the isFromDAO check, unsuccessful events and null group lists are dropped
        // without a view call.
        if (event.isFromDAO(notificationGroupDAO) && event.isSuccess && event.groups != null) {
            view?.onNotificationGroupsRetrieved(event.groups!!)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(sessionEvent: SessionEvent) {
        if (sessionEvent.isSuccess) {
            // NewLoginEvent goes to the default bus before the view is updated, and a missing user
            // or subscription passes null.
            EventBus.getDefault().post(NewLoginEvent())
            val user = userDAO.getStoredUser()
            view?.onUserLoggedStatusChanged(true, user?.subscription)
            view?.showContent()
        } else {
            // 400200: the user has not accepted the terms
            if (sessionEvent.error != null && sessionEvent.error!!.isCustomError() && sessionEvent.error!!.apiError.code == 400200) {
                // Content is shown before the terms callback, which gets an empty UserModel when
                // no user is stored.
                view?.showContent()
                if (view != null) {
                    val user = userDAO.getStoredUser()
                    view!!.onTermsNotAccepted(user ?: UserModel())
                }
            } else if (sessionEvent.error != null && sessionEvent.error!!.errorType == ErrorType.NETWORK) {
                view?.showConnectionError()
            } else if (!sessionEvent.isUnauthorizedError()) {
                view?.showGenericErrorView(sessionEvent.error?.apiError?.message)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: InitialSubscriptionRequestEvent) {
        if (event.isSuccess) {
            view?.onSubscriptionChanged(event.subscription)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SubscriptionEvent) {
        // Failures are ignored here, as in the initial-request handler.
        if (event.isSuccess) {
            view?.onSubscriptionChanged(event.subscription)
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: MaintenanceModeEvent) {
        // Sticky as well. A missing error, API error, title or message becomes an empty string, so
        // the view gets non-null texts.
        val title = event.error?.apiError?.title ?: ""
        val message = event.error?.apiError?.message ?: ""
        view?.showMaintenanceMode(title, message)
    }

}
