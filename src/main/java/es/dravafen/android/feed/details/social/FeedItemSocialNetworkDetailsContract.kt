/*
 * Sets the calls between a social network feed item detail screen and its presenter. The presenter
 * loads an item by id or downloads a photo. The view receives a social network item or a media
 * item, and it also gets the loading, maintenance and image-save outcomes.
 */
package es.dravafen.android.feed.details.social

import cr.legend.base.framework.BaseView
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.dao.model.FeedMediumModel
import es.dravafen.android.dao.model.FeedSocialNetworkModel

class FeedItemSocialNetworkDetailsContract {
    interface View : BaseView {

        fun showLoading()

        fun showEmptyView()

        fun showContent()

        fun onItemLoaded(itemSocialNetworkModel: FeedSocialNetworkModel)

        fun onItemLoaded(itemMedia: FeedMediumModel)

        fun onServerUnderMaintenance(responseError: ResponseError)

        fun onImageSaved()

        fun onImageSavedError()
    }

    interface Presenter {

        fun getItemDetails(itemId: String)

        fun downloadPhoto(photoUrl: String)
    }
}
