/*
 * Declares the settings screen's view and presenter roles: the presenter stores two toggles, and
 * the view gets their stored values and shows loading, content, empty or error states.
 */
package es.dravafen.android.ui.settings

import cr.legend.base.framework.ErrorView
import cr.legend.base.framework.error.ResponseError

interface SettingsContract {

    interface View: ErrorView {
        fun showLoading()
        fun showContent()
        fun showEmptyView()
        override fun showConnectionError()
        override fun showGenericErrorView(message: String?)
        override fun onLogout()
        override fun onSessionTokenExpired()
        fun onServerUnderMaintenance(error: ResponseError?)
        /**
         * The presenter calls this on every resume.
         */
        fun onNotificationsStateChanged(isEnabled: Boolean)
        fun onLiveStreamMobileDataStateChanged(isEnabled: Boolean)
    }

    interface Presenter {
        fun setNotificationsState(setEnabled: Boolean)
        fun setLiveStreamMobileDataState(setEnabled: Boolean)
    }
}
