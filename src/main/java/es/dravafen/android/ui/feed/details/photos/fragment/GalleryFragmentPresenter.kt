/*
 * Loads a feed item from the local database on a background coroutine, converts its source, then
 * on the main thread shows either the converted source or a connection error. The view is put into
 * its loading state first, and every view call goes through a nullable cast, so a missing view is
 * skipped.
 */
package es.dravafen.android.ui.feed.details.photos.fragment

import android.content.Context
import cr.legend.base.framework.BasePresenter
import es.dravafen.android.data.model.FeedItemModel
import es.dravafen.android.database.FeedDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class GalleryFragmentPresenter(ctx: Context?, view: GalleryFragmentContract.View) :
        BasePresenter(ctx, view), GalleryFragmentContract.Presenter {

    companion object {
        private val TAG: String? = GalleryFragmentPresenter::class.java.canonicalName
    }

    /**
     * Returns null when there is no context or when the database lookup throws.
     */
    internal fun getItemDetailsFromDB(itemID: String): FeedItemModel? {
        context?.let {
            try {
                val feedItem: FeedItemModel = FeedDatabase.getInstance(it).feedDao().selectById(itemID)
                return feedItem
            } catch (e: Exception) {
                return null
            }
        }
        return null
    }

    override
    fun getItemDetails(itemID: String) {
        var feedItem: FeedItemModel? = null
        (view as GalleryFragmentContract.View?)?.showLoading()
        val readFromDB = GlobalScope.async {
            feedItem = getItemDetailsFromDB(itemID)
            feedItem?.convertSource()
        }
        // Awaiting the async job before reading feedItem makes the value written on the background
        // thread visible here.
        GlobalScope.launch(Dispatchers.Main) {
            readFromDB.await()
            if (feedItem != null) {
                (view as GalleryFragmentContract.View?)?.showContent()
                (view as GalleryFragmentContract.View?)?.onItemLoaded(feedItem?.sourceConverted!!)
            } else {
                (view as GalleryFragmentContract.View?)?.showConnectionError()
            }
        }
    }
}
