/*
 * Screen that lets the user pick one competition filter and hands it back to the caller as a
 * result. On creation it builds the toolbar and list, then asks the presenter for filters for the
 * sport read from the intent. The presenter answers through the View callbacks, which switch a
 * ViewFlipper between content, loading, no-network, error and empty children. Received filters are
 * listed after an added all-competitions entry, with the incoming selection highlighted. Tapping a
 * row or going back finishes with RESULT_OK and the adapter's selected item under
 * extra_competition_filter.
 */
package es.dravafen.android.ui.club.filter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import cr.legend.base.framework.Presenter
import es.dravafen.android.R
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.VCFBaseViewActivity
import es.dravafen.android.data.model.CompetitionFilterModel
import es.dravafen.android.databinding.ActivityCompetitionsFilterBinding
import es.dravafen.android.utils.Globals
import es.dravafen.android.utils.TPI18nManager
import es.dravafen.android.utils.showChildAtIndex

class CompetitionFiltersActivity : VCFBaseViewActivity(), CompetitionFiltersContract.View {
    private val presenter by lazy {
        CompetitionFiltersPresenter(this, this)
    }
    private lateinit var binding: ActivityCompetitionsFilterBinding
    private var adapter: CompetitionFiltersListAdapter? = null

    /**
     * Selection passed in by the caller; it is applied to the adapter again each time filters
     * arrive.
     */
    private var selectedFilter: CompetitionFilterModel? = null
    /**
     * Sport sent with every filter request; readBundle fills it from the intent.
     */
    private var competitionFilterSport: String = ""

    override fun getPresenter(): Presenter = presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ValenciaApplication.getInstance(this)?.setScreenName(this, "Sports - Competitions Filter", null)
        binding = ActivityCompetitionsFilterBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupUI()
        loadContent()
        ValenciaApplication.getInstance(this)?.sendAnalyticsEvent("OpenCompFilterList", Globals.Companion.AnalyticsCategory.MATCH.category)

    }

    /**
     * If the adapter is null because filters never arrived, the screen closes with no result set.
     * Otherwise the highlighted row is returned even if the user never tapped anything. That row
     * defaults to index 0, the all-competitions entry.
     */
    override fun onBackPressed() {
        adapter?.let {
            val selectedFilter = it.getSelectedItem()
            ValenciaApplication.getInstance(this)?.sendAnalyticsEvent("SelectFilter", Globals.Companion.AnalyticsCategory.MATCH.category, selectedFilter.name)
            setResult(Activity.RESULT_OK, Intent().putExtra("extra_competition_filter", selectedFilter))
        }
        finish()
    }

    override fun showContent() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_CONTENT)
    }

    override fun showLoading() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_LOADING)
    }

    override fun showConnectionError() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_NO_NETWORK)
    }

    override fun showGenericErrorView(message: String?) {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_GENERIC_ERROR)
    }

    override fun showEmptyView() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_EMPTY_VIEW)
    }

    /**
     * Puts an entry with an empty id, the localized all-competitions name and no icon at index 0,
     * so it is the fallback selection and gets the local drawable. Each call replaces the adapter,
     * so every successful reload rebuilds the list.
     */
    override fun onFiltersReceived(filtersList: List<CompetitionFilterModel>) {
        val fullFiltersList = ArrayList<CompetitionFilterModel>().apply {
            add(
                CompetitionFilterModel(
                    "",
                    getString(R.string.filter_item_all_competitions),
                    null
                )
            )
            addAll(filtersList)
        }

        // Row taps go straight to onBackPressed, so choosing a filter also closes the screen with
        // that filter as the result.
        adapter = CompetitionFiltersListAdapter(fullFiltersList) { onBackPressed() }
        binding.recyclerView.adapter = adapter

        // A null or unmatched selection falls back to index 0, the all-competitions entry.
        adapter?.setSelectedItem(selectedFilter)
    }

    override fun readBundle() {
        selectedFilter = intent?.extras?.getParcelable("extra_competition_filter")

        // When the sport extra is absent, competitionFilterSport takes
        // DEFAULT_COMPETITIONS_FILTER_SEASON.
        competitionFilterSport = intent?.extras?.getString(EXTRA_COMPETITION_FILTER_SPORT)
                ?: DEFAULT_COMPETITIONS_FILTER_SEASON
    }

    /**
     * Tapping the empty, generic-error or no-network child retries the request. The back arrow
     * routes through onBackPressed, so it also returns the current selection.
     */
    private fun setupUI() {
        binding.flipper.getChildAt(FLIPPER_POSITION_EMPTY_VIEW)?.setOnClickListener { loadContent() }
        binding.flipper.getChildAt(FLIPPER_POSITION_GENERIC_ERROR)?.setOnClickListener { loadContent() }
        binding.flipper.getChildAt(FLIPPER_POSITION_NO_NETWORK)?.setOnClickListener { loadContent() }

        binding.toolbar.setNavigationIcon(R.drawable.ic_back)
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }

        binding.toolbarTitle.text = getString(R.string.filters_activity_title)

        binding.recyclerView.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
    }

    private fun loadContent() {
        // The season comes from the i18n settings and falls back to
        // DEFAULT_COMPETITIONS_FILTER_SEASON when resolution yields null.
        val season = TPI18nManager.getI18nInstance(this)
                .resolveSetting(DEFAULT_COMPETITIONS_FILTER_SEASON, R.string.competition_filters_season_i18n) ?: DEFAULT_COMPETITIONS_FILTER_SEASON

        presenter.requestCompetitionFilters(competitionFilterSport, season)
    }

    companion object {
        private val TAG = CompetitionFiltersActivity::class.java.canonicalName
        const val EXTRA_COMPETITION_FILTER_SPORT = "extra_competition_filter_sport"

        /**
         * Child indices inside binding.flipper; they must match the order of its children in the
         * layout.
         */
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4

        private const val DEFAULT_COMPETITIONS_FILTER_SEASON = "2"
    }
}
