/*
 * Loads one feed item from the local feed database off the main thread, converts its source and
 * hands the result to the gallery view. getItemDetails shows loading and starts the read, then
 * waits for it on the main dispatcher before choosing between the error state and the content.
 */
package es.dravafen.android.feed.details.photos.fragment

import android.content.Context

import cr.legend.base.framework.BasePresenter

import es.dravafen.android.dao.database.FeedDatabase
import es.dravafen.android.dao.model.FeedItemModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class GalleryFragmentPresenter(context: Context?, view: GalleryFragmentContract.View) :
    BasePresenter<GalleryFragmentContract.View>(context, view), GalleryFragmentContract.Presenter {

    override fun getItemDetails(itemID: String) {
        view?.showLoading()
        // Both coroutines share this variable, and the main-thread block reads it only after
        // await, so it sees the value the background read assigned.
        var item: FeedItemModel? = null
        // Read the item in the background, then update the view on the main thread
        val readFromDB = GlobalScope.async {
            item = getItemDetailsFromDB(itemID)
            if (item != null) item!!.convertSource()
        }
        GlobalScope.launch(Dispatchers.Main) {
            readFromDB.await()
            // A missing item, including a failed read or a null context, is shown as a connection
            // error.
            if (item == null) view?.showConnectionError()
            else {
                view?.showContent()
                view?.onItemLoaded(item?.sourceConverted!!)
            }
        }
    }

    /**
     * Retrieves item details from database
     */
    fun getItemDetailsFromDB(itemId: String): FeedItemModel? {
        // Returns null without touching the database when the context is null, and any exception
        // from the lookup also becomes null.
        return context?.let {
            try {
                val model = FeedDatabase.getInstance(it).feedDao().selectById(itemId)
                "Get Item From DB: " + model?.id
                model
            } catch (e: Exception) {
                "Get Item From DB Error: " + e.message
                null
            }
        }
    }

    companion object {
        private val TAG = GalleryFragmentPresenter::class.java.canonicalName
    }
}
