/*
 * Declares the interfaces that a news-details screen and its presenter implement. The presenter
 * loads a FeedNewsModel from the server, by model or by URL, or from the database by id. The view
 * gets the item back with a read flag through a separate callback for each source, or is moved to
 * a loading, empty, maintenance, session or error state.
 */
package es.dravafen.android.feed.details.news

import cr.legend.base.framework.BaseView
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.dao.model.FeedNewsModel
import es.dravafen.android.dao.model.UserModel

class FeedItemNewsDetailsContract {
    interface View : BaseView {
        fun showLoading()

        fun showContent()

        fun showEmptyView()

        fun onItemLoaded(item: FeedNewsModel, isRead: Boolean)

        fun onItemLoadedFromDB(item: FeedNewsModel, isRead: Boolean)

        fun onServerUnderMaintenance(error: ResponseError)

        override fun onLogout()

        override fun onSessionTokenExpired()

        override fun showConnectionError()

        override fun showGenericErrorView(message: String)
    }

    interface Presenter {
        fun getItemFromServer(item: FeedNewsModel)

        fun getItemFromServer(url: String)

        fun getItemFromDB(itemId: String)

        fun getAccessToken(): String?

        fun getUser(): UserModel?

        fun isUserLoggedIn(): Boolean
    }
}
