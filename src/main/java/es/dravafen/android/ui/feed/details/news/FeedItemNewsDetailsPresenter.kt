/*
 * Loads one news item for a details screen, first from the local feed database and then from the
 * server through the feed DAO. Database reads run in GlobalScope background coroutines and their
 * results are handed to the view on the main dispatcher. Server replies come back as
 * NewsDetailsEvent instances on the event bus, and onEvent routes them. A successful reply is
 * cached to the news table and shown. A failed reply falls back to the cached copy, or else to a
 * connection or generic error view. The loadedFromDB flag carries state from the database path to
 * the server reply.
 */
package es.dravafen.android.ui.feed.details.news

import android.annotation.SuppressLint
import android.content.Context
import cr.legend.base.framework.BasePresenter
import cr.legend.base.framework.error.ErrorType
import es.dravafen.android.base.ValenciaBaseDAO
import es.dravafen.android.data.dao.FeedDAO
import es.dravafen.android.data.dao.RestFeedDAO
import es.dravafen.android.data.dao.RestSessionDAO
import es.dravafen.android.data.dao.RestUserDAO
import es.dravafen.android.data.dao.SessionDAO
import es.dravafen.android.data.dao.UserDAO
import es.dravafen.android.data.events.NewsDetailsEvent
import es.dravafen.android.data.model.FeedItemModel
import es.dravafen.android.data.model.FeedNewsModel
import es.dravafen.android.data.model.UserModel
import es.dravafen.android.database.FeedDatabase
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FeedItemNewsDetailsPresenter(
        ctx: Context,
        view: FeedItemNewsDetailsContract.View
) : BasePresenter(ctx, view), FeedItemNewsDetailsContract.Presenter {

    /**
     * Set to true only when getItemFromDB finds a cached item, and then passed to onItemLoaded
     * with the server result.
     */
    internal var loadedFromDB: Boolean = false
    private val sessionDAO: RestSessionDAO by lazy { SessionDAO.getInstance(context) }
    private val userDAO: RestUserDAO by lazy { UserDAO.getInstance(context) }
    private val feedDAO: RestFeedDAO by lazy { FeedDAO.getInstance(context) }

    init {
        // Runs at construction, so ValenciaBaseDAO gets the current access token before any
        // request this presenter starts.
        setUserToken()
    }

    internal fun getFeedItemDetailsFromDB(itemID: String): FeedItemModel? {
        // Returns null both when the context is gone and when the lookup throws, so callers treat
        // either case as a cache miss.
        return context?.let {
            try {
                val item: FeedItemModel = FeedDatabase.getInstance(it).feedDao().selectById(itemID)
                item
            } catch (e: Exception) {
                null
            }
        }
    }

    internal fun getNewsItemDetailsFromDB(itemID: String): FeedNewsModel? {
        return context?.let {
            try {
                val newsItem: FeedNewsModel = FeedDatabase.getInstance(it).newsDao().selectById(itemID)
                newsItem
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * Any insert failure is swallowed, because caching is best-effort and does not affect what the
     * view shows.
     */
    private fun insertNewsToDB(feedNews: FeedNewsModel) {
        context?.let {
            try {
                FeedDatabase.getInstance(it).newsDao().insertAll(feedNews)
            } catch (e: Exception) {
            }
        }
    }

    private fun setUserToken() {
        ValenciaBaseDAO.updateUserToken(sessionDAO.getAccessToken())
    }

    override fun destroy() {
        super.destroy()
        // Calls super.destroy() first, then cancels any feed requests that are still pending.
        feedDAO.cancelRequests()
    }

    /**
     * When no token is stored, this returns an empty string instead of null.
     */
    override fun getAccessToken(): String = sessionDAO.getAccessToken() ?: ""

    @SuppressLint("CheckResult")
    override fun getItemFromDB(itemID: String) {
        var feedItem: FeedItemModel? = null

        // feedItem is written inside this background block. It is read only after await() on the
        // main dispatcher, and that ordering makes the write visible there. convertSource is
        // expected to fill sourceConverted.
        val readFromDB: Deferred<Unit?> = GlobalScope.async {
            feedItem = getFeedItemDetailsFromDB(itemID)
            feedItem?.convertSource()
        }

        GlobalScope.launch(Dispatchers.Main) {
            readFromDB.await()
            feedItem?.let {
                loadedFromDB = true
                // The cast requires that the cached item's converted source is a FeedNewsModel.
                val newsItem = it.sourceConverted as FeedNewsModel

                (view as FeedItemNewsDetailsContract.View?)?.onItemLoadedFromDB(newsItem, false)

                // With no stored user or subscription, "" is passed. When the check passes, the
                // full item is fetched from the server. Otherwise only the cached content is shown
                // and no request is made.
                if (newsItem.hasSubscription(getUser()?.subscription?.type
                                ?: "")) {
                    getItemFromServer(newsItem)
                } else {
                    (view as FeedItemNewsDetailsContract.View?)?.showContent()
                }
            } ?: kotlin.run { getItemFromServer(itemID) }
        }
    }

    override fun getItemFromServer(itemID: String) {
        feedDAO.getNewsFromId(itemID)
    }

    override fun getUser(): UserModel? {
        return userDAO.storedUser
    }

    override fun isUserLoggedIn(): Boolean = sessionDAO.isUserLoggedIn()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NewsDetailsEvent) {
        // Ignores news events that were produced by other DAO instances.
        if (event.isFromDAO(feedDAO)) {
            if (event.isSuccess) {
                event.news?.let {
                    // The insert runs on a background coroutine that is not awaited, so the view
                    // is updated right away.
                    GlobalScope.launch { insertNewsToDB(it) }
                    (view as FeedItemNewsDetailsContract.View?)?.showContent()
                    (view as FeedItemNewsDetailsContract.View?)?.onItemLoaded(it, loadedFromDB)
                } ?: run { (view as FeedItemNewsDetailsContract.View?)?.showEmptyView() }
            } else {
                // On failure, if the event still carries the news model, the cached copy with the
                // same id is looked up. That copy is shown with the from-database flag set to
                // true.
                event.news?.let {
                    var feedNews:FeedNewsModel? = it
                    val readFromDB: Deferred<Unit> = GlobalScope.async {
                        feedNews = getNewsItemDetailsFromDB(it.id)
                    }

                    GlobalScope.launch(Dispatchers.Main) {
                        readFromDB.await()
                        feedNews?.let {
                            (view as FeedItemNewsDetailsContract.View?)?.showContent()
                            (view as FeedItemNewsDetailsContract.View?)?.onItemLoadedFromDB(it, true)
                        } ?: kotlin.run {
                            // The error view depends on the error type: NETWORK errors show the
                            // connection error, and any other error shows the API message.
                            if (event.error?.errorType == ErrorType.NETWORK) {
                                (view as FeedItemNewsDetailsContract.View?)?.showConnectionError()
                            } else {
                                (view as FeedItemNewsDetailsContract.View?)?.showGenericErrorView(
                                        event.error?.apiError?.message
                                )
                            }
                        }
                    }
                } ?: kotlin.run {
                    // The event carries no news model, so there is no id to look up and the error
                    // is shown directly.
                    if (event.error?.errorType == ErrorType.NETWORK) {
                        (view as FeedItemNewsDetailsContract.View?)?.showConnectionError()
                    } else {
                        (view as FeedItemNewsDetailsContract.View?)?.showGenericErrorView(
                                event.error?.apiError?.message
                        )
                    }
                }
            }
        }
    }

    /**
     * Fetches from the server using the whole cached model instead of just its id.
     */
    override fun getItemFromServer(feedNewsModel: FeedNewsModel) {
        feedDAO.getNews(feedNewsModel)
    }

    companion object {

        private val TAG = FeedItemNewsDetailsPresenter::class.java.canonicalName
    }

}
