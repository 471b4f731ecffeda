/*
 * Defines the contract between the main screen and its presenter. The View receives screen states
 * (loading, content, empty, maintenance) and events (login status, subscription changes,
 * notification groups, unaccepted terms). The Presenter exposes session queries and actions such
 * as loading notification groups and deleting the session. View extends ErrorView and redeclares
 * its session and error callbacks.
 */
package es.dravafen.android.ui

import cr.legend.base.framework.ErrorView
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.data.model.MediaModel
import es.dravafen.android.data.model.NotificationGroupModel
import es.dravafen.android.data.model.SubscriptionModel
import es.dravafen.android.data.model.UserModel

interface MainContract {
    interface View : ErrorView {
        fun showLoading()
        fun showContent()
        fun showEmptyView()
        /**
         * subscriptionModel is nullable and may arrive as null alongside either login status.
         */
        fun onUserLoggedStatusChanged(userLogged: Boolean, subscriptionModel: SubscriptionModel?)
        /**
         * Redeclared from ErrorView without a body, so every View implementation must provide it.
         */
        override fun onSessionTokenExpired()
        override fun onLogout()
        override fun showConnectionError()
        override fun showGenericErrorView(errorMessage: String?)
        fun onServerUnderMaintenance(responseError: ResponseError)
        /**
         * Takes a title and content text for the maintenance screen, unlike
         * onServerUnderMaintenance, which receives the raw ResponseError.
         */
        fun showMaintenanceMode(title: String, content: String)
        fun onNotificationGroupsRetrieved(notificationsModelList: List<NotificationGroupModel>)
        fun onSubscriptionChanged(subscriptionModel: SubscriptionModel?)
        fun onTermsNotAccepted(login: UserModel)
    }

    interface Presenter {
        fun getStoreUrl(): String
        /**
         * Returns null when no user is available.
         */
        fun getUser(): UserModel?
        fun createRadioStation(): MediaModel?
        fun loadNotificationGroups()
        fun isUserLoggedIn(): Boolean
        fun deleteSession()
        /**
         * Nullable, so callers must handle a missing access token.
         */
        fun getUserAccessToken(): String?
        fun loginWithMagicLinkCode(code: String, sourceBundle: String)
    }
}
