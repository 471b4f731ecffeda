/*
 * Defines what the video details screen and its presenter expect of each other. The presenter
 * loads an item and exposes the session token and stored user, while the view shows loading,
 * content, errors and session events.
 */
package es.dravafen.android.feed.details.video

import cr.legend.base.framework.BaseView
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.dao.model.UserModel

/**
 * This specifies the contract between the view and the presenter.
 */
internal class FeedItemVideoDetailsContract {

    interface View: BaseView {

        fun showLoading()

        fun showEmptyView()

        fun showContent()

        /**
         * Typed Any? because the presenter passes the converted source without narrowing its type.
         */
        fun onItemLoaded(itemResult: Any?)

        override fun onLogout()

        override fun showConnectionError()

        override fun showGenericErrorView(errorMsg: String?)

        fun onServerUnderMaintenance(error: ResponseError?)

        override fun onSessionTokenExpired()

    }

    interface Presenter {

        fun getAccessToken(): String

        fun getItemDetails(itemID: String)

        fun getUser(): UserModel?

    }

}
