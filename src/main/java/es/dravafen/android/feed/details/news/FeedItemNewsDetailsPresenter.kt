/*
 * Drives the news details screen: it loads a cached item, asks the server for fresh data, and
 * shows results or errors in the view. At construction it passes the session access token to
 * ValenciaBaseDAO. getItemFromDB reads the cached feed item off the main thread and shows it.
 * Depending on the user's subscription type, it then either asks feedDAO for a refresh or shows
 * the cached copy as final. Server replies arrive as NewsDetailsEvent on the main thread. A
 * success stores the news and updates the view. A failure falls back to the cached news copy
 * before showing an error view. The loadedFromDB flag links the DB path to the event path.
 */
package es.dravafen.android.feed.details.news

import android.content.Context
import cr.legend.base.framework.BasePresenter
import cr.legend.base.framework.error.ErrorType
import es.dravafen.android.base.ValenciaBaseDAO
import es.dravafen.android.dao.FeedDAO
import es.dravafen.android.dao.RestFeedDAO
import es.dravafen.android.dao.RestSessionDAO
import es.dravafen.android.dao.RestUserDAO
import es.dravafen.android.dao.SessionDAO
import es.dravafen.android.dao.UserDAO
import es.dravafen.android.dao.database.FeedDatabase
import es.dravafen.android.dao.events.NewsDetailsEvent
import es.dravafen.android.dao.model.FeedItemModel
import es.dravafen.android.dao.model.FeedNewsModel
import es.dravafen.android.dao.model.UserModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FeedItemNewsDetailsPresenter(ctx: Context, view: FeedItemNewsDetailsContract.View) : BasePresenter<FeedItemNewsDetailsContract.View>(ctx, view), FeedItemNewsDetailsContract.Presenter
{
    companion object
    {
        private val TAG = FeedItemNewsDetailsPresenter::class.java.canonicalName
    }

    /** INTERNAL PROPERTIES **/
    internal var loadedFromDB = false

    // Resolved on first use; setUserToken in init touches it, so it is created during
    // construction.
    private val sessionDAO : RestSessionDAO by lazy { SessionDAO.getInstance(context) }

    private val userDAO : RestUserDAO by lazy { UserDAO.getInstance(context) }

    private val feedDAO : RestFeedDAO by lazy { FeedDAO.getInstance(context) }
    /** ---- **/

    init
    {
        // Runs once, at construction; a token stored later is not pushed from this presenter.
        this.setUserToken()
    }

    /**
     * Get FeedItem from Data Base
     * @param id FeedItem's ID to load
     * @return FeedItem object
     */
    internal fun getFeedItemDetailsFromDB(id: String) : FeedItemModel?
    {
        // With a null context the lookup is skipped and null is returned.
        context?.let {

            try
            {
                // Any exception is swallowed and null returned, so callers cannot tell "not
                // cached" from "read failed".
                val item = FeedDatabase.getInstance(it).feedDao().selectById(id)
                "Get Item From DB: " + item?.id
                return item
            }
            catch(e: Exception)
            {
                "Get Item From DB Error: " + e.message
            }
        }
        return null
    }

    /**
     * Get News FeedItem from Data Base
     * @param id FeedItem's ID to load
     * @return FeedItem object
     */
    internal fun getNewsItemDetailsFromDB(id: String) : FeedNewsModel?
    {
        context?.let {

            try
            {
                // Same pattern as getFeedItemDetailsFromDB, but reads the news table by the news
                // ID.
                val item = FeedDatabase.getInstance(it).newsDao().selectById(id)
                "Get News Item From DB: " + item?.id
                return item
            }
            catch(e: Exception)
            {
                "Get News Item From DB Error: " + e.message
            }
        }
        return null
    }

    /**
     * Insert News FeedItem into Data Base
     * @param item FeedItem to insert
     */
    private fun insertNewsToDB(item: FeedNewsModel)
    {
        context?.let {

            try
            {
                // Failures are caught and dropped; onEvent updates the view without waiting for
                // this insert.
                FeedDatabase.getInstance(it).newsDao().insertAll(item)
            }
            catch(e: Exception)
            {
                "Insert Item To DB Error: " + e.message
            }
        }
    }

    /**
     * Set User Token into ValenciaBaseDAO
     */
    private fun setUserToken()
    {
        ValenciaBaseDAO.updateUserToken(sessionDAO.getAccessToken())
    }

    /**
     * Destroy Presenter content
     */
    override fun destroy() 
    {
        super.destroy()
        // Cancels pending feed requests after base teardown.
        feedDAO.cancelRequests()
    }

    /**
     * Get access token from Session DAO instance
     * @return The access token
     */
    override fun getAccessToken(): String
    {
        // Returns an empty string, never null, when no token is stored.
        return sessionDAO.getAccessToken() ?: ""
    }

    /**
     * Get Item From DB (if any) and call onItemLoadedFromDB
     * @param itemID The item's ID
     */
    override fun getItemFromDB(itemID: String)
    {
        // Written inside the async block and read in the main coroutine only after await, so the
        // read sees the finished DB result.
        var item      : FeedItemModel? = null

        // Read Feed
        val readFromDB = GlobalScope.async {

            item = getFeedItemDetailsFromDB(itemID)
            // The returned value is never used; only the block's completion and its side effects
            // on item matter.
            return@async item?.convertSource()
        }

        // Update UI
        GlobalScope.launch(Dispatchers.Main) {

            // Suspends only the coroutine, not the UI thread, until the DB read finishes.
            readFromDB.await()

            // Check if Item is available
            if(item != null)
            {
                // Lets a later successful server reply tell the view that cached content was
                // already shown.
                loadedFromDB = true

                // The cast throws if the converted source is not a FeedNewsModel.
                val itemConverted = item!!.getSourceConverted() as FeedNewsModel
                view?.onItemLoadedFromDB(itemConverted, false)

                // Check if user is subscribed
                val userSubscriptionType = getUser()?.subscription?.type
                // A missing subscription type becomes "". A server refresh happens only when
                // hasSubscription returns true; otherwise the cached copy is shown as final.
                if(itemConverted.hasSubscription(userSubscriptionType ?: ""))
                    getItemFromServer(itemConverted)
                else
                    view?.showContent()
            }

            // If Item is not available, get Item From Server
            else
                getItemFromServer(itemID)
        }
    }

    // Used when nothing is cached for the ID.
    override fun getItemFromServer(itemID: String)
    {
        feedDAO.getNewsFromId(itemID)
    }

    override fun getUser(): UserModel?
    {
        return userDAO.getStoredUser()
    }

    override fun isUserLoggedIn(): Boolean
    {
        return sessionDAO.isUserLoggedIn()
    }

    /**
     * News details event.
     * @param event Events object passed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NewsDetailsEvent)
    {
        // Events posted for other DAO instances are ignored.
        if(event.isFromDAO(feedDAO))
        {
            // Show error
            if(!event.isSuccess())
            {
                // A var because the async block replaces it with the stored copy, or null if none
                // is stored.
                var newsItem        : FeedNewsModel? = event.getNews()

                if(newsItem != null)
                {
                    // Get items from DB
                    val readItemFromDB = GlobalScope.async { newsItem = getNewsItemDetailsFromDB(newsItem!!.id) }

                    GlobalScope.launch(Dispatchers.Main) {

                        readItemFromDB.await()

                        // Example: on a network failure, a stored copy is shown with the flag
                        // true. With no stored copy, the network error shows the connection error.
                        // Any other error shows the API message, or "" when there is none.
                        if(newsItem != null) // Check if News is available
                        {
                            view?.showContent()
                            view?.onItemLoadedFromDB(newsItem!!, true)
                        }
                        else if(event.getError()?.errorType == ErrorType.NETWORK)
                            view?.showConnectionError()
                        else
                            view?.showGenericErrorView(event.getError()?.getApiError()?.getMessage() ?: "")
                    }
                }
                else if(event.getError()?.errorType == ErrorType.NETWORK)
                    // Reached when the failed event carries no news, so no DB fallback is
                    // possible.
                    view?.showConnectionError()
                else
                    view?.showGenericErrorView(event.getError()?.getApiError()?.getMessage() ?: "")
            }

            // Save data an update UI
            else
            {
                // A successful event with null news falls through to the empty view.
                event.getNews()?.let { model ->

                    // Save new Feed Model into DB
                    GlobalScope.launch { insertNewsToDB(model) }

                    // Update UI
                    view?.showContent()
                    // loadedFromDB tells the view whether this reply replaces a copy already shown
                    // from the DB.
                    view?.onItemLoaded(model, loadedFromDB)

                } ?:

                // Show empty state
                view?.showEmptyView()
            }
        }
    }

    // Used when a cached copy exists and the user's subscription allows a refresh; the whole model
    // is passed instead of just the ID.
    override fun getItemFromServer(feedNewsModel: FeedNewsModel)
    {
        feedDAO.getNews(feedNewsModel)
    }
}
