/*
 * Presenter for the main screen that links the session, user, notification-group and media DAOs to
 * the view. On construction it passes the stored access token to ValenciaBaseDAO. View actions
 * then call DAO methods, and the results come back later as EventBus events handled on the main
 * thread. Those handlers turn each result into view calls such as showing content, errors, terms
 * or maintenance mode. The DAOs are created lazily from the context, and destroy cancels pending
 * user, group and session requests before the base cleanup.
 */
package es.dravafen.android.ui

import android.content.Context
import android.util.Log

import com.google.gson.Gson

import cr.legend.base.framework.BasePresenter
import cr.legend.base.framework.error.ErrorType

import es.dravafen.android.R
import es.dravafen.android.base.ValenciaBaseDAO
import es.dravafen.android.data.dao.MediaDAO
import es.dravafen.android.data.dao.NotificationGroupDAO
import es.dravafen.android.data.dao.RestNotificationGroupDAO
import es.dravafen.android.data.dao.RestSessionDAO
import es.dravafen.android.data.dao.RestUserDAO
import es.dravafen.android.data.dao.SessionDAO
import es.dravafen.android.data.dao.UserDAO
import es.dravafen.android.data.events.InitialSubscriptionRequestEvent
import es.dravafen.android.data.events.MaintenanceModeEvent
import es.dravafen.android.data.events.NewLoginEvent
import es.dravafen.android.data.events.NotificationGroupsEvent
import es.dravafen.android.data.events.SessionEvent
import es.dravafen.android.data.events.SubscriptionEvent
import es.dravafen.android.data.events.TokenExpiredEvent
import es.dravafen.android.data.model.MediaModel
import es.dravafen.android.data.model.UserModel
import es.dravafen.android.data.model.ValenciaCallErrorModel
import es.dravafen.android.utils.LocaleManager
import es.dravafen.android.utils.TPI18nManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainPresenter(ctx: Context, view: MainContract.View) : BasePresenter(ctx, view),
        MainContract.Presenter {

    private val sessionDAO: RestSessionDAO by lazy { SessionDAO.getInstance(context) }
    private val notificationGroupDAO: RestNotificationGroupDAO by lazy { NotificationGroupDAO.getInstance(context) }
    private val userDAO: RestUserDAO by lazy { UserDAO.getInstance(context) }
    private val mediaDAO: MediaDAO by lazy { MediaDAO.getInstance(context) }

    init {
        // This runs during construction, so it is the first use of the lazy userDAO and
        // sessionDAO.
        setUserToken()
    }

    override fun createRadioStation(): MediaModel? {
        // The default radio JSON is built from string resources and passed to resolveSetting along
        // with the radio_player_attributes resource.
        val radioStation = "{\"title\":\"" + context.getString(R.string.radio_title) +
                "\",\"subtitle\":\"" + context.getString(R.string.radio_description) +
                "\",\"image\":\"" + context.getString(R.string.radio_image_url) +
                "\",\"source\":\"" + context.getString(R.string.radio_url) + "\"}"

        try {
            // A null result is turned into an empty string, so null and empty both end in deleting
            // the stored media model and returning null.
            val radioRaw = TPI18nManager.getI18nInstance(context).resolveSetting(radioStation, R.string.radio_player_attributes) ?: ""

            if (radioRaw.isNotEmpty()) {
                val mediaModel: MediaModel = Gson().fromJson(radioRaw, MediaModel::class.java)
                // The parsed model is saved before it is returned, so the stored station matches
                // the one the caller gets.
                mediaDAO.saveMediaModel(mediaModel)
                return mediaModel
            }
            mediaDAO.deleteMediaModel()
        } catch (throwable: Exception) {
            Log.e("MainPresenter", "Could not create radio station", throwable)
            mediaDAO.deleteMediaModel()
        }
        return null
    }

    override fun deleteSession() {
        sessionDAO.deleteSessionLocally()
    }

    override fun destroy() {
        // Pending requests are cancelled before base cleanup; mediaDAO has no cancel call here.
        userDAO.cancelRequests()
        notificationGroupDAO.cancelRequests()
        sessionDAO.cancelRequests()
        super.destroy()
    }

    override fun getStoreUrl(): String {
        val session = sessionDAO.getAccessToken()
        val localeManager = LocaleManager(context)
        val language = localeManager.getConvertedLocale(context.resources)
        val urlStore = TPI18nManager.getI18nInstance(context).resolveSetting(
                "https://www.shop.example/%lan%/shop/home?mobile_app=1&session=%session%&utm_source=app&utm_medium=referral",
                R.string.ecommerce_store_url_i18n)
        // The %lan% and %session% placeholders are replaced in turn. With language "es" and token
        // "abc", the path gets /es/ and the query gets session=abc. A missing token leaves session
        // empty, and a null resolved URL returns "".
        return urlStore?.replace("%lan%", language)?.replace("%session%", session ?: "") ?: ""
    }

    override fun getUser(): UserModel? = userDAO.storedUser

    override fun getUserAccessToken(): String? = sessionDAO.getAccessToken()

    override fun isUserLoggedIn(): Boolean = sessionDAO.isUserLoggedIn()

    override fun loadNotificationGroups() {
        notificationGroupDAO.loadGroups()
    }

    override fun loginWithMagicLinkCode(code: String, sourceBundle: String) {
        (view as MainContract.View?)?.showLoading()
        sessionDAO.createSessionWithMagicLinkCodeDeeplinking(code, sourceBundle)
    }

    /**
     * Sticky, so an expiry posted before this presenter subscribed is still delivered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: TokenExpiredEvent) {
        (view as MainContract.View?)?.onSessionTokenExpired()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NotificationGroupsEvent) {
        // Only successful events from this presenter's own DAO instance with non-null groups reach
        // the view.
        if (event.isFromDAO(notificationGroupDAO) && event.isSuccess
                && event.groups != null) {
            (view as MainContract.View?)?.onNotificationGroupsRetrieved(event.groups!!)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SessionEvent) {
        if (event.isSuccess) {
            // NewLoginEvent is posted for other subscribers, then the stored user supplies the
            // subscription state.
            EventBus.getDefault().post(NewLoginEvent())
            val user = userDAO.storedUser
            (view as MainContract.View?)?.onUserLoggedStatusChanged(true, user?.subscription)
            (view as MainContract.View?)?.showContent()
        } else {
            if (event.error != null && event.error!!.isCustomError) {
                // API error code for terms not accepted
                val showTerms = event.error!!.apiError?.code == 400200
                // Returning early here keeps the generic error path from also running. An empty
                // UserModel stands in when no user is stored.
                if (showTerms) {
                    (view as MainContract.View?)?.showContent()
                    (view as MainContract.View?)?.onTermsNotAccepted(userDAO.storedUser ?: UserModel())
                    return
                }
            }

            // Network errors show the connection view. Unauthorized errors show nothing. Any other
            // error shows the generic view with the API message, which may be null.
            if (event.error?.errorType == ErrorType.NETWORK) {
                (view as MainContract.View?)?.showConnectionError()
            } else if (!event.isUnauthorizedError()) {
                (view as MainContract.View?)?.showGenericErrorView(event.error?.apiError?.message)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: InitialSubscriptionRequestEvent) {
        // Failed initial subscription requests are ignored; only success updates the view.
        if (event.isSuccess) {
            (view as MainContract.View?)?.onSubscriptionChanged(event.subscription)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SubscriptionEvent) {
        // Handled the same way as the initial request event, through the same view callback.
        if (event.isSuccess) {
            (view as MainContract.View?)?.onSubscriptionChanged(event.subscription)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: MaintenanceModeEvent) {
        val error: ValenciaCallErrorModel? = event.error
        // A missing error or API error gives empty strings rather than null for both title and
        // detail.
        val title = error?.apiError?.title ?: ""
        val detail = error?.apiError?.message ?: ""
        (view as MainContract.View?)?.showMaintenanceMode(title, detail)
    }

    private fun setUserToken() {
        val userUuid = userDAO.storedUser?.uuid
        // A token is read only when the stored user has a non-blank uuid; otherwise null is passed
        // to ValenciaBaseDAO.
        val accessToken = if (userUuid?.isNotBlank() == true) {
            sessionDAO.getAccessToken()
        } else null

        ValenciaBaseDAO.updateUserToken(accessToken)
    }
}
