/*
 * Pairs the social-network detail view with its presenter. The presenter loads an item by id and
 * downloads photos. The view shows loading, content and empty states, receives the item as either
 * a FeedSocialNetworkModel or a FeedMediumModel, reports the image-save outcome and handles the
 * ErrorView callbacks.
 */
package es.dravafen.android.ui.feed.details.social

import cr.legend.base.framework.ErrorView
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.data.model.FeedMediumModel
import es.dravafen.android.data.model.FeedSocialNetworkModel

class FeedItemSocialNetworkDetailsContract {

    interface View : ErrorView {
        fun showLoading()
        fun showContent()
        fun showEmptyView()
        fun onItemLoaded(item: FeedSocialNetworkModel)
        fun onItemLoaded(item: FeedMediumModel)
        fun onImageSaved()
        fun onImageSavedError()
        fun onServerUnderMaintenance(error: ResponseError?)
        override fun onLogout()
        override fun onSessionTokenExpired()
        override fun showConnectionError()
        override fun showGenericErrorView(message: String?)
    }

    interface Presenter {
        fun getItemDetails(itemID: String)
        fun downloadPhoto(url: String)
    }
}
