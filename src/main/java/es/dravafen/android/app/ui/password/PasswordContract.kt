/*
 * Declares the view callbacks the password activity must provide, including a server-maintenance
 * callback. The presenter interface declares no methods.
 */
package es.dravafen.android.app.ui.password

import cr.legend.base.framework.BaseView
import cr.legend.base.framework.error.ResponseError

class PasswordContract {

    interface View : BaseView {

        fun showEmptyView()
        fun showContent()
        fun showLoading()
        override fun showConnectionError()
        override fun showGenericErrorView(message: String)
        fun onServerUnderMaintenance(error: ResponseError)
        override fun onLogout()
        override fun onSessionTokenExpired()
    }

    interface Presenter
}
