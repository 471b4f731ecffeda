/*
 * Pairs the presenter's session-check and token-request calls with the view callbacks they drive;
 * the view re-declares several BaseView error and session methods alongside its own.
 */
package es.dravafen.android.app.ui.main.singlesignon

import cr.legend.base.framework.BaseView
import cr.legend.base.framework.error.ResponseError

public class SingleSignOnContract {
    public interface Presenter {
        fun checkIfSessionIsValid()
        /**
         * targetBundle receives the activity's source_bundle value.
         */
        fun getIntegrationToken(redirectUrl: String, targetBundle: String)
    }

    public interface View : BaseView {
        fun onIntegrationTokenReceived(integrationToken: String)
        fun onInvalidSession()
        fun showContent()
        fun showEmptyView()
        fun showLoading()
        override fun showConnectionError()
        override fun showGenericErrorView(message: String?)
        override fun onLogout()
        override fun onSessionTokenExpired()
        fun onServerUnderMaintenance(error: ResponseError)

    }
}
