/*
 * Reads a feed item from the local FeedDatabase by id, converts its source and shows it as either
 * a social-network or a FeedMediumModel item. It also downloads and saves images through
 * ExtensionUtils, with this presenter as the callback. Both paths show loading first. Content is
 * restored when the item is found, and on both image outcomes.
 */
package es.dravafen.android.ui.feed.details.social

import android.content.Context
import android.util.Log

import cr.legend.base.framework.BasePresenter

import es.dravafen.android.data.model.FeedItemModel
import es.dravafen.android.data.model.FeedMediumModel
import es.dravafen.android.data.model.FeedSocialNetworkModel
import es.dravafen.android.database.FeedDatabase
import es.dravafen.android.utils.tools.ExtensionUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class FeedItemSocialNetworkDetailsPresenter constructor(
    ctx: Context,
    view: FeedItemSocialNetworkDetailsContract.View
) : BasePresenter(ctx, view),
    FeedItemSocialNetworkDetailsContract.Presenter, ExtensionUtils.ImageSaveCallback {

    // region Social Network Contract Implementation
    override fun downloadPhoto(url: String) {
        (view as FeedItemSocialNetworkDetailsContract.View?)?.showLoading()
        // Loading ends only when ExtensionUtils calls back onImageSaved or onImageSavedError.
        ExtensionUtils.downloadAndSaveImage(context, url, this)
    }

    override fun getItemDetails(itemID: String) {
        (view as FeedItemSocialNetworkDetailsContract.View?)?.showLoading()

        var feedItemModel: FeedItemModel? = null
        // GlobalScope.async without a dispatcher reads the database on Dispatchers.Default and
        // writes the captured variable there. The main-thread coroutine reads that variable only
        // after await, so the value is already set.
        val fetchItemFromDB = GlobalScope.async {
            feedItemModel = getItemDetailsFromDB(itemID)
            feedItemModel?.convertSource()
        }
        GlobalScope.launch(Dispatchers.Main) {
            fetchItemFromDB.await()
            // A null item, from no match, no context or a caught exception, shows the connection
            // error. A found item whose source is neither type shows content with nothing loaded.
            feedItemModel?.apply {
                (view as FeedItemSocialNetworkDetailsContract.View?)?.showContent()
                when (val source = this.sourceConverted) {
                    is FeedSocialNetworkModel -> {
                        (view as FeedItemSocialNetworkDetailsContract.View?)?.onItemLoaded(source)
                    }
                    is FeedMediumModel -> {
                        (view as FeedItemSocialNetworkDetailsContract.View?)?.onItemLoaded(source)
                    }
                }
            } ?: run {
                (view as FeedItemSocialNetworkDetailsContract.View?)?.showConnectionError()
            }
        }
    }
    // endregion

    // region private methods
    private fun getItemDetailsFromDB(itemID: String): FeedItemModel? {
        // Any exception is logged at info level and turned into null.
        return try {
            // A null context skips the query and returns null.
            val feedItemModel = context?.let {
                val feedDB = FeedDatabase.getInstance(it)
                val feedDAO = feedDB.feedDao()
                feedDAO.selectById(itemID)
            }
            feedItemModel?.apply {
                Log.i(TAG, "Get Item From DB: $id")
            }
        } catch (e: Exception) {
            Log.i(TAG, "Get Item From DB Error: ${e.message}")
            null
        }
    }
    // endregion

    // region ImageSaveCallback implementation
    override fun onImageSaved() {
        (view as FeedItemSocialNetworkDetailsContract.View?)?.showContent()
        (view as FeedItemSocialNetworkDetailsContract.View?)?.onImageSaved()
    }

    override fun onImageSavedError() {
        (view as FeedItemSocialNetworkDetailsContract.View?)?.showContent()
        (view as FeedItemSocialNetworkDetailsContract.View?)?.onImageSavedError()
    }

    companion object {
        private val TAG = FeedItemSocialNetworkDetailsPresenter::class.java.canonicalName
    }
    // endregion
}
