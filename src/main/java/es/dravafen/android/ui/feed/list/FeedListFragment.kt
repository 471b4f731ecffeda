/*
 * Shows the home feed as a paged, pull-to-refresh list in a RecyclerView whose real
 * FeedListAdapter sits inside a WrapperListAdapter, and acts as the view for FeedListPresenter.
 * Startup runs in a fixed order. readBundle and onViewCreated handle a pending news deep link
 * first. onActivityCreated then reads the login state, builds the UI in setupUI and asks the
 * presenter whether the feed can load; onFeedReadyToBeLoaded requests the first page and the
 * matches header. The first page creates the adapter. Older pages are appended through the scroll
 * listener and newer ones are prepended through swipe-to-refresh, with the presenter's requesting
 * flag keeping these two requests apart. A ViewFlipper switches between content, loading, no
 * network, generic error and empty; once an adapter exists, errors go to the adapter footer
 * instead. Item clicks go through one callback to handler methods, which check subscription and
 * login state and then open detail screens by firing in-app ACTION_VIEW URIs.
 */
package es.dravafen.android.ui.feed.list

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.gms.cast.framework.IntroductoryOverlay
import com.google.android.material.appbar.AppBarLayout

import device.DeviceInfo

import cr.legend.base.framework.Presenter
import es.dravafen.android.R
import es.dravafen.android.base.VCFBaseViewFragment
import es.dravafen.android.data.model.BoosterModel
import es.dravafen.android.data.model.FeedItemModel
import es.dravafen.android.data.model.FeedMediumModel
import es.dravafen.android.data.model.FeedNewsModel
import es.dravafen.android.data.model.FeedSocialNetworkModel
import es.dravafen.android.data.model.GalleryModel
import es.dravafen.android.data.model.LiveStreamModel
import es.dravafen.android.data.model.MatchModel
import es.dravafen.android.data.model.PollAnswerModel
import es.dravafen.android.data.model.PollModel
import es.dravafen.android.data.model.SubscriptionModel
import es.dravafen.android.data.model.UserModel
import es.dravafen.android.databinding.FragmentFeedListBinding
import es.dravafen.android.ui.feed.abonado.AddAbonadoCardActivity
import es.dravafen.android.ui.feed.base.WrapperListAdapter
import es.dravafen.android.ui.feed.util.RadioButtonListener
import es.dravafen.android.ui.feed.util.views.VCFPollView
import es.dravafen.android.utils.GAInstance
import es.dravafen.android.utils.Globals
import es.dravafen.android.utils.LocaleManager
import es.dravafen.android.utils.MainActivityMethods
import es.dravafen.android.utils.TPI18nManager
import es.dravafen.android.utils.openUrl
import es.dravafen.android.utils.showChildAtIndex
import es.dravafen.android.utils.views.VCFMediaRouteButton

/**
 * A simple [Fragment] subclass.
 * Use the [FeedListFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class FeedListFragment : VCFBaseViewFragment(), FeedListContract.View,
        View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        Toolbar.OnMenuItemClickListener,
        AppBarLayout.OnOffsetChangedListener {
    /**
     * Set only in onCreateView; being lateinit, reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentFeedListBinding
    /**
     * Read from the arguments and handed to the adapter together with the matches header.
     * updateMatchesHeader clears it once a non-null match list has been passed, so only the first
     * list receives it as true.
     */
    private var shortcutOpenNextMatch: Boolean = false
    /**
     * The four flipper children below are cached in setupUI. onClick compares their ids, and
     * onOffsetChanged pads them so their content stays above the bottom bar.
     */
    private var networkErrorView: View? = null
    private var emptyView: View? = null
    private var genericErrorView: View? = null
    private var loadingView: View? = null
    /**
     * Latest subscription from the presenter or from updateFeedContent. Handlers pass its type, or
     * "" when it is null, to each model's hasSubscription check.
     */
    private var userSubscription: SubscriptionModel? = null
    /**
     * Latest live stream info from onLiveStreamInfoChanged. A null or offline value makes
     * updateLiveStreamInfo hand the adapter a null model.
     */
    private var liveStreamModel: LiveStreamModel? = null
    /**
     * Kept so updateMatchesHeader can reapply it to the adapter when the first item page arrives
     * after the matches did.
     */
    private var matchesListHeader: List<MatchModel>? = null

    /**
     * Pixel height of the bottom bar, computed on the first onOffsetChanged call; 0 means not yet
     * computed, so a result of 0 is recomputed on every call.
     */
    private var bottomMargin: Int = 0

    /**
     * Set from the activity in onActivityCreated and from updateFeedContent; it is copied into
     * each new adapter and read by every click handler.
     */
    private var isUserLoggedIn: Boolean = false

    /**
     * Created on first access with the context available at that moment, and with this fragment as
     * its view.
     */
    private val feedPresenter: FeedListPresenter by lazy {
        FeedListPresenter(
                context,
                this
        )
    }

    /**
     * Exposes the single lazy presenter to the base fragment.
     */
    override fun getPresenter(): Presenter = feedPresenter

    // Listener to load more during infinite scroll.
    private var onScrollListener: FeedScrollListener? = null

    /**
     * Posting waits for any pending layout pass. The app bar is expanded with animation so the
     * toolbar returns together with the first item.
     */
    fun scrollToTop() {
        binding.recyclerView.post {
            binding.recyclerView.smoothScrollToPosition(0)
            binding.appBar.setExpanded(true, true)
        }
    }

    /**
     * The activity must implement MainActivityMethods, or the cast throws. setupUI has to run
     * before loadContent, because presenter callbacks use the flipper children, the layout manager
     * and the listeners that setupUI installs.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (context != null) {
            isUserLoggedIn = (activity as MainActivityMethods).isUserLoggedIn()
        }
        setupUI()
        loadContent()
    }

    /**
     * Holds the returning shared-element transition until the RecyclerView is about to draw, so
     * the shared views have their positions again. The listener removes itself on the first
     * pre-draw, so it fires only once, and returning true lets that frame draw.
     */
    fun onActivityReenter() {
        activity?.postponeEnterTransition()
        binding.recyclerView.viewTreeObserver.addOnPreDrawListener(
                object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        binding.recyclerView.viewTreeObserver.removeOnPreDrawListener(this)
                        activity?.startPostponedEnterTransition()
                        return true
                    }
                }
        )
    }

    /**
     * Only results from detail screens started with DETAILS_PAGE_REQUEST_CODE are checked. A true
     * boolean extra in the returned intent sends the user to login, and every other result is
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == DETAILS_PAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            val login: Boolean = data.getBooleanExtra(
                    "extra_go_to_login", false
            )
            if (login) {
                goToLoginFragment()
            }
        }
    }

    /**
     * A tap on the network error, generic error or empty view retries by re-running the
     * presenter's loadability check, which leads back to onFeedReadyToBeLoaded.
     */
    override fun onClick(view: View?) {
        if (view?.id == networkErrorView?.id
                || view?.id == genericErrorView?.id
                || view?.id == emptyView?.id
        ) {
            feedPresenter.checkIfFeedCanBeLoaded()
        }
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned root to the container
     * itself.
     */
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        binding = FragmentFeedListBinding.inflate(
                inflater, container, false
        )
        return binding.root
    }

    /**
     * Both listeners registered on these views are removed here, and the scroll listener reference
     * is cleared so a later onLastPageReached finds nothing to remove.
     */
    override fun onDestroyView() {
        binding.appBar.removeOnOffsetChangedListener(this)
        super.onDestroyView()
        if (onScrollListener != null) {
            binding.recyclerView.removeOnScrollListener(onScrollListener!!)
            onScrollListener = null
        }
    }

    /**
     * A failed page request keeps the items already shown; it only stops the refresh spinner and
     * removes the loading footer.
     */
    override fun onErrorGettingFeedPage() {
        binding.swipeRefreshLayout.setRefreshing(false)
        showNextPageLoading(false)
    }

    /**
     * The first page and the matches header are requested together, with the same sport filter and
     * limit that onRefresh uses.
     */
    override fun onFeedReadyToBeLoaded() {
        feedPresenter.requestItems()
        feedPresenter.requestMatches(competitionFilterSport, Globals.FEED_MATCHES_LIMIT)
    }

    /**
     * There are no newer items to prepend, so only the refresh spinner needs stopping.
     */
    override fun onFirstPageReached() {
        binding.swipeRefreshLayout.setRefreshing(false)
    }

    /**
     * Runs on fragment show and hide. Showing rebuilds the toolbar so a changed user name or tier
     * appears, and tells the adapter to resume the live stream video; hiding pauses it. The as?
     * casts make these calls do nothing before the adapter exists.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            prepareToolbar()
            (getWrapperAdapter() as? FeedListAdapter)?.onFeedVisibilityChanged(true)
            (getWrapperAdapter() as? FeedListAdapter)?.playLiveStreamVideo()
        } else {
            (getWrapperAdapter() as? FeedListAdapter)?.onFeedVisibilityChanged(false)
            (getWrapperAdapter() as? FeedListAdapter)?.stopLiveStreamVideo()
        }
    }

    /**
     * Every item is converted before it reaches the adapter. The first page creates the wrapped
     * adapter; later first pages replace the items and scroll to the top. The matches header and
     * the live stream are then reapplied, because either may have arrived while no adapter
     * existed.
     */
    override fun onItemsReceived(
            items: List<FeedItemModel>, userSubscription: SubscriptionModel?
    ) {
        this.userSubscription = userSubscription
        for (item in items) {
            item.convertSource()
        }
        if (getWrapperAdapter() == null) {
            binding.recyclerView.setAdapter(getListAdapter(items))
        } else {
            (getWrapperAdapter() as FeedListAdapter).setItems(items)
            binding.recyclerView.smoothScrollToPosition(0)
        }
        binding.recyclerView.scheduleLayoutAnimation()
        updateMatchesHeader()
        updateLiveStreamInfo()
        binding.swipeRefreshLayout.setRefreshing(false)
    }

    /**
     * Removing the scroll listener stops further onLoadMore calls. Only setupUI adds it again, so
     * paging stays off for the life of this view.
     */
    override fun onLastPageReached() {
        if (onScrollListener != null) {
            binding.recyclerView.removeOnScrollListener(onScrollListener!!)
        }
        showNextPageLoading(false)
    }

    /**
     * The event is posted on the default EventBus with an empty LiveStreamModel in place of null,
     * so subscribers always receive an event of that type.
     */
    override fun onLiveStreamInfoChanged(liveStreamModel: LiveStreamModel?) {
        this.liveStreamModel = liveStreamModel
        org.greenrobot.eventbus.EventBus.getDefault().post(liveStreamModel ?: LiveStreamModel())
        updateLiveStreamInfo()
    }

    /**
     * Stores the matches for later and pushes them to the adapter. It then scrolls to the top when
     * the list is already there: either item 0 is fully visible, or item 0 is the only visible
     * item, being taller than the screen.
     */
    override fun onMatchesListReceived(matches: List<MatchModel>?) {
        this.matchesListHeader = matches
        updateMatchesHeader()
        val layoutManager: LinearLayoutManager = binding.recyclerView.layoutManager as
                LinearLayoutManager
        if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0
                || layoutManager.findFirstVisibleItemPosition() == 0 && layoutManager.findLastVisibleItemPosition() == 0
        ) {
            binding.recyclerView.smoothScrollToPosition(0)
        }
    }

    /**
     * The only menu item handled is the radio button. Returning true for every item marks all
     * toolbar clicks as consumed.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.btnRadio) {
            changeRadioVisibility()
        }
        return true
    }

    /**
     * Posting makes the footer removal and the append happen in one step after the current scroll
     * or layout pass. Items that arrive while no adapter exists are dropped.
     */
    override fun onNextItemsReceived(items: List<FeedItemModel>) {
        for (item in items) {
            item.convertSource()
        }
        val wrapperListAdapter: RecyclerView.Adapter<*>? = getWrapperAdapter()
        if (wrapperListAdapter != null) {
            binding.recyclerView.post {
                showNextPageLoading(false)
                (wrapperListAdapter as FeedListAdapter).addItems(items)
            }
        }
    }

    /**
     * i is 0 with the app bar fully expanded and -totalScrollRange when it is collapsed. For
     * example, with a range of 200 and i = -50, offset is 0.25, so the toolbar alpha is 0.75. A
     * null layout gives offset 1 and alpha 0.
     */
    override fun onOffsetChanged(layout: AppBarLayout?, i: Int) {
        if (bottomMargin == 0) {
            bottomMargin = DeviceInfo.dpToPx(context?.resources,
                    DeviceInfo.getDimension(context, R.dimen.bottom_bar_height))
        }
        val offset: Float = if (layout == null) {
            1.0F
        } else {
            (i * -1).toFloat() / layout.totalScrollRange
        }
        binding.toolbar?.setAlpha(1 - offset)

        // Keeps the state views' content clear of the bottom bar and the app bar's scroll. With
        // bottomMargin 150, range 200 and i = -50 the padding is 300; when fully collapsed (i =
        // -200) it shrinks to 150.
        val paddingBottom: Int = bottomMargin + (layout?.totalScrollRange ?: 0) + i
        emptyView?.setPadding(0, 0, 0, paddingBottom)
        genericErrorView?.setPadding(0, 0, 0, paddingBottom)
        loadingView?.setPadding(0, 0, 0, paddingBottom)
        networkErrorView?.setPadding(0, 0, 0, paddingBottom)
    }

    /**
     * Paired with onResume, so the live stream listener and the video run only while the fragment
     * is resumed.
     */
    override fun onPause() {
        super.onPause()
        feedPresenter.removeLiveStreamDataListener()
        (getWrapperAdapter() as? FeedListAdapter)?.stopLiveStreamVideo()
    }

    /**
     * Newer items from a swipe refresh are prepended in a post. The spinner is stopped right away,
     * not inside that post.
     */
    override fun onPreviousItemsReceived(items: List<FeedItemModel>) {
        for (item in items) {
            item.convertSource()
        }
        val wrapperListAdapter: RecyclerView.Adapter<*>? = getWrapperAdapter()
        if (wrapperListAdapter != null) {
            binding.recyclerView.post {
                (wrapperListAdapter as FeedListAdapter).prependItems(items)
            }
        }
        binding.swipeRefreshLayout.setRefreshing(false)
    }

    /**
     * The presenter's requesting flag is checked and set before posting, so a refresh cannot start
     * while a next-page request is running. A refresh fetches the previous page, meaning the newer
     * items, together with the matches header.
     */
    override fun onRefresh() {
        context?.let {
            GAInstance(it).sendAnalyticsEvent(
                    "RefreshFeed",
                    Globals.Companion.AnalyticsCategory.FEED.category,
                    "SwipeToRefresh"
            )
        }
        if (!feedPresenter.isPresenterRequesting()) {
            feedPresenter.setPresenterRequesting(true)
            binding.recyclerView.post {
                feedPresenter.requestItemsPreviousPage()
                feedPresenter.requestMatches(competitionFilterSport, Globals.FEED_MATCHES_LIMIT)
            }
        }
    }

    /**
     * Re-registers the live stream listener removed in onPause and restarts the video if the
     * adapter has one.
     */
    override fun onResume() {
        super.onResume()
        feedPresenter.addLiveStreamDataListener()
        (getWrapperAdapter() as? FeedListAdapter)?.playLiveStreamVideo()
    }

    /**
     * The poll view comes from handlePollClick through the presenter's sendPollAnswer, so the
     * updated percentages land on the view that was tapped.
     */
    override fun onStatisticsUpdated(pollView: VCFPollView, updatedAnswers: List<PollAnswerModel>) {
        pollView.setUpdatedAnswers(updatedAnswers)
    }

    /**
     * The offset listener added here is removed in onDestroyView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.appBar.addOnOffsetChangedListener(this)
        if (context != null) {
            context?.let {
                GAInstance(it).sendAnalyticsEvent(
                        "OpenFeed",
                        Globals.Companion.AnalyticsCategory.NAVIGATION.category
                )
            }
        }
        // A pending news id, filled by readBundle from the arguments, opens the news detail screen
        // once. The field and the argument are both cleared so that recreating the view does not
        // open it again.
        if (newsItemId.isNotEmpty()) {
            val builder = createUriBuilder("details.news", newsItemId).appendPath("-1")
            startActivityWithBuilder(builder, null, DETAILS_PAGE_REQUEST_CODE)
            newsItemId = ""
            arguments?.remove(BUNDLE_EXTRA_NEWS_ITEM_ID)
        }
    }

    /**
     * Opens the news page of a deep link, or, before the view is created, has onViewCreated open it.
     */
    fun showNewsItem(newsItemId: String) {
        // With no view yet, only the argument is written; onViewCreated checks the field, which
        // readBundle fills from that argument.
        if (view == null) {
            arguments?.putString(BUNDLE_EXTRA_NEWS_ITEM_ID, newsItemId)
        } else {
            startActivityWithBuilder(createUriBuilder("details.news", newsItemId).appendPath("-1"), null, DETAILS_PAGE_REQUEST_CODE)
        }
    }

    /**
     * Each key is read only when present, so a missing key keeps the field's default value.
     */
    override fun readBundle() {
        val args: Bundle? = arguments
        if (args != null) {
            if (args.containsKey(BUNDLE_EXTRA_SHORTCUT_NEXT_MATCH)) {
                shortcutOpenNextMatch = args.getBoolean(BUNDLE_EXTRA_SHORTCUT_NEXT_MATCH, false)
            }
            if (args.containsKey(BUNDLE_EXTRA_NEWS_ITEM_ID)) {
                newsItemId = args.getString(BUNDLE_EXTRA_NEWS_ITEM_ID, "")
            }
        }
    }

    /**
     * An empty string means no news deep link is pending.
     */
    private var newsItemId: String = ""
    /**
     * Sent unchanged with every matches request.
     */
    private var competitionFilterSport: String = "2"

    /**
     * Walks every adapter position: each FeedItemModel has its like set back to 0, and each poll
     * also has its answers reset. Any other entries are skipped, and with no FeedListAdapter the
     * method returns at once.
     */
    override fun resetItems() {
        val adapter = getWrapperAdapter() as? FeedListAdapter ?: return
        for (i in 0 until adapter.itemCount) {
            val item = adapter.getItem(i)
            if (item is FeedItemModel) {
                item.like = 0
                if (item.type == Globals.FEED_ITEM_POLL) {
                    (item.sourceConverted as? PollModel)?.resetPollAnswers()
                }
            }
        }
    }

    /**
     * Before the first page exists there is nothing to keep on screen, so the full-screen
     * no-network child is shown. After that, only the footer changes and the list stays visible.
     */
    override fun showConnectionError() {
        val wrapperListAdapter = binding.recyclerView.adapter as WrapperListAdapter?
        if (wrapperListAdapter == null) {
            showChildAtIndex(binding.flipper, FLIPPER_POSITION_NO_NETWORK)
        } else {
            wrapperListAdapter.setFooter(WrapperListAdapter.CONNECTIVITY_ERROR)
        }
    }

    /**
     * Acts only on a switch from another child, so the footer is cleared only when the content
     * first reappears.
     */
    override fun showContent() {
        if (binding.flipper.displayedChild != FLIPPER_POSITION_CONTENT) {
            binding.flipper.setDisplayedChild(FLIPPER_POSITION_CONTENT)
            val wrapperListAdapter = binding.recyclerView.adapter as WrapperListAdapter?
            if (wrapperListAdapter != null) {
                wrapperListAdapter.setFooter(WrapperListAdapter.NONE)
            }
        }
    }

    /**
     * Uses the same adapter-or-flipper choice as the other error methods; with an adapter the
     * footer gets the GENERIC_ERROR state.
     */
    override fun showEmptyView() {
        val wrapperListAdapter = (binding.recyclerView.adapter as WrapperListAdapter?)
        if (wrapperListAdapter == null) {
            showChildAtIndex(binding.flipper, FLIPPER_POSITION_EMPTY_VIEW)
        } else {
            wrapperListAdapter.setFooter(WrapperListAdapter.GENERIC_ERROR)
        }
    }

    /**
     * The message goes into the description text of the generic error child, whether the flipper
     * or the footer path was taken.
     */
    override fun showGenericErrorView(message: String?) {
        val wrapperListAdapter: WrapperListAdapter? =
                binding.recyclerView.adapter as WrapperListAdapter?
        if (wrapperListAdapter == null) {
            showChildAtIndex(binding.flipper, FLIPPER_POSITION_GENERIC_ERROR)
        } else {
            wrapperListAdapter.setFooter(WrapperListAdapter.GENERIC_ERROR)
        }
        if (message != null) {
            binding.flipper
                    .getChildAt(FLIPPER_POSITION_GENERIC_ERROR)
                    .findViewById<TextView>(R.id.description)
                    .setText(message)
        }
    }

    /**
     * Always switches the whole flipper, even when an adapter already exists.
     */
    override fun showLoading() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_LOADING)
    }

    /**
     * Stores the new login state and subscription, so later adapters and click checks use them,
     * and pushes them to an existing adapter.
     */
    fun updateFeedContent(isUserLoggedIn: Boolean, userSubscription: SubscriptionModel?) {
        this.isUserLoggedIn = isUserLoggedIn
        this.userSubscription = userSubscription
        (getWrapperAdapter() as? FeedListAdapter)?.updateUserInfo(isUserLoggedIn,
                userSubscription)
    }

    /**
     * Adds radio button to toolbar
     */
    private fun addRadioButton() {
        // First check if the activity can display the toolbar button.
        if (activity is RadioButtonListener &&
                (activity as RadioButtonListener).canRadioButtonBeInflated()
        ) {
            // The saved flag picks one of two menus. Until the intro overlay has been dismissed
            // once, a media route button with the overlay is shown; after that, the plain radio
            // item is shown.
            val sharedPreferences = requireActivity().getSharedPreferences("vcf_overlay", Context.MODE_PRIVATE)
            if (sharedPreferences.getBoolean("dismissed_radio_overlay", false)) {
                binding.toolbar.inflateMenu(
                        R.menu.menu_radio
                )
                binding.toolbar.setOnMenuItemClickListener(this)
                // The icon starts in the state of the current playback; the later changes come
                // through changeRadioButtonIcon.
                changeRadioButtonIcon((activity as? RadioButtonListener)!!.isRadioPlaying())
            } else {
                binding.toolbar.inflateMenu(R.menu.menu_radio_media)
                val menu = binding.toolbar.menu
                if (menu != null) {
                    val radioTooltipItem = menu.findItem(R.id.btnRadioMedia)
                    // The action view must be a VCFMediaRouteButton, or the cast throws.
                    val mediaButton = radioTooltipItem.actionView as VCFMediaRouteButton
                    mediaButton.setRemoteIndicatorDrawable(ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.ic_radio_off
                    ))
                    // This factory instance is kept on the button so the overlay's dismiss
                    // listener can call dismissDialog on it.
                    mediaButton.dialogFactory = VCFMediaRouteButton.VCFMediaRouteDialogFactoryNoDialog()
                    // The tooltip is resolved through TPI18nManager with the bundled string as the
                    // fallback; a null result gives an empty overlay title.
                    val tooltip: String? =
                        TPI18nManager.getI18nInstance(context).resolveString(
                            getString(R.string.radio_help_description),
                            R.string.radio_help_description_i18n
                        )

                    // We need to avoid the overlap with the other toolbar tooltips
                    if (!(activity as MainActivityMethods).isWhatsAppWarningVisible()
                            && mediaButton.canBeDisplayed() && !isHidden
                    ) {
                        // The overlay is only built when the check above passes. If it never
                        // shows, the flag stays false and the media menu remains on every setup.
                        val overlay: IntroductoryOverlay = IntroductoryOverlay.Builder(
                            requireActivity(),
                            radioTooltipItem
                        )
                            .setTitleText(tooltip ?: "")
                            .setOverlayColor(R.color.introductory_overlay_color)
                            .setOnOverlayDismissedListener {
                                // Close the factory dialog and switch to the regular radio menu
                                (mediaButton.dialogFactory as
                                        VCFMediaRouteButton.VCFMediaRouteDialogFactoryNoDialog)
                                    .dismissDialog()
                                // The flag is saved first, so later setups go straight to the
                                // plain menu. The menu is cleared before inflating so the two
                                // menus do not stack, and the click listener is set again for the
                                // new item.
                                sharedPreferences.edit()
                                        .putBoolean("dismissed_radio_overlay", true)
                                        .apply()
                                binding.toolbar.menu.clear()
                                binding.toolbar.inflateMenu(R.menu.menu_radio)
                                binding.toolbar.setOnMenuItemClickListener(this@FeedListFragment)
                            }
                            .build()
                        overlay.show()

                    }
                }
            }
        }
    }

    /**
     * Does nothing when the host activity does not implement RadioButtonListener.
     */
    private fun changeRadioVisibility() {
        (activity as? RadioButtonListener)?.onRadioButtonClicked()
    }

    /**
     * If the plain radio menu is not inflated, as in the media variant, findItem returns null and
     * the icon is left unchanged.
     */
    fun changeRadioButtonIcon(isPlaying: Boolean) {
        val item: MenuItem? = binding.toolbar?.menu?.findItem(R.id.btnRadio)
        item?.setIcon(context?.getDrawable(
                if (isPlaying) R.drawable.ic_radio_on else R.drawable.ic_radio_off
        ))
    }

    /**
     * Creates a [FeedScrollListener] that requests the next page when more items are needed.
     */
    private fun createOnScrollListener(llm: LinearLayoutManager): FeedScrollListener {
        // Every load-more trigger goes through requestNextPage and its requesting-flag guard.
        return object : FeedScrollListener(llm) {
            override fun onLoadMore() {
                requestNextPage()
            }
        }
    }

    /**
     * Builds an in-app deep link from the fixed scheme, the authority app and two path segments;
     * for example, ("match.details", "42") gives the path /match.details/42.
     */
    private fun createUriBuilder(path: String, id: String): Uri.Builder {
        return Uri.Builder()
                .scheme("valenciacf")
                .authority("app")
                .appendPath(path)
                .appendPath(id)
    }

    /**
     * Callers use this only on API 23 and above. With no view the options are basic, with no
     * shared elements.
     */
    private fun getActivityOptions(view: View?, vararg elementIds: Int): ActivityOptions {
        return if (view == null) {
            ActivityOptions.makeBasic()
        } else {
            // Ids missing from the view are skipped, and a null transitionName becomes "". The
            // status and navigation bar backgrounds are added when found, so the bars also take
            // part in the scene transition.
            val pairs = ArrayList<Pair<View, String>>()
            for (elementId in elementIds) {
                val element: View? = view.findViewById(elementId)
                if (element != null) {
                    pairs.add(Pair(element, element.transitionName ?: ""))
                }
            }
            val statusBarDecor: View? = activity?.window?.decorView?.findViewById(android.R.id.statusBarBackground)
            if (statusBarDecor != null) {
                pairs.add(Pair.create(statusBarDecor, statusBarDecor.transitionName))
            }
            val navigationBarDecor: View? = activity?.window?.decorView?.findViewById(android.R.id.navigationBarBackground)
            if (navigationBarDecor == null) {
                ActivityOptions.makeSceneTransitionAnimation(activity, *pairs.toTypedArray())
            } else {
                pairs.add(Pair.create(navigationBarDecor, navigationBarDecor.transitionName))
                ActivityOptions.makeSceneTransitionAnimation(activity, *pairs.toTypedArray())
            }
        }
    }

    /**
     * The list is copied into a new mutable list for the adapter. The first callback receives
     * (view, model, int) for clicks; the int is the tapped position for albums, the answer index
     * for polls, and -1 for a poll with no answer chosen. The second callback handles likes.
     */
    private fun getListAdapter(feedItems: List<FeedItem>?): WrapperListAdapter {
        val items: MutableList<FeedItem>? = if (feedItems != null) {
            feedItems.toMutableList()
        } else {
            null
        }
        val adapter = FeedListAdapter(
                items,
                isUserLoggedIn,
                userSubscription,
                object : Function1<Triple<View?, Any?, Int>, Unit> {
                    override fun invoke(clickedItemInfo: Triple<View?, Any?, Int>) {
                        val view: View? = clickedItemInfo.first
                        val clickedModel: Any? = clickedItemInfo.second
                        val clickedType: Int = clickedItemInfo.third

                        // LiveStreamModel is tested before FeedItemModel, so live stream clicks
                        // never reach the type switch.
                        if (clickedModel is FeedItem) {
                            if (clickedModel is LiveStreamModel) {
                                handleLiveStreamModelClick(view, clickedModel)
                            } else if (clickedModel is FeedItemModel) {
                                when (clickedModel.type) {
                                    Globals.FEED_ITEM_NEWS -> {
                                        // The position counts only FeedItemModel entries and is
                                        // 1-based. For example, in [matches, A, B], tapping B
                                        // gives index 1, so position 2. An item that is not found,
                                        // or a missing adapter, gives -1 + 1 = 0.
                                        handleNewsItemClick(
                                                view,
                                                clickedModel,
                                                ((getWrapperAdapter() as? FeedListAdapter)
                                                        ?.items
                                                        ?.filterIsInstance(FeedItemModel::class.java)
                                                        ?.indexOf(clickedModel) ?: -1) + 1
                                        )
                                    }
                                    // The int passed along is the photo position the album
                                    // reported.
                                    Globals.FEED_ITEM_PHOTOS -> {
                                        handleAlbumClick(
                                                clickedModel,
                                                clickedType
                                        )
                                    }
                                    Globals.FEED_ITEM_MEDIUM -> {
                                        handleMediumModelClick(
                                                view,
                                                clickedModel
                                        )
                                    }
                                    Globals.FEED_ITEM_SOCIAL -> {
                                        handleSocialItemClick(
                                                view,
                                                clickedModel,
                                                clickedType
                                        )
                                    }
                                    // The existing guard drops the -1 case, so handlePollClick
                                    // never indexes answers with -1.
                                    Globals.FEED_ITEM_POLL -> {
                                        // We only react to clicks in the poll item if there is an item selected
                                        if (clickedType != -1) {
                                            handlePollClick(
                                                    view,
                                                    clickedModel,
                                                    clickedType
                                            )
                                        }
                                    }
                                    Globals.FEED_ITEM_BOOSTER -> {
                                        handleBoosterItemClick(clickedModel)
                                    }
                                }
                            }
                        } else if (clickedModel is MatchModel) {
                            // Match entries are not FeedItem models, so they are handled outside
                            // the type switch.
                            handleMatchClick(view, clickedModel)
                        }
                    }
                },
                object : Function3<
                        FeedItemModel, Boolean, Boolean,
                        Unit> {
                    // The local like state always updates. The server is told only on a first
                    // like, and a double tap logs "SuperLike" and then "Like", so it sends two
                    // analytics events.
                    override fun invoke(item: FeedItemModel, likedOnce: Boolean, isDoubleTap: Boolean) {
                        feedPresenter.updateItemLike(item)
                        if (likedOnce) {
                            feedPresenter.sendLike(item, 1)
                        }
                        if (isDoubleTap) {
                            sendLikeEvent("SuperLike", item)
                        }
                        sendLikeEvent("Like", item)
                    }
                }
        )
        // The wrapper adds the footer states; getWrapperAdapter unwraps the FeedListAdapter again.
        return WrapperListAdapter(adapter)
    }

    /**
     * Gets the real adapter wrapped by the [WrapperListAdapter] of [binding.recyclerView]
     */
    private fun getWrapperAdapter(): RecyclerView.Adapter<*>? {
        // Returns null before the first page has created an adapter, or when the adapter is not a
        // WrapperListAdapter.
        return (binding.recyclerView.adapter as? WrapperListAdapter)?.getInnerAdapter()
    }

    /**
     * Throws if the host activity does not implement MainActivityMethods.
     */
    private fun goToLoginFragment() {
        (activity as MainActivityMethods).goToLoginFragment()
    }

    /**
     * Handles a click on an album/gallery item.
     *
     * @param gallery    The item clicked.
     * @param positionClicked The position reported with the click.
     */
    private fun handleAlbumClick(gallery: FeedItemModel, positionClicked: Int) {
        // There are three outcomes. Without the needed subscription, a guest goes to login, and a
        // logged-in user goes to the membership options, which needs the presenter's user to be
        // non-null. With the subscription, the photo screen opens at the tapped position with the
        // album title.
        gallery.let {
            (it.sourceConverted as GalleryModel).let { model ->
                if (!model.hasSubscription(userSubscription?.type ?: "")) {
                    if (!isUserLoggedIn) {
                        // 1- Direct to login fragment.
                        goToLoginFragment()
                    } else {
                        // 2- Direct to the membership options.
                        handleMembershipClick(feedPresenter.user!!, model, null)
                    }
                } else {
                    // For a tap on photo 3, the query carries extra_query_str_position=3.
                    val uriBuilder = createUriBuilder("photos.details", it.id)
                    uriBuilder.appendQueryParameter(
                            "extra_query_str_position", positionClicked.toString()
                    )
                    uriBuilder.appendQueryParameter(
                            "extra_query_str_page_title", model.title ?: ""
                    )
                    startActivityWithBuilder(uriBuilder, null, DETAILS_PAGE_REQUEST_CODE)
                }
            }
        }
    }

    /**
     * A source that is not a BoosterModel, a null link or a blank link all lead to doing nothing.
     */
    private fun handleBoosterItemClick(booster: FeedItemModel) {
        val link = (booster.sourceConverted as? BoosterModel?)?.link ?: ""
        if (!link.isBlank()) {
            openUrl(requireContext(), link)
        }
    }

    /**
     * Handles a click on a live stream item.
     *
     * @param view  The view clicked.
     * @param model The model of the item that was clicked.
     */
    private fun handleLiveStreamModelClick(view: View?, model: LiveStreamModel) {
        // Login is forced only for guests without the subscription. A logged-in user without it
        // still opens the details, unlike with albums.
        if (!model.hasSubscription(userSubscription?.type ?: "") && !isUserLoggedIn) {
            // Direct to login fragment
            goToLoginFragment()
        } else {
            var options: ActivityOptions? = null
            // Shared-element options exist only on API 23 and above; below that, null options give
            // the default animation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                options = getActivityOptions(view, R.id.liveStreamTitleContainer,
                        R.id.liveStreamVideo)
            }
            GAInstance(requireContext())
                    .sendAnalyticsEvent("OpenLSVideoArticle",
                            Globals.Companion.AnalyticsCategory.FEED.category,
                            model.fullName)
            // This URI has no id segment, so every live stream click opens the same details
            // screen.
            val builder = Uri.Builder()
                    .scheme("valenciacf")
                    .authority("app")
                    .appendPath("livestream.details")
            startActivityWithBuilder(builder, options, DETAILS_PAGE_REQUEST_CODE)
        }
    }

    /**
     * No login or subscription check is made here. The shared views are the date and both teams'
     * names and logos.
     */
    private fun handleMatchClick(clickedItem: View?, model: MatchModel) {
        var options: ActivityOptions? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            options = getActivityOptions(clickedItem,
                    R.id.dateLabel,
                    R.id.homeTeamName,
                    R.id.homeTeamLogo,
                    R.id.awayTeamName,
                    R.id.awayTeamLogo)
        }
        val uriBuilder: Uri.Builder = createUriBuilder("match.details",
                model.id ?: "")
        // No request code is given, so this screen's result never reaches onActivityResult. The
        // activity's loading view is hidden right after the launch.
        startActivityWithBuilder(uriBuilder, options)
        (activity as? MainActivityMethods?)?.showLoadingView(false)
    }

    /**
     * Handles a click on a medium item.
     *
     * @param view  The view clicked.
     * @param medium The medium item that was clicked.
     */
    private fun handleMediumModelClick(view: View?, medium: FeedItemModel) {
        // Login is forced only for a guest whose subscription does not cover the medium.
        medium.let {
            (it.sourceConverted as FeedMediumModel).let { model ->
                if (!model.hasSubscription(userSubscription?.type ?: "")
                        && !isUserLoggedIn
                ) {
                    // Direct to login fragment
                    goToLoginFragment()
                } else {
                    var options: ActivityOptions? = null
                    // Only image media get shared-element options.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                            model.isImage
                    ) {
                        options = getActivityOptions(
                                view, R.id.socialNetworkDetailsImage,
                                R.id.socialNetworkPostCaption, R.id.itemIcon,
                                R.id.itemBottomPanelText
                        )
                    }
                    // The checks run in order: panoramic, then video or live stream video, then
                    // image. A medium that is both panoramic and image therefore goes to the
                    // panoramic screen, and a medium that is none of these gets an empty path
                    // segment.
                    val url: String =
                            if (model.isPanoramic) {
                                "panoramic.details"
                            } else if (model.isVideo || model.isLiveStreamVideo) {
                                "video.details"
                            } else if (model.isImage) {
                                "social.details"
                            } else {
                                ""
                            }
                    val uriBuilder = createUriBuilder(url, it.id)
                    if (url == "panoramic.details") {
                        // Only the panoramic screen takes the image URL and title as query
                        // parameters, each "" when null.
                        uriBuilder.appendQueryParameter(
                                "extra_panoramic_image_url",
                                model.cover?.image ?: ""
                        )
                        uriBuilder.appendQueryParameter(
                                "extra_panoramic_image_title",
                                model.title ?: ""
                        )
                    }
                    startActivityWithBuilder(uriBuilder, options, DETAILS_PAGE_REQUEST_CODE)
                }
            }
        }

    }

    /**
     * There are three branches. Member content opens the membership URL. Abonado content sends
     * regular fans to the card screen and everyone else to a support page. Any other content falls
     * back to the membership URL.
     */
    private fun handleMembershipClick(
            user: UserModel, gallery: GalleryModel?, socialNetworkModel:
            FeedSocialNetworkModel?
    ) {
        // The access token is read once up front and used in both membership branches.
        val accessToken = feedPresenter.getAccessToken()
        if (gallery?.hasMemberSubscription() == true
                || socialNetworkModel?.hasMemberSubscription() == true) {
            // The locale goes into %lan% before TPI18nManager resolves the setting, and the token
            // then fills %session%. A null result opens "".
            val url = "https://www.club.example/%lan%/membership/types?mobile_app=1&session=%session%".replace(
                "%lan%",
                LocaleManager(requireContext()).getConvertedLocale(resources),
                false
            )
            var uri = TPI18nManager.getI18nInstance(requireContext()).resolveSetting(
                url,
                R.string.become_member_url_i18n
            )
            if (uri != null) {
                uri = uri.replace(
                    "%session%",
                    accessToken,
                    false
                )
            }
            if (uri == null) uri = ""
            openUrl(requireContext(), uri)
        } else if (gallery?.hasAbonadoSubscription() == true
            || socialNetworkModel?.hasAbonadoSubscription() == true) {
            // Regular fans are sent to AddAbonadoCardActivity; all other users open the resolved
            // support page, or "" if it resolves to null.
            if (user.isRegularFan) {
                // Regular fans can add their abonado card.
                startActivity(Intent(requireContext(), AddAbonadoCardActivity::class.java))
            } else {
                val uri = TPI18nManager.getI18nInstance(requireContext()).resolveSetting(
                    "https://support.club.example/hc/es/categories/4403408321170-ABONOS-21-22",
                    R.string.become_abonado_url_i18n
                )
                openUrl(requireContext(), uri ?: "")
            }
        } else {
            // This branch builds the same URL as the member branch.
            val url = "https://www.club.example/%lan%/membership/types?mobile_app=1&session=%session%".replace(
                "%lan%",
                LocaleManager(requireContext()).getConvertedLocale(resources),
                false)
            var uri = TPI18nManager.getI18nInstance(requireContext()).resolveSetting(url,
                R.string.become_member_url_i18n)
            if (uri != null) {
                uri = uri.replace(
                    "%session%",
                    accessToken,
                    false
                )
            }
            if (uri == null) uri = ""
            openUrl(requireContext(), uri)
        }
    }

    /**
     * Handles a click on a news item.
     *
     * @param view  The view clicked.
     * @param newsItem The news item that was clicked.
     */
    private fun handleNewsItemClick(view: View?, newsItem: FeedItemModel, position: Int) {
        // Login is forced only for guests whose subscription does not cover the news item.
        newsItem.let {
            (it.sourceConverted as FeedNewsModel).let { model ->
                if (!model.hasSubscription(userSubscription?.type ?: "")
                        && !isUserLoggedIn
                ) {
                    // Direct to login fragment
                    goToLoginFragment()
                } else {
                    var options: ActivityOptions? = null
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        options = getActivityOptions(
                                view, R.id.divider, R.id.newsCategory,
                                R.id.newsTitle, R.id.itemBottomPanelText,
                                R.id.newsImage, R.id.newsShadow
                        )
                    }
                    // The 1-based position from the click dispatcher becomes a trailing segment;
                    // for example, position 2 gives /click.news.details/<id>/2.
                    val uriBuilder = createUriBuilder("click.news.details", it.id)
                            .appendPath(position.toString())
                    startActivityWithBuilder(uriBuilder, options, DETAILS_PAGE_REQUEST_CODE)
                }
            }
        }
    }

    /**
     * Handles a click on a poll item.
     *
     * @param view            The view clicked.
     * @param pollModel       The poll model clicked.
     * @param answerClickedId The index of the answer clicked.
     */
    private fun handlePollClick(view: View?, pollModel: FeedItemModel, answerClickedId: Int) {
        // Mark the clicked answer as selected by the user.
        (pollModel.sourceConverted as PollModel).answers?.get(answerClickedId)?.selectedByUser =
                true
        // Send the selected answer for this poll
        feedPresenter.sendPollAnswer(view as VCFPollView, pollModel, answerClickedId)
    }

    /**
     * Handles a click on a social network item.
     *
     * @param view  The view clicked.
     * @param item The social network item clicked.
     */
    private fun handleSocialItemClick(view: View?, item: FeedItemModel, itemClickedId: Int) {
        // Non-album posts need only login or the subscription. Albums without the subscription
        // send guests to login and logged-in users to the membership options. The return
        // statements leave the whole method from inside let, so no screen opens in those cases.
        item.let {
            (it.sourceConverted as FeedSocialNetworkModel).let { model ->
                if (model.type != Globals.SOCIAL_NETWORK_ALBUM_CONTENT) {
                    if (!model.hasSubscription(userSubscription?.type ?: "")
                            && !isUserLoggedIn) {
                        // Direct to login fragment
                        goToLoginFragment()
                        return
                    }
                } else {
                    if (!model.hasSubscription(userSubscription?.type ?: "")) {
                        if (!isUserLoggedIn) {
                            // 1- Direct to login fragment.
                            goToLoginFragment()
                        } else {
                            // 2- Direct to the membership options.
                            handleMembershipClick(feedPresenter.user!!,null, model)
                        }
                        return
                    }
                }
                // Only image posts get shared-element options, and only on API 23 and above.
                var options: ActivityOptions? = null
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        model.type == Globals.SOCIAL_NETWORK_IMAGE_CONTENT) {
                    options = getActivityOptions(view, R.id.socialNetworkDetailsImage,
                            R.id.socialNetworkPostCaption, R.id.itemIcon,
                            R.id.itemBottomPanelText)
                }
                // The path comes from the post type: video posts go to the video screen, albums to
                // the photo screen, and every other type to the social screen.
                val path: String =
                        when (model.type) {
                            Globals.SOCIAL_NETWORK_VIDEO_CONTENT -> {
                                "video.details"
                            }
                            Globals.SOCIAL_NETWORK_ALBUM_CONTENT -> {
                                "photos.details"
                            }
                            else -> {
                                "social.details"
                            }
                        }
                val uriBuilder = createUriBuilder(path, it.id)
                // The source is added for every post type; albums also carry the tapped photo
                // position and the cover title, and videos the cover title alone.
                uriBuilder.appendQueryParameter("extra_query_str_source", model.source?.toString())
                when (model.type) {
                    Globals.SOCIAL_NETWORK_ALBUM_CONTENT -> {
                        uriBuilder.appendQueryParameter(
                            "extra_query_str_position", itemClickedId.toString()
                        )
                        uriBuilder.appendQueryParameter(
                            "extra_query_str_page_title",
                            model.cover?.title ?: ""
                        )
                    }
                    Globals.SOCIAL_NETWORK_VIDEO_CONTENT -> {
                        uriBuilder.appendQueryParameter(
                            "extra_query_str_page_title",
                            model.cover?.title ?: ""
                        )
                    }
                }
                startActivityWithBuilder(uriBuilder, options, DETAILS_PAGE_REQUEST_CODE)
            }
        }
    }

    /**
     * Only asks for the loadability check; onFeedReadyToBeLoaded or an error callback follows.
     */
    private fun loadContent() {
        feedPresenter.checkIfFeedCanBeLoaded()
    }

    /**
     * The title uses the first name when it is not blank and a generic title otherwise.
     */
    private fun prepareToolbar() {
        val user: UserModel? = feedPresenter.user
        binding.toolbarTitle.text =
                if (!user?.firstName.isNullOrBlank()) {
                    getString(R.string.feed_list_toolbar_title_name, user?.firstName)
                } else {
                    getString(R.string.feed_list_toolbar_title_single)
                }
        // The upgrade button shows when the user is null or a regular fan, since != false is true
        // for both null and true. A tap sends a null user to login and anyone else to the
        // membership tab.
        binding.upgradeMembership.visibility = if (user?.isRegularFan != false) {
            binding.upgradeMembership.setOnClickListener {
                if (user == null) {
                    goToLoginFragment()
                } else {
                    (activity as MainActivityMethods).goToMembershipTab()
                }
            }
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Shares the requesting-flag guard with onRefresh. The loading footer is shown in the same
     * post as the request, so it appears in step with the request.
     */
    private fun requestNextPage() {
        if (!feedPresenter.isPresenterRequesting()) {
            feedPresenter.setPresenterRequesting(true)
            binding.recyclerView.post {
                showNextPageLoading(true)
                feedPresenter.requestItemsNextPage()
            }
        }
    }

    /**
     * Scrolls only when the list is already at the top, meaning item 0 is fully visible or is the
     * only visible item. A header added at the top then comes into view, and a user who has
     * scrolled down keeps their place.
     */
    private fun scrollToTopAfterReceivingInformation() {
        val layoutManager = binding.recyclerView.layoutManager as LinearLayoutManager
        if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0
                || layoutManager.findFirstVisibleItemPosition() == 0 && layoutManager.findLastVisibleItemPosition() == 0) {
            binding.recyclerView.smoothScrollToPosition(0)
        }
    }

    /**
     * The event label is "<id> - <title>". News, photos and medium items use their title, or
     * "<no-title>" when it is null; other types leave it empty, so a social item 42 logs "42 - ".
     */
    private fun sendLikeEvent(eventName: String, item: FeedItemModel) {
        val title: String = when (item.type) {
            Globals.FEED_ITEM_NEWS -> {
                (item.sourceConverted as FeedNewsModel).title ?: "<no-title>"
            }
            Globals.FEED_ITEM_PHOTOS -> {
                (item.sourceConverted as GalleryModel).title ?: "<no-title>"
            }
            Globals.FEED_ITEM_MEDIUM -> {
                (item.sourceConverted as FeedMediumModel).title ?: "<no-title>"
            }
            else -> {
                ""
            }
        }
        GAInstance(requireContext()).sendAnalyticsEvent(
                eventName,
                Globals.Companion.AnalyticsCategory.FEED.category,
                item.id + " - " + title
        )
    }

    /**
     * The flipper children are cached before their click listeners are set. A single layout
     * manager is shared by the scroll listener and the RecyclerView, so the listener reads the
     * positions the list actually uses.
     */
    private fun setupUI() {
        prepareToolbar()
        addRadioButton()
        emptyView = binding.flipper.getChildAt(FLIPPER_POSITION_EMPTY_VIEW)
        networkErrorView = binding.flipper.getChildAt(FLIPPER_POSITION_NO_NETWORK)
        genericErrorView = binding.flipper.getChildAt(FLIPPER_POSITION_GENERIC_ERROR)
        loadingView = binding.flipper.getChildAt(FLIPPER_POSITION_LOADING)
        binding.swipeRefreshLayout.setColorSchemeResources(
                R.color.colorAccent, R.color.colorPrimary
        )
        genericErrorView?.setOnClickListener(this)
        networkErrorView?.setOnClickListener(this)
        emptyView?.setOnClickListener(this)
        binding.swipeRefreshLayout.setOnRefreshListener(this)

        val llm = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        onScrollListener = createOnScrollListener(llm)
        binding.recyclerView.addItemDecoration(FeedOffsetItemDecoration(requireContext(),
                R.dimen.feed_space_between_items))
        // setHasFixedSize tells RecyclerView that adapter changes do not change its own size, so
        // it skips a full relayout for them.
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.setLayoutManager(llm)
        binding.recyclerView.addOnScrollListener(onScrollListener!!)
    }

    /**
     * Does nothing until the first page has created an adapter.
     */
    private fun showNextPageLoading(show: Boolean) {
        (binding.recyclerView.adapter as WrapperListAdapter?)?.setFooter(
                if (show) {
                    WrapperListAdapter.LOADING
                } else {
                    WrapperListAdapter.NONE
                }
        )
    }

    /**
     * The intent is limited to this app's package, so the deep link opens one of its own screens.
     * The BROWSABLE category means only filters that declare it can match. A requestCode of -1
     * starts the screen without a result; any other code sends the result to onActivityResult.
     */
    private fun startActivityWithBuilder(uriBuilder: Uri.Builder,
                                         options: ActivityOptions? = null,
                                         requestCode: Int = -1) {
        val intent = Intent(android.content.Intent.ACTION_VIEW, uriBuilder.build())
        intent.setPackage(context?.packageName)
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        if (requestCode == -1) {
            startActivity(intent, options?.toBundle())
        } else {
            startActivityForResult(intent, requestCode, options?.toBundle())
        }
    }

    /**
     * There are four cases. When the adapter already has a live item, an offline or null stream
     * sets a null model and an online one updates it. When there is no live item, an online stream
     * is set and the list scrolls up if already at the top. With no live item and no stream
     * online, nothing happens.
     */
    private fun updateLiveStreamInfo() {
        if (getWrapperAdapter() == null) {
            return
        }
        if ((getWrapperAdapter() as FeedListAdapter).hasLiveStreamItem()) {
            if (liveStreamModel == null || !liveStreamModel!!.isLiveStreamOnline()) {
                (getWrapperAdapter() as FeedListAdapter).setLiveStreamModel(
                        null, true
                )
            } else {
                (getWrapperAdapter() as FeedListAdapter).setLiveStreamModel(liveStreamModel, true)
            }
        } else if (liveStreamModel != null && liveStreamModel!!.isLiveStreamOnline()) {
            (getWrapperAdapter() as FeedListAdapter).setLiveStreamModel(liveStreamModel, true)
            scrollToTopAfterReceivingInformation()
        }
    }

    /**
     * Returns early without an adapter; onItemsReceived calls this again once it exists. A null
     * match list leaves the shortcut flag pending for the next list.
     */
    private fun updateMatchesHeader() {
        if (getWrapperAdapter() == null) {
            return
        }
        (getWrapperAdapter() as FeedListAdapter).setMatchesListHeader(
                matchesListHeader, shortcutOpenNextMatch
        )
        scrollToTopAfterReceivingInformation()
        if (matchesListHeader != null) {
            shortcutOpenNextMatch = false
        }
    }

    companion object {
        /**
         * The class's canonical name; it is null only for classes without one.
         */
        val TAG = FeedListFragment::class.java.canonicalName
        private const val BUNDLE_EXTRA_SHORTCUT_NEXT_MATCH = "shortcut.open.next.match"
        private const val BUNDLE_EXTRA_NEWS_ITEM_ID = "extra.news.item.id"

        /**
         * These indices must match the order of the flipper's children in the layout, because
         * showChildAtIndex, setDisplayedChild and getChildAt all address the children by them.
         */
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4

        /**
         * Every detail screen started with this code has its result checked in onActivityResult.
         */
        private const val DETAILS_PAGE_REQUEST_CODE = 8

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param shortcutOpenNextMatch If the listener wants to open the next match.
         */
        fun newInstance(shortcutOpenNextMatch: Boolean,
                        newsItemId: String = ""): FeedListFragment {
            // Both keys are always written, so readBundle finds them both; an empty news id means
            // no deep link.
            val args = Bundle()
            args.putBoolean(BUNDLE_EXTRA_SHORTCUT_NEXT_MATCH, shortcutOpenNextMatch)
            args.putString(BUNDLE_EXTRA_NEWS_ITEM_ID, newsItemId)
            val fragment = FeedListFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
