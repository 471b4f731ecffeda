/*
 * Loads one feed item from the local feed database by id and passes its converted source to the
 * view. getItemDetails starts a background coroutine that reads and converts the item. A second
 * coroutine on the main dispatcher awaits that result and either shows the content or shows a
 * connection error. The access token and stored user are read through session and user DAOs,
 * created lazily from the presenter's context.
 */
package es.dravafen.android.ui.feed.details.video

import android.content.Context
import android.util.Log

import cr.legend.base.framework.BasePresenter

import es.dravafen.android.data.dao.RestSessionDAO
import es.dravafen.android.data.dao.RestUserDAO
import es.dravafen.android.data.dao.SessionDAO
import es.dravafen.android.data.dao.UserDAO
import es.dravafen.android.data.model.FeedItemModel
import es.dravafen.android.data.model.UserModel
import es.dravafen.android.database.FeedDatabase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class FeedItemVideoDetailsPresenter(
    ctx: Context,
    view: FeedItemVideoDetailsContract.View
) : BasePresenter(ctx, view), FeedItemVideoDetailsContract.Presenter {

    private val sessionDAO: RestSessionDAO by lazy {
        SessionDAO.getInstance(context)
    }

    private val userDAO: RestUserDAO by lazy {
        UserDAO.getInstance(context)
    }

    /**
     * Returns null when the context is null or the lookup throws, and the exception is only
     * logged, so the caller gets the same null as for a missing item.
     */
    private fun getItemDetailsFromDB(itemID: String): FeedItemModel? {
        var item: FeedItemModel? = null

        context?.let { feedItemDetailsContext ->
            try {
                item = FeedDatabase.getInstance(feedItemDetailsContext).feedDao().selectById(itemID)
                Log.i(TAG, "Get Item From DB: ${item?.id}")
            } catch (ex: Exception) {
                Log.e(TAG, "Get Item From DB Error: ${ex.message}")
            }
        }

        return item
    }

    /**
     * Falls back to an empty string when the session DAO holds no token, so the property is never
     * null.
     */
    override val accessToken: String
        get() = sessionDAO.getAccessToken() ?: ""

    override fun getItemDetails(itemID: String) {
        // Reads the item off the main thread, then hands it to the view on the main thread
        GlobalScope.async {

            val item: FeedItemModel? = getItemDetailsFromDB(itemID)
            // Conversion runs on the background coroutine before the view sees the item, and a
            // null item skips it.
            item?.convertSource()

            item
        }.also { item ->
            GlobalScope.launch(Dispatchers.Main) {
                // Suspends on the main thread until the database read finishes, and a null result
                // leads to the connection error rather than the empty view.
                item.await().also { item ->
                    if (item != null) {
                        (view as FeedItemVideoDetailsContract.View?)?.showContent()
                        (view as FeedItemVideoDetailsContract.View?)?.onItemLoaded(item.sourceConverted!!)
                    } else {
                        (view as FeedItemVideoDetailsContract.View?)?.showConnectionError()
                    }
                }
            }
        }
    }

    override val user: UserModel?
        get() = userDAO.storedUser

    companion object {
        private val TAG: String? = FeedItemVideoDetailsPresenter::class.java.canonicalName
    }

}
