/*
 * Declares the contract between the gallery fragment and its presenter: the presenter gets an item
 * ID, and the view is told which state to show and receives the loaded item.
 */
package es.dravafen.android.feed.details.photos.fragment

import cr.legend.base.framework.BaseView
import cr.legend.base.framework.error.ResponseError

class GalleryFragmentContract {
    interface View: BaseView {
        fun showContent()
        fun showLoading()
        fun showEmptyView()
        /**
         * Receives the item's converted source as an untyped value, so the view must know its
         * concrete type.
         */
        fun onItemLoaded(serializedItem: Any)
        fun onServerUnderMaintenance(error: ResponseError)
        override fun onLogout()
        override fun showGenericErrorView(message: String?)
        override fun showConnectionError()
        override fun onSessionTokenExpired()
    }

    interface Presenter {
        fun getItemDetails(itemID: String)
    }
}
