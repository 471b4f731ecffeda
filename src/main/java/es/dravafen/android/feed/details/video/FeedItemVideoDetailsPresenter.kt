/*
 * Loads a feed item for the video details screen and exposes the stored session token and user.
 * getItemDetails reads the item from the local database in a background coroutine and converts its
 * source. A main-thread coroutine then awaits that read and either hands the converted source to
 * the view or reports a connection error. The two DAOs are created lazily from the context on
 * first use.
 */
package es.dravafen.android.feed.details.video

import android.content.Context
import cr.legend.base.framework.BasePresenter
import es.dravafen.android.dao.RestSessionDAO
import es.dravafen.android.dao.RestUserDAO
import es.dravafen.android.dao.SessionDAO
import es.dravafen.android.dao.UserDAO
import es.dravafen.android.dao.database.FeedDatabase
import es.dravafen.android.dao.model.FeedItemModel
import es.dravafen.android.dao.model.UserModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

internal class FeedItemVideoDetailsPresenter(ctx: Context, view: FeedItemVideoDetailsContract.View)
    : BasePresenter<FeedItemVideoDetailsContract.View>(ctx, view),
        FeedItemVideoDetailsContract.Presenter {

    companion object {
        private val TAG = FeedItemVideoDetailsPresenter::class.java.canonicalName
    }

    private val sessionDAO: RestSessionDAO by lazy {

        SessionDAO.getInstance(context)

    }

    private val userDAO: RestUserDAO by lazy {

        UserDAO.getInstance(context)

    }

    private fun getItemDetailsFromDB(itemID: String): FeedItemModel? {

        return context?.let { ctx ->

            try {

                FeedDatabase.getInstance(ctx).feedDao().selectById(itemID)

            } catch (e: Exception) {

                // Failures are swallowed here without logging and show up as a null item.
                null

            }

        }

    }

    override fun getAccessToken(): String {

        // An empty string stands for no stored token, so callers cannot tell a missing token from
        // an empty one.
        return sessionDAO.accessToken ?: ""

    }

    override fun getItemDetails(itemID: String) {

        var item: FeedItemModel? = null

        // Read the item in the background, then update the view on the main thread
        val readFromDB = GlobalScope.async {

            item = getItemDetailsFromDB(itemID)

            item?.convertSource()

        }

        GlobalScope.launch(Dispatchers.Main) {

            // Waiting here ensures the item variable has been assigned before it is read on the
            // main thread.
            readFromDB.await()

            item?.let { feedItemModel ->

                view?.showContent()

                view?.onItemLoaded(feedItemModel.sourceConverted!!)

            } ?: run {

                view?.showConnectionError()

            }

        }

    }

    override fun getUser(): UserModel? {

        return userDAO.storedUser

    }

}
