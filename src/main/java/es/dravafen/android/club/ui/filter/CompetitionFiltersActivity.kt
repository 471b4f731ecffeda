/*
 * Shows the competition filters for one sport and returns the chosen filter to the caller as an
 * activity result. readBundle takes the current filter and the sport from the intent. onCreate
 * builds the views, and then loadContent asks the presenter for the filters of that sport and
 * season. The presenter answers through the View methods: most switch the flipper page, while
 * onFiltersReceived builds the list adapter. Choosing an item or going back puts the adapter's
 * selection in "extra_competition_filter" and finishes the activity.
 */
package es.dravafen.android.club.ui.filter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cr.legend.base.framework.BasePresenter
import es.dravafen.android.Globals
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.VCFBaseViewActivity
import es.dravafen.android.club.R
import es.dravafen.android.club.dao.model.CompetitionFilterModel
import es.dravafen.android.util.TPI18nManager
import kotlinx.android.synthetic.main.activity_competitions_filter.*

class CompetitionFiltersActivity : VCFBaseViewActivity(), CompetitionFiltersContract.View {
    // Created on first access, so the activity is fully constructed before it is passed in as both
    // context and view.
    private val presenter: CompetitionFiltersPresenter by lazy {
        CompetitionFiltersPresenter(this, this)
    }
    // Filter passed in by the caller; it is applied again as the adapter selection once the
    // filters arrive.
    private var selectedFilter: CompetitionFilterModel? = null
    private var adapter: CompetitionFiltersListAdapter? = null
    private var competitionFilterSport: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ValenciaApplication.getInstance(this)?.setScreenName(this, "Sports - Competitions Filter", null)
        setContentView(R.layout.activity_competitions_filter)
        setupUI()
        loadContent()
        ValenciaApplication.getInstance(this)?.sendAnalyticsEvent("OpenCompFilterList", Globals.Companion.AnalyticsCategory.MATCH.category)
    }

    override fun onBackPressed() {
        // Before any filters arrive there is no adapter, so no result is set and the caller gets
        // the default RESULT_CANCELED.
        if (adapter != null) {
            val checkedItem = adapter!!.selectedItem
            ValenciaApplication.getInstance(this)?.sendAnalyticsEvent("SelectFilter", Globals.Companion.AnalyticsCategory.MATCH.category, checkedItem.name)
            val resultIntent = Intent().putExtra("extra_competition_filter", checkedItem)
            setResult(Activity.RESULT_OK, resultIntent)
        }
        finish()
    }

    override fun showLoading() {
        flipper.displayedChild = FLIPPER_POSITION_LOADING
    }

    override fun showEmptyView() {
        flipper.displayedChild = FLIPPER_POSITION_EMPTY_VIEW
    }

    override fun showContent() {
        flipper.displayedChild = FLIPPER_POSITION_CONTENT
    }

    override fun showGenericErrorView(message: String) {
        flipper.displayedChild = FLIPPER_POSITION_GENERIC_ERROR
    }

    override fun showConnectionError() {
        flipper.displayedChild = FLIPPER_POSITION_NO_NETWORK
    }

    override fun onFiltersReceived(filtersList: List<CompetitionFilterModel>) {
        val allCompetitionsItem = ArrayList<CompetitionFilterModel>()
        // A synthetic "all competitions" entry always heads the list, so the adapter has at least
        // one row even when the presenter delivers none.
        allCompetitionsItem.add(CompetitionFilterModel("", getString(R.string.filter_item_all_competitions), null))
        allCompetitionsItem.addAll(filtersList)

        // Clicking an item runs onBackPressed, so a choice returns to the caller at once.
        adapter = CompetitionFiltersListAdapter(allCompetitionsItem) { onBackPressed() }
        recyclerView.adapter = adapter

        // Must run after the adapter is created. A null selectedFilter, meaning none was passed
        // in, is assigned as it is.
        adapter?.selectedItem = selectedFilter
    }

    override fun getPresenter(): BasePresenter<*> {
        return presenter
    }

    private fun loadContent() {
        // The season comes from the i18n lookup, with the string resource as fallback; if that
        // yields null, the constant "2" is used.
        val seasonString = TPI18nManager.getI18nInstance(this).getString(DEFAULT_COMPETITIONS_FILTER_SEASON,
                R.string.competition_filters_season_i18n) ?: DEFAULT_COMPETITIONS_FILTER_SEASON
        presenter.requestCompetitionFilters(competitionFilterSport, seasonString)
    }

    private fun setupUI() {
        // Children are fetched by the same indices that switch the pages, so each retry listener
        // sits on its matching page.
        val emptyView = flipper.getChildAt(FLIPPER_POSITION_EMPTY_VIEW)
        val noConnectionView = flipper.getChildAt(FLIPPER_POSITION_NO_NETWORK)
        val genericErrorView = flipper.getChildAt(FLIPPER_POSITION_GENERIC_ERROR)

        // Tapping the empty, error or no-network page reloads by asking the presenter again.
        emptyView?.setOnClickListener {
            loadContent()
        }

        genericErrorView?.setOnClickListener {
            loadContent()
        }

        noConnectionView?.setOnClickListener {
            loadContent()
        }

        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        toolbarTitle.text = getString(R.string.filters_activity_title)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.layoutManager = layoutManager
    }

    override fun readBundle() {
        selectedFilter = intent?.extras?.getParcelable("extra_competition_filter")
        // Without the extra, the sport falls back to the same "2" constant that serves as the
        // default season.
        competitionFilterSport = intent?.extras?.getString(EXTRA_COMPETITION_FILTER_SPORT) ?: DEFAULT_COMPETITIONS_FILTER_SEASON
    }

    companion object {
        const val EXTRA_COMPETITION_FILTER_SPORT = "extra_competition_filter_sport"
        private val TAG = CompetitionFiltersActivity::class.java.canonicalName
        private const val DEFAULT_COMPETITIONS_FILTER_SEASON = "2"

        /**
         * Indices of the flipper's children. They must match the child order in the layout, or the
         * wrong page is shown.
         */
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4
    }
}
