/*
 * Pairs a gallery view that switches between loading, empty and content states and receives a
 * loaded item with a presenter that fetches it by ID.
 */
package es.dravafen.android.ui.feed.details.photos.fragment

import cr.legend.base.framework.ErrorView
import cr.legend.base.framework.error.ResponseError

class GalleryFragmentContract {
    interface View : ErrorView {

        fun showEmptyView()

        fun showContent()

        fun showLoading()

        fun onItemLoaded(item: Any?)

        fun onServerUnderMaintenance(error: ResponseError)
    }

    interface Presenter {
        fun getItemDetails(feedItemId: String)
    }
}
