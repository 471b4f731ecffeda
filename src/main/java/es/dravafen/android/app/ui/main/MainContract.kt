/*
 * Defines the contract between the main screen and its presenter: the View receives login, terms,
 * maintenance, subscription, notification-group and error callbacks, while the Presenter offers
 * session, user, store and radio queries plus the actions that lead to those callbacks.
 */
package es.dravafen.android.app.ui.main

import cr.legend.base.framework.BaseView
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.dao.model.MediaModel
import es.dravafen.android.dao.model.NotificationGroupModel
import es.dravafen.android.dao.model.SubscriptionModel
import es.dravafen.android.dao.model.UserModel

class MainContract {

    /**
     * Four members override BaseView callbacks, so an implementation serves both this contract and
     * the base framework's error and session hooks.
     */
    interface View : BaseView {
        fun onUserLoggedStatusChanged(isLogged: Boolean, subscriptionModel: SubscriptionModel?)
        override fun onLogout()
        fun onTermsNotAccepted(userModel: UserModel)
        fun onServerUnderMaintenance(responseError: ResponseError?)
        fun showLoading()
        fun showContent()
        fun showEmptyView()
        fun onNotificationGroupsRetrieved(groups: List<NotificationGroupModel>)
        fun onSubscriptionChanged(subscriptionModel: SubscriptionModel)
        /**
         * Both texts are nullable here, although MainPresenter only passes non-null strings.
         */
        fun showMaintenanceMode(title: String?, message: String?)
        override fun showConnectionError()
        override fun showGenericErrorView(msg: String?)
        override fun onSessionTokenExpired()
    }

    interface Presenter {
        fun createRadioStation(): MediaModel?
        fun deleteSession()
        fun getStoreUrl(): String?
        fun getUser(): UserModel?
        fun getUserAccessToken(): String?
        fun isUserLoggedIn(): Boolean
        fun loadNotificationGroups()
        fun loginWithMagicLinkCode(code: String, sourceMode: String)
    }
}
