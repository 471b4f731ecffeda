/*
 * Declares the profile screen's View and Presenter interfaces. The presenter loads, updates and
 * logs out the user and removes the abonado card. The View exposes loading, content, empty and
 * error states, plus callbacks named for each outcome.
 */
package es.dravafen.android.app.ui.main.personalarea.edit.profile

import android.graphics.Bitmap
import cr.legend.base.framework.BaseView
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.dao.model.UserModel

class ProfileContract {

    interface View : BaseView {

        fun showLoading()

        fun showContent()

        fun onUserInfoReceived(userData: UserModel)

        fun onSuccessfullyLoggedOut()

        fun showEmptyView()

        override fun showConnectionError()

        override fun showGenericErrorView(message: String?)

        override fun onSessionTokenExpired()
        fun onServerUnderMaintenance(error: ResponseError)
        override fun onLogout()
        fun onCardSuccessfullyRemoved()
        fun onCardUnsuccessfullyRemoved()
    }

    interface Presenter {
        fun performLogout()
        fun getUser()
        fun updateUser(userData: UserModel, photo: Bitmap?)
        /**
         * Unlike the other presenter calls, which return nothing, this one hands back its result
         * directly as a String.
         */
        fun getEcommerceUrl(url: String, repository: String): String
        fun removeAbonadoCard()
    }

}
