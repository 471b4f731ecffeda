/*
 * Defines the contract between the live-stream details screen and its presenter: the view calls
 * the presenter drives, and the token, user and listener setup the presenter exposes.
 */
package es.dravafen.android.feed.details.livestream

import cr.legend.base.framework.BaseView
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.dao.model.LiveStreamModel
import es.dravafen.android.dao.model.UserModel

class LiveStreamDetailsContract {

    interface View : BaseView {
        fun showContent()

        fun showEmptyView()

        override fun showGenericErrorView(message: String)

        fun showLoading()

        override fun onLogout()

        override fun onSessionTokenExpired()

        /**
         * Receives null when stream info is missing or could not be loaded.
         */
        fun onLiveStreamInfoChanged(liveStreamModel: LiveStreamModel?)

        override fun showConnectionError()

        fun onServerUnderMaintenance(error: ResponseError)
    }

    interface Presenter {

        val accessToken: String

        val user: UserModel


        fun registerFirebaseListener()
    }
}
