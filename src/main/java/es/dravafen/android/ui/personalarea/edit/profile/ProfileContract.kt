/*
 * Defines how the profile screen and its presenter talk to each other. The presenter loads,
 * updates and logs out the user and removes the card, and it reports back through View callbacks.
 * These callbacks cover loading, content, empty and error states, the received user, logout, and
 * whether card removal succeeded. View extends ErrorView and redeclares several of its methods.
 */
package es.dravafen.android.ui.personalarea.edit.profile

import android.graphics.Bitmap

import cr.legend.base.framework.ErrorView
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.data.model.UserModel

interface ProfileContract {

    interface View : ErrorView {
        fun showContent()
        fun showEmptyView()
        fun showLoading()
        override fun showConnectionError()
        override fun showGenericErrorView(message: String?)
        override fun onLogout()
        override fun onSessionTokenExpired()
        fun onServerUnderMaintenance(error: ResponseError)
        /**
         * The user may arrive as null, so implementations must handle a missing user.
         */
        fun onUserInfoReceived(user: UserModel?)
        fun onSuccessfullyLoggedOut()
        fun onCardSuccessfullyRemoved()
        fun onCardUnsuccessfullyRemoved()
    }

    interface Presenter {
        fun getUser()
        fun performLogout()
        fun updateUser(user: UserModel, avatar: Bitmap?)
        fun removeAbonadoCard()
        /**
         * Unlike the other presenter methods, this one returns its result directly instead of
         * through a View callback. Both arguments may be null.
         */
        fun getEcommerceUrl(jerseyName: String?, jerseyNumber: String?): String
    }
}
