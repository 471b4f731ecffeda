/*
 * Declares both sides of the news item details screen. The view shows loading, content, empty and
 * error states and receives a loaded news item. The presenter gives session data and loads an item
 * by id from the local database or the server, or refreshes one from an existing model.
 */
package es.dravafen.android.ui.feed.details.news

import cr.legend.base.framework.ErrorView
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.data.model.FeedNewsModel
import es.dravafen.android.data.model.UserModel

class FeedItemNewsDetailsContract {
    interface View : ErrorView {
        fun showLoading()
        fun showContent()
        fun showEmptyView()
        fun onItemLoaded(feedNewsModel: FeedNewsModel, loadedFromDB: Boolean)
        /**
         * Used for an item read from the local database; withBlocks also loads its blocks.
         */
        fun onItemLoadedFromDB(feedNewsModel: FeedNewsModel, withBlocks: Boolean)
        fun onServerUnderMaintenance(error: ResponseError)
        override fun onLogout()
        override fun onSessionTokenExpired()
        override fun showConnectionError()
        override fun showGenericErrorView(message: String?)
    }

    interface Presenter {
        fun getAccessToken(): String
        fun getUser(): UserModel?
        fun isUserLoggedIn(): Boolean
        /**
         * The loaders return nothing, so any result has to reach the view through its callbacks.
         */
        fun getItemFromDB(id: String)
        fun getItemFromServer(id: String)
        fun getItemFromServer(feedNewsModel: FeedNewsModel)
    }
}
