/*
 * Drives the profile edit screen. It loads the user, saves edits with an optional photo, removes
 * the holder's own membership card, logs out locally and builds a shop link carrying the session
 * token. Most actions are fire-and-forget calls on the user and session DAOs, and their outcomes
 * are handled by the EventBus onEvent methods on the main thread, which update the view. Each
 * request shows loading first, then content or an error view once the matching event arrives. The
 * access token is passed to the base DAO at construction, and destroy cancels pending DAO
 * requests.
 */
package es.dravafen.android.app.ui.main.personalarea.edit.profile

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper

import cr.legend.base.framework.BasePresenter
import cr.legend.base.framework.error.ErrorType

import es.dravafen.android.app.R
import es.dravafen.android.base.ValenciaBaseDAO
import es.dravafen.android.base.events.BaseEvent2
import es.dravafen.android.base.events.InitialSubscriptionRequestEvent
import es.dravafen.android.base.events.UpdateCardEvent
import es.dravafen.android.dao.RestSessionDAO
import es.dravafen.android.dao.RestUserDAO
import es.dravafen.android.dao.SessionDAO
import es.dravafen.android.dao.UserDAO
import es.dravafen.android.dao.database.CardDatabase
import es.dravafen.android.dao.events.MembershipRefreshedEvent
import es.dravafen.android.dao.events.RefreshSubscriptionEvent
import es.dravafen.android.dao.events.SaveUserEvent
import es.dravafen.android.dao.events.StartedRefreshingMembershipEvent
import es.dravafen.android.dao.events.SubscriptionEvent
import es.dravafen.android.dao.events.SuccessEvent
import es.dravafen.android.dao.events.UpdateVouchersEvent
import es.dravafen.android.dao.model.CardModel
import es.dravafen.android.dao.model.SubscriptionModel
import es.dravafen.android.dao.model.UserModel
import es.dravafen.android.util.LocaleManager
import es.dravafen.android.util.TPI18nManager
import es.dravafen.android.util.tools.ExtensionUtils

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ProfilePresenter(context: Context?, view: ProfileContract.View) : BasePresenter<ProfileContract.View>(context, view), ProfileContract.Presenter {
    /**
     * Set when getUser starts a request and cleared when any SaveUserEvent from userDAO arrives,
     * whether it succeeded or failed.
     */
    private var isRequesting: Boolean = false
    /**
     * Becomes true only after a successful SaveUserEvent from userDAO.
     */
    private var hasRequested = false

    internal val userDAO: RestUserDAO by lazy {
        UserDAO.getInstance(this.context)
    }
    private val sessionDAO: RestSessionDAO by lazy {
        SessionDAO.getInstance(this.context)
    }

    init {
        // Runs at construction, so the token is set before any DAO call in this class; reading
        // sessionDAO here also creates it lazily.
        ValenciaBaseDAO.updateUserToken(sessionDAO.getAccessToken())
    }

    override fun destroy() {
        // Pending requests are cancelled before the base class tears down, so their events do not
        // reach a destroyed view.
        userDAO.cancelRequests()
        sessionDAO.cancelRequests()
        super.destroy()
    }

    override fun getEcommerceUrl(name: String?, number: String?): String {
        val session: String? = sessionDAO.getAccessToken()

        val locale = LocaleManager(context).getConvertedLocale(context.resources)
        // The hard-coded URL is the default for resolveSetting, with the string resource as the
        // other source; a null result becomes an empty string.
        var url: String = TPI18nManager.getI18nInstance(context)
                .resolveSetting("https://www.store.example/%lan%/shop/product/es-camiseta-replica-1a-equipacion-adulto-liga?mobile_app=1&session=%session%&name=%name%&number=%number%&utm_source=mobileapp&utm_medium=referral", R.string.ecommerce_player_shirt_url_i18n) ?: ""
        // Name and number are URI-encoded, so "Ana Sol" becomes "Ana%20Sol", and null becomes an
        // empty string; the session token is inserted as is.
        url = url.replace("%lan%", locale, ignoreCase = false)
                .replace("%name%", Uri.encode(name ?: ""), ignoreCase = false)
                .replace("%number%", Uri.encode(number ?: ""), ignoreCase = false)
                .replace("%session%", session ?: "", ignoreCase = false)

        return url
    }

    override fun getUser() {
        view.showLoading()
        val locallyStoredUser = userDAO.getStoredUser()
        this.isRequesting = true
        // With no stored user this sends an empty uuid and a null subscription; the callbacks
        // below handle the result.
        userDAO.getUser(locallyStoredUser?.uuid ?: "", locallyStoredUser?.subscription)
    }

    override fun performLogout() {
        view?.showLoading()
        // Logout only deletes the local session, so the view is told right away without waiting
        // for a response.
        sessionDAO.deleteSessionLocally()
        view?.onSuccessfullyLoggedOut()
    }

    override fun removeAbonadoCard() {
        var cards: List<CardModel> = arrayListOf()
        // Cards are read from the database in a background coroutine, and the launched block
        // awaits it before reading cards.
        val getCardsFromDB = GlobalScope.async {
            cards = CardDatabase.getInstance(context).cardDao().getAll()
        }
        GlobalScope.launch {
            getCardsFromDB.await()

            // Only the first membership card that is not shared qualifies, so shared membership
            // cards are never removed here.
            val abonadoCard: CardModel? = cards.firstOrNull { it.isAbonadoCard() && !it.isShared() }

            // A missing membership sends an empty avetId. The failure callback is posted to the
            // main looper because this block runs off the main thread; success is reported later
            // through SuccessEvent.
            if (abonadoCard != null)  userDAO.removeCard(userDAO.getStoredUser(), abonadoCard.getMembership()?.avetId ?: "")
            else Handler(Looper.getMainLooper()).post { view?.onCardUnsuccessfullyRemoved() }
        }

    }

    override fun updateUser(newUser: UserModel, bitmap: Bitmap?) {
        view?.showLoading()

        // With a bitmap, the Base64 encoding runs in a background coroutine and the save waits for
        // it; without one, the user is saved at once with a null image.
        bitmap?.let {
            var strImage: String? = null
            val convertImageToBase64 = GlobalScope.async { strImage = ExtensionUtils.convertToBase64(bitmap) }
            GlobalScope.launch {
                convertImageToBase64.await()
                userDAO.saveUser(newUser, strImage)
            }
        }
        ?: userDAO.saveUser(newUser, null)
    }

    /* ################################################################################ */
    /* # EVENT CALLBACKS */

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: StartedRefreshingMembershipEvent) {
        view.showLoading()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MembershipRefreshedEvent) {
        // Once the membership has been refreshed, the user is reloaded so the screen shows the new
        // data.
        getUser()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SuccessEvent) {

        // Events are routed by the DAO that sent them; an unauthorized session error falls through
        // every branch and shows nothing.
        when {
            event.isFromDAO(sessionDAO) -> {
                when {
                    event.isSuccess -> view?.onSuccessfullyLoggedOut()
                    event.isNetworkError -> view?.showConnectionError()
                    !event.isUnauthorizedError -> view?.showGenericErrorView(event.error?.apiError?.message)
                }
            }
            event.isFromDAO(userDAO) -> {
                when {
                    // A true success value means the card was removed; a false value and a failed
                    // event both report that removal failed.
                    event.isSuccess -> {
                        // card removed, update view

                        if (event.getSuccess() == true) {


                            view?.onCardSuccessfullyRemoved()
                            // Actualizamos el resto de pantallas afectadas
                            EventBus.getDefault().post(UpdateCardEvent())
                            EventBus.getDefault().post(UpdateVouchersEvent())
                            EventBus.getDefault().post(RefreshSubscriptionEvent())

                        } else
                            view?.onCardUnsuccessfullyRemoved()

                    }
                    else -> view?.onCardUnsuccessfullyRemoved()
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SaveUserEvent) {
        if (event.isFromDAO(userDAO)) {
            when {
                event.isSuccess -> {
                    // If the event carries no user, the stored copy is shown instead.
                    view?.onUserInfoReceived(event.user ?: userDAO.getStoredUser())
                    view?.showContent()
                    hasRequested = true
                }
                else -> {
                    // If loading fails, a stored user is still shown, and only with no stored user
                    // does an error appear; unauthorized errors show nothing.
                    val storedUser = userDAO.getStoredUser()
                    when {
                        storedUser != null -> {
                            view?.onUserInfoReceived(storedUser)
                            view?.showContent()
                        }
                        event.isNetworkError -> view?.showConnectionError()
                        !event.isUnauthorizedError -> view?.showGenericErrorView(event.error?.apiError?.message)
                    }
                }
            }
            this.isRequesting = false
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SubscriptionEvent) {
        onSubscriptionEventReceived(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: InitialSubscriptionRequestEvent) {
        onSubscriptionEventReceived(event)
    }

    /**
     * Both subscription events share this handling, and the subscription is taken from whichever
     * of the two types arrived.
     */
    private fun onSubscriptionEventReceived(event: BaseEvent2) {
        if (event.isSuccess) {
            val subscription: SubscriptionModel? = (event as? SubscriptionEvent)?.subscription
                    ?: (event as? InitialSubscriptionRequestEvent)?.subscription
            // The user is requested again with the new subscription; a missing stored user sends
            // an empty uuid.
            userDAO.getUser(userDAO.getStoredUser()?.uuid?: "", subscription)
        } else {
            val error = event.error
            // Every non-network error, unauthorized included, shows the generic error view.
            if (error?.errorType == ErrorType.NETWORK) {
                view?.showConnectionError()
            } else {
                view?.showGenericErrorView(event.error?.apiError?.message)
            }
        }
    }
}
