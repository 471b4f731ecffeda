/*
 * Drives a paged feed screen from three sources: feed pages fetched through feedDAO and delivered
 * back as EventBus FeedEvents, a local FeedDatabase cache, and a Firebase live-stream node.
 * requestItems first loads the cached items and pending poll answers in the background, then hands
 * that work to requestItemsResult on the main thread. Each FeedEvent leads to a full reset, an
 * append, a prepend, or, when a reset-style request fails, a read from the cache. Before a page is
 * cached, likes and poll answers from storedFeedItems and storedPollAnswers are copied onto it.
 * Those two fields are shared state: background coroutines write them and other coroutines read
 * them.
 */
package es.dravafen.android.feed.list

import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference

import cr.legend.base.framework.error.ErrorType

import es.dravafen.android.Globals
import es.dravafen.android.base.ValenciaBaseDAO
import es.dravafen.android.base.events.InitialSubscriptionRequestEvent
import es.dravafen.android.dao.FeedDAO
import es.dravafen.android.dao.MembershipDAO
import es.dravafen.android.dao.RestFeedDAO
import es.dravafen.android.dao.RestMembershipDAO
import es.dravafen.android.dao.RestSessionDAO
import es.dravafen.android.dao.RestUserDAO
import es.dravafen.android.dao.SessionDAO
import es.dravafen.android.dao.UserDAO
import es.dravafen.android.dao.base.ValenciaPagingPresenter
import es.dravafen.android.dao.database.FeedDatabase
import es.dravafen.android.dao.events.FeedEvent
import es.dravafen.android.dao.events.FeedMatchesEvent
import es.dravafen.android.dao.events.LikeEvent
import es.dravafen.android.dao.events.LiveStreamSubscriptionsEvent
import es.dravafen.android.dao.events.NewLoginEvent
import es.dravafen.android.dao.events.PollAnswerEvent
import es.dravafen.android.dao.model.FeedItemModel
import es.dravafen.android.dao.model.LiveStreamModel
import es.dravafen.android.dao.model.PollDBModel
import es.dravafen.android.dao.model.PollModel
import es.dravafen.android.dao.model.UserModel
import es.dravafen.android.dao.model.ValenciaPaging
import es.dravafen.android.feed.util.views.VCFPollView
import es.dravafen.android.firebase.FirebaseHelper
import es.dravafen.android.firebase.LiveStreamValueEventListener

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Presenter for the feed list.
 **/
class FeedListPresenter(context: Context?, view: FeedListContract.View) :
    ValenciaPagingPresenter<FeedListContract.View>(context, view),
    FeedListContract.Presenter {

    //region Internal vars
    internal var storedFeedItems: List<FeedItemModel>? = null
    //endregion

    //region Private vars
    private var onLiveStreamChangeListener: LiveStreamValueEventListener? = null
    /**
     * Created in registerFirebaseListeners and set to null in destroy. The add and remove calls
     * use a safe call on it, so after destroy they do nothing.
     */
    private var firebaseHelper: FirebaseHelper? = null
    /**
     * Poll answers read from pollDao by updateStoredItems and applied by updatePolls. They are set
     * to an empty list when the user has changed since logout.
     */
    private var storedPollAnswers: List<PollDBModel>? = null

    /**
     * Each DAO singleton is resolved on first use. The init block reads sessionDAO, so that one is
     * resolved at construction.
     */
    private val userDAO: RestUserDAO by lazy { UserDAO.getInstance(this.context) }
    private val feedDAO: RestFeedDAO by lazy { FeedDAO.getInstance(this.context) }
    private val sessionDAO: RestSessionDAO by lazy { SessionDAO.getInstance(this.context) }
    private val membershipDAO: RestMembershipDAO by lazy { MembershipDAO.getInstance(this.context) }
    //endregion

    init {
        // Pushes the stored access token to ValenciaBaseDAO before any feed or membership request
        // goes out. The token may be null.
        setUserToken()
    }

    //region Private methods
    /**
     * Appends new FeedModel Items to the recyclerView and updates the paging status
     *
     * @param newFeedItems     the new FeedModel Items
     */
    private fun appendItems(newFeedItems: List<FeedItemModel>?) {
        // A null or empty next page is the only signal that the feed has no more newer pages.
        if (newFeedItems == null || newFeedItems.isEmpty()) {
            view?.onLastPageReached()
        } else {
            // The merge and the insert run on a background dispatcher. Likes and poll state are
            // copied onto the new items in place, so the cached rows already carry the local
            // state. The Deferred goes to appendItemsResult on the main thread.
            GlobalScope.async {
                updateLikes(newFeedItems)
                updatePolls(newFeedItems)
                insertItemsToDB(newFeedItems, getPaging())
            }.also {
                GlobalScope.launch(Dispatchers.Main) {
                    appendItemsResult(it, this@FeedListPresenter, newFeedItems)
                }
            }
        }
    }

    /**
     * Counts the feed items stored in the database
     */
    internal fun countFeedDBItems(): Int {
        // Stays 0 when context is null or when any exception is thrown, including the
        // NullPointerException from the non-null assertion if feedDao() returns null.
        var count = 0
        context?.let {
            try {
                count = FeedDatabase.getInstance(it).feedDao()?.count()!!
                // The log line queries the count a second time.
                Log.d(TAG, "Count DB Feed Items: ${FeedDatabase.getInstance(it).feedDao()?.count()}")
            } catch (e: java.lang.Exception) {
                Log.d(TAG, "Count DB Feed Items Error: ${e.message}")
            }
        }

        return count
    }

    /**
     * Deletes all items stored in the database
     */
    private fun deleteAllDBItems() {
        // Clears the feed, paging and news tables in that order. The first exception is logged and
        // skips the remaining deletes.
        context?.let {
            try {
                FeedDatabase.getInstance(it).feedDao()?.deleteAll()
                FeedDatabase.getInstance(it).pagingDao()?.deleteAll()
                FeedDatabase.getInstance(it).newsDao()?.deleteAll()
            } catch (e: Exception) {
                Log.d(TAG, "Delete DB Feed Items Error: ${e.message}")
            }
        }
    }

    /**
     * Creates a listener pointing to the live stream node in firebase changes.
     */
    private fun getLiveStreamEventChangedListener(): LiveStreamValueEventListener {
        // A non-null stream triggers a subscriptions fetch, whose result comes back as
        // LiveStreamSubscriptionsEvent. A null stream is passed straight to the view.
        return object : LiveStreamValueEventListener() {

            override fun onLiveStreamInfoChanged(liveStreamModel: LiveStreamModel?) {
                if (liveStreamModel != null) {
                    feedDAO.getLiveStreamSubscriptions(liveStreamModel)
                } else {
                    this@FeedListPresenter.view?.onLiveStreamInfoChanged(liveStreamModel)
                }
            }

            /**
             * A read failure is shown as if there were no live stream.
             */
            override fun onLiveStreamInfoFailed(databaseError: DatabaseError) {
                this@FeedListPresenter.view?.onLiveStreamInfoChanged(null)
            }
        }
    }

    private fun getLiveStreamRootReference(): DatabaseReference {
        // Throws if firebaseHelper is null. Both callers only reach this through a safe call on
        // firebaseHelper.
        return firebaseHelper?.getFirebase()!!
                .child("streaming")
                .child("video")
                .child("s0")
    }

    /**
     * Inserts FeedModel Items and the paging info to db
     *
     * @param feedItems     the new FeedModel Items
     */
    internal fun insertItemsToDB(feedItems: List<FeedItemModel>, paging: ValenciaPaging) {
        // Each item is stamped with the current time just before its insert. A failing item is
        // logged and the loop continues, and the paging row is written even if some items failed.
        context?.let { context ->
            for (model in feedItems) {
                try {
                    model.timestamp = System.currentTimeMillis()
                    Log.d(TAG, "Inserting item: ${model.id} on Timestamp: ${model.timestamp} to DB")
                    FeedDatabase.getInstance(context).feedDao()?.insertAll(model)
                } catch (e: Exception) {
                    Log.d(TAG, "CRASH: ${e.message}")
                }
            }

            insertPaging(paging)
        }

    }

    /**
     * Deletes and then inserts, so the paging table holds only the most recent paging row.
     */
    private fun insertPaging(paging: ValenciaPaging?) {
        context?.let { context ->
            try {
                // Deleting all paging elements
                FeedDatabase.getInstance(context).pagingDao()?.deleteAll()
                // Inserting the last paging info
                FeedDatabase.getInstance(context).pagingDao()?.insertAll(paging)
            } catch (e: Exception) {
                Log.d(TAG, "Deleting and inserting DB Paging Item Error: ${e.message}")
            }
        }
    }

    /**
     * Prepends new FeedModel Items to the recyclerView and updates the paging status
     *
     * @param newFeedItems     the old FeedModel Items
     */
    private fun prependItems(newFeedItems: List<FeedItemModel>?) {
        // A null or empty previous page means the view is already at the newest content.
        if (newFeedItems == null || newFeedItems.isEmpty()) {
            view?.onFirstPageReached()
        } else {
            GlobalScope.async {
                updateLikes(newFeedItems)
                updatePolls(newFeedItems)
                insertItemsToDB(newFeedItems, getPaging())
            }.also {
                GlobalScope.launch(Dispatchers.Main) {
                    prependItemsResult(it, this@FeedListPresenter, newFeedItems)
                }
            }
        }
    }

    /**
     * Initializes the Firebase helper and the
     * live stream listener if they are missing
     */
    private fun registerFirebaseListeners() {
        // Idempotent: only missing members are created, so repeated calls keep the existing helper
        // and listener.
        if (firebaseHelper == null)
            firebaseHelper = FirebaseHelper.getInstance()

        if (onLiveStreamChangeListener == null)
            onLiveStreamChangeListener = getLiveStreamEventChangedListener()
    }

    /**
     * Resets the Feed
     * @param feedItems new FeedModel items
     */
    private fun resetFeed(feedItems: List<FeedItemModel>?) {
        // Delete the stored items
        val deleteAllDBItemsDeferred = GlobalScope.async { deleteAllDBItems() }

        // Insert new items
        if (feedItems == null || feedItems.isEmpty()) {
            // When the new list is empty the background delete still runs, so the cache ends up
            // empty to match the empty view.
            view?.showEmptyView()
            view?.onLastPageReached()
        } else {
            // The deletion Deferred is passed along so the reinsert can be ordered after the
            // clear. resetFeedResult then gets this job on the main thread.
            GlobalScope.async { resetFeedDbOperations(deleteAllDBItemsDeferred, this@FeedListPresenter, feedItems) }
                    .also { GlobalScope.launch(Dispatchers.Main) { resetFeedResult(it, this@FeedListPresenter, feedItems) } }
        }
    }

    /**
     * Runs from init, so the lazy sessionDAO is already in use during construction.
     */
    private fun setUserToken() {
        ValenciaBaseDAO.updateUserToken(sessionDAO.getAccessToken())
    }

    /**
     * Matches items with indexOf, which relies on FeedItemModel equality. For example, if a new
     * item equals the stored item at index 3, it takes that item's like value. Nothing happens if
     * either list is null or the stored list is empty.
     */
    internal fun updateLikes(newFeedItems: List<FeedItemModel>?) {
        if (newFeedItems == null || storedFeedItems == null)
            return
        if (storedFeedItems?.isNotEmpty() == true) {
            newFeedItems.forEach {
                val index = storedFeedItems!!.indexOf(it)
                if (index != -1) {
                    it.like = storedFeedItems!![index].like
                }
            }
        }
    }

    /**
     * Only poll items whose id exists in the cache are touched. The stored copy's payload replaces
     * the new item's payload even when no pending answer is found, so cached poll state wins over
     * the fetched payload.
     */
    internal fun updatePolls(newFeedItems: List<FeedItemModel>?) {
        if (newFeedItems == null || storedFeedItems == null)
            return
        if (storedFeedItems?.isNotEmpty() == true) {
            newFeedItems.forEach {
                // Only poll items carry stored answers
                if (it.type == Globals.FEED_ITEM_POLL) {
                    val storedItem = storedFeedItems?.find { pollItem -> pollItem.id == it.id }
                    if (storedItem != null) {
                        storedItem.convertSource()
                        // Throws ClassCastException if the stored source does not convert to a
                        // PollModel.
                        val pollModel = storedItem.sourceConverted as PollModel
                        // The pending answer is matched by poll uuid, not by feed item id.
                        val pollAnswer = storedPollAnswers?.find { answer -> answer.pollUuid == pollModel.uuid }

                        if (pollAnswer != null) {
                            // The answer list is replaced by the pending answer's list, and then
                            // the answer with the chosen uuid is flagged as the user's choice. If
                            // no answer has that uuid, nothing is flagged.
                            pollModel.answers = pollAnswer.answers
                            val answer = pollModel.answers?.find { possibleAnswer -> possibleAnswer.uuid == pollAnswer.answerUuid }
                            answer?.isSelectedByUser = true
                            storedItem.item = pollModel.toHashMap()

                            // Saves the merged item and deletes the pending answer in the
                            // background, so the answer is applied once and not re-merged on later
                            // loads.
                            GlobalScope.launch {
                                updatePollAnswer(storedItem)
                                FeedDatabase.getInstance(context).pollDao()?.deleteItems(pollAnswer)
                            }
                        }

                        it.item = storedItem.item
                    }
                }
            }
        }
    }

    /**
     * Loads the stored items, or resets them when the user changed since logout
     */
    private fun updateStoredItems(): Deferred<Unit> = GlobalScope.async {
        // When the user has changed, the view is cleared, both stored lists are emptied, resetPoll
        // runs concurrently and is awaited, and then cached likes and pending poll answers are
        // wiped. Otherwise both lists are loaded from the cache.
        if (sessionDAO.hasUserChangedSinceLogout()) {
            this@FeedListPresenter.view?.resetItems()
            val pollReset = GlobalScope.async { resetPoll(this@FeedListPresenter) }
            storedFeedItems = ArrayList()
            storedPollAnswers = ArrayList()
            pollReset.await()
            FeedDatabase.getInstance(context).feedDao()?.resetItemsLikes()
            FeedDatabase.getInstance(context).pollDao()?.deleteAll()
        } else {
            storedFeedItems = FeedDatabase.getInstance(context).feedDao()?.getAll()
            storedPollAnswers = FeedDatabase.getInstance(context).pollDao()?.getAll()
        }
    }
    //endregion

    override fun addLiveStreamDataListener() {
        // Recreates the listener if destroy cleared it. It does not recreate firebaseHelper, so
        // after destroy this call has no effect.
        if (onLiveStreamChangeListener == null)
            onLiveStreamChangeListener = getLiveStreamEventChangedListener()

        firebaseHelper?.addReadDataListener(
                getLiveStreamRootReference(),
                onLiveStreamChangeListener!!)
    }

    override fun checkIfFeedCanBeLoaded() {
        val user = userDAO.getStoredUser()
        val uuid = user?.uuid
        // The feed is ready at once when the stored user has no usable uuid or already has a
        // subscription. Otherwise a membership request starts only if
        // isMembershipRequestingSubscription is false. The feed-requesting mark set here is
        // cleared in onEvent(InitialSubscriptionRequestEvent).
        if ((uuid == null || uuid.isBlank()) || user?.subscription != null) {
            view.onFeedReadyToBeLoaded()
        } else {
            if (!userDAO.isMembershipRequestingSubscription()) {
                membershipDAO.getMembershipSubscription(userDAO.getStoredUser()?.uuid ?: "", true)
                userDAO.setFeedRequestingSubscription(true)
            }
        }
    }

    override fun create() {
        super.create()
        context?.let {
            // createOnStart runs on a background coroutine with the non-null context, and is
            // skipped when there is no context.
            GlobalScope.launch { createOnStart(it) }
        }
        registerFirebaseListeners()
    }

    override fun destroy() {
        // Cancels outstanding DAO requests and destroys the Firebase helper before clearing the
        // references, so no late callbacks reach this presenter's fields.
        userDAO.cancelRequests()
        sessionDAO.cancelRequests()
        feedDAO.cancelRequests()
        membershipDAO.cancelRequests()
        firebaseHelper?.destroyInstance()

        onLiveStreamChangeListener = null
        firebaseHelper = null

        super.destroy()
    }

    override fun getAccessToken(): String {
        return sessionDAO.getAccessToken() ?: ""
    }

    override fun getUser(): UserModel? {
        return userDAO.getStoredUser()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: InitialSubscriptionRequestEvent) {
        // A network failure shows the connection error. Any other failure shows the API message,
        // which may be null. The requesting mark is cleared either way.
        if (event.isSuccess()) {
            view.onFeedReadyToBeLoaded()
        } else {
            if (event.error?.errorType == ErrorType.NETWORK) view?.showConnectionError()
            else view?.showGenericErrorView(event.error?.apiError?.message)
        }
        userDAO.setFeedRequestingSubscription(false)
    }

    override fun removeLiveStreamDataListener() {
        firebaseHelper?.removeReadDataListener(
                getLiveStreamRootReference(),
                onLiveStreamChangeListener)
    }

    override fun requestItems() {
        // Cleared again in onEvent(FeedEvent).
        isRequesting = true
        view?.showLoading()

        // The cache load starts immediately, and requestItemsResult receives its Deferred on the
        // main thread.
        val updateStoredItemsDeferred = updateStoredItems()
        GlobalScope.launch(Dispatchers.Main) {
            requestItemsResult(updateStoredItemsDeferred, this@FeedListPresenter)
        }
    }

    override fun requestItemsNextPage() {
        isRequesting = true

        // Uses the stored next offset. The response arrives later as a FeedEvent and goes through
        // its append branch.
        if (getPaging().hasNext()) {
            feedDAO.getFeed(getPaging().nextPageOffset, true)
        } else {
            view?.onLastPageReached()
        }
    }

    /**
     * Mirrors requestItemsNextPage using the previous offset.
     */
    override fun requestItemsPreviousPage() {
        isRequesting = true

        getPaging().let {
            if (it.hasPrevious()) {
                feedDAO.getFeed(
                        getPaging().previousPageOffset, false)
            } else {
                view?.onFirstPageReached()
            }
        }
    }

    override fun requestMatches(sport: String, limit: Int) {
        feedDAO.getMatches(sport, limit)
    }

    override fun sendLike(item: FeedItemModel, like: Int?) {
        feedDAO.sendLike(item.id, item.type, like)
    }

    override fun sendPollAnswer(pollView: VCFPollView, feedItemModel: FeedItemModel, position: Int) {
        // Throws if the source is not a PollModel or if position is outside the answer list. The
        // answer is flagged locally before sending, and a request is made only when both the poll
        // uuid and the answer uuid are non-empty.
        val pollModel = feedItemModel.sourceConverted as PollModel
        val answers = pollModel.answers
        val pollUuid = pollModel.uuid
        val answer = answers?.get(position)
        answer?.isSelectedByUser = true

        if (!TextUtils.isEmpty(pollUuid) && answer != null && !TextUtils.isEmpty(answer.uuid)) {
            feedDAO.sendPollAnswer(pollView, feedItemModel, pollUuid!!, answer.uuid!!)
        }
    }

    /**
     * Writes the whole item to the cache in the background.
     */
    override fun updateItemLike(item: FeedItemModel) {
        GlobalScope.launch {
            FeedDatabase.getInstance(context).feedDao()?.insertAll(item)
        }
    }

    /**
     * Shared by updatePolls and the PollAnswerEvent handler to write the merged poll item to the
     * cache.
     */
    override fun updatePollAnswer(item: FeedItemModel) {
        GlobalScope.launch {
            FeedDatabase.getInstance(context).feedDao()?.insertAll(item)
        }
    }

    //region EventBus Subscriptions
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NewLoginEvent) {
        // Reloads the stored state after a login. The returned Deferred is not awaited.
        updateStoredItems()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PollAnswerEvent) {
        val item = event.getItemModel()
        // Returns quietly when the view is gone. The item is assumed non-null.
        val pollView = event.getPollView() ?: return
        val pollModel = item!!.sourceConverted as PollModel
        if (event.getUpdatedAnswers()?.answers == null || pollModel.answers == null)
            return

        if (event.isSuccess) {
            // Copies the updated statistics onto local answers with the same uuid. Updated answers
            // with unknown uuids are ignored.
            event.getUpdatedAnswers()!!.answers!!.forEach { answer ->
                pollModel.answers!!.find { pollAnswer -> pollAnswer.uuid == answer.uuid }
                        ?.apply {
                            mostVoted = answer.mostVoted
                            label = answer.label
                            value = answer.value
                        }
            }
            item.item = pollModel.toHashMap()
            updatePollAnswer(item)
            view?.onStatisticsUpdated(pollView, event.getUpdatedAnswers()!!.answers!!)
        } else {
            // On failure, the existing statistics are shown again.
            view?.onStatisticsUpdated(pollView, pollModel.statistics!!.answers!!)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FeedMatchesEvent) {
        // Ignores match events from other DAO instances.
        if (event.isFromDAO(feedDAO)) {
            if (event.isSuccess) {
                view?.onMatchesListReceived(event.matches)
            } else {
                view?.onMatchesListReceived(ArrayList())
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LiveStreamSubscriptionsEvent) {
        if (event.isSuccess) {
            view?.onLiveStreamInfoChanged(event.liveStreamModel)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FeedEvent) {
        if (event.isFromDAO(feedDAO)) {
            if (event.isSuccess) {
                event.pagingItem?.let {
                    // A status of "invalid" (case ignored) or a missing direction replaces the
                    // paging and resets the feed. A true direction updates only the next pointer
                    // and appends; a false direction updates only the previous pointer and
                    // prepends.
                    if (it.status.equals("invalid", true)
                            || event.nextPageItem == null) {
                        setPaging(it)
                        resetFeed(event.feedItems)
                    } else if (event.nextPageItem!!) {
                        if (getPaging() != null)
                            getPaging().next = it.next
                        else
                            setPaging(it)
                        appendItems(event.feedItems)
                    } else {
                        if (getPaging() != null)
                            getPaging().previous = it.previous
                        else
                            setPaging(it)
                        prependItems(event.feedItems)
                    }
                }
            } else if (event.nextPageItem == null) {
                // A failed reset-style request falls back to the cache. The Ref holders carry the
                // range and items out of readFromDB to onEventResult.
                val range = Ref.IntRef()
                val feedItems = Ref.ObjectRef<List<FeedItemModel>>()

                GlobalScope.async {
                    readFromDB(range, this@FeedListPresenter, feedItems)
                }.let {
                    GlobalScope.launch(Dispatchers.Main) {
                        onEventResult(it, feedItems, this@FeedListPresenter, event)
                    }
                }
            } else {
                // A failed next or previous page only reports a page error, and the current list
                // stays as it is.
                view?.onErrorGettingFeedPage()
            }
        }
        // Cleared for every FeedEvent, including those from other DAOs.
        isRequesting = false
    }

    /**
     * Like events are received but ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LikeEvent) {
    }
    //endregion

    companion object {
        /**
         * Log tag shared by every Log.d call here.
         */
        private val TAG = FeedListPresenter::class.java.canonicalName
    }
}
