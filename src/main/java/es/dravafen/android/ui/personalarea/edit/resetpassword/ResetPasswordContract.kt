/*
 * Declares the two sides of the reset-password screen: the view receives loading, content, empty,
 * success and maintenance callbacks, and the presenter offers a prefilled email and starts the
 * recovery request.
 */
package es.dravafen.android.ui.personalarea.edit.resetpassword

import cr.legend.base.framework.ErrorView
import cr.legend.base.framework.error.ResponseError

interface ResetPasswordContract {

    interface View : ErrorView {
        fun showContent()
        fun onRecoverPasswordSuccess()
        fun showLoading()
        fun showEmptyView()

        fun onServerUnderMaintenance(responseError: ResponseError?)
    }

    interface Presenter {

        val temporaryEmail: String?

        fun recoverPassword(email: String, sourceBundle: String, resend: Boolean)
    }


}
