/*
 * Declares the callbacks the terms screen must offer: content, loading, empty and maintenance
 * states, plus the BaseView error and session hooks. The presenter side adds nothing.
 */
package es.dravafen.android.app.ui.main.settings.terms

import cr.legend.base.framework.BaseView
import cr.legend.base.framework.error.ResponseError

class TermsContract {
    interface View: BaseView {
        fun showContent()
        fun onServerUnderMaintenance(error: ResponseError?)
        fun showLoading()
        fun showEmptyView()
        override fun onLogout()
        override fun onSessionTokenExpired()
        override fun showConnectionError()
        override fun showGenericErrorView(message: String?)
    }

    interface Presenter
}
