/*
 * Drives the profile screen: it loads the user, saves profile edits with an optional photo,
 * removes the user's own season-ticket card, logs out and builds a shop link. Requests go to the
 * user and session DAOs, and their results come back as EventBus events. The `onEvent` overloads
 * handle these events on the main thread and turn each success or failure into a view call. The
 * init block pushes the stored access token into `ValenciaBaseDAO` at construction, before any
 * request is made. `destroy` cancels pending DAO requests before the base teardown.
 */
package es.dravafen.android.ui.personalarea.edit.profile

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import cr.legend.base.framework.BasePresenter
import cr.legend.base.framework.error.ErrorType

import es.dravafen.android.R
import es.dravafen.android.base.ValenciaBaseDAO
import es.dravafen.android.data.dao.RestSessionDAO
import es.dravafen.android.data.dao.RestUserDAO
import es.dravafen.android.data.dao.SessionDAO
import es.dravafen.android.data.dao.UserDAO
import es.dravafen.android.data.events.BaseEvent2
import es.dravafen.android.data.events.InitialSubscriptionRequestEvent
import es.dravafen.android.data.events.MembershipRefreshedEvent
import es.dravafen.android.data.events.RefreshSubscriptionEvent
import es.dravafen.android.data.events.SaveUserEvent
import es.dravafen.android.data.events.StartedRefreshingMembershipEvent
import es.dravafen.android.data.events.SubscriptionEvent
import es.dravafen.android.data.events.SuccessEvent
import es.dravafen.android.data.events.UpdateCardEvent
import es.dravafen.android.data.events.UpdateVouchersEvent
import es.dravafen.android.data.model.CardModel
import es.dravafen.android.data.model.UserModel
import es.dravafen.android.database.CardDatabase
import es.dravafen.android.utils.LocaleManager
import es.dravafen.android.utils.TPI18nManager
import es.dravafen.android.utils.tools.ExtensionUtils.convertToBase64

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ProfilePresenter(context: Context?, view: ProfileContract.View) :
        BasePresenter(context, view), ProfileContract.Presenter {

    /**
     * Lazy, but the init block reads it, so it is created while the presenter is being
     * constructed.
     */
    private val sessionDAO: RestSessionDAO by lazy {
        SessionDAO.getInstance(this.context)
    }

    internal val userDAO: RestUserDAO by lazy {
        UserDAO.getInstance(this.context)
    }

    /**
     * Set in `getUser` and cleared when a `SaveUserEvent` from `userDAO` arrives, whether it
     * succeeded or failed.
     */
    private var isRequesting = false

    /**
     * Set only after a `SaveUserEvent` from `userDAO` reports success, and never reset here.
     */
    private var hasRequested = false

    init {
        //update the token in the BaseDAO
        ValenciaBaseDAO.updateUserToken(sessionDAO.getAccessToken())
    }

    /**
     * It makes the request to retrieve the basic user info
     */
    override fun getUser() {
        (view as ProfileContract.View?)?.showLoading()
        val user = userDAO.storedUser
        isRequesting = true
        // With no stored user, the uuid falls back to an empty string and the subscription to
        // null. The answer arrives later as a `SaveUserEvent`.
        userDAO.getUser(user?.uuid.orEmpty(), user?.subscription)
    }

    override fun removeAbonadoCard() {
        // Written by the background job and read only after `await`, so the main-thread coroutine
        // sees the loaded list.
        var cards: List<CardModel> = ArrayList()
        // Cards are read from the local database off the main thread
        val getCardsFromDB = GlobalScope.async {
            cards = CardDatabase.getInstance(context).cardDao().getAll()
        }
        GlobalScope.launch(Dispatchers.Main) {
            getCardsFromDB.await()
            // Only the first card that is an abonado card and is not shared is removed. For
            // example, in [shared abonado, own abonado] the second card is chosen.
            val card = cards.firstOrNull { card -> card.isAbonadoCard && !card.isShared }
            if (card != null) {
                // The outcome comes back as a `SuccessEvent` from `userDAO`, and its `onEvent`
                // handler reports it to the view.
                userDAO.removeCard(userDAO.storedUser, card.membership?.avetId.orEmpty())
            } else {
                (view as ProfileContract.View?)?.onCardUnsuccessfullyRemoved()
            }
        }
    }

    override fun updateUser(newUser: UserModel, bitmap: Bitmap?) {
        (view as ProfileContract.View?)?.showLoading()
        if (bitmap != null) {
            var strImage: String? = null
            // The image is encoded in the background before saving the user
            val convertToBase64 = GlobalScope.async {
                strImage = bitmap.convertToBase64()
            }
            // This coroutine runs on the default dispatcher, so with a bitmap `saveUser` is called
            // off the main thread. Without a bitmap it runs on the caller's thread.
            GlobalScope.launch {
                convertToBase64.await()
                userDAO.saveUser(newUser, strImage)
            }
        } else {
            userDAO.saveUser(newUser, null)
        }
    }

    /**
     * On success, the subscription is taken from whichever of the two event types arrived and the
     * user is fetched again with it. On failure, a network error gets the connection view and any
     * other error gets the generic view.
     */
    private fun onSubscriptionEventReceived(event: BaseEvent2) {
        if (event.isSuccess) {
            val subscription = (event as? SubscriptionEvent)?.subscription
                    ?: (event as? InitialSubscriptionRequestEvent)?.subscription
            userDAO.getUser(userDAO.storedUser?.uuid.orEmpty(), subscription)
        } else {
            when {
                event.error?.errorType == ErrorType.NETWORK -> (view as ProfileContract.View?)?.showConnectionError()
                else -> {
                    (view as ProfileContract.View?)?.showGenericErrorView(event.error?.apiError?.message)
                }
            }
        }
    }

    /**
     * Each placeholder in the resolved template is replaced. Name and number are URI-encoded, so
     * "Ana Pérez" becomes "Ana%20P%C3%A9rez", while the session token is inserted as-is. A null
     * template gives an empty string.
     */
    override fun getEcommerceUrl(jerseyName: String?, jerseyNumber: String?): String {
        val sessionToken = sessionDAO.getAccessToken()
        val localeManager = LocaleManager(context).getConvertedLocale(context.resources)
        return TPI18nManager.getI18nInstance(context).resolveSetting("https://www.club.example/%lan%/shop/product/es-camiseta-replica-1a-equipacion-adulto-liga?mobile_app=1&session=%session%&name=%name%&number=%number%&utm_source=mobileapp&utm_medium=referral", R.string.ecommerce_player_shirt_url_i18n)
                ?.replace("%lan%", localeManager)
                ?.replace("%name%", Uri.encode(jerseyName.orEmpty()))
                ?.replace("%number%", Uri.encode(jerseyNumber.orEmpty()))
                ?.replace("%session%", sessionToken.orEmpty()).orEmpty()
    }

    override fun performLogout() {
        (view as ProfileContract.View?)?.showLoading()
        // Logout clears only the local session, and the view is told at once without waiting for
        // any event.
        sessionDAO.deleteSessionLocally()
        (view as ProfileContract.View?)?.onSuccessfullyLoggedOut()
    }

    override fun destroy() {
        // Requests are cancelled before base teardown so that no DAO callback targets a destroyed
        // presenter.
        userDAO.cancelRequests()
        sessionDAO.cancelRequests()
        super.destroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SuccessEvent) {
        // The source DAO decides the meaning. Session results map to logout, and unauthorized
        // session errors are ignored. User results map to card removal.
        if (event.isFromDAO(sessionDAO)) {
            if (event.isSuccess) {
                (view as ProfileContract.View?)?.onSuccessfullyLoggedOut()
            } else if (event.isNetworkError) {
                (view as ProfileContract.View?)?.showConnectionError()
            } else if (!event.isUnauthorizedError()) {
                (view as ProfileContract.View?)?.showGenericErrorView(event.error?.apiError?.message)
            }
        } else if (event.isFromDAO(userDAO)) {
            // `success` is a nullable flag, so a reported success with `success` false or null
            // counts as a failed removal.
            if (event.isSuccess && event.success == true) {
                (view as ProfileContract.View?)?.onCardSuccessfullyRemoved()

                //update cards in another places
                EventBus.getDefault().post(UpdateCardEvent())
                EventBus.getDefault().post(UpdateVouchersEvent())
                // These posts let other subscribers reload cards, vouchers and the subscription
                // after a removal.
                EventBus.getDefault().post(RefreshSubscriptionEvent())
            } else {
                (view as ProfileContract.View?)?.onCardUnsuccessfullyRemoved()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SaveUserEvent) {
        if (event.isFromDAO(userDAO)) {
            if (event.isSuccess) {
                (view as ProfileContract.View?)?.onUserInfoReceived(event.user ?: userDAO.storedUser)
                (view as ProfileContract.View?)?.showContent()
                hasRequested = true
            } else {
                //As long as we dont have an user, we have to rely on the backend to get the user
                userDAO.storedUser?.let {
                    (view as ProfileContract.View?)?.onUserInfoReceived(it)
                    (view as ProfileContract.View?)?.showContent()
                } ?: when {
                    // This branch is reached only when the save failed and no stored user exists.
                    // Unauthorized errors show nothing.
                    event.isNetworkError -> (view as ProfileContract.View?)?.showConnectionError()
                    !event.isUnauthorizedError() -> {
                        (view as ProfileContract.View?)?.showGenericErrorView(event.error?.apiError?.message)
                    }
                    else -> Unit
                }
            }
            // Cleared for both outcomes, but only for events coming from this presenter's
            // `userDAO`.
            isRequesting = false
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SubscriptionEvent) {
        // Both subscription event types share one handler, which reads the subscription from
        // whichever type arrives.
        onSubscriptionEventReceived(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: InitialSubscriptionRequestEvent) {
        onSubscriptionEventReceived(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: StartedRefreshingMembershipEvent) {
        (view as ProfileContract.View?)?.showLoading()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MembershipRefreshedEvent) {
        // A finished membership refresh reloads the user, and `getUser` shows loading again.
        getUser()
    }
}
