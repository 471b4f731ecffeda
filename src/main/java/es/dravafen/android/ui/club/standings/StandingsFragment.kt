/*
 * Shows a sport's competition standings in a RecyclerView inside a flipper whose children are the
 * content, loading, no-network, generic-error and empty screens. loadContent asks the presenter
 * for the current sport id and filter id. The presenter answers through the contract callbacks,
 * which either switch the flipper or filter the data and install a new adapter with a
 * sticky-header decoration. The sport id comes from the arguments or from a team pick, and the
 * filter from a filter pick; a team pick or a newly chosen filter triggers a reload. Taps on list
 * items open in-app deep links, and an optional sponsor banner is loaded above the list.
 */
package es.dravafen.android.ui.club.standings

import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.DrawableImageViewTarget
import cr.legend.base.framework.Presenter
import device.DeviceInfo
import es.dravafen.android.R
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.VCFBaseViewFragment
import es.dravafen.android.data.model.CompetitionFilterModel
import es.dravafen.android.data.model.CompetitionModel
import es.dravafen.android.data.model.StandingModel
import es.dravafen.android.data.model.TeamPickerModel
import es.dravafen.android.databinding.FragmentStandingsBinding
import es.dravafen.android.ui.club.standings.details.StandingDetailsListAdapter
import es.dravafen.android.utils.StickyHeaderDecoration
import es.dravafen.android.utils.TPI18nManager
import es.dravafen.android.utils.VCFAppBarLayoutOffsetCallback
import es.dravafen.android.utils.VCFClubInnerFragment
import es.dravafen.android.utils.showChildAtIndex

@Suppress("TooManyFunctions")
class StandingsFragment : VCFBaseViewFragment(), StandingsContract.View, View.OnClickListener, VCFClubInnerFragment,
    VCFAppBarLayoutOffsetCallback {

    /**
     * These hold flipper children fetched by index in setupUI; they stay null until then, so the
     * padding and click code uses safe calls.
     */
    private var emptyView: android.view.View? = null
    private var genericErrorView: android.view.View? = null
    private var loadingView: android.view.View? = null
    private var networkErrorView: android.view.View? = null

    private lateinit var binding: FragmentStandingsBinding

    /**
     * Created on first access, using whatever context the fragment has at that moment.
     */
    private val standingsPresenter: StandingsPresenter by lazy { StandingsPresenter(context, this) }

    private lateinit var standingsAdapter: StandingsSummaryListAdapter
    private lateinit var standingsFilteredAdapter: StandingDetailsListAdapter
    private var stickyHeaderDecoration: StickyHeaderDecoration? = null

    /**
     * Starts with an empty filter, whose null id is sent to the presenter as an empty string.
     */
    private var selectedCompetitionFilter: CompetitionFilterModel = CompetitionFilterModel()
    private var sportsId = ""

    /**
     * Flattens a competition tree into the nodes worth showing. A parent node adds only the result
     * of recursing into its children (none if childStages is null). A leaf is kept only if its
     * display type has data. For example, a parent whose children are A (rankings type, with
     * rankings) and B (matches type, with no matches) yields [A].
     */
    private fun getStandingDetails(parent: CompetitionModel): MutableList<CompetitionModel> {

        val standings = mutableListOf<CompetitionModel>()

        if (parent.isDisplayTypeParentNode) {

            val children = parent.childStages

            children?.forEach {
                standings.addAll(getStandingDetails(it))
            }
        } else {

            if ((parent.isDisplayTypeRankings && parent.hasRankings())
                ||
                (parent.isDisplayTypeMatches && parent.hasMatches())
            ) {
                standings.add(parent)
            }
        }

        return standings
    }

    /**
     * Keeps only standings whose competition's display type has matching data. Standings with a
     * null competition are always dropped.
     */
    private fun getStandingsWithInfo(standings: List<StandingModel>): MutableList<StandingModel>{
        val standingWithInfo = mutableListOf<StandingModel>()
        standings.forEachIndexed { _, standing ->
            standing.competition?.let { competitionModel ->
                if(((competitionModel.isDisplayTypeRankings && standing.hasRankings()) ||
                            (competitionModel.isDisplayTypeMatches && standing.hasFixtures()))
                ){
                    standingWithInfo.add(standing)
                }
            }
        }
        return standingWithInfo
    }

    private fun loadContent() {
        standingsPresenter.requestStandings(sportsId, selectedCompetitionFilter.id ?: "")
    }

    /**
     * Negative offsets are ignored. Otherwise each placeholder gets bottom padding of offset plus
     * baseOffset, e.g. base 120 and offset 40 give 160.
     */
    override fun onAppBarOffsetChanged(baseOffset: Int, offset: Int) {

        if (offset < 0) {
            return
        }

        emptyView?.setPadding(0, 0, 0, offset + baseOffset)
        genericErrorView?.setPadding(0, 0, 0, offset + baseOffset)
        loadingView?.setPadding(0, 0, 0, offset + baseOffset)
        networkErrorView?.setPadding(0, 0, 0, offset + baseOffset)
    }

    /**
     * setupUI must run before loadContent, because the placeholder views and layout manager have
     * to exist before the presenter can switch the flipper or set an adapter.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setupUI()
        loadContent()
    }

    /**
     * All three placeholder screens act as retry buttons. A match on any of their ids repeats the
     * last request.
     */
    override fun onClick(view: android.view.View?) {

        val isEmptyView = view?.id == networkErrorView?.id || view?.id == genericErrorView?.id

        if (isEmptyView || view?.id == emptyView?.id) {
            loadContent()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): android.view.View {

        ValenciaApplication.getInstance(context)?.setScreenName(
            activity,
            "Sports - Competitions",
            null
        )

        binding = FragmentStandingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * A null id only resets to the empty filter, with no reload. A different non-null id stores
     * the filter and reloads. Picking the current filter again does nothing.
     */
    override fun onFilterSelected(filter: CompetitionFilterModel) {

        when {
            filter.id == null -> {
                selectedCompetitionFilter = CompetitionFilterModel()
            }

            selectedCompetitionFilter.id != filter.id -> {
                selectedCompetitionFilter = filter
                loadContent()
            }
        }
    }

    /**
     * The old decoration is removed first so decorations don't pile up across adapter swaps. When
     * nothing survives filtering, the method returns after that removal, leaving the previous
     * adapter in place behind the empty screen.
     */
    override fun onFilteredStandingsReceived(standingDetails: CompetitionModel) {

        val standingsDetailsList = getStandingDetails(standingDetails)

        stickyHeaderDecoration?.let {
            binding.recyclerView.removeItemDecoration(it)
        }

        // dont display empty groups of parent node
        if( standingsDetailsList.isEmpty() ) {
            showEmptyView()
            return
        }
        standingsFilteredAdapter =
            StandingDetailsListAdapter(
                standingDetails,
                standingsDetailsList.toList()
            ) { matchId ->
                startActivityWithPath(arrayOf("match.details", matchId))
            }

        binding.recyclerView.adapter = standingsFilteredAdapter

        // The decoration is built from the new adapter, so it must be recreated every time the
        // adapter changes.
        stickyHeaderDecoration = StickyHeaderDecoration(standingsFilteredAdapter)
        binding.recyclerView.addItemDecoration(stickyHeaderDecoration!!)
    }

    /**
     * Mirrors onFilteredStandingsReceived for the summary list: it removes the old decoration,
     * returns with the empty screen if no standing has data, and otherwise installs a new adapter
     * and decoration.
     */
    override fun onStandingsReceived(standingsList: List<StandingModel>) {

        stickyHeaderDecoration?.let {
            binding.recyclerView.removeItemDecoration(it)
        }

        val standingsSummaryWithInfo = getStandingsWithInfo(standingsList)
        // dont display empty groups of parent node
        if(standingsSummaryWithInfo.isEmpty()){
            showEmptyView()
            return
        }

        // The second callback opens the standing details link with the sport id, competition id
        // and competition name as path segments. Null id or name values become empty segments.
        standingsAdapter =
            StandingsSummaryListAdapter(
                standingsSummaryWithInfo,
                { matchId ->
                    startActivityWithPath(arrayOf("match.details", matchId))
                },
                { competitionId, competitionName ->
                    startActivityWithPath(arrayOf("standing.details", sportsId.orEmpty(), competitionId.orEmpty(), competitionName.orEmpty()))
                }
            )

        binding.recyclerView.adapter = standingsAdapter

        stickyHeaderDecoration = StickyHeaderDecoration(standingsAdapter)
        binding.recyclerView.addItemDecoration(stickyHeaderDecoration!!)
    }

    override fun onTeamSelected(team: TeamPickerModel) {
        // A team with no sport id falls back to "2". The reload always happens, even if the id did
        // not change.
        sportsId = team.sport?.id ?: "2"
        loadContent()
    }

    /**
     * getString's default of "2" applies only when the key is present but holds null, because a
     * missing key skips the assignment and keeps the current sportsId.
     */
    override fun readBundle() {
        arguments?.let {
            if (it.containsKey(BUNDLE_EXTRA_SPORTS_ID)) {
                sportsId = it.getString(BUNDLE_EXTRA_SPORTS_ID, "2")
            }
        }
    }

    /**
     * Wires the flipper placeholders, the list layout and the sponsor banner. The flipper's child
     * order in the layout must match the FLIPPER_POSITION constants.
     */
    private fun setupUI() {

        emptyView = binding.flipper.getChildAt(FLIPPER_POSITION_EMPTY_VIEW)
        networkErrorView = binding.flipper.getChildAt(FLIPPER_POSITION_NO_NETWORK)
        genericErrorView = binding.flipper.getChildAt(FLIPPER_POSITION_GENERIC_ERROR)
        loadingView = binding.flipper.getChildAt(FLIPPER_POSITION_LOADING)

        networkErrorView?.setOnClickListener(this)
        genericErrorView?.setOnClickListener(this)
        emptyView?.setOnClickListener(this)

        binding.recyclerView.layoutManager = LinearLayoutManager(context).also {
            it.orientation = LinearLayoutManager.VERTICAL
        }

        // The banner is shown only if the localized setting equals "true", ignoring case. Any
        // other value, including the "false" default, yields an empty URL and hides the banner.
        val sponsorLogoUrl =
            if (TPI18nManager.getI18nInstance(context).resolveSetting(
                    "false",
                    R.string.show_sponsor_list_header_i18n
                ).equals("true", true)
            ) {
                // If the localized URL lookup returns null, the same built-in URL is used instead.
                TPI18nManager.getI18nInstance(context).resolveSetting(
                    "https://app-storage.example/system/sponsors_20190627_B.png",
                    R.string.sponsor_url_list_header_i18n
                ) ?: "https://app-storage.example/system/sponsors_20190627_B.png"
            } else ""

        if (sponsorLogoUrl.isNotBlank()) {

            binding.sponsorContainer.visibility = android.view.View.VISIBLE

            // The banner width is 30% of the screen width, e.g. 1080 px gives 324 px.
            val sponsorImageSize = DeviceInfo.getScreenWidth(context) * 0.3f
            binding.sponsorImage.layoutParams.width =
                sponsorImageSize.toInt() //set width of the sponsor image as a fraction of the device width
            // If the image fails to load, the banner container is hidden and the list's top margin
            // is set to 0, so the list is not pushed down by an invisible header.
            val target = object : DrawableImageViewTarget(binding.sponsorImage) {
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)

                    binding.sponsorContainer.visibility = android.view.View.GONE
                    (binding.recyclerView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
                }
            }

            Glide
                .with(requireContext())
                .load(sponsorLogoUrl)
                .into(target)
        } else {
            // The same collapse as on load failure is applied when no banner is configured.
            binding.sponsorContainer.visibility = android.view.View.GONE
            (binding.recyclerView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
        }
    }

    private fun startActivityWithPath(path: Array<String>) {
        val uriBuilder = Uri.Builder()
        uriBuilder.scheme("valenciacf").authority("app")
        // appendPath encodes each segment, so a competition name containing spaces or slashes
        // stays a single path segment.
        path.forEach { uriBuilder.appendPath(it) }

        val intent = Intent(Intent.ACTION_VIEW, uriBuilder.build()).also {
            // Limiting the intent to this app's package means only this app's activities can
            // receive the link.
            it.setPackage(context?.packageName)
            it.addCategory(Intent.CATEGORY_BROWSABLE)
        }
        startActivity(intent)
    }

    override fun showConnectionError() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_NO_NETWORK)
    }

    override fun getPresenter(): Presenter = standingsPresenter

    override fun showContent() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_CONTENT)
    }

    override fun showEmptyView() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_EMPTY_VIEW)
    }

    override fun showGenericErrorView(message: String?) {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_GENERIC_ERROR)
    }

    override fun showLoading() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_LOADING)
    }

    companion object {
        private const val BUNDLE_EXTRA_SPORTS_ID = "bundle.extra.sports.id"

        /**
         * These indices must match the order of the flipper's children in fragment_standings.
         */
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4

        private val TAG = StandingsFragment::class.java.canonicalName

        /**
         * The sport id is stored in the arguments, where readBundle later reads it.
         */
        fun newInstance(sportsId: String): StandingsFragment {
            return StandingsFragment().also {
                it.arguments = Bundle().apply {
                    putString(BUNDLE_EXTRA_SPORTS_ID, sportsId)
                }
            }
        }
    }
}
