/*
 * Pairs a view with loading, content, empty and error callbacks and a presenter that fetches an
 * item by id and exposes the access token and stored user.
 */
package es.dravafen.android.ui.feed.details.video

import cr.legend.base.framework.ErrorView
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.data.model.UserModel

class FeedItemVideoDetailsContract {

    interface View : ErrorView {
        fun showContent()
        fun showLoading()
        fun showEmptyView()
        fun onItemLoaded(item: Any?)
        fun onServerUnderMaintenance(error: ResponseError)
    }

    interface Presenter {

        fun getItemDetails(itemID: String)

        val accessToken: String

        val user: UserModel?

    }

}
