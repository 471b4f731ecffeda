/*
 * Declares both sides of the live stream details screen. The view shows loading, content, empty
 * and error states and receives live stream updates. The presenter supplies the access token and
 * stored user and starts listening for stream data.
 */
package es.dravafen.android.ui.feed.details.livestream

import cr.legend.base.framework.ErrorView
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.data.model.LiveStreamModel
import es.dravafen.android.data.model.UserModel

class LiveStreamDetailsContract {
    interface View : ErrorView {

        fun showLoading()

        fun showContent()

        fun showEmptyView()

        /**
         * The shown presenter passes null here when the stream data is absent or its read or
         * subscription lookup fails.
         */
        fun onLiveStreamInfoChanged(liveStreamModel: LiveStreamModel?)

        fun onServerUnderMaintenance(error: ResponseError)

        override fun onLogout()

        override fun onSessionTokenExpired()

        override fun showConnectionError()

        override fun showGenericErrorView(message: String?)
    }

    interface Presenter {
        fun getAccessToken(): String

        fun getUser(): UserModel?

        fun registerFirebaseListener()
    }
}
