/*
 * Contract for the new-password fragment. Its view adds a success callback and accepts a nullable
 * generic error message. Its presenter takes a password together with its confirmation.
 */
package es.dravafen.android.app.ui.password.new_

import cr.legend.base.framework.BaseView
import cr.legend.base.framework.error.ResponseError

class NewPasswordContract {

    interface View : BaseView {

        fun showEmptyView()
        fun showContent()
        fun showLoading()
        override fun showConnectionError()
        override fun showGenericErrorView(message: String?)
        fun onServerUnderMaintenance(error: ResponseError)
        override fun onLogout()
        override fun onSessionTokenExpired()

        fun onCreatedPasswordSuccess()
    }

    interface Presenter {
        fun createPassword(password: String, confirmation: String)
    }
}
