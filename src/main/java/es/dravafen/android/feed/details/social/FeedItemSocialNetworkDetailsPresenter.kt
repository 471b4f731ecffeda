/*
 * Shows the details of a single feed item whose source is a social network post or a Medium entry,
 * and lets the user save its photo. getItemDetails reads the item from the local feed database in
 * a background coroutine and converts its source. It then resumes on the main thread to pass the
 * converted object to the view. downloadPhoto hands this presenter to ExtensionUtils as the save
 * callback, and onImageSaved or onImageSavedError ends the loading state.
 */
package es.dravafen.android.feed.details.social

import android.content.Context
import android.util.Log
import cr.legend.base.framework.BasePresenter
import es.dravafen.android.dao.database.FeedDatabase
import es.dravafen.android.dao.model.FeedItemModel
import es.dravafen.android.dao.model.FeedMediumModel
import es.dravafen.android.dao.model.FeedSocialNetworkModel
import es.dravafen.android.util.tools.ExtensionUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

internal class FeedItemSocialNetworkDetailsPresenter(ctx: Context, view: FeedItemSocialNetworkDetailsContract.View)
    : BasePresenter<FeedItemSocialNetworkDetailsContract.View>(ctx, view),
        FeedItemSocialNetworkDetailsContract.Presenter,
        ExtensionUtils.ImageSaveCallback {

    companion object {
        private val TAG = FeedItemSocialNetworkDetailsPresenter::class.java.canonicalName
    }

    /**
     * Yields null when the context is gone or the query throws; failures are logged with the item
     * id.
     */
    private fun getItemDetailsFromDB(itemID: String): FeedItemModel? {

        return context?.let { ctx ->

            try {

                FeedDatabase.getInstance(ctx).feedDao().selectById(itemID)

            } catch (e: Exception) {

                Log.e(TAG, "Failed to read feed item $itemID from the database", e)
                null

            }

        }

    }

    /**
     * The loading state set here is cleared only when ExtensionUtils calls back onImageSaved or
     * onImageSavedError.
     */
    override fun downloadPhoto(url: String) {

        view?.showLoading()

        ExtensionUtils.downloadAndSaveImage(context, url, this)

    }

    override fun getItemDetails(itemID: String) {

        view?.showLoading()

        // Shared by both coroutines: the background one writes it, and the main-thread one reads
        // it only after await, so it sees the written value.
        var item: FeedItemModel? = null

        // Read the item in the background, then update the view on the main thread
        val readFromDB = GlobalScope.async {

            item = getItemDetailsFromDB(itemID)

            if (item != null) {
                item!!.convertSource()
            }

        }

        GlobalScope.launch(Dispatchers.Main) {

            readFromDB.await()

            item?.let { feedItemModel ->

                view?.showContent()

                // Only these two source types reach the view; any other type, or a null source,
                // leaves content shown with nothing loaded.
                when(val sourceObject = feedItemModel.sourceConverted) {

                    is FeedSocialNetworkModel -> {

                        view?.onItemLoaded(sourceObject)

                    }

                    is FeedMediumModel -> {

                        view?.onItemLoaded(sourceObject)

                    }

                }

            } ?: run {

                // Any null from getItemDetailsFromDB, including a swallowed database failure, is
                // shown as a connection error.
                view?.showConnectionError()

            }

        }

    }

    override fun onImageSaved() {

        view?.showContent()
        view?.onImageSaved()

    }

    override fun onImageSavedError() {

        view?.showContent()
        view?.onImageSavedError()

    }

}
