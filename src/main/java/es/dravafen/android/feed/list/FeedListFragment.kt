/*
 * Shows a paged feed of mixed items in a RecyclerView, driven by FeedListPresenter through the
 * FeedListContract.View callbacks. Until the first page arrives there is no adapter, and a
 * ViewFlipper switches between the content, loading, no-network, generic-error and empty children.
 * Once a WrapperListAdapter is set, errors and paging progress appear as its footer instead, so
 * loaded items stay on screen. Item clicks are routed by model type to ACTION_VIEW intents built
 * from a scheme/host URI, after subscription and login checks, with shared-element transitions on
 * API 23 and above. Login state, subscription, live stream and match header are kept in fields and
 * pushed into the inner FeedListAdapter whenever it exists.
 */
package es.dravafen.android.feed.list

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.cast.framework.IntroductoryOverlay
import com.google.android.material.appbar.AppBarLayout
import common.android.util.display.DisplayUtils
import cr.legend.base.framework.BasePresenter2
import cr.legend.base.framework.utils.ARUtils
import es.dravafen.android.GAInstance
import es.dravafen.android.Globals
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.VCFBaseViewFragment
import es.dravafen.android.dao.model.BoosterModel
import es.dravafen.android.dao.model.FeedItemModel
import es.dravafen.android.dao.model.FeedMediumModel
import es.dravafen.android.dao.model.FeedNewsModel
import es.dravafen.android.dao.model.FeedSocialNetworkModel
import es.dravafen.android.dao.model.GalleryModel
import es.dravafen.android.dao.model.LiveStreamModel
import es.dravafen.android.dao.model.MatchModel
import es.dravafen.android.dao.model.PollAnswerModel
import es.dravafen.android.dao.model.PollModel
import es.dravafen.android.dao.model.SubscriptionModel
import es.dravafen.android.dao.model.UserModel
import es.dravafen.android.feed.R
import es.dravafen.android.feed.abonado.AddAbonadoCardActivity
import es.dravafen.android.feed.ar.image.ARImageActivity
import es.dravafen.android.feed.base.WrapperListAdapter
import es.dravafen.android.feed.util.RadioButtonListener
import es.dravafen.android.feed.util.views.VCFPollView
import es.dravafen.android.util.LocaleManager
import es.dravafen.android.util.MainActivityMethods
import es.dravafen.android.util.TPI18nManager
import es.dravafen.android.util.Utils
import es.dravafen.android.util.views.VCFMediaRouteButton
import org.greenrobot.eventbus.EventBus

class FeedListFragment : VCFBaseViewFragment(), FeedListContract.View, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, Toolbar.OnMenuItemClickListener, AppBarLayout.OnOffsetChangedListener {
    /**
     * Built on first access rather than at construction, so the context passed in is whatever the
     * fragment holds at that moment.
     */
    private val presenter: FeedListPresenter by lazy { FeedListPresenter(context, this) }

    override fun getPresenter(): BasePresenter2<*> = presenter
    /**
     * Read from the host activity in onActivityCreated and replaced by updateFeedContent; click
     * handlers use it to decide whether to redirect to login.
     */
    private var isUserLoggedIn = false
    /**
     * The four flipper children are captured in setupUI. Three of them act as retry targets in
     * onClick, and all four get bottom padding in onOffsetChanged.
     */
    private var emptyView: View? = null
    private var networkErrorView: View? = null
    private var genericErrorView: View? = null
    private var loadingView: View? = null
    /**
     * Bottom bar height in pixels. 0 means it has not been computed yet; onOffsetChanged fills it
     * on its first call.
     */
    private var bottomMargin: Int = 0
    /**
     * Its type is passed to each model's hasSubscription; a null subscription is checked as the
     * empty string.
     */
    private var userSubscription: SubscriptionModel? = null
    /**
     * Last value reported by the presenter. updateLiveStreamInfo applies it to the adapter only
     * while isLiveStreamOnline() is true.
     */
    private var liveStreamModel: LiveStreamModel? = null
    /**
     * Comes from the arguments and is handed to the adapter with the matches header. It is cleared
     * once a non-null header list has been applied, so the shortcut acts only once.
     */
    private var shortcutOpenNextMatch: Boolean = false
    /**
     * When non-empty at onViewCreated, the news details page opens once and the value is cleared.
     */
    private var newsItemId: String = ""
    /**
     * Drives next-page loading. It is removed when the last page is reached and in onDestroyView,
     * and it is only added in setupUI.
     */
    private var onScrollListener: FeedScrollListener? = null
    private var matchesListHeader : List<MatchModel>? = null
    /**
     * Passed unchanged to every requestMatches call, both on the first load and on refresh.
     */
    private var competitionFilterSport: String = "2"

    /**
     * With no adapter yet, the whole screen flips to the no-network child. Once items are shown,
     * only the footer changes, so the list stays visible.
     */
    override fun showConnectionError(){
        // Null when no adapter has been set yet. The nullable cast throws if some other adapter
        // type is installed.
        val wrapperAdapter = view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter as WrapperListAdapter?
        if(wrapperAdapter == null){
            view!!.findViewById<ViewFlipper>(R.id.flipper).displayedChild = FeedListFragment.FLIPPER_POSITION_NO_NETWORK
        } else {
            wrapperAdapter.setFooter(WrapperListAdapter.CONNECTIVITY_ERROR)
        }
    }

    /**
     * Follows the same adapter/no-adapter split as showConnectionError.
     */
    override fun showGenericErrorView(message: String?){
        val wrapperAdapter = view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter as WrapperListAdapter?
        if(wrapperAdapter == null){
            view!!.findViewById<ViewFlipper>(R.id.flipper).displayedChild = FeedListFragment.FLIPPER_POSITION_GENERIC_ERROR
        } else {
            wrapperAdapter.setFooter(WrapperListAdapter.GENERIC_ERROR)
        }

        // The message is written into the flipper's generic-error child even when the footer path
        // was taken, so it shows the next time that child is displayed.
        if (message != null) {
            view!!.findViewById<ViewFlipper>(R.id.flipper).getChildAt(FeedListFragment.FLIPPER_POSITION_GENERIC_ERROR).findViewById<TextView>(R.id.description).text = message
        }
    }

    /**
     * With an adapter already set, the footer becomes WrapperListAdapter.GENERIC_ERROR, the same
     * footer that showGenericErrorView uses.
     */
    override fun showEmptyView(){
        val wrapperAdapter = view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter as WrapperListAdapter?
        if(wrapperAdapter == null){
            view!!.findViewById<ViewFlipper>(R.id.flipper).displayedChild = FeedListFragment.FLIPPER_POSITION_EMPTY_VIEW
        } else {
            wrapperAdapter.setFooter(WrapperListAdapter.GENERIC_ERROR)
        }
    }

    override fun showContent(){
        // Acts only on a real switch to content. The footer is cleared only on that transition, so
        // a footer set while content was already displayed is left alone.
        if (view!!.findViewById<ViewFlipper>(R.id.flipper).displayedChild != FeedListFragment.FLIPPER_POSITION_CONTENT) {
            view!!.findViewById<ViewFlipper>(R.id.flipper).displayedChild = FeedListFragment.FLIPPER_POSITION_CONTENT
            val wrapperAdapter = view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter as WrapperListAdapter?
            if(wrapperAdapter != null){
                wrapperAdapter.setFooter(WrapperListAdapter.NONE)
            }
        }
    }

    override fun showLoading(){
        // Replaces whatever child is displayed, including the content list.
        view!!.findViewById<ViewFlipper>(R.id.flipper).displayedChild = FeedListFragment.FLIPPER_POSITION_LOADING
    }

    /**
     * Handles a full first page or a reload. The first call creates the wrapped adapter. Later
     * calls replace the items in the existing FeedListAdapter and jump to the top. Afterwards, the
     * stored header and live stream are reapplied and the refresh spinner is stopped.
     */
    override fun onItemsReceived(items: MutableList<FeedItemModel>, userSubscription: SubscriptionModel?) {
        this.userSubscription = userSubscription
        // Runs before the adapter sees the items, because the click and like handlers cast
        // item.sourceConverted to type-specific models.
        items.forEach { it.convertSource() }
        val wrapperAdapter = getWrapperAdapter()
        if(wrapperAdapter == null) {
            val listAdapter = getListAdapter(items)
            view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = listAdapter
        } else {
            (wrapperAdapter as FeedListAdapter).setItems(items)
            view!!.findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
        }
        // Plays the RecyclerView's layout animation on the next layout, on both the create path
        // and the replace path.
        view!!.findViewById<RecyclerView>(R.id.recyclerView).scheduleLayoutAnimation()

        // A freshly created adapter does not yet hold the header or live stream kept in the
        // fields, so both are pushed again here.
        updateMatchesHeader()
        updateLiveStreamInfo()
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
    }

    override fun onStatisticsUpdated(pollView: VCFPollView, updatedAnswers: List<PollAnswerModel>) {
        // The poll view receives the new answer list and is left to redraw its statistics.
        pollView.setUpdatedAnswers(updatedAnswers)
    }

    /**
     * A failed page load stops both progress indicators: the swipe spinner and the loading footer.
     */
    override fun onErrorGettingFeedPage() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        showNextPageLoading(false)
    }

    override fun onFirstPageReached() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
    }

    /**
     * Once the scroll listener is removed, no further onLoadMore calls happen for this view. It is
     * added back only by setupUI, when the view is set up again.
     */
    override fun onLastPageReached() {
        if(onScrollListener != null){
            view!!.findViewById<RecyclerView>(R.id.recyclerView).removeOnScrollListener(onScrollListener!!)
        }
        showNextPageLoading(false)
    }

    /**
     * Ignored while no adapter exists. The work is posted to the RecyclerView's queue, so the
     * footer change and the appended items land after the current scroll callback or layout pass,
     * not inside it.
     */
    override fun onNextItemsReceived(items: List<FeedItemModel>) {
        items.forEach { it.convertSource() }
        val wrapperAdapter = getWrapperAdapter()
        if(wrapperAdapter != null)
            view!!.findViewById<RecyclerView>(R.id.recyclerView).post {
                showNextPageLoading(false)
                (wrapperAdapter as FeedListAdapter).addItems(items)
            }
    }

    /**
     * The prepend is posted, like the append in onNextItemsReceived. The refresh spinner stops
     * right away, before the posted prepend runs.
     */
    override fun onPreviousItemsReceived(items: List<FeedItemModel>) {
        items.forEach { it.convertSource() }
        val wrapperAdapter = getWrapperAdapter()
        if(wrapperAdapter != null)
            view!!.findViewById<RecyclerView>(R.id.recyclerView).post { (wrapperAdapter as FeedListAdapter).prependItems(items) }
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
    }

    /**
     * Broadcasts on the default EventBus. A null value is replaced by an empty LiveStreamModel, so
     * subscribers always receive a model object.
     */
    override fun onLiveStreamInfoChanged(liveStreamModel: LiveStreamModel?) {
        this.liveStreamModel = liveStreamModel
        EventBus.getDefault().post(liveStreamModel ?: LiveStreamModel())
        updateLiveStreamInfo()
    }

    override fun onMatchesListReceived(matchesListHeader: List<MatchModel>?) {
        this.matchesListHeader = matchesListHeader
        updateMatchesHeader()
        val layoutManager = view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager as LinearLayoutManager
        // && binds tighter than ||. The list is scrolled to 0 when the first visible position is
        // 0, or when position 0 is both the first and the last completely visible item. For
        // example, first visible 3 gives no scroll, and first visible 0 gives a scroll.
        if (layoutManager.findFirstVisibleItemPosition() == 0 || layoutManager.findFirstCompletelyVisibleItemPosition() == 0 && layoutManager.findLastCompletelyVisibleItemPosition() == 0) {
            view!!.findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
        }
    }

    /**
     * Requests the first feed page and the match header, limited to Globals.FEED_MATCHES_LIMIT
     * entries.
     */
    override fun onFeedReadyToBeLoaded() {
        presenter.requestItems()
        presenter.requestMatches(competitionFilterSport, Globals.FEED_MATCHES_LIMIT)
    }

    /**
     * The analytics event is sent on every swipe. A refresh asks for the previous page, whose
     * items are prepended, plus the matches again. It does not request the first page.
     */
    override fun onRefresh() {
        context?.let { GAInstance(it) }?.sendAnalyticsEvent(
                "RefreshFeed",
                Globals.Companion.AnalyticsCategory.FEED.category,
                "SwipeToRefresh"
        )
        // The flag is set before posting, so a second swipe, or a load-more in the same frame, is
        // rejected. requestNextPage shares the same guard.
        if (!presenter.isRequesting) {
            presenter.isRequesting = true
            view!!.findViewById<RecyclerView>(R.id.recyclerView).post {
                presenter.requestItemsPreviousPage()
                presenter.requestMatches(competitionFilterSport, Globals.FEED_MATCHES_LIMIT)
            }
        }
    }

    override fun onClick(clickedView: View?) {
        // Compares view ids, so a tap on the error, no-network or empty child re-runs the load
        // check as a retry.
        if(clickedView?.id == networkErrorView?.id || clickedView?.id == genericErrorView?.id || clickedView?.id == emptyView?.id)
            presenter.checkIfFeedCanBeLoaded()
    }

    /**
     * Sets up the toolbar and menu first. It then grabs the flipper children by their fixed
     * positions, wires the listeners, and finally installs the layout manager and the scroll
     * listener that shares it.
     */
    private fun setupUI(){
        prepareToolbar()
        addRadioButton()

        // The FLIPPER_POSITION constants must match the child order of the flipper in
        // fragment_feed_list; a mismatch would bind the wrong child.
        emptyView = view!!.findViewById<ViewFlipper>(R.id.flipper).getChildAt(FeedListFragment.FLIPPER_POSITION_EMPTY_VIEW)
        networkErrorView = view!!.findViewById<ViewFlipper>(R.id.flipper).getChildAt(FeedListFragment.FLIPPER_POSITION_NO_NETWORK)
        genericErrorView = view!!.findViewById<ViewFlipper>(R.id.flipper).getChildAt(FeedListFragment.FLIPPER_POSITION_GENERIC_ERROR)
        loadingView = view!!.findViewById<ViewFlipper>(R.id.flipper).getChildAt(FeedListFragment.FLIPPER_POSITION_LOADING)

        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary)
        genericErrorView?.setOnClickListener(this)
        networkErrorView?.setOnClickListener(this)
        emptyView?.setOnClickListener(this)
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener(this)

        val llm = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // The listener is built on the same LinearLayoutManager that is installed on the
        // RecyclerView below.
        onScrollListener = createOnScrollListener(llm)
        val itemDecoration = FeedOffsetItemDecoration(requireContext(), R.dimen.feed_space_between_items)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(itemDecoration)
        // Tells the RecyclerView that adapter changes do not alter its own size.
        view!!.findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = llm
        view!!.findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(onScrollListener!!)
    }

    private fun createOnScrollListener(llm: LinearLayoutManager) = object : FeedScrollListener(llm) {
        // Each onLoadMore from FeedScrollListener goes to requestNextPage, which drops calls while
        // a request is running.
        override fun onLoadMore() = requestNextPage()
    }

    /**
     * The loading footer is shown inside the posted block, so it changes the adapter outside the
     * scroll callback that triggered it.
     */
    private fun requestNextPage() {
        if (!presenter.isRequesting) {
            presenter.isRequesting = true
            view!!.findViewById<RecyclerView>(R.id.recyclerView).post {
                showNextPageLoading(true)
                presenter.requestItemsNextPage()
            }
        }
    }

    /**
     * Only starts the check. Items arrive later, after the presenter calls onFeedReadyToBeLoaded.
     */
    private fun loadContent() = presenter.checkIfFeedCanBeLoaded()

    override fun readBundle(){
        val bundle = arguments
        if(bundle != null){
            // Keys are checked first, so missing keys keep the field defaults. getString returns
            // "" when the key maps to null.
            if(bundle.containsKey(FeedListFragment.BUNDLE_EXTRA_SHORTCUT_NEXT_MATCH))
                shortcutOpenNextMatch = bundle.getBoolean(FeedListFragment.BUNDLE_EXTRA_SHORTCUT_NEXT_MATCH, false)
            if(bundle.containsKey(FeedListFragment.BUNDLE_EXTRA_NEWS_ITEM_ID))
                newsItemId = bundle.getString(FeedListFragment.BUNDLE_EXTRA_NEWS_ITEM_ID, "")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Paired with the removal in onDestroyView.
        this.view!!.findViewById<AppBarLayout>(R.id.appBar).addOnOffsetChangedListener(this)

        context?.let { GAInstance(it) }?.sendAnalyticsEvent(
                "OpenFeed",
                Globals.Companion.AnalyticsCategory.NAVIGATION.category
        )
        // A one-shot deep link. Clearing the field and the argument stops a recreated view from
        // opening the same news again, because readBundle then finds no key.
        if(newsItemId.isNotEmpty()) {
            startActivityWithBuilder(createUriBuilder("details.news", newsItemId), requestCode = DETAILS_PAGE_REQUEST_CODE)
            newsItemId = ""
            arguments?.remove(FeedListFragment.BUNDLE_EXTRA_NEWS_ITEM_ID)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching; the container attaches the returned view.
        return inflater.inflate(R.layout.fragment_feed_list, container, false)
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if(context != null)
            // The cast requires the host activity to implement MainActivityMethods.
            isUserLoggedIn = (activity as MainActivityMethods).isUserLoggedIn()
        // setupUI must run before loadContent, so the RecyclerView has its layout manager and
        // listeners before any presenter callback touches them.
        setupUI()
        loadContent()
    }

    /**
     * Holds the activity's return transition until the RecyclerView is about to draw. The listener
     * removes itself, so it fires once, and returning true lets that draw go ahead.
     */
    fun onActivityReenter() {
        activity?.postponeEnterTransition()
        view!!.findViewById<RecyclerView>(R.id.recyclerView).viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {

            override fun onPreDraw(): Boolean {
                view!!.findViewById<RecyclerView>(R.id.recyclerView).viewTreeObserver.removeOnPreDrawListener(this)
                activity?.startPostponedEnterTransition()
                return true
            }

        })
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // On becoming visible, the toolbar is rebuilt because the user may have changed, and the
        // live video restarts. Hiding stops the video. onResume and onPause do the same for
        // pausing.
        if(!hidden){
            prepareToolbar()
            (getWrapperAdapter() as? FeedListAdapter)?.onFeedVisibilityChanged(true)
            (getWrapperAdapter() as? FeedListAdapter)?.playLiveStreamVideo()
        } else {
            (getWrapperAdapter() as? FeedListAdapter)?.onFeedVisibilityChanged(false)
            (getWrapperAdapter() as? FeedListAdapter)?.stopLiveStreamVideo()
        }
    }

    private fun prepareToolbar(){
        // The title shows the user's first name when it is non-blank, else the single-title
        // string.
        val user = presenter.user
        view!!.findViewById<TextView>(R.id.toolbarTitle).text =
                if(user?.firstName != null && ! user.firstName.isNullOrBlank())
                    getString(R.string.feed_list_toolbar_title_name, user.firstName)
                else
                    getString(R.string.feed_list_toolbar_title_single)

        // The upgrade button is shown when there is no user or the user is a regular fan.
        view!!.findViewById<TextView>(R.id.upgradeMembership).visibility =
                if (user == null || user.isRegularFan()) View.VISIBLE else View.GONE
        // the upgrade button only reacts while it is shown
        if (user == null || user.isRegularFan())
            // The lambda keeps the user read in this call. Because prepareToolbar is re-run
            // whenever the fragment is shown, the listener is replaced with one holding the
            // current user.
            view!!.findViewById<TextView>(R.id.upgradeMembership).setOnClickListener {
                if(user == null)
                    goToLoginFragment()
                else
                    (activity as MainActivityMethods).goToMembershipTab()
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only results from detail screens opened with DETAILS_PAGE_REQUEST_CODE are read. A true
        // "extra_go_to_login" extra sends the user to login.
        if(requestCode == DETAILS_PAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null){
            val goToLogin = data.getBooleanExtra("extra_go_to_login", false)
            if(goToLogin)
                goToLoginFragment()
        }
    }

    /**
     * Wraps a new FeedListAdapter in a WrapperListAdapter, which supplies the footer. toList()
     * gives the adapter its own copy of the incoming list.
     */
    private fun getListAdapter(feedItemModels: List<FeedItem>?): WrapperListAdapter {
        // Receives (view, item, position). A MatchModel that is not a FeedItem opens match
        // details. A LiveStreamModel opens the live stream. A FeedItemModel is dispatched by its
        // type. Any other item is ignored.
        val itemClickListener : (Triple<View, *, Int>) -> Unit =
                {
                    val (view, item, position) = it

                    if(item !is FeedItem) {
                        if(item is MatchModel)
                            handleMatchClick(view, item)
                    }else if(item is LiveStreamModel)
                        handleLiveStreamModelClick(view, item)
                    else if(item is FeedItemModel) {
                        // Types not listed here trigger no action.
                        when(item.type) {
                            Globals.FEED_ITEM_SOCIAL -> handleSocialItemClick(view, item, position)
                            // news position counts only the feed item models, starting at 1
                            Globals.FEED_ITEM_NEWS -> handleNewsItemClick(view, item, (getWrapperAdapter() as? FeedListAdapter)?.items?.filterIsInstance<FeedItemModel>()?.indexOf(item)?.plus(1) ?: 0)
                            Globals.FEED_ITEM_PHOTOS -> handleAlbumClick(item, position)
                            Globals.FEED_ITEM_BOOSTER -> handleBoosterItemClick(item)
                            // A position of -1 is skipped. Otherwise handlePollClick uses the
                            // position as the answer index.
                            Globals.FEED_ITEM_POLL -> if(position != -1) handlePollClick(view, item, position)
                            Globals.FEED_ITEM_MEDIUM -> handleMediumModelClick(view, item)
                        }
                    }
                }

        // Every like updates the item through the presenter. sendLike with 1 is called only on a
        // first like. A super like logs both a "SuperLike" and a "Like" event.
        val likeClickListener : (FeedItemModel, Boolean, Boolean) -> Unit =
                {
                    item: FeedItemModel, firstLike: Boolean, isSuperLike : Boolean ->
                    presenter.updateItemLike(item)
                    if (firstLike)
                        presenter.sendLike(item, 1)
                    if(isSuperLike)
                        sendLikeEvent("SuperLike", item)
                    sendLikeEvent("Like", item)
                }

        // FeedListAdapter receives the current login state and subscription. updateFeedContent
        // refreshes them later.
        return WrapperListAdapter(
                FeedListAdapter(
                        feedItemModels?.toList(),
                            isUserLoggedIn,
                            userSubscription,
                            itemClickListener,
                            likeClickListener
                )
        )
    }

    /**
     * Builds the label "<id> - <title>", using "<no-title>" for a null title. Other item types get
     * an empty name, for example "42 - ". Each cast requires sourceConverted to match the item's
     * type.
     */
    private fun sendLikeEvent(type: String, item: FeedItemModel) {
        var name = ""
        when (item.type) {
            Globals.FEED_ITEM_MEDIUM -> {
                name = (item.sourceConverted as FeedMediumModel).title ?: "<no-title>"
            }
            Globals.FEED_ITEM_NEWS -> {
                name = (item.sourceConverted as FeedNewsModel).title ?: "<no-title>"
            }
            Globals.FEED_ITEM_PHOTOS -> {
                name = (item.sourceConverted as GalleryModel).title ?: "<no-title>"
            }
        }
        GAInstance(requireContext()).sendAnalyticsEvent(
                type,
                Globals.Companion.AnalyticsCategory.FEED.category,
                "${item.id} - $name"
        )
    }

    /**
     * If the adapter already has a live stream item, it is refreshed with the model while online
     * and cleared with null otherwise. If there is none, one is added only when online, followed
     * by the conditional scroll to the top.
     */
    private fun updateLiveStreamInfo() {
        if (getWrapperAdapter() == null)
            return
        val adapter = getWrapperAdapter() as FeedListAdapter
        if (adapter.hasLiveStreamItem()) {
            if (liveStreamModel != null && liveStreamModel!!.isLiveStreamOnline())
                adapter.setLiveStreamModel(liveStreamModel, true)
            else
                adapter.setLiveStreamModel(null, true)
        } else {
            if (liveStreamModel != null && liveStreamModel!!.isLiveStreamOnline()) {
                adapter.setLiveStreamModel(liveStreamModel, true)
                scrollToTopAfterReceivingInformation()
            }
        }
    }

    /**
     * Does nothing until an adapter exists; the stored list is applied again from onItemsReceived.
     */
    private fun updateMatchesHeader(){
        if( getWrapperAdapter() == null )
            return
        (getWrapperAdapter() as FeedListAdapter).setMatchesListHeader(matchesListHeader, shortcutOpenNextMatch)
        scrollToTopAfterReceivingInformation()
        // A null header keeps the shortcut pending, so it is applied to the first real list that
        // arrives.
        if(matchesListHeader != null)
            shortcutOpenNextMatch = false
    }

    /**
     * On API 23 and above, the match row's date, team names and logos become shared elements.
     */
    private fun handleMatchClick(sharedElementsView: View?, model: MatchModel) {
        var sharedElements: ActivityOptions? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            sharedElements = getActivityOptions(
                    sharedElementsView,
                    R.id.dateLabel,
                    R.id.homeTeamName,
                    R.id.homeTeamLogo,
                    R.id.awayTeamName,
                    R.id.awayTeamLogo
            )
        }
        // Opens match.details/<id>, with an empty id when the model has none. It starts without a
        // request code, so no result is read.
        startActivityWithBuilder(createUriBuilder("match.details", model.id ?: ""), sharedElements)
        (activity as? MainActivityMethods)?.showLoadingView(false)
    }

    private fun handleLiveStreamModelClick(sharedElementsView: View?, model: LiveStreamModel) {
        // Login is required only when the user lacks the subscription and is logged out. A
        // logged-in user without the subscription still opens the stream.
        if (!model.hasSubscription(userSubscription?.type ?: "") && !isUserLoggedIn){
            goToLoginFragment()
            return
        }

        var sharedElements: ActivityOptions? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            sharedElements = getActivityOptions(sharedElementsView,
                    R.id.liveStreamTitleContainer,
                    R.id.liveStreamVideo)

        GAInstance(requireContext()).sendAnalyticsEvent("OpenLSVideoArticle",
                Globals.Companion.AnalyticsCategory.FEED.category,
                model.fullName)

        // This URI has no item id segment, unlike the other detail links.
        val builder = Uri.Builder()
                .scheme(Globals.SCHEMA_PREFIX)
                .authority(Globals.SCHEMA_HOST)
                .appendPath("livestream.details")
        startActivityWithBuilder(builder, sharedElements, DETAILS_PAGE_REQUEST_CODE)
    }

    /**
     * Without the subscription, a logged-out user goes to login and a logged-in user goes to the
     * membership flow; either way the album does not open.
     */
    private fun handleAlbumClick(feedItemModel: FeedItemModel, position: Int) {
        val galleryModel = feedItemModel.sourceConverted as GalleryModel
        if (!galleryModel.hasSubscription(userSubscription?.type ?: "")) {
            if (!isUserLoggedIn) {
                goToLoginFragment()
                return
            }

            // The !! relies on presenter.user being set whenever isUserLoggedIn is true.
            val user = presenter.user!!
            handleMembershipClick(user, galleryModel, null)
            return
        }

        val builder = createUriBuilder(
                "photos.details",
                feedItemModel.id
        )

        // The tapped position and the album title travel as query parameters to the photos details
        // screen.
        builder.appendQueryParameter("extra_query_str_position", position.toString())

        builder.appendQueryParameter("extra_query_str_page_title", galleryModel.title ?: "")
        startActivityWithBuilder(builder, requestCode = DETAILS_PAGE_REQUEST_CODE)
    }

    /**
     * Routes a medium item by its flags. Only image media get shared-element transitions.
     * Panoramic links also carry the cover image URL and title.
     */
    private fun handleMediumModelClick(sharedElementsView: View?, feedItemModel: FeedItemModel) {
        val feedMediumModel = feedItemModel.sourceConverted as FeedMediumModel

        if (!feedMediumModel.hasSubscription(userSubscription?.type ?: "") && !isUserLoggedIn){
            goToLoginFragment()
            return
        }

        var pathSegment = ""
        val isSocialAction = feedMediumModel.isImage
        val isVideoAction = feedMediumModel.isVideo || feedMediumModel.isLiveStreamVideo
        val isPanoramicAction = feedMediumModel.isPanoramic


        var sharedElements: ActivityOptions? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isSocialAction)
            sharedElements = getActivityOptions(
                    sharedElementsView,
                    R.id.socialNetworkDetailsImage,
                    R.id.socialNetworkPostCaption,
                    R.id.itemIcon,
                    R.id.itemBottomPanelText
            )

        // Checked in order: panoramic, then video, then image. A medium flagged both panoramic and
        // video goes to panoramic.details. If no flag is set, pathSegment stays empty.
        when {
            isPanoramicAction -> pathSegment = "panoramic.details"
            isVideoAction -> pathSegment = "video.details"
            isSocialAction -> pathSegment = "social.details"
        }
        val builder = createUriBuilder(pathSegment, feedItemModel.id)

        if(pathSegment == "panoramic.details"){
            val imageUrl: String = feedMediumModel.cover?.image ?: ""
            builder.appendQueryParameter("extra_panoramic_image_url", imageUrl)
            builder.appendQueryParameter("extra_panoramic_image_title", feedMediumModel.title ?: "")
        }

        startActivityWithBuilder(builder, sharedElements, DETAILS_PAGE_REQUEST_CODE)
    }

    /**
     * Opens click.news.details/<id>/<position> after the subscription and login check.
     */
    private fun handleNewsItemClick(sharedElementsView: View?, feedItemModel: FeedItemModel, position: Int) {
        val feedNewsModel = feedItemModel.sourceConverted as FeedNewsModel

        if (!feedNewsModel.hasSubscription(userSubscription?.type ?: "") && !isUserLoggedIn){
            goToLoginFragment()
            return
        }

        var sharedElements: ActivityOptions? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            sharedElements = getActivityOptions(
                    sharedElementsView,
                    R.id.divider,
                    R.id.newsCategory,
                    R.id.newsTitle,
                    R.id.itemBottomPanelText,
                    R.id.newsImage,
                    R.id.newsShadow
            )
        }

        val builder = createUriBuilder("click.news.details", feedItemModel.id)
        // The news position goes in as an extra path segment after the id, for example
        // click.news.details/<id>/3.
        builder.appendPath(position.toString())
        startActivityWithBuilder(builder, sharedElements, DETAILS_PAGE_REQUEST_CODE)
    }

    /**
     * The safe cast yields null when the source is not a BoosterModel, and then nothing opens; an
     * empty link also opens nothing.
     */
    private fun handleBoosterItemClick(feedItemModel: FeedItemModel) {
        val booster: BoosterModel? = feedItemModel.sourceConverted as? BoosterModel
        if (!TextUtils.isEmpty(booster?.link))
            Utils.openUrl(context, booster?.link)
    }

    /**
     * Marks the answer at index position as selected locally before sending. With null answers the
     * marking is skipped but the answer is still sent. The view must be a VCFPollView, or the cast
     * throws.
     */
    private fun handlePollClick(sharedElementsView: View?, feedItemModel: FeedItemModel, position: Int){
        val feedPollModel = feedItemModel.sourceConverted as PollModel
        val selectedAnswer = feedPollModel.answers?.get(position)
        selectedAnswer?.isSelectedByUser = true

        presenter.sendPollAnswer((sharedElementsView as VCFPollView), feedItemModel, position)
    }

    /**
     * Album content without the subscription never opens: logged-out users go to login and
     * logged-in users to the membership flow. Other content is blocked only for logged-out users
     * without the subscription.
     */
    private fun handleSocialItemClick(sharedElementsView: View?, feedItemModel: FeedItemModel, position: Int) {
        val feedSocialNetworkModel = feedItemModel.sourceConverted as FeedSocialNetworkModel

        when {
            feedSocialNetworkModel.type == Globals.SOCIAL_NETWORK_ALBUM_CONTENT -> if (!feedSocialNetworkModel.hasSubscription(userSubscription?.type ?: "")) {
                if (!isUserLoggedIn) {
                    goToLoginFragment()
                    return
                }
                val user = presenter.user!!
                handleMembershipClick(user, null, feedSocialNetworkModel)
                return
            }
            else -> if (!feedSocialNetworkModel.hasSubscription(userSubscription?.type ?: "") && !isUserLoggedIn)  {
                goToLoginFragment()
                return
            }
        }


        var sharedElementsList: ActivityOptions? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                feedSocialNetworkModel.type == Globals.SOCIAL_NETWORK_IMAGE_CONTENT)
            sharedElementsList = getActivityOptions(
                    sharedElementsView,
                    R.id.socialNetworkDetailsImage,
                    R.id.socialNetworkPostCaption,
                    R.id.itemIcon,
                    R.id.itemBottomPanelText
            )

        // Video maps to video.details, album to photos.details, and every other type to
        // social.details.
        var resourcePath = "social.details"
        if (feedSocialNetworkModel.type == Globals.SOCIAL_NETWORK_VIDEO_CONTENT)
            resourcePath = "video.details"
        else if (feedSocialNetworkModel.type == Globals.SOCIAL_NETWORK_ALBUM_CONTENT)
            resourcePath = "photos.details"

        val builder = createUriBuilder(resourcePath, feedItemModel.id)
        builder.appendQueryParameter("extra_query_str_source", feedSocialNetworkModel.source?.toString())

        // Albums add the position and the cover title. Videos add only the cover title. Other
        // types add nothing beyond the source.
        when {
            feedSocialNetworkModel.type == Globals.SOCIAL_NETWORK_ALBUM_CONTENT -> {
                builder.appendQueryParameter("extra_query_str_position", position.toString())
                builder.appendQueryParameter("extra_query_str_page_title", feedSocialNetworkModel.cover?.title ?: "")
            }
            feedSocialNetworkModel.type == Globals.SOCIAL_NETWORK_VIDEO_CONTENT -> builder.appendQueryParameter("extra_query_str_page_title", feedSocialNetworkModel.cover?.title ?: "")
        }

        startActivityWithBuilder(builder, sharedElementsList, DETAILS_PAGE_REQUEST_CODE)
    }

    /**
     * Opens an ACTION_VIEW deep link. A requestCode of -1 uses plain startActivity; any other
     * value starts for a result, which onActivityResult reads only for DETAILS_PAGE_REQUEST_CODE.
     */
    private fun startActivityWithBuilder(builder: Uri.Builder, sharedElements: ActivityOptions? = null, requestCode: Int = -1){
        val intent = Intent(Intent.ACTION_VIEW, builder.build())
        // Limits intent resolution to activities in this app's own package.
        intent.setPackage(context?.packageName)
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        if(requestCode == -1)
            startActivity(intent, sharedElements?.toBundle())
        else
            startActivityForResult(intent, requestCode, sharedElements?.toBundle())
    }

    /**
     * Uses the same top-of-list test as onMatchesListReceived, so new header or live stream rows
     * come into view only when the user is already at the top.
     */
    private fun scrollToTopAfterReceivingInformation() {
        val layoutManager = view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager as LinearLayoutManager
        if (layoutManager.findFirstVisibleItemPosition() == 0 || layoutManager.findFirstCompletelyVisibleItemPosition() == 0 && layoutManager.findLastCompletelyVisibleItemPosition() == 0)
            view!!.findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
    }

    /**
     * Returns the wrapper's inner adapter, or null when none is set. Null is used throughout as
     * "first page not loaded yet".
     */
    private fun getWrapperAdapter() = when (val adapter = view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter) {
        is WrapperListAdapter -> {
            adapter.innerAdapter
        }
        else -> {
            null
        }
    }

    /**
     * Null-safe throughout, so it does nothing when the view or adapter is gone.
     */
    private fun showNextPageLoading(show: Boolean) = (view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter as WrapperListAdapter?)?.setFooter(if (show) WrapperListAdapter.LOADING else WrapperListAdapter.NONE)

    /**
     * Builds <scheme>://<host>/<pathSegment>/<itemId>, for example a match id abc gives
     * .../match.details/abc.
     */
    private fun createUriBuilder(pathSegment: String, itemId: String): Uri.Builder {
        return Uri.Builder()
                .scheme(Globals.SCHEMA_PREFIX)
                .authority(Globals.SCHEMA_HOST)
                .appendPath(pathSegment)
                .appendPath(itemId)
    }

    /**
     * A null row view gives basic options with no shared elements. Otherwise each requested id
     * found in the row is paired with its transitionName, using "" when unset. The status bar and
     * navigation bar backgrounds are added too when present.
     */
    private fun getActivityOptions(sharedElementView: View?, vararg elementIds: Int): ActivityOptions {
        if(sharedElementView == null)
            return ActivityOptions.makeBasic()
        var sharedElements: MutableList<Pair<View, String>> = ArrayList()
        for (id in elementIds) {
            val view = sharedElementView.findViewById<View>(id)

            if (view != null) {
                var transitionName: String? = view.transitionName
                if (transitionName == null) {
                    transitionName = ""
                }
                sharedElements.add(Pair(view, transitionName))
            }
        }
        val statusBarView = activity?.window?.decorView?.findViewById<View>(android.R.id.statusBarBackground)
        val navigationBarView = activity?.window?.decorView?.findViewById<View>(android.R.id.navigationBarBackground)
        if (statusBarView != null)
            sharedElements.add(Pair.create(statusBarView, statusBarView.transitionName))
        if (navigationBarView != null) {
            sharedElements.add(Pair.create(navigationBarView, navigationBarView.transitionName))
            return ActivityOptions.makeSceneTransitionAnimation(activity, *sharedElements.toTypedArray())
        }
        return ActivityOptions.makeSceneTransitionAnimation(activity, *sharedElements.toTypedArray())
    }

    /**
     * Called from outside the fragment. The fields are updated even with no adapter yet, so
     * getListAdapter picks them up when the first page arrives.
     */
    fun updateFeedContent(isUserLoggedIn: Boolean, userSubscription: SubscriptionModel?) {
        this.isUserLoggedIn = isUserLoggedIn
        this.userSubscription = userSubscription

        (getWrapperAdapter() as? FeedListAdapter)?.updateUserInfo(isUserLoggedIn, this.userSubscription)
    }

    /**
     * Clears the like on every FeedItemModel and resets the answers of poll items, walking the
     * adapter by position from 0 to itemCount.
     */
    override fun resetItems() {
        val adapter = getWrapperAdapter() as? FeedListAdapter ?: return
        for (i in 0 until adapter.itemCount) {
            val item = adapter.getItem(i)
            if (item is FeedItemModel) {
                item.like = 0
                if (item.type == Globals.FEED_ITEM_POLL)
                    (item.sourceConverted as? PollModel)?.resetPollAnswers()
            }
        }
    }

    override fun onDestroyView() {
        // Undoes the listener added in onViewCreated.
        view!!.findViewById<AppBarLayout>(R.id.appBar).removeOnOffsetChangedListener(this)
        super.onDestroyView()
        if(onScrollListener != null){
            view!!.findViewById<RecyclerView>(R.id.recyclerView).removeOnScrollListener(onScrollListener!!)
            onScrollListener = null
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with removeLiveStreamDataListener in onPause, so live stream updates arrive only
        // while the fragment is resumed.
        presenter.addLiveStreamDataListener()
        (getWrapperAdapter() as? FeedListAdapter)?.playLiveStreamVideo()
    }

    override fun onPause() {
        super.onPause()
        presenter.removeLiveStreamDataListener()
        (getWrapperAdapter() as? FeedListAdapter)?.stopLiveStreamVideo()
    }

    fun scrollToTop() {
        // Posted so it runs after pending layout work. It also expands the app bar with animation,
        // so the top of the feed is fully shown.
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.post {
            view?.findViewById<RecyclerView>(R.id.recyclerView)?.scrollToPosition(0)
            view?.findViewById<AppBarLayout>(R.id.appBar)?.setExpanded(true, true)
        }
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.btnRadio -> changeRadioVisibility()
            R.id.btnAR -> openARScreen()
        }
        // Always reports the click as consumed, including for ids not matched above.
        return true
    }

    fun changeRadioButtonIcon(isPlaying: Boolean){
        // Null-safe: it does nothing when the toolbar menu has no btnRadio item, for example when
        // another menu is inflated.
        view?.findViewById<Toolbar>(R.id.toolbar)?.menu?.findItem(R.id.btnRadio)?.icon = context?.getDrawable(if(isPlaying) R.drawable.ic_radio_on else R.drawable.ic_radio_off)

    }

    private fun changeRadioVisibility(){
        // Does nothing when the host activity does not implement RadioButtonListener.
        val activity = activity as? RadioButtonListener
        activity?.onRadioButtonClicked()
    }

    /**
     * Picks one of three toolbar menus. If the activity cannot inflate the radio button,
     * menu_radio is used with radio hidden, and only on AR-capable devices. Once the overlay has
     * been dismissed before, menu_radio with a synced icon is used. Otherwise menu_radio_media
     * with a media route button and a one-time introductory overlay is used.
     */
    private fun addRadioButton() {
        val useDefaultRadio : Boolean =
                (activity as? RadioButtonListener)?.canRadioButtonBeInflated() != true

        if(useDefaultRadio) {
            if (ARUtils.isARSupported()){
                view!!.findViewById<Toolbar>(R.id.toolbar).inflateMenu(R.menu.menu_radio)
                view!!.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.btnRadio).isVisible = false
                view!!.findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener(this)
            }
        }else{
            // The dismissal flag lives in the "vcf_overlay" preferences, so it persists across
            // launches.
            val sharedPreferences = requireActivity().getSharedPreferences("vcf_overlay", Context.MODE_PRIVATE)
            if (sharedPreferences.getBoolean("dismissed_radio_overlay", false)){
                view!!.findViewById<Toolbar>(R.id.toolbar).inflateMenu(R.menu.menu_radio)
                view!!.findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener(this)
                changeRadioButtonIcon((activity as? RadioButtonListener)!!.isRadioPlaying())
            }else{
                view!!.findViewById<Toolbar>(R.id.toolbar).inflateMenu(R.menu.menu_radio_media)
                view!!.findViewById<Toolbar>(R.id.toolbar).menu?.let { menu ->
                    val btn = menu.findItem(R.id.btnRadioMedia)
                    val mediaRouteButton = btn.actionView as VCFMediaRouteButton

                    mediaRouteButton.setRemoteIndicatorDrawable(context?.getDrawable(R.drawable.ic_radio_off))

                    // This dialog factory is what the overlay's dismiss listener casts back to and
                    // closes.
                    mediaRouteButton.dialogFactory = VCFMediaRouteButton.VCFMediaRouteDialogFactoryNoDialog()

                    val radioOverlayMessage = TPI18nManager
                            .getI18nInstance(context)
                            .resolveString(getString(R.string.radio_help_description), R.string.radio_help_description_i18n)

                    val isShowingWhatsAppWarning = (activity as MainActivityMethods).isWhatsAppWarningVisible()

                    // The overlay is shown only when no warning is visible in the activity, the
                    // route button can be displayed and the fragment is not hidden. Otherwise the
                    // flag is not stored, so the overlay is tried again the next time setupUI
                    // runs.
                    if (!isShowingWhatsAppWarning && mediaRouteButton.canBeDisplayed() && !isHidden) {
                        IntroductoryOverlay.Builder(
                                activity,
                                btn
                        ).setTitleText(radioOverlayMessage)
                                .setOverlayColor(R.color.introductory_overlay_color)
                                .setOnOverlayDismissedListener {
                                    (mediaRouteButton.dialogFactory as VCFMediaRouteButton.VCFMediaRouteDialogFactoryNoDialog).dismissDialog()
                                    // After dismissal, the flag is stored and the media menu is
                                    // swapped for menu_radio. The AR visibility and the click
                                    // listener are set again for the new menu.
                                    sharedPreferences.edit().putBoolean("dismissed_radio_overlay", true).apply()
                                    view!!.findViewById<Toolbar>(R.id.toolbar).menu.clear()
                                    view!!.findViewById<Toolbar>(R.id.toolbar).inflateMenu(R.menu.menu_radio)
                                    view!!.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.btnAR).isVisible = ARUtils.isARSupported()
                                    view!!.findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener(this)
                                }
                                .build()
                                .show()
                    }
                }
            }
            // Applies to both non-default branches: the AR item is visible only where ARUtils
            // reports support.
            view!!.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.btnAR).isVisible = ARUtils.isARSupported()
        }
    }

    /**
     * Requires the host activity to implement MainActivityMethods; the cast throws otherwise.
     */
    private fun goToLoginFragment() = (activity as MainActivityMethods).goToLoginFragment()

    /**
     * Member subscription content opens the membership page. Content needing the other
     * subscription opens AddAbonadoCardActivity for a regular fan, or a support page otherwise.
     * Any other case also opens the membership page. %lan% is replaced in the fallback before
     * resolveSetting; %session% is replaced with the access token afterwards.
     */
    private fun handleMembershipClick(user: UserModel, galleryModel: GalleryModel?, feedSocialNetworkModel: FeedSocialNetworkModel?) {
        val accessToken = presenter.getAccessToken()
        if (galleryModel?.hasMemberSubscription() == true || feedSocialNetworkModel?.hasMemberSubscription() == true) {
            Utils.openUrl(requireContext(), TPI18nManager.getI18nInstance(requireContext()).resolveSetting("https://www.club.example/%lan%/membership/types?mobile_app=1&session=%session%".replace("%lan%", LocaleManager(requireContext()).getConvertedLocale(resources)), R.string.become_member_url_i18n)?.replace("%session%", accessToken))
        } else if (galleryModel?.hasAbonadoSubscription() == true || feedSocialNetworkModel?.hasAbonadoSubscription() == true) {
            if (user.isRegularFan()) {
                val intent = Intent(requireContext(), AddAbonadoCardActivity::class.java)
                startActivity(intent)
            } else {
                Utils.openUrl(requireContext(), TPI18nManager
                        .getI18nInstance(requireContext())
                        .resolveSetting("https://support.club.example/hc/es/categories/4403408321170-ABONOS-21-22", R.string.become_abonado_url_i18n))
            }
        } else {
            Utils.openUrl(requireContext(), TPI18nManager
                    .getI18nInstance(requireContext())
                    .resolveSetting("https://www.club.example/%lan%/membership/types?mobile_app=1&session=%session%".replace("%lan%", LocaleManager(requireContext()).getConvertedLocale(resources)), R.string.become_member_url_i18n)?.replace("%session%", accessToken))
        }
    }

    private fun openARScreen() {
        ValenciaApplication.getInstance(context)?.sendAnalyticsEvent("OpenAR", Globals.Companion.AnalyticsCategory.AR.category)
        // The AR screen opens only for logged-in users; others are sent to login.
        if (isUserLoggedIn)
            startActivity(Intent(context, ARImageActivity::class.java))
        else
            goToLoginFragment()
    }

    companion object {

        val TAG: String? = FeedListFragment::class.java.canonicalName

        /**
         * The flipper child indices, in layout order: content, loading, no network, generic error,
         * empty.
         */
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4
        /**
         * Marks the detail screens whose results onActivityResult reads.
         */
        private const val DETAILS_PAGE_REQUEST_CODE = 8

        private const val BUNDLE_EXTRA_SHORTCUT_NEXT_MATCH = "shortcut.open.next.match"
        private const val BUNDLE_EXTRA_NEWS_ITEM_ID = "extra.news.item.id"

        /**
         * Always writes both keys. An empty newsItemId means no news page opens on start.
         */
        fun newInstance(openNextMatchTab: Boolean, newsItemId: String = ""): FeedListFragment {
            val bundle = Bundle()
            bundle.putBoolean(BUNDLE_EXTRA_SHORTCUT_NEXT_MATCH, openNextMatchTab)
            bundle.putString(BUNDLE_EXTRA_NEWS_ITEM_ID, newsItemId)
            val fragment = FeedListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        // Computed once, the first time the app bar reports an offset.
        if (bottomMargin == 0) {
            bottomMargin = DisplayUtils.dpToPx(context?.resources, DisplayUtils.getDimensionDp(context, R.dimen.bottom_bar_height))
        }

        // ratio is -offset / totalScrollRange, which is 0 when expanded and 1 when fully
        // collapsed. The toolbar alpha of 1 - ratio fades it out as the bar collapses.
        val ratio = if (appBarLayout == null) 1f else (verticalOffset * -1f) / appBarLayout.totalScrollRange

        view?.findViewById<Toolbar>(R.id.toolbar)?.alpha = 1 - ratio

        // Example: margin 56, range 200 and offset -50 give 206; fully collapsed (offset -200)
        // gives 56. The non-list children's padding shrinks as the app bar collapses.
        val bottomPadding = bottomMargin + (appBarLayout?.totalScrollRange ?: 0) + verticalOffset
        emptyView?.setPadding(0, 0, 0, bottomPadding)
        genericErrorView?.setPadding(0, 0, 0, bottomPadding)
        loadingView?.setPadding(0, 0, 0, bottomPadding)
        networkErrorView?.setPadding(0, 0, 0, bottomPadding)
    }
}
