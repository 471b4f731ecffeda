/*
 * Shows a paged list of matches for one sport and competition filter, inside a flipper that
 * switches between content, loading, no-network, generic-error and empty states. onViewCreated
 * sets up the views and asks the presenter for matches. The presenter answers through the View
 * callbacks: onMatchesReceived rebuilds the adapter, decoration and scroll listeners, and the
 * past/future callbacks grow the same list in place. Adapter positions sit one above list indexes,
 * so every notify and scroll adds 1 to a list index. Two floating buttons point toward the next
 * match whenever it is scrolled out of sight.
 */
package es.dravafen.android.ui.club.matches

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import cr.legend.base.framework.Presenter

import es.dravafen.android.R
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.VCFBaseViewFragment
import es.dravafen.android.data.model.CompetitionFilterModel
import es.dravafen.android.data.model.MatchModel
import es.dravafen.android.data.model.TeamPickerModel
import es.dravafen.android.databinding.FragmentMatchesListBinding
import es.dravafen.android.utils.MainActivityMethods
import es.dravafen.android.utils.StickyHeaderDecoration
import es.dravafen.android.utils.TPI18nManager
import es.dravafen.android.utils.VCFAppBarLayoutOffsetCallback
import es.dravafen.android.utils.VCFClubInnerFragment
import es.dravafen.android.utils.VCFClubRecyclerViewSwipeListener
import es.dravafen.android.utils.showChildAtIndex

class MatchesListFragment : VCFBaseViewFragment(),
    MatchesListContract.View, View.OnClickListener, VCFClubInnerFragment,
    VCFAppBarLayoutOffsetCallback {
    /**
     * Built lazily, so `context` is read on first use rather than at construction. getPresenter
     * hands this same instance to the base fragment.
     */
    private val matchesPresenter by lazy {
        MatchesListPresenter(
            this.context,
            this
        )
    }

    private var adapter: MatchesListAdapter? = null

    /**
     * Stays empty until readBundle or onTeamSelected sets it, and is sent with every request.
     */
    var sportsId: String = ""

    /**
     * An empty model means no filter; its null id is sent as an empty string.
     */
    var selectedCompetitionFilter: CompetitionFilterModel = CompetitionFilterModel()

    private var networkErrorView: View? = null
    private var genericErrorView: View? = null
    private var emptyView: View? = null
    private var loadingView: View? = null

    /**
     * The adapter receives this same list, so every mutation here must be followed by a matching
     * notify call on the adapter.
     */
    private val matches = ArrayList<MatchModel>()
    /**
     * True while scrollToNextMatch's smooth scroller runs, so the scroll listener does not toggle
     * the buttons mid-animation.
     */
    private var automaticScroll: Boolean = false
    /**
     * Set when a button is shown and cleared when it is hidden, which makes repeated show or hide
     * calls no-ops.
     */
    private var isNextMatchTopButtonAnimating: Boolean = false
    private var isNextMatchBottomButtonAnimating: Boolean = false

    private var stickyHeaderDecoration: StickyHeaderDecoration? = null

    private lateinit var binding: FragmentMatchesListBinding

    override fun getPresenter(): Presenter {
        return matchesPresenter
    }

    companion object {
        private val TAG: String? = MatchesListFragment::class.java.canonicalName

        private const val BUNDLE_EXTRA_SPORTS_ID = "bundle.extra.sports.id"

        fun newInstance(sportsId: String): MatchesListFragment {
            val args = Bundle()
            val fragment = MatchesListFragment()
            args.putString(BUNDLE_EXTRA_SPORTS_ID, sportsId)
            fragment.arguments = args
            return fragment
        }

        /**
         * Child indexes of the flipper; they must match the child order in the layout, because
         * setupUI and the show* methods both look views up by index.
         */
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4

        /**
         * The ad goes this many items after the first future match that follows a past match.
         */
        private const val FREE_SEAT_AD_INDEX_THRESHOLD = 3

        private const val NEXT_MATCH_BUTTON_ANIMATION_DURATION = 250L
    }

    override fun onClick(view: View?) {
        // A tap on any of the three state views retries the full load.
        val sendRequest = view?.id == networkErrorView?.id || view?.id == genericErrorView?.id || view?.id == emptyView?.id
        if (sendRequest) {
            loadContent()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentMatchesListBinding.inflate(inflater, container, false)
        ValenciaApplication.getInstance(context)?.setScreenName(activity, "Sports - Matches", null)

        return binding.root
    }

    override fun readBundle() {
        arguments?.let {
            if (it.containsKey(BUNDLE_EXTRA_SPORTS_ID)) {
                // getString falls back to "2" when the key maps to null.
                sportsId = it.getString(BUNDLE_EXTRA_SPORTS_ID, "2")
            }
        }
    }

    private fun setupUI() {
        // Runs from onViewCreated, after the binding exists, because the flipper children are read
        // from it.
        emptyView = binding.flipper.getChildAt(FLIPPER_POSITION_EMPTY_VIEW)
        networkErrorView = binding.flipper.getChildAt(FLIPPER_POSITION_NO_NETWORK)
        genericErrorView = binding.flipper.getChildAt(FLIPPER_POSITION_GENERIC_ERROR)
        loadingView = binding.flipper.getChildAt(FLIPPER_POSITION_LOADING)

        networkErrorView?.setOnClickListener(this)
        genericErrorView?.setOnClickListener(this)
        emptyView?.setOnClickListener(this)

        binding.nextMatchTopView.run {
            setOnClickListener {
                scrollToNextMatch()
            }
        }

        binding.nextMatchBottomView.run {
            setOnClickListener {
                scrollToNextMatch()
            }
        }

        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.VERTICAL

        binding.recyclerView.run {
            setLayoutManager(layoutManager)
        }
    }

    /**
     * Negative extra padding is ignored. Otherwise, for example, offset 120 plus extra 56 gives
     * 176 px of bottom padding on each state view. The content child is not padded.
     */
    override fun onAppBarOffsetChanged(verticalOffset: Int, additionalBottomPadding: Int) {
        if (additionalBottomPadding < 0) {
            return
        }

        emptyView?.setPadding(0, 0, 0, verticalOffset + additionalBottomPadding)
        genericErrorView?.setPadding(0, 0, 0, verticalOffset + additionalBottomPadding)
        loadingView?.setPadding(0, 0, 0, verticalOffset + additionalBottomPadding)
        networkErrorView?.setPadding(0, 0, 0, verticalOffset + additionalBottomPadding)
    }

    override fun showLoading() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_LOADING)
    }

    override fun showContent() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_CONTENT)
    }

    override fun showConnectionError() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_NO_NETWORK)
    }

    override fun showGenericErrorView(errorMessage: String?) {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_GENERIC_ERROR)
    }

    override fun showEmptyView() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_EMPTY_VIEW)
    }

    override fun onResume() {
        super.onResume()

        // Re-binds all rows when the fragment returns to the foreground.
        if (this.isAdded) {
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * A null id resets to an empty filter without making a request. Choosing the already selected
     * id does nothing, and a different id is stored and then reloaded.
     */
    override fun onFilterSelected(filter: CompetitionFilterModel) {
        if (filter.id == null) {
            selectedCompetitionFilter = CompetitionFilterModel()
        } else if (selectedCompetitionFilter.id != filter.id) {
            selectedCompetitionFilter = filter
            loadContent()
        }
    }

    override fun onTeamSelected(team: TeamPickerModel) {
        // Reloads even when the sport is unchanged; "2" is used when the team has no sport.
        sportsId = team.sport?.id ?: "2"
        loadContent()
    }

    private fun loadContent() {
        matchesPresenter.requestMatchesOfCompetition(sportsId, selectedCompetitionFilter.id ?: "", null, false, false)
    }

    private fun openMatchDetails(matchId: String) {
        // The deep link has the match id as its last path segment. setPackage keeps the intent
        // resolving inside this app.
        val builder = Uri.Builder().scheme("valenciacf").authority("app").appendPath("match.details").appendPath(matchId)
        val intent = Intent(Intent.ACTION_VIEW, builder.build())
        intent.setPackage(context?.packageName)
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        startActivity(intent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
        loadContent()
    }

    internal fun showPastMatchesRequestLoading(isLoading: Boolean) {
        // Posting defers the adapter change to after the current layout or scroll pass, because
        // these calls can arrive from inside scroll callbacks.
        binding.recyclerView.post {
            adapter?.showHeaderLoading(isLoading)
        }
    }

    internal fun showFutureMatchesRequestLoading(isLoading: Boolean) {
        binding.recyclerView.post {
            adapter?.showFooterLoading(isLoading)
        }
    }

    /**
     * When no further page exists, only the spinner is removed.
     */
    override fun onFirstPageReached() {
        showPastMatchesRequestLoading(false)
    }

    override fun onLastPageReached() {
        showFutureMatchesRequestLoading(false)
    }

    override fun onMatchesReceived(matchesList: List<MatchModel>) {
        // A full replace of the list. The old decoration and every scroll listener are removed so
        // repeated loads do not stack duplicates.
        matches.clear()
        matches.addAll(matchesList)

        stickyHeaderDecoration?.let { binding.recyclerView.removeItemDecoration(it) }
        binding.recyclerView.clearOnScrollListeners()

        // Runs before the new adapter is built, so the adapter sees the ad; the hasFreeSeatAd
        // check still queries the previous adapter here.
        addFreeSeatAd()

        // Only a setting equal to "true", in any case, turns the header on; otherwise an empty URL
        // is passed.
        val sponsorListHeaderEnabled = TPI18nManager.getI18nInstance(context).resolveSetting(
            "false",
            R.string.show_sponsor_list_header_i18n
        ).equals("true", ignoreCase = true)
        val sponsorImageListHeaderUrl = if (sponsorListHeaderEnabled) {
            TPI18nManager.getI18nInstance(context).resolveSetting(
                "https://media-storage.example/system/sponsors_20190627_B.png",
                R.string.sponsor_url_list_header_i18n
            ) ?: "https://media-storage.example/system/sponsors_20190627_B.png"
        } else {
            ""
        }

        // In the callback, true opens the match details and false switches tab; the activity must
        // implement MainActivityMethods or the cast throws.
        adapter = MatchesListAdapter(
            matches,
            { openDetails: Boolean, matchId: String ->
                if (openDetails) {
                    openMatchDetails(matchId)
                } else {
                    (activity as MainActivityMethods).goToFreeSeatTab()
                }
            }, sponsorImageListHeaderUrl
        )
        binding.recyclerView.setAdapter(adapter)

        adapter?.let {
            // -1 scrolls to position 0. Otherwise list index 4, for example, lands on adapter
            // position 5.
            it.getPreviousMatchIndex().let { previousMatchIndex ->
                binding.recyclerView.scrollToPosition(if (previousMatchIndex != -1) previousMatchIndex + 1 else 0)
            }
        }

        adapter?.let {
            stickyHeaderDecoration = StickyHeaderDecoration(it, true)
            binding.recyclerView.addItemDecoration(stickyHeaderDecoration!!)
        }

        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Visible positions are turned into list indexes by subtracting 1. With first
                // visible position 10 (index 9) and next match index 5, the top button shows; an
                // index above `last` shows the bottom button. When there is no next match, the
                // buttons are left as they are.
                if (!automaticScroll) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager

                    val first = layoutManager.findFirstVisibleItemPosition() - 1
                    val last = layoutManager.findLastVisibleItemPosition() - 1

                    val nextMatchIndex = adapter?.getNextMatchIndex() ?: -1

                    if (nextMatchIndex != -1) {
                        if (nextMatchIndex < first) {
                            showNextMatchTopButton()
                        } else if (nextMatchIndex > last) {
                            showNextMatchBottomButton()
                        } else {
                            hideNextMatchTopButton()
                            hideNextMatchBottomButton()
                        }
                    }
                }
            }
        })

        adapter?.let {
            // The listener calls onLoadMore at either edge. Each request reuses the current sport
            // and filter and shows its spinner before it is sent.
            binding.recyclerView.addOnScrollListener(object : VCFClubRecyclerViewSwipeListener(
                binding.recyclerView.layoutManager as LinearLayoutManager,
                it
            ) {
                override fun onLoadMore(orientation: SCROLLING_ORIENTATION) {
                    when (orientation) {
                        SCROLLING_ORIENTATION.TOP -> {
                            showPastMatchesRequestLoading(true)
                            matchesPresenter.requestMorePastMatches(sportsId, selectedCompetitionFilter.id ?: "")
                        }
                        SCROLLING_ORIENTATION.BOTTOM -> {
                            showFutureMatchesRequestLoading(true)
                            matchesPresenter.requestMoreFutureMatches(sportsId, selectedCompetitionFilter.id ?: "")
                        }
                        else -> {
                            // nothing to do here
                        }
                    }
                }
            })
        }
    }

    override fun onPastMatchesReceived(matchesList: List<MatchModel>) {
        showPastMatchesRequestLoading(false)

        // Prepended at index 0 and notified from adapter position 1, keeping the one-position
        // offset.
        matches.addAll(0, matchesList)

        binding.recyclerView.adapter?.notifyItemRangeInserted(1, matchesList.size)
    }

    override fun onFutureMatchesReceived(matchesList: List<MatchModel>) {
        showFutureMatchesRequestLoading(false)

        // The count is taken after addFreeSeatAd, so it includes an ad added there. With 20
        // matches, 10 new ones and an ad, the list holds 31 and the range is position 21 with
        // count 11. The later notifyItemChanged redraws position 20, the row just before the
        // range.
        val fromPosition = matches.size
        matches.addAll(fromPosition, matchesList)
        addFreeSeatAd()

        binding.recyclerView.adapter?.notifyItemRangeInserted(fromPosition + 1, matches.size - fromPosition)
        binding.recyclerView.adapter?.notifyItemChanged(fromPosition) // forcing re-render of recyclerview
    }

    /**
     * Adds at most one ad. It finds the first index i where a future match follows a past match
     * and inserts at i + 3 if that is no more than the size. With size 10 and i = 4, the ad goes
     * to index 7; i + 3 == size appends it at the end. When it does not fit, the loop keeps
     * looking for a later transition.
     */
    private fun addFreeSeatAd() {

        if (adapter?.hasFreeSeatAd() == true) {
            return
        }

        if (matches.isNotEmpty()) {
            for (i in matches.indices) {
                val currentMatch = matches[i]
                val previousMatch = if (i - 1 >= 0) matches[i - 1] else null

                if (currentMatch.isFutureMatch() && previousMatch?.isPastMatch() == true) {
                    if (i + FREE_SEAT_AD_INDEX_THRESHOLD <= matches.size) {
                        val adMatchModel = MatchModel("ad").apply {
                            isAd = true
                        }
                        matches.add(i + FREE_SEAT_AD_INDEX_THRESHOLD, adMatchModel)
                        break
                    }
                }
            }
        }
    }

    private fun scrollToNextMatch() {
        // Stops any fling and hides both buttons before jumping.
        binding.recyclerView.stopScroll()
        binding.recyclerView.requestLayout()

        hideNextMatchBottomButton()
        hideNextMatchTopButton()

        // onStart and onStop toggle automaticScroll so the scroll listener stays quiet during the
        // jump. -1 is LinearSmoothScroller.SNAP_TO_START, which aligns the target with the top
        // edge.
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
                return -1
            }
        }

        // Converts the list index to an adapter position; with no next match the target is
        // position 0.
        smoothScroller.targetPosition = (adapter?.getNextMatchIndex() ?: -1) + 1

        // Started 200 ms after the layout request above, rather than immediately.
        binding.recyclerView.postDelayed({
            binding.recyclerView.layoutManager?.startSmoothScroll(smoothScroller)
        }, 200)

        binding.recyclerView.requestLayout()
    }

    private fun showNextMatchTopButton() {
        if (isNextMatchTopButtonAnimating) {
            return
        }

        // The view starts GONE until first shown, then slides to translation 0; the flag makes
        // further calls return early.
        if (binding.nextMatchTopView.visibility == View.GONE) {
            binding.nextMatchTopView.visibility = View.VISIBLE
        }
        isNextMatchTopButtonAnimating = true
        binding.nextMatchTopView.animate()
            .translationY(0f)
            .setDuration(NEXT_MATCH_BUTTON_ANIMATION_DURATION)
    }

    private fun hideNextMatchTopButton() {
        if (!isNextMatchTopButtonAnimating) {
            return
        }

        isNextMatchTopButtonAnimating = false
        // Translating up by the view's own bottom coordinate moves it fully above its parent's top
        // edge.
        binding.nextMatchTopView.animate()
            .translationY(-binding.nextMatchTopView.bottom.toFloat())
            .setDuration(NEXT_MATCH_BUTTON_ANIMATION_DURATION)
    }

    private fun showNextMatchBottomButton() {
        if (isNextMatchBottomButtonAnimating) {
            return
        }

        if (binding.nextMatchBottomView.visibility == View.GONE) {
            binding.nextMatchBottomView.visibility = View.VISIBLE
        }
        isNextMatchBottomButtonAnimating = true
        binding.nextMatchBottomView.animate()
            .translationY(0f)
            .setDuration(NEXT_MATCH_BUTTON_ANIMATION_DURATION)
    }

    private fun hideNextMatchBottomButton() {
        if (!isNextMatchBottomButtonAnimating) {
            return
        }

        isNextMatchBottomButtonAnimating = false
        // Translating by the fragment's height minus the view's top puts it just below the bottom
        // edge; requireView throws if the fragment has no view.
        binding.nextMatchBottomView.animate()
            .translationY(requireView().height.toFloat() - binding.nextMatchBottomView.top)
            .setDuration(NEXT_MATCH_BUTTON_ANIMATION_DURATION)
    }
}
