/*
 * Shows a paged list of matches for one sport and competition filter, and switches a ViewFlipper
 * between content, loading, network error, generic error and empty states as the presenter reports
 * back. onActivityCreated wires the views and then starts a load. The presenter answers through
 * onMatchesReceived, which rebuilds the adapter, inserts a free-seat ad row, scrolls to the
 * previous match and attaches two scroll listeners. One listener asks for more past or future
 * matches at the list ends; the other slides "next match" buttons in or out depending on whether
 * that match is on screen. The matches list is shared with the adapter and changed in place by the
 * paging callbacks, and every adapter position the code uses is the list index plus one.
 */
package es.dravafen.android.club.ui.matches

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ViewFlipper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.VCFBaseViewFragment
import es.dravafen.android.club.R
import es.dravafen.android.club.dao.model.CompetitionFilterModel
import es.dravafen.android.club.dao.model.TeamPickerModel
import es.dravafen.android.club.util.StickyHeaderDecoration
import es.dravafen.android.club.util.VCFAppBarLayoutOffsetCallback
import es.dravafen.android.club.util.VCFClubInnerFragment
import es.dravafen.android.club.util.VCFClubRecyclerViewSwipeListener
import es.dravafen.android.club.util.views.VCFGoToNextMatchView
import es.dravafen.android.dao.model.MatchModel
import es.dravafen.android.util.MainActivityMethods
import es.dravafen.android.util.TPI18nManager

/**
 * The onTeamSelected, onFilterSelected and onAppBarOffsetChanged overrides come from the
 * implemented interfaces, so the host drives reloads and padding through them.
 */
class MatchesListFragment : VCFBaseViewFragment(), MatchesListContract.View, View.OnClickListener, VCFClubInnerFragment, VCFAppBarLayoutOffsetCallback {
    /**
     * Flipper children captured in setupUI; they are kept so clicks can be matched by id and
     * app-bar padding can be applied to each.
     */
    private var emptyView: View? = null
    private var loadingView: View? = null
    private var genericErrorView: View? = null
    private var networkErrorView: View? = null

    /**
     * Stays empty until readBundle or onTeamSelected sets it, and goes into every presenter
     * request.
     */
    private var sportsId = ""

    /**
     * The default instance has a null id, which every request sends as an empty string.
     */
    private var selectedCompetitionFilter = CompetitionFilterModel()

    /**
     * The adapter holds this same list, so each change here must be followed by an adapter
     * notification; it may also contain one synthetic ad entry.
     */
    private val matches = ArrayList<MatchModel>()
    private var stickyHeaderDecoration: StickyHeaderDecoration? = null
    /**
     * Created lazily on first use, so it captures the context available at that moment.
     */
    private val matchesPresenter by lazy {
        MatchesListPresenter(context, this)
    }

    private var adapter: MatchesListAdapter? = null

    /**
     * Set true by the show method and false by the hide method, so it really means "button shown";
     * it stops each scroll event from restarting the same animation.
     */
    private var isNextMatchBottomButtonAnimating = false

    private var isNextMatchTopButtonAnimating = false

    /**
     * True while scrollToNextMatch's smooth scroll runs, so the scroll listener leaves the buttons
     * alone during that programmatic scroll.
     */
    private var automaticScroll = false

    override fun getPresenter() = matchesPresenter

    /**
     * sportsId changes only when the key is present; the "2" fallback applies only if the stored
     * value is null.
     */
    override fun readBundle() {
        arguments?.let {
            if (it.containsKey(BUNDLE_EXTRA_SPORTS_ID)) {
                sportsId = it.getString(BUNDLE_EXTRA_SPORTS_ID, "2")
            }
        }
    }

    /**
     * Tapping any of the three state views runs a full first-page reload.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id == networkErrorView?.id ||
                id == genericErrorView?.id ||
                id == emptyView?.id) {
            loadContent()
        }
    }

    override fun showConnectionError() {
        view?.findViewById<ViewFlipper>(R.id.flipper)?.displayedChild = FLIPPER_POSITION_NO_NETWORK
    }

    override fun showContent() {
        if (view?.findViewById<ViewFlipper>(R.id.flipper)?.displayedChild != FLIPPER_POSITION_CONTENT) {
            view?.findViewById<ViewFlipper>(R.id.flipper)?.displayedChild = FLIPPER_POSITION_CONTENT
        }
    }

    override fun showEmptyView() {
        view?.findViewById<ViewFlipper>(R.id.flipper)?.displayedChild = FLIPPER_POSITION_EMPTY_VIEW
    }

    override fun showGenericErrorView(message: String?) {
        view?.findViewById<ViewFlipper>(R.id.flipper)?.displayedChild = FLIPPER_POSITION_GENERIC_ERROR
    }

    override fun showLoading() {
        view?.findViewById<ViewFlipper>(R.id.flipper)?.displayedChild = FLIPPER_POSITION_LOADING
    }

    /**
     * Reports the screen name to the application object before inflating the layout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        ValenciaApplication.getInstance(context)?.setScreenName(activity, "Sports - Matches", null)
        return inflater.inflate(R.layout.fragment_matches_list, container, false)
    }

    /**
     * setupUI needs the view from onCreateView, and it must run before loadContent so the layout
     * manager exists when results arrive.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setupUI()
        loadContent()
    }

    /**
     * Always requests the first page for the current sport, with a null filter id sent as "".
     */
    private fun loadContent() {
        matchesPresenter.requestMatchesOfCompetition(sportsId, selectedCompetitionFilter.id ?: "", null, false, false)
    }

    private fun setupUI() {
        // These indexes must match the order of the flipper's children in the layout.
        emptyView = view!!.findViewById<ViewFlipper>(R.id.flipper).getChildAt(FLIPPER_POSITION_EMPTY_VIEW)
        networkErrorView = view!!.findViewById<ViewFlipper>(R.id.flipper).getChildAt(FLIPPER_POSITION_NO_NETWORK)
        genericErrorView = view!!.findViewById<ViewFlipper>(R.id.flipper).getChildAt(FLIPPER_POSITION_GENERIC_ERROR)
        loadingView = view!!.findViewById<ViewFlipper>(R.id.flipper).getChildAt(FLIPPER_POSITION_LOADING)

        networkErrorView?.setOnClickListener(this)
        genericErrorView?.setOnClickListener(this)
        emptyView?.setOnClickListener(this)

        view!!.findViewById<VCFGoToNextMatchView>(R.id.nextMatchTopView).setOnClickListener { scrollToNextMatch() }
        view!!.findViewById<VCFGoToNextMatchView>(R.id.nextMatchBottomView).setOnClickListener { scrollToNextMatch() }

        // Only the layout manager is set here; the adapter is attached once matches arrive, and
        // the swipe listener later casts this manager to LinearLayoutManager.
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.VERTICAL
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
    }

    /**
     * Full reload: replaces the list contents, then removes the old decoration and all scroll
     * listeners so that repeated loads do not stack them before they are re-added below.
     */
    override fun onMatchesReceived(matchesList: List<MatchModel>) {
        matches.clear()
        matches.addAll(matchesList)

        stickyHeaderDecoration?.let {
            view!!.findViewById<RecyclerView>(R.id.recyclerView).removeItemDecoration(it)
        }
        view!!.findViewById<RecyclerView>(R.id.recyclerView).clearOnScrollListeners()

        // Runs before the adapter is built, so any ad row is already part of the list it receives.
        addFreeSeatAd()

        // The sponsor header is shown only when the localized flag equals "true", ignoring case;
        // otherwise an empty URL is passed to the adapter.
        val showSponsorHeader = TPI18nManager.getI18nInstance(context).getString("false", R.string.show_sponsor_list_header_i18n).equals("true", ignoreCase = true)
        val sponsorHeaderUrl = if (showSponsorHeader) TPI18nManager.getI18nInstance(context).getString("https://media-storage.example/system/sponsors_20190627_B.png", R.string.sponsor_url_list_header_i18n) ?: "https://media-storage.example/system/sponsors_20190627_B.png" else ""

        // The click callback opens match details for header rows; every other click switches the
        // host to the free-seat tab, and the cast throws if the host activity does not implement
        // MainActivityMethods.
        adapter = MatchesListAdapter(matches, { isMatchHeader, id ->
            if (isMatchHeader) {
                openMatchDetails(id)
            } else {
                (activity as MainActivityMethods).goToFreeSeatTab()
            }
        }, sponsorHeaderUrl)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // -1 means there is no previous match, so the list starts at position 0; otherwise the
        // header offset is added, so a previous match at index 4 scrolls to position 5.
        adapter!!.getPreviousMatchIndex().let {
            view!!.findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(if (it != -1) {
                it + 1
            } else {
                0
            })
        }

        // Recreated on every reload because it is bound to the new adapter.
        stickyHeaderDecoration = StickyHeaderDecoration(adapter!!, true)
        stickyHeaderDecoration?.let {
            view!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(it)
        }
        // Subtracting one turns positions into list indexes: with rows 3 to 9 visible (indexes 2
        // to 8), a next match at 10 shows the bottom button, one at 1 shows the top button, and
        // one at 5 hides both; with no next match (-1) the buttons stay as they are.
        view!!.findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                if (!automaticScroll) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager

                    val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition() - 1
                    val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition() - 1

                    val nextMatchIndex = adapter?.getNextMatchIndex() ?: -1

                    if (nextMatchIndex != -1) {
                        when {
                            nextMatchIndex < firstVisibleItemPosition -> showNextMatchTopButton()
                            nextMatchIndex > lastVisibleItemPosition -> showNextMatchBottomButton()
                            else -> {
                                hideNextMatchTopButton()
                                hideNextMatchBottomButton()
                            }
                        }
                    }
                }
            }
        })

        // Fires at either end of the list: it shows the matching header or footer spinner, then
        // asks the presenter for the next page in that direction.
        view!!.findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : VCFClubRecyclerViewSwipeListener((view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager as LinearLayoutManager), adapter!!) {
            override fun onLoadMore(orientation: VCFClubRecyclerViewSwipeListener.SCROLLING_ORIENTATION) {
                if (orientation == VCFClubRecyclerViewSwipeListener.SCROLLING_ORIENTATION.TOP) {
                    showPastMatchesRequestLoading(true)
                    matchesPresenter.requestMorePastMatches(sportsId, selectedCompetitionFilter.id ?: "")
                } else if (orientation == VCFClubRecyclerViewSwipeListener.SCROLLING_ORIENTATION.BOTTOM) {
                    showFutureMatchesRequestLoading(true)
                    matchesPresenter.requestMoreFutureMatches(sportsId, selectedCompetitionFilter.id ?: "")
                }
            }
        })

    }

    /**
     * Rebinds all rows on return; the adapter stays null until the first results arrive.
     */
    override fun onResume() {
        super.onResume()

        if (isAdded) {
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Stops any fling first so it cannot fight the smooth scroll, and hides both buttons before
     * the jump.
     */
    private fun scrollToNextMatch() {
        view!!.findViewById<RecyclerView>(R.id.recyclerView).stopScroll()
        view!!.findViewById<RecyclerView>(R.id.recyclerView).requestLayout()

        hideNextMatchBottomButton()
        hideNextMatchTopButton()

        // SNAP_TO_START lines the target row up with the top of the list, and onStart/onStop
        // bracket the scroll with the automaticScroll flag.
        val smoothScroller = object : LinearSmoothScroller(context) {
            override fun onStart() {
                automaticScroll = true
                super.onStart()
            }

            override fun onStop() {
                automaticScroll = false
                super.onStop()
            }

            override fun getVerticalSnapPreference(): Int {
                return SNAP_TO_START
            }
        }
        val nextMatchIndex = adapter?.getNextMatchIndex() ?: -1
        // Adds the header offset; with no next match the target becomes 0, which scrolls to the
        // top.
        smoothScroller.targetPosition = nextMatchIndex + 1

        // The 200 ms delay follows the layout request; the runnable uses safe calls because the
        // fragment view may be gone by the time it runs.
        view!!.findViewById<RecyclerView>(R.id.recyclerView).postDelayed({
            view?.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager?.startSmoothScroll(smoothScroller)
        }, 200)

        view!!.findViewById<RecyclerView>(R.id.recyclerView).requestLayout()
    }

    /**
     * Does nothing unless the button is shown. It slides the button down by the distance from its
     * top to the fragment's bottom, for example 1000 − 900 = 100 px, which moves it fully off
     * screen.
     */
    private fun hideNextMatchBottomButton() {
        if (!isNextMatchBottomButtonAnimating) return
        isNextMatchBottomButtonAnimating = false

        val translation = view!!.height.toFloat() - view!!.findViewById<VCFGoToNextMatchView>(R.id.nextMatchBottomView).top

        view!!.findViewById<VCFGoToNextMatchView>(R.id.nextMatchBottomView).animate()
                .translationY(translation)
                .setDuration(NEXT_MATCH_BUTTON_ANIMATION_DURATION)
    }

    private fun hideNextMatchTopButton() {
        if (!isNextMatchTopButtonAnimating) return
        isNextMatchTopButtonAnimating = false

        // Moving it up by its own bottom coordinate places it entirely above the fragment's top
        // edge.
        val translation = -view!!.findViewById<VCFGoToNextMatchView>(R.id.nextMatchTopView).bottom.toFloat()

        view!!.findViewById<VCFGoToNextMatchView>(R.id.nextMatchTopView).animate()
                .translationY(translation)
                .setDuration(NEXT_MATCH_BUTTON_ANIMATION_DURATION)
    }

    private fun showNextMatchBottomButton() {
        if (isNextMatchBottomButtonAnimating) return
        // A GONE button would not be seen animating, so it is made visible first; translationY 0
        // returns it to its laid-out spot.
        if (view!!.findViewById<VCFGoToNextMatchView>(R.id.nextMatchBottomView).visibility == View.GONE) {
            view!!.findViewById<VCFGoToNextMatchView>(R.id.nextMatchBottomView).visibility = View.VISIBLE
        }

        isNextMatchBottomButtonAnimating = true

        view!!.findViewById<VCFGoToNextMatchView>(R.id.nextMatchBottomView).animate()
                .translationY(0.0f)
                .setDuration(NEXT_MATCH_BUTTON_ANIMATION_DURATION)
    }

    private fun showNextMatchTopButton() {
        if (isNextMatchTopButtonAnimating) return
        if (view!!.findViewById<VCFGoToNextMatchView>(R.id.nextMatchTopView).visibility == View.GONE) {
            view!!.findViewById<VCFGoToNextMatchView>(R.id.nextMatchTopView).visibility = View.VISIBLE
        }

        isNextMatchTopButtonAnimating = true

        view!!.findViewById<VCFGoToNextMatchView>(R.id.nextMatchTopView).animate()
                .translationY(0.0f)
                .setDuration(NEXT_MATCH_BUTTON_ANIMATION_DURATION)
    }

    /**
     * Called on every full load and every future page, but it inserts at most one ad while the
     * adapter reports none.
     */
    private fun addFreeSeatAd() {
        if (adapter?.hasFreeSeatAd() == true) {
            // The free seat ad is inserted only once
            return
        }

        if (matches.isNotEmpty()) {
            // Insert the ad three items after the first future match that follows a past match
            for (i in 0 until matches.size) {
                // For [P,P,F,F,F,F], i=2 is the first future match after a past one and 2+3 ≤ 6,
                // so the ad goes in at index 5. For [P,F,F], 1+3 > 3, so no ad is added until a
                // later page makes the list long enough.
                if (i - 1 >= 0 && matches[i].isFutureMatch() && matches[i - 1].isPastMatch() && i + FREE_SEAT_AD_INDEX_THRESHOLD <= matches.size) {
                    matches.add(i + FREE_SEAT_AD_INDEX_THRESHOLD, MatchModel("ad").apply {
                        ad = true
                    })
                    break
                }
            }
        }
    }

    override fun onTeamSelected(team: TeamPickerModel) {
        // Falls back to sport "2" when the team has no sport id, and always reloads, even for the
        // same sport.
        this.sportsId = team.sport?.id ?: "2"
        loadContent()
    }

    /**
     * A null-id filter resets to the default without reloading; a filter with the same id is
     * ignored; a new id reloads.
     */
    override fun onFilterSelected(filter: CompetitionFilterModel) {
        if (filter.id == null) {
            selectedCompetitionFilter = CompetitionFilterModel()
        } else if (selectedCompetitionFilter.id != filter.id) {
            selectedCompetitionFilter = filter
            loadContent()
        }
    }

    /**
     * Negative padding is ignored; otherwise the four non-content state views get the header
     * height plus the padding as bottom padding.
     */
    override fun onAppBarOffsetChanged(headerHeight: Int, bottomPadding: Int) {
        if (bottomPadding >= 0) {
            emptyView?.setPadding(0, 0, 0, bottomPadding + headerHeight)
            genericErrorView?.setPadding(0, 0, 0, bottomPadding + headerHeight)
            loadingView?.setPadding(0, 0, 0, bottomPadding + headerHeight)
            networkErrorView?.setPadding(0, 0, 0, bottomPadding + headerHeight)
        }
    }

    private fun openMatchDetails(matchId: String?) {
        val url = Uri.Builder()
        url.scheme("valenciacf")
                .authority("app")
                .appendPath("match.details")
                .appendPath(matchId)

        val intent = Intent(Intent.ACTION_VIEW, url.build())
        intent.`package` = context?.packageName
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        startActivity(intent)
    }

    /**
     * No more pages in that direction, so only the spinner is cleared.
     */
    override fun onLastPageReached() {
        showFutureMatchesRequestLoading(false)
    }

    override fun onFirstPageReached() {
        showPastMatchesRequestLoading(false)
    }

    /**
     * Appends at the end, then may add the ad. With 10 items and 5 received, positions 11 to 15
     * are reported as inserted (plus one more if an ad was added), and position 10, the former
     * last row, is rebound.
     */
    override fun onFutureMatchesReceived(matchesList: List<MatchModel>) {
        showFutureMatchesRequestLoading(false)

        val newPosition = matches.size

        matches.addAll(newPosition, matchesList)
        addFreeSeatAd()

        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter?.notifyItemRangeInserted(newPosition + 1, matches.size - newPosition)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter?.notifyItemChanged(newPosition)

    }

    /**
     * New rows start at position 1, just after the header; existing indexes, including the ad's,
     * shift by the number of rows received.
     */
    override fun onPastMatchesReceived(matchesList: List<MatchModel>) {
        showPastMatchesRequestLoading(false)
        matches.addAll(0, matchesList)

        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter?.notifyItemRangeInserted(1, matchesList.size)
    }

    /**
     * Posted so that any adapter update it makes happens after the current scroll callback, where
     * RecyclerView rejects adapter changes.
     */
    private fun showPastMatchesRequestLoading(show: Boolean) {
        view!!.findViewById<RecyclerView>(R.id.recyclerView).post {
            adapter?.showHeaderLoading(show)
        }
    }

    private fun showFutureMatchesRequestLoading(show: Boolean) {
        view!!.findViewById<RecyclerView>(R.id.recyclerView).post {
            adapter?.showFooterLoading(show)
        }
    }

    companion object {
        private val TAG = MatchesListFragment::class.java.canonicalName

        private const val BUNDLE_EXTRA_SPORTS_ID = "bundle.extra.sports.id"

        /**
         * Must match the order of the flipper's children in the layout; setupUI and the show
         * methods depend on these values.
         */
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4

        private const val NEXT_MATCH_BUTTON_ANIMATION_DURATION = 250L

        /**
         * The ad is placed this many items after the first future match that follows a past match.
         */
        private const val FREE_SEAT_AD_INDEX_THRESHOLD = 3

        /**
         * Stores the sport id in the arguments, where readBundle reads it back.
         */
        fun newInstance(sportsId: String): MatchesListFragment {
            val br = Bundle()
            val frag = MatchesListFragment()
            br.putString(BUNDLE_EXTRA_SPORTS_ID, sportsId)
            frag.arguments = br

            return frag
        }
    }
}
