/*
 * Drives a paged feed list. It asks feedDAO for pages, and the results come back as EventBus
 * events handled on the main thread. Before handing items to the view, it merges locally stored
 * likes and poll votes into them and saves the items and the paging cursor to FeedDatabase on
 * background coroutines. requestItems must load, or after a user change reset, the in-memory cache
 * first, because updateLikes and updatePolls read it. When a first page fails, the items stored in
 * the database are shown instead. It also reads live stream data from a Firebase node and checks
 * the membership subscription before the feed is loaded.
 */
package es.dravafen.android.ui.feed.list

import android.content.Context

import com.google.firebase.database.DatabaseError

import com.google.firebase.database.DatabaseReference

import cr.legend.base.framework.error.ErrorType

import es.dravafen.android.base.ValenciaBaseDAO
import es.dravafen.android.base.paging.ValenciaPaging
import es.dravafen.android.base.paging.ValenciaPagingPresenter
import es.dravafen.android.data.dao.FeedDAO
import es.dravafen.android.data.dao.MembershipDAO
import es.dravafen.android.data.dao.SessionDAO
import es.dravafen.android.data.dao.UserDAO
import es.dravafen.android.data.events.FeedEvent
import es.dravafen.android.data.events.FeedMatchesEvent
import es.dravafen.android.data.events.InitialSubscriptionRequestEvent
import es.dravafen.android.data.events.LikeEvent
import es.dravafen.android.data.events.LiveStreamSubscriptionsEvent
import es.dravafen.android.data.events.NewLoginEvent
import es.dravafen.android.data.events.PollAnswerEvent
import es.dravafen.android.data.model.FeedItemModel
import es.dravafen.android.data.model.LiveStreamModel
import es.dravafen.android.data.model.PollAnswerModel
import es.dravafen.android.data.model.PollDBModel
import es.dravafen.android.data.model.PollModel
import es.dravafen.android.data.model.UserModel
import es.dravafen.android.database.FeedDatabase
import es.dravafen.android.firebase.FirebaseHelper
import es.dravafen.android.firebase.LiveStreamValueEventListener
import es.dravafen.android.ui.feed.util.views.VCFPollView
import es.dravafen.android.utils.Globals

import org.greenrobot.eventbus.Subscribe

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.ThreadMode

/**
 * Every view call casts the view to a nullable type and uses a safe call, so a call made when
 * there is no view does nothing.
 */
class FeedListPresenter(ctx: Context?, view: FeedListContract.View) :
    ValenciaPagingPresenter<FeedListContract.View>(ctx, view), FeedListContract.Presenter {

    companion object {
        private val TAG = FeedListPresenter::class.java.canonicalName
    }

    /**
     * Each DAO is fetched through getInstance(context) the first time it is used; the init block
     * reaches sessionDAO at construction.
     */
    internal val userDAO by lazy { UserDAO.getInstance(context) }
    internal val feedDAO by lazy { FeedDAO.getInstance(context) }
    private val sessionDAO by lazy { SessionDAO.getInstance(context) }
    private val membershipDAO by lazy { MembershipDAO.getInstance(context) }
    /**
     * Set by registerFirebaseListeners from create() and cleared in destroy();
     * getLiveStreamRootReference returns null while it is null.
     */
    private var firebaseHelper: FirebaseHelper? = null
    private var onLiveStreamChangeListener: LiveStreamValueEventListener? = null

    /**
     * Snapshot of the feed table taken by updateStoredItems. updateLikes and updatePolls copy
     * state from it, and they copy nothing when it is null or empty.
     */
    internal var storedFeedItems: List<FeedItemModel>? = null
    /**
     * Locally saved votes, matched to poll items by pollUuid in updatePolls.
     */
    private var storedPollAnswers: List<PollDBModel>? = null

    /**
     * Runs at construction, so DAO requests made later carry the current session token.
     */
    init {
        setUserToken()
    }

    /**
     * Appends items to the list
     *
     * @param items Items received from the server
     */
    private fun appendItems(items: List<FeedItemModel>?) {
        // A null or empty page means there are no more items in this direction, so the database is
        // left untouched.
        if (items.isNullOrEmpty()) {
            (view as FeedListContract.View?)?.onLastPageReached()
            return
        }

        // Runs in order on a background dispatcher: likes and polls are merged into the items
        // before insertItemsToDB, so the rows written already hold the merged state.
        val dbOperations = GlobalScope.async {
            updateLikes(items)
            updatePolls(items)
            insertItemsToDB(items, paging)
        }

        // The view gets the items only after the merge and the insert finish. It receives the same
        // objects, which were changed in place.
        GlobalScope.launch(Dispatchers.Main) {
            dbOperations.await()
            (view as FeedListContract.View?)?.showContent()
            (view as FeedListContract.View?)?.onNextItemsReceived(items)
        }
    }

    /**
     * Inserts new Items into DB
     *
     * @param items List of Items to be inserted into the DB
     * @param paging ValenciaPaging item that contains the info of these items
     */
    internal fun insertItemsToDB(items: List<FeedItemModel>, paging: ValenciaPaging) {
        // With no context nothing is inserted and the paging is not saved.
        context?.let { context ->
            items.forEach { item ->
                try {
                    // Each item is stamped with the insert time. A failing item is skipped and the
                    // rest are still inserted.
                    item.timestamp = System.currentTimeMillis()
                    FeedDatabase.getInstance(context).feedDao().insertAll(item)
                } catch (e : Exception) {
                    // the failed item is skipped
                }

            }

            // Saves the presenter's current paging, which onEvent(FeedEvent) updated before this
            // ran.
            insertPaging(paging)
        }
    }

    private fun insertPaging(paging: ValenciaPaging) {
        context?.let { context ->
            try {
                // Clearing before inserting keeps the table to the latest cursor. The database
                // fallback in onEvent(FeedEvent) reads it back with first().
                FeedDatabase.getInstance(context).pagingDao().deleteAll()
                FeedDatabase.getInstance(context).pagingDao().insertAll(paging)
            } catch (e : Exception) {
                // the stored paging stays unchanged
            }
        }
    }

    /**
     * Adds new items at the beginning of the list
     *
     * @param items Items received from the server
     */
    private fun prependItems(items: List<FeedItemModel>?) {
        // Mirror of appendItems for earlier pages; an empty result tells the view the first page
        // was reached.
        if (items.isNullOrEmpty()) {
            (view as FeedListContract.View?)?.onFirstPageReached()
            return
        }

        // Same merge-then-insert order as appendItems.
        val dbOperations = GlobalScope.async {
            updateLikes(items)
            updatePolls(items)
            insertItemsToDB(items, paging)
        }

        GlobalScope.launch(Dispatchers.Main) {
            dbOperations.await()
            (view as FeedListContract.View?)?.showContent()
            (view as FeedListContract.View?)?.onPreviousItemsReceived(items)
        }
    }

    /**
     * Returns 0 when there is no context or the query throws.
     */
    internal fun countFeedDBItems(): Int {
        var countItems = 0

        context?.let { context ->
            try {
                countItems = FeedDatabase.getInstance(context).feedDao().count()
                FeedDatabase.getInstance(context).feedDao().count()
            } catch (e : Exception) {
                // counts as no stored items
            }
        }

        return countItems
    }

    /**
     * All three deletes share one try, so if one throws, the tables after it are not cleared.
     */
    private fun deleteAllDBItems() {
        context?.let { context ->
            try {
                FeedDatabase.getInstance(context).feedDao().deleteAll()
                FeedDatabase.getInstance(context).pagingDao().deleteAll()
                FeedDatabase.getInstance(context).newsDao().deleteAll()
            } catch (e : Exception) {
                // nothing else to clean up
            }
        }
    }

    /**
     * Get the firebase LiveStream child to hook the ValueEventListener.
     */
    private fun getLiveStreamRootReference(): DatabaseReference? {
        // Returns null when firebaseHelper is null, that is before create() or after destroy().
        return firebaseHelper?.firebase?.child("streaming")?.child("video")?.child("s0")
    }

    /**
     * Initializes the Firebase helper and the Live Stream listener.
     */
    private fun registerFirebaseListeners() {
        // Both checks keep repeated calls from replacing an existing helper or listener.
        if (firebaseHelper == null) {
            firebaseHelper = FirebaseHelper.getInstance()
        }

        if (onLiveStreamChangeListener == null) {
            onLiveStreamChangeListener = getLiveStreamEventChangedListener()
        }
    }

    /**
     * Replaces all items in the list
     *
     * @param items Items received from the server
     */
    private fun resetFeed(items: List<FeedItemModel>?) {
        // The clear starts at once, even when items is empty, so an empty reset also empties the
        // cache tables.
        val deleteFunction = GlobalScope.async { deleteAllDBItems() }

        if (items.isNullOrEmpty()) {
            (view as FeedListContract.View?)?.showEmptyView()
            (view as FeedListContract.View?)?.onLastPageReached()
        } else {
            // Awaiting the delete first stops it from wiping the rows inserted in the same block.
            val dbOperations = GlobalScope.async {
                deleteFunction.await()
                updateLikes(items)
                updatePolls(items)
                insertItemsToDB(items, paging)
            }

            // Along with the items, the view gets the stored user's subscription, which may be
            // null.
            GlobalScope.launch(Dispatchers.Main) {
                dbOperations.await()
                (view as FeedListContract.View?)?.showContent()
                (view as FeedListContract.View?)?.onItemsReceived(items, userDAO.storedUser?.subscription)
            }
        }
    }

    /**
     * Updates the DAOs' user token with the current session access token
     */
    private fun setUserToken() {
        // The token is passed on as returned, including null.
        ValenciaBaseDAO.updateUserToken(sessionDAO.getAccessToken())
    }

    /**
     * Matches by FeedItemModel equality through indexOf. For example, if an incoming item equals
     * stored item 3, it takes storedItems[3].like.
     */
    internal fun updateLikes(items: List<FeedItemModel>?) {
        if (items == null) return

        storedFeedItems?.let { storedItems ->
            if (storedItems.isNotEmpty()) {
                items.forEach { item ->
                    val indexOfItem = storedItems.indexOf(item)

                    if (indexOfItem != -1) {
                        item.like = storedItems[indexOfItem].like
                    }
                }
            }
        }
    }

    /**
     * Restores the locally stored poll answers into the given items.
     */
    internal fun updatePolls(items: List<FeedItemModel>?) {
        // Unlike updateLikes, poll items are matched to stored items by id.
        if (items == null) return

        storedFeedItems?.let { storedItems ->
            if (storedItems.isNotEmpty()) {
                items.forEach { item ->
                    // 700: poll items
                    if (item.type == Globals.FEED_ITEM_POLL) {
                        val storedItem = storedItems.find { it.id == item.id }

                        storedItem?.let {
                            // convertSource fills sourceConverted, which is then read as a
                            // PollModel.
                            it.convertSource()
                            val pollSource = it.sourceConverted as PollModel
                            // Looks for a saved vote whose pollUuid equals the poll's uuid;
                            // without one the stored poll is used unchanged.
                            val votedPoll: PollDBModel? = storedPollAnswers?.find { pollDBModel -> pollDBModel.pollUuid == pollSource.uuid }

                            votedPoll?.let { votedPollModel ->
                                pollSource.answers = votedPollModel.answers
                                val answerSelected: PollAnswerModel? = pollSource.answers?.find { answer -> answer.uuid == votedPollModel.answerUuid }

                                answerSelected?.selectedByUser = true
                                // The updated poll is written back into the stored item's map.
                                it.item = pollSource.toHashMap() as HashMap<String, Any>
                                // In the background, the merged stored item is saved and the vote
                                // row is deleted, so later calls find no vote to merge for that
                                // poll.
                                GlobalScope.launch {
                                    updatePollAnswer(it)
                                    FeedDatabase.getInstance(context).pollDao().deleteItems(votedPollModel)
                                }
                            }

                            // The incoming poll item takes the stored item's map whether or not a
                            // vote was found.
                            item.item = it.item
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the answers of each cached poll and rewrites it to the feed table. It runs before the
     * cache is emptied in updateStoredItems.
     */
    private fun resetPollAnswers() {
        storedFeedItems?.let { storedItems ->
            if (storedItems.isNotEmpty()) {
                storedItems.forEach { item ->
                    if (item.type == Globals.FEED_ITEM_POLL) {
                        item.convertSource()
                        val pollSource = item.sourceConverted as PollModel
                        pollSource.resetPollAnswers()
                        item.item = pollSource.toHashMap() as HashMap<String, Any>
                        FeedDatabase.getInstance(context).feedDao().insertAll(item)
                    }
                }
            }
        }
    }

    /**
     * Loads the stored items and poll answers, or clears them when the user changed since logout.
     */
    private fun updateStoredItems() = GlobalScope.async {
        // Same user as before logout: the cache is just loaded from the database.
        if (!sessionDAO.hasUserChangedSinceLogout()) {
            storedFeedItems = FeedDatabase.getInstance(context).feedDao().getAll()
            storedPollAnswers = FeedDatabase.getInstance(context).pollDao().getAll()
            return@async
        }

        // Tells the view to drop its items on the main thread before the stored data is reset.
        withContext(Dispatchers.Main) { (view as FeedListContract.View?)?.resetItems() }
        storedFeedItems = FeedDatabase.getInstance(context).feedDao().getAll()
        // resetPollAnswers iterates storedFeedItems, so the cache is reloaded from the database
        // first.
        val resetPoll = GlobalScope.async { resetPollAnswers() }
        // Poll answers are reset before the cache is cleared, likes are cleared and the poll table is emptied.
        resetPoll.await()
        // Empty caches make the next updateLikes and updatePolls copy nothing from the previous
        // user's data.
        storedFeedItems = ArrayList()
        storedPollAnswers = ArrayList()
        FeedDatabase.getInstance(context).feedDao().resetItemsLikes()
        FeedDatabase.getInstance(context).pollDao().deleteAll()
    }

    /**
     * A non-null model starts a subscription lookup; onEvent(LiveStreamSubscriptionsEvent) sends
     * its result to the view.
     */
    private fun getLiveStreamEventChangedListener(): LiveStreamValueEventListener {
        return object : LiveStreamValueEventListener() {
            override fun onLiveStreamInfoChanged(liveStreamModel: LiveStreamModel?) {
                if (liveStreamModel != null) {
                    feedDAO.getLiveStreamSubscriptions(liveStreamModel)
                } else {
                    // As the value was null, the view should remove the LiveStream information from the UI
                    (view as FeedListContract.View?)?.onLiveStreamInfoChanged(null)
                }
            }

            override fun onLiveStreamInfoFailed(error: DatabaseError) {
                // Show default LiveStream information on the view
                (view as FeedListContract.View?)?.onLiveStreamInfoChanged(null)
            }
        }
    }

    override fun addLiveStreamDataListener() {
        if (onLiveStreamChangeListener == null) {
            onLiveStreamChangeListener = getLiveStreamEventChangedListener()
        }

        // The listener is non-null after the check above. With no helper nothing is registered.
        firebaseHelper?.addReadDataListener(getLiveStreamRootReference(), onLiveStreamChangeListener!!)
    }

    /**
     * The feed is ready when the stored user has a null or blank uuid, or a known subscription.
     * Otherwise a membership request is sent unless isMembershipRequestingSubscription reports one
     * pending. The feed-requesting flag set here is cleared by
     * onEvent(InitialSubscriptionRequestEvent).
     */
    override fun checkIfFeedCanBeLoaded() {
        val storedUser = userDAO.storedUser
        if (storedUser?.uuid.isNullOrBlank() || storedUser?.subscription != null) {
            (view as FeedListContract.View?)?.onFeedReadyToBeLoaded()
        } else if (!userDAO.isMembershipRequestingSubscription()) {
            membershipDAO.getMembershipSubscription(userDAO.storedUser?.uuid ?: "", true)
            userDAO.setFeedRequestingSubscription(true)
        }
    }

    override fun create() {
        super.create()
        // getInstance is called once on a background coroutine and its result is discarded.
        context?.let { context -> GlobalScope.launch { FeedDatabase.getInstance(context) } }
        registerFirebaseListeners()
    }

    /**
     * Pending DAO requests are cancelled and the Firebase references dropped before the base class
     * is destroyed.
     */
    override fun destroy() {
        userDAO.cancelRequests()
        sessionDAO.cancelRequests()
        feedDAO.cancelRequests()
        membershipDAO.cancelRequests()
        firebaseHelper?.destroyInstance()
        onLiveStreamChangeListener = null
        firebaseHelper = null
        super.destroy()
    }

    /**
     * An empty string stands for no token.
     */
    override fun getAccessToken(): String {
        return sessionDAO.getAccessToken() ?: ""
    }

    override val user: UserModel?
        get() = userDAO.storedUser

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LikeEvent) {
    }

    override fun removeLiveStreamDataListener() {
        // Uses the same node path and listener object that addLiveStreamDataListener registered.
        firebaseHelper?.removeReadDataListener(getLiveStreamRootReference(), onLiveStreamChangeListener)
    }

    /**
     * Marks the presenter as requesting and shows loading before the cache work starts.
     */
    override fun requestItems() {
        setPresenterRequesting(true)
        (view as FeedListContract.View?)?.showLoading()

        val getItems = updateStoredItems()

        // getFeed(null, null) runs only after the cache is loaded, so the merge in
        // onEvent(FeedEvent) sees it.
        GlobalScope.launch(Dispatchers.Main) {
            getItems.await()
            feedDAO.getFeed(null, null)
        }
    }

    /**
     * Without a next page the request flag is cleared here, because no FeedEvent will arrive to
     * clear it.
     */
    override fun requestItemsNextPage() {
        setPresenterRequesting(true)

        if (paging.hasNext()) {
            feedDAO.getFeed(paging.getNextPageOffset(), true)
        } else {
            setPresenterRequesting(false)
            (view as FeedListContract.View?)?.onLastPageReached()
        }
    }

    /**
     * Mirror of requestItemsNextPage that uses the previous-page offset.
     */
    override fun requestItemsPreviousPage() {
        setPresenterRequesting(true)

        if (paging.hasPrevious()) {
            feedDAO.getFeed(paging.getPreviousPageOffset(), false)
        } else {
            setPresenterRequesting(false)
            (view as FeedListContract.View?)?.onFirstPageReached()
        }
    }

    override fun requestMatches(sport: String, limit: Int) {
        feedDAO.getMatches(sport, limit)
    }

    override fun sendLike(item: FeedItemModel, count: Int?) {
        feedDAO.sendLike(item.id, item.type, count)
    }

    /**
     * answerPosition must be a valid index into answers, or get throws.
     */
    override fun sendPollAnswer(pollView: VCFPollView, feedItemModel: FeedItemModel, answerPosition: Int) {
        val poll = feedItemModel.sourceConverted as PollModel

        val answers = poll.answers
        val pollUuid = poll.uuid
        val answerSelected = answers?.get(answerPosition)
        // The answer is marked selected before the uuid checks. It is sent only when both the poll
        // uuid and the answer uuid are non-blank.
        answerSelected?.selectedByUser = true

        if (!pollUuid.isNullOrBlank() && !answerSelected?.uuid.isNullOrBlank()) {
            feedDAO.sendPollAnswer(pollView, feedItemModel, pollUuid, answerSelected!!.uuid!!)
        }
    }

    /**
     * Writes the item to the feed table on a background coroutine.
     */
    override fun updateItemLike(item: FeedItemModel) {
        GlobalScope.launch { FeedDatabase.getInstance(context).feedDao().insertAll(item) }
    }

    /**
     * Same write as updateItemLike; the PollAnswerEvent handler uses it to persist new statistics.
     */
    override fun updatePollAnswer(item: FeedItemModel) {
        GlobalScope.launch { FeedDatabase.getInstance(context).feedDao().insertAll(item) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: InitialSubscriptionRequestEvent) {
        // Success shows the feed. A failure shows a connection error for NETWORK errors and a
        // generic error with the API message otherwise.
        if (event.isSuccess) {
            (view as FeedListContract.View?)?.onFeedReadyToBeLoaded()
        } else {
            if (event.error?.errorType == ErrorType.NETWORK) {
                (view as FeedListContract.View?)?.showConnectionError()
            } else {
                (view as FeedListContract.View?)?.showGenericErrorView(event.error?.apiError?.message)
            }
        }

        // Cleared in every case, so checkIfFeedCanBeLoaded can send a new request.
        userDAO.setFeedRequestingSubscription(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NewLoginEvent) {
        // Reloads the cache, or resets it if the user changed, without requesting the feed.
        updateStoredItems()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PollAnswerEvent) {

        val item = event.itemModel
        // Events without a poll view are ignored, and so are events where either answer list is
        // null.
        val sentPollView = event.pollView ?: return

        val pollSource = item?.sourceConverted as PollModel

        if (event.updatedAnswers?.answers == null || pollSource.answers == null) return

        if (event.isSuccess) {
            event.updatedAnswers?.answers?.forEach {
                // Server answers are matched to local ones by uuid, and only mostVoted, label and
                // value are copied. Server answers with no local match are ignored.
                val currentAnswer = pollSource.answers!!.find { answer -> answer.uuid == it.uuid }

                currentAnswer?.let { answer ->
                    answer.mostVoted = it.mostVoted
                    answer.label = it.label
                    answer.value = it.value
                }
            }

            // The poll is serialized back into the item, which is then saved; the view gets the
            // server's answers.
            item.item = pollSource.toHashMap() as HashMap<String, Any>
            updatePollAnswer(item)
            (view as FeedListContract.View?)?.onStatisticsUpdated(sentPollView, event.updatedAnswers!!.answers!!)
        } else {
            (view as FeedListContract.View?)?.onStatisticsUpdated(sentPollView, pollSource.statistics!!.answers!!)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FeedMatchesEvent) {
        // Events from other FeedDAO instances are ignored.
        if (event.isFromDAO(feedDAO)) {
            if (event.isSuccess) {
                (view as FeedListContract.View?)?.onMatchesListReceived(event.matches)
            } else {
                (view as FeedListContract.View?)?.onMatchesListReceived(ArrayList())
            }
        }
    }

    /**
     * Failed lookups leave the live stream information on the view unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LiveStreamSubscriptionsEvent) {
        if (event.isSuccess) {
            (view as FeedListContract.View?)?.onLiveStreamInfoChanged(event.liveStreamModel)
        }
    }

    /**
     * Successful events branch on paging. A status equal to "invalid" in any case, or a null
     * nextPageItem, replaces paging and resets the feed. nextPageItem true updates only
     * paging.next and appends, and false updates only paging.previous and prepends. A success with
     * a null pagingItem changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FeedEvent) {
        if (event.isFromDAO(feedDAO)) {
            if (event.isSuccess) {
                if (event.pagingItem != null) {
                    if ("invalid".equals(event.pagingItem!!.status, true) || event.nextPageItem == null) {
                        paging = event.pagingItem!!
                        resetFeed(event.feedItems)
                    } else if (event.nextPageItem!!) {
                        paging.next = event.pagingItem!!.next
                        appendItems(event.feedItems)
                    } else {
                        paging.previous = event.pagingItem!!.previous
                        prependItems(event.feedItems)
                    }
                }
            } else {
                // If it is the first Page, we can try to get the Items from DB
                if (event.nextPageItem == null) {
                    // These locals are written in the background block and read on the main thread
                    // only after readFromDB is awaited.
                    var countItems = 0
                    var items: List<FeedItemModel>? = null

                    val readFromDB = GlobalScope.async {
                        countItems = countFeedDBItems()

                        if (countItems > 0) {
                            items = FeedDatabase.getInstance(context).feedDao().getAll()
                        }

                        // The saved cursor becomes the presenter's paging only when the table has
                        // a row.
                        val paging = FeedDatabase.getInstance(context).pagingDao().getAll()

                        if (paging.isNotEmpty()) {
                            this@FeedListPresenter.paging = paging.first()
                        }
                    }

                    GlobalScope.launch(Dispatchers.Main) {
                        readFromDB.await()
                        // items stays null when the count was 0. For example, a count of 0 with a
                        // NETWORK error shows the connection error.
                        if (items != null) {
                            updateLikes(items)
                            updatePolls(items)
                            (view as FeedListContract.View?)?.showContent()
                            (view as FeedListContract.View?)?.onItemsReceived(items!!, userDAO.storedUser?.subscription)
                        } else {
                            if (event.error?.errorType == ErrorType.NETWORK) {
                                (view as FeedListContract.View?)?.showConnectionError()
                            } else {
                                (view as FeedListContract.View?)?.showGenericErrorView(event.error?.apiError?.message)
                            }
                        }
                    }

                } else {
                    (view as FeedListContract.View?)?.onErrorGettingFeedPage()
                }
            }
        }

        // Runs for every FeedEvent, including ignored ones, and before the background database
        // work above finishes.
        setPresenterRequesting(false)
    }
}
