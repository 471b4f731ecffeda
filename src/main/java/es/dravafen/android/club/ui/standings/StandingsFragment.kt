/*
 * Shows a sport's competition standings in a RecyclerView placed inside a ViewFlipper whose
 * children are the content, loading, no-network, generic-error and empty states, chosen by index
 * through the show methods. Setup caches those panes and the optional sponsor header, then asks
 * the presenter for standings using the current sports id and competition filter id. Team or
 * filter changes and taps on the error or empty panes repeat that request. Results arrive as
 * either a flat standings list or one competition tree; each is pruned to entries that have data
 * before a new adapter and sticky-header decoration replace the old ones. Row taps become clubapp
 * view intents limited to this app's package.
 */
package es.dravafen.android.club.ui.standings

import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ViewFlipper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.DrawableImageViewTarget
import common.android.ui.util.ScreenUtils
import cr.legend.base.framework.BasePresenter
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.VCFBaseViewFragment
import es.dravafen.android.club.R
import es.dravafen.android.club.dao.model.CompetitionFilterModel
import es.dravafen.android.club.dao.model.StandingModel
import es.dravafen.android.club.dao.model.TeamPickerModel
import es.dravafen.android.club.ui.standings.details.StandingDetailsListAdapter
import es.dravafen.android.club.util.StickyHeaderDecoration
import es.dravafen.android.club.util.VCFAppBarLayoutOffsetCallback
import es.dravafen.android.club.util.VCFClubInnerFragment
import es.dravafen.android.dao.model.CompetitionModel
import es.dravafen.android.util.TPI18nManager

/**
 * Simple [Fragment] subclass.
 */
class StandingsFragment : VCFBaseViewFragment(), StandingsContract.View,
        View.OnClickListener,
        VCFClubInnerFragment,
        VCFAppBarLayoutOffsetCallback {

    /**
     * Built on first access, so context is read when the presenter is first needed rather than at
     * construction; getPresenter hands the same instance to the base fragment.
     */
    private val presenter: StandingsPresenter by lazy { StandingsPresenter(context, this) }

    /**
     * loadContent sends this filter's id, or an empty string when the id is null; onFilterSelected
     * replaces it.
     */
    private var selectedCompetitionFilter: CompetitionFilterModel = CompetitionFilterModel()
    /**
     * Empty until readBundle or onTeamSelected sets it; it is sent with every request and read
     * again when a standing row is tapped.
     */
    private var sportsId = ""
    /**
     * These flipper children are cached by setupUI so onClick can match the tapped pane and
     * onAppBarOffsetChanged can pad them; all stay null until setupUI runs.
     */
    private var emptyView: View? = null
    private var genericErrorView: View? = null
    private var loadingView: View? = null
    private var networkErrorView: View? = null
    private var standingsAdapter: StandingsSummaryListAdapter? = null
    private var standingsFilteredAdapter: StandingDetailsListAdapter? = null
    /**
     * Tracked so each new result can remove the previous decoration before adding one for the new
     * adapter; otherwise decorations would pile up on the list.
     */
    private var stickyHeaderDecoration: StickyHeaderDecoration? = null

    companion object {
        private val TAG = StandingsFragment::class.java.canonicalName

        private const val BUNDLE_EXTRA_SPORTS_ID = "bundle.extra.sports.id"

        /**
         * Indices into the flipper's children, which must follow the child order in the layout
         * because setupUI and the show methods pick panes by position.
         */
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4

        /**
         * The sports id goes into the arguments bundle, which readBundle reads back and which
         * Android restores when the fragment is recreated.
         */
        fun newInstance(sportsId: String): StandingsFragment {
            val args = Bundle()
            val fragment = StandingsFragment()
            args.putString(BUNDLE_EXTRA_SPORTS_ID, sportsId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getPresenter(): BasePresenter<*> {
        return presenter
    }

    /**
     * Flattens a competition tree depth-first: a parent node contributes the leaves of its
     * childStages (none when null), and a leaf is kept only if its display type has matching data.
     * Example: a parent with a rankings stage that has rankings and a matches stage with no
     * matches yields a one-item list holding the rankings stage.
     */
    private fun getStandingDetails(competition: CompetitionModel): ArrayList<CompetitionModel> {
        val competitions = ArrayList<CompetitionModel>()
        if (competition.isDisplayTypeParentNode) {
            for (childItem: CompetitionModel in competition.childStages ?: emptyList()) {
                competitions.addAll(getStandingDetails(childItem))
            }
        } else {
            if (competition.isDisplayTypeRankings && competition.hasRankings() ||
                    competition.isDisplayTypeMatches && competition.hasMatches()) {
                competitions.add(competition)
            }
        }
        return competitions
    }

    /**
     * Keeps a standing only when its competition's display type has matching data, rankings for
     * ranking displays and fixtures for match displays; standings with no competition are dropped
     * and input order is kept.
     */
    private fun getStandingsWithInfo(standings: List<StandingModel>): ArrayList<StandingModel> {
        val standingsWithInfo = ArrayList<StandingModel>()
        for (standing in standings) {
            standing.competition?.let { competition ->
                if (competition.isDisplayTypeRankings && standing.hasRankings() ||
                        competition.isDisplayTypeMatches && standing.hasFixtures()) {
                    standingsWithInfo.add(standing)
                }
            }
        }
        return standingsWithInfo
    }

    /**
     * sportsId changes only when the key is present; the "2" fallback then applies only if the
     * stored value is null.
     */
    override fun readBundle() {
        if (arguments != null && arguments!!.containsKey(BUNDLE_EXTRA_SPORTS_ID)) {
            sportsId = arguments!!.getString(BUNDLE_EXTRA_SPORTS_ID, "2")
        }
    }

    private fun loadContent() {
        presenter.requestStandings(sportsId, selectedCompetitionFilter.id ?: "")
    }

    /**
     * Relies on the view being non-null, so it runs from onActivityCreated after onCreateView has
     * inflated the layout.
     */
    private fun setupUI() {
        emptyView = this.view!!.findViewById<ViewFlipper>(R.id.flipper).getChildAt(
                FLIPPER_POSITION_EMPTY_VIEW
        )
        networkErrorView = this.view!!.findViewById<ViewFlipper>(R.id.flipper).getChildAt(
                FLIPPER_POSITION_NO_NETWORK
        )
        genericErrorView = this.view!!.findViewById<ViewFlipper>(R.id.flipper).getChildAt(
                FLIPPER_POSITION_GENERIC_ERROR
        )
        loadingView = this.view!!.findViewById<ViewFlipper>(R.id.flipper).getChildAt(
                FLIPPER_POSITION_LOADING
        )

        // All three panes share this fragment as listener; onClick tells them apart by view id.
        networkErrorView?.setOnClickListener(this)
        genericErrorView?.setOnClickListener(this)
        emptyView?.setOnClickListener(this)

        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL

        this.view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager

        // SPONSOR
        val showSponsor = TPI18nManager.getI18nInstance(context).getString(
            "false",
            R.string.show_sponsor_list_header_i18n
        ).equals("true", true)
        // The same literal is used if the i18n instance or its result is null; with the header
        // disabled the URL is empty, which selects the hiding branch below.
        var sponsorImageUrl = if (showSponsor) {
            TPI18nManager.getI18nInstance(context)?.getString(
                "https://assets.example/system/sponsors_20190627_B.png",
                R.string.sponsor_url_list_header_i18n
            ) ?: "https://assets.example/system/sponsors_20190627_B.png"
        } else ""
        if (!TextUtils.isEmpty(sponsorImageUrl)) {
            this.view!!.findViewById<ConstraintLayout>(R.id.sponsorContainer).visibility = View.VISIBLE
            // The sponsor image is 30% of screen width, e.g. a 1080 px screen gives 324 px.
            val sponsorImageWidth = ScreenUtils.getScreenWidth(context).times(0.3f).toInt()
            this.view!!.findViewById<ImageView>(R.id.sponsorImage).layoutParams.width = sponsorImageWidth
            // On a failed load the container is hidden and the list's top margin set to 0, the
            // same layout as the no-sponsor branch, so no empty header space remains.
            context!!.let { context ->
                Glide.with(context)
                        .load(sponsorImageUrl)
                    .into(object : DrawableImageViewTarget(this.view?.findViewById<ImageView>(R.id.sponsorImage)) {
                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                super.onLoadFailed(errorDrawable)
                                // Disable sponsor view if cannot load image
                                this@StandingsFragment.view?.findViewById<ConstraintLayout>(R.id.sponsorContainer)?.visibility = View.GONE
                                (this@StandingsFragment.view?.findViewById<RecyclerView>(R.id.recyclerView)?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = 0
                            }
                        })
            }
        }
        else {
            // No header: hide it and drop the list's top margin.
            this.view!!.findViewById<ConstraintLayout>(R.id.sponsorContainer).visibility = View.GONE
            (this.view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
        }
    }

    //region LIFECYCLE =============================================================================

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Reports a screen name to the application each time the view is created.
        ValenciaApplication.getInstance(context)?.setScreenName(activity, "Sports - Competitions", null)
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_standings, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // setupUI must come first so the panes, listeners and layout manager exist before any
        // result or state change arrives.
        setupUI()
        loadContent()
    }
    //endregion

    //region TEAM AND COMPETITION FILTERS HELPERS ==================================================

    override fun onTeamSelected(team: TeamPickerModel) {
        // A team without a sport falls back to the same "2" as readBundle; the competition filter
        // is left as it is.
        sportsId = team.sport?.id ?: "2"
        loadContent()
    }

    /**
     * A null id resets the filter without a new request, and an id equal to the current one is
     * ignored, so only a real change calls loadContent.
     */
    override fun onFilterSelected(filter: CompetitionFilterModel) {
        if (filter.id == null) {
            selectedCompetitionFilter = CompetitionFilterModel()
        } else if (selectedCompetitionFilter.id != filter.id) {
            selectedCompetitionFilter = filter
            loadContent()
        }
    }
    //endregion

    //region ON CLICK ==============================================================================

    override fun onClick(view: View?) {
        // Each of the no-network, generic-error and empty panes retries the same request with the
        // current sport and filter.
        when (view?.id) {
            networkErrorView?.id -> {
                loadContent()
            }
            genericErrorView?.id -> {
                loadContent()
            }
            emptyView?.id -> {
                loadContent()
            }
        }
    }
    //endregion

    //region ON SCROLL =============================================================================

    override fun onAppBarOffsetChanged(inset: Int, offset: Int) {
        // Negative offsets are ignored; otherwise each state pane gets bottom padding of inset +
        // offset, e.g. inset 56 and offset 20 give 76.
        if (offset >= 0) {
            emptyView?.setPadding(0, 0, 0, inset + offset)
            genericErrorView?.setPadding(0, 0, 0, inset + offset)
            loadingView?.setPadding(0, 0, 0, inset + offset)
            networkErrorView?.setPadding(0, 0, 0, inset + offset)
        }
    }
    //endregion

    //region STANDINGS CONTRACT ====================================================================

    override fun onStandingsReceived(standings: List<StandingModel>) {
        // The old decoration was built for the previous adapter, so it is removed before anything
        // else.
        stickyHeaderDecoration?.let {
            this.view!!.findViewById<RecyclerView>(R.id.recyclerView).removeItemDecoration(it)
        }

        val mStandings = getStandingsWithInfo(standings)

        if (mStandings.isEmpty()) showEmptyView()
        else {
            standingsAdapter = StandingsSummaryListAdapter(mStandings, onMatchItemClickListener = { matchId ->
                startActivityWithPath(arrayOf("match.details", matchId))
            }, onStandingItemClickListener = { competitionId, competitionName ->
                startActivityWithPath(arrayOf("standing.details", sportsId, competitionId, competitionName))
            })

            this.view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = standingsAdapter
            // The decoration is built from the adapter just installed, so headers follow the rows
            // now shown.
            stickyHeaderDecoration = StickyHeaderDecoration(standingsAdapter!!)
            this.view!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(stickyHeaderDecoration!!)
        }
    }

    override fun onFilteredStandingsReceived(standings: CompetitionModel) {

        // A tree whose leaves all lack data flattens to an empty list and leads to the empty pane.
        val standingDetails = getStandingDetails(standings)

        stickyHeaderDecoration?.let {
            this.view!!.findViewById<RecyclerView>(R.id.recyclerView).removeItemDecoration(it)
        }

        if (standingDetails.isEmpty()) showEmptyView()
        else {
            // Receives both the root competition and its flattened leaves; only match taps
            // navigate from this list.
            standingsFilteredAdapter = StandingDetailsListAdapter(standings, standingDetails.toList(),
                onMatchItemClickListener = { matchId ->
                    startActivityWithPath(arrayOf("match.details", matchId))
                }
            )

            this.view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = standingsFilteredAdapter

            stickyHeaderDecoration = StickyHeaderDecoration(standingsFilteredAdapter!!)
            this.view!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(stickyHeaderDecoration!!)
        }
    }

    //endregion

    //region EMPTY AND ERROR VIEW HELPERS ==========================================================

    override fun showConnectionError() {
        // Every state switch goes through safe calls, so it does nothing once the view is gone.
        this.view?.findViewById<ViewFlipper>(R.id.flipper)?.displayedChild = FLIPPER_POSITION_NO_NETWORK
    }

    /**
     * errorMessage is not shown; only the pane changes.
     */
    override fun showGenericErrorView(errorMessage: String?) {
        this.view?.findViewById<ViewFlipper>(R.id.flipper)?.displayedChild =
                FLIPPER_POSITION_GENERIC_ERROR
    }

    override fun showEmptyView() {
        this.view?.findViewById<ViewFlipper>(R.id.flipper)?.displayedChild =
                FLIPPER_POSITION_EMPTY_VIEW
    }

    override fun showContent() {
        val flipper: ViewFlipper? = this.view?.findViewById(R.id.flipper)
        // displayedChild is set only when another pane is showing, so an already visible list is
        // left alone.
        if (flipper?.displayedChild != FLIPPER_POSITION_CONTENT) {
            flipper?.displayedChild = FLIPPER_POSITION_CONTENT
        }
    }

    override fun showLoading() {
        this.view?.findViewById<ViewFlipper>(R.id.flipper)?.displayedChild =
                FLIPPER_POSITION_LOADING
    }
    //endregion

    //region GENERAL HELPERS =======================================================================

    private fun startActivityWithPath(path: Array<String>) {
        val data = Uri.Builder()
        data.scheme("clubapp").authority("app")

        for (pathItem in path) data.appendPath(pathItem)

        val mainIntent = Intent(Intent.ACTION_VIEW, data.build())
        // The package limit keeps resolution inside this app, and with CATEGORY_BROWSABLE the
        // intent only resolves to activities whose filters declare that category.
        mainIntent.setPackage(context?.packageName)
        mainIntent.addCategory(Intent.CATEGORY_BROWSABLE)
        startActivity(mainIntent)
    }
    //endregion
}
