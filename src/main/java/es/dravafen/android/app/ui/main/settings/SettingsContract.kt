/*
 * Pairs the settings screen with its presenter: the presenter takes the user's two toggle changes,
 * and the view shows screen states and receives the stored toggle values.
 */
package es.dravafen.android.app.ui.main.settings

import cr.legend.base.framework.BaseView
import cr.legend.base.framework.error.ResponseError

class SettingsContract {
    interface Presenter {
        fun setLiveStreamMobileDataState(enabled: Boolean)
        fun setNotificationsState(enabled: Boolean)
    }

    interface View : BaseView {
        fun showLoading()
        fun showContent()
        fun showEmptyView()
        fun onServerUnderMaintenance(error: ResponseError)
        /**
         * The shown presenter feeds these from stored values on every resume.
         */
        fun onLiveStreamMobileDataStateChanged(enabled: Boolean)
        fun onNotificationsStateChanged(enabled: Boolean)
        override fun onLogout()
        override fun onSessionTokenExpired()
        override fun showConnectionError()
        override fun showGenericErrorView(message: String?)
    }
}
