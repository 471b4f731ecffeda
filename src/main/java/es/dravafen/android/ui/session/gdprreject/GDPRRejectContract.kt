/*
 * Declares the view callbacks the GDPR reject screen implements, restating several ErrorView
 * members with override, and an empty Presenter interface that GDPRRejectPresenter implements.
 */
package es.dravafen.android.ui.session.gdprreject

import cr.legend.base.framework.ErrorView
import cr.legend.base.framework.error.ResponseError

interface GDPRRejectContract {
    interface View : ErrorView {
        fun showContent()
        fun showLoading()
        fun showEmptyView()
        override fun onLogout()
        override fun showConnectionError()
        override fun onSessionTokenExpired()
        fun onServerUnderMaintenance(error: ResponseError)
        override fun showGenericErrorView(message: String?)
    }

    interface Presenter
}
