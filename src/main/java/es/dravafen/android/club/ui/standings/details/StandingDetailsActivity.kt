/*
 * Shows one competition's stages on a screen opened from a deep link. readBundle takes the sport,
 * competition id and name from the last three path segments of the intent URI. onCreate sets up
 * the toolbar, the list and an optional sponsor banner, then asks the presenter for details.
 * setupUI and that request read the fields readBundle fills, so readBundle must already have run
 * or the defaults are used. The presenter answers through the View methods: the state methods
 * switch a ViewFlipper between five fixed children, and onStandingDetailsReceived flattens the
 * competition tree into adapter rows whose match taps open a match-details link inside this app.
 */
package es.dravafen.android.club.ui.standings.details

import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.DrawableImageViewTarget
import cr.legend.base.framework.Presenter
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.VCFBaseViewActivity
import es.dravafen.android.club.R
import es.dravafen.android.club.util.StickyHeaderDecoration
import es.dravafen.android.dao.model.CompetitionModel
import es.dravafen.android.util.TPI18nManager
import kotlinx.android.synthetic.main.activity_standing_details.*
import lib.android.display.util.DisplayUtils

class StandingDetailsActivity : VCFBaseViewActivity(), StandingDetailsContract.View {

    companion object {
        private val TAG = StandingDetailsActivity::class.java.canonicalName

        /**
         * These are ViewFlipper child indices, so they must follow the order of the flipper's
         * children in the layout.
         */
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4
    }

    private val standingDetailsPresenter: StandingDetailsPresenter by lazy { StandingDetailsPresenter(this, this) }
    /**
     * These defaults stay in place when the intent URI has two or fewer path segments.
     */
    private var competitionId = ""

    private var competitionName = ""

    private var competitionFilterSport = "2"

    private lateinit var adapter: StandingDetailsListAdapter
    private lateinit var stickyHeaderDecoration: StickyHeaderDecoration

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ValenciaApplication.getInstance(this)?.setScreenName(this, "Sports - Competition", null)
        setContentView(R.layout.activity_standing_details)

        setupUI()

        // Called after setupUI, so showLoading switches the flipper that the layout has just
        // created.
        standingDetailsPresenter.getStandingDetails(competitionFilterSport, competitionId)
    }

    /**
     * Recursively flattens the competition tree depth-first, in childStages order. Parent nodes
     * are never added themselves, and a parent with null childStages contributes nothing. Example:
     * a parent whose children are a rankings stage with rankings and a matches stage without
     * matches yields a one-item list.
     */
    private fun getStandingDetailsList(standingDetails: CompetitionModel): ArrayList<CompetitionModel> {
        val standingDetailsList = ArrayList<CompetitionModel>()

        if (standingDetails.isDisplayTypeParentNode) {
            standingDetails.childStages?.forEach { childStage ->
                standingDetailsList.addAll(getStandingDetailsList(childStage))
            }
        } else {
            // A leaf is kept only if it has data for its display type. A leaf of any other display
            // type is dropped.
            if ((standingDetails.isDisplayTypeRankings && standingDetails.hasRankings()) || (standingDetails.isDisplayTypeMatches && standingDetails.hasMatches())) {
                standingDetailsList.add(standingDetails)
            }
        }

        return standingDetailsList
    }

    private fun setupUI() {
        toolbar.let {
            it.setNavigationIcon(R.drawable.ic_back)
            it.setNavigationOnClickListener { onBackPressed() }
        }

        toolbarTitle.text = competitionName

        recyclerView.layoutManager = LinearLayoutManager(this).apply { orientation = LinearLayoutManager.VERTICAL }

        val i18n = TPI18nManager.getI18nInstance(this)
        // The flag is read as a string with "false" passed as the first argument, and the
        // comparison below ignores case.
        val showSponsor = i18n.getString("false", R.string.show_sponsor_list_header_i18n)
        val sponsorUrl = if(showSponsor.equals("true", true)) {
            // The elvis operator supplies the same URL if the lookup returns null.
            TPI18nManager.getI18nInstance(this).getString("https://appstorage.example/system/sponsors_20190627_B.png", R.string.sponsor_url_list_header_i18n)
                    ?: "https://appstorage.example/system/sponsors_20190627_B.png"
        } else {
            ""
        }

        // The URL is non-empty only when the flag is true, so a false flag always takes the else
        // branch.
        if (!TextUtils.isEmpty(sponsorUrl)) {
            sponsorContainer.visibility = View.VISIBLE

            val screenWidth = DisplayUtils.getScreenWidth(this)
            // The image gets 30% of the screen width, e.g. 1080 px gives 324.
            val sponsorWidth = (screenWidth * 0.3f)
            sponsorImage.layoutParams.width = sponsorWidth.toInt()

            Glide.with(this)
                    .load(sponsorUrl)
                    .into(object : DrawableImageViewTarget(sponsorImage) {
                        // A failed load hides the banner and sets the list's top margin to 0, the
                        // same as the no-sponsor branch. The cast throws if the list's layout
                        // params are not margin params.
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            sponsorContainer.visibility = View.GONE
                            recyclerView.layoutParams.let {
                                it as ViewGroup.MarginLayoutParams
                                it.topMargin = 0
                            }
                        }
                    })
        } else {
            sponsorContainer.visibility = View.GONE
            recyclerView.layoutParams.let {
                it as ViewGroup.MarginLayoutParams
                it.topMargin = 0
            }
        }

    }

    override fun getPresenter(): Presenter<*> = standingDetailsPresenter

    override fun onStandingDetailsReceived(standingDetails: CompetitionModel) {
        // The adapter receives both the root competition and the flattened leaves.
        val standingsDetailsList = getStandingDetailsList(standingDetails)

        when {
            standingsDetailsList.isNotEmpty() -> {
                // The click callback builds a view URI from the valenciacf scheme, the app
                // authority, the path match.details and the tapped match id.
                adapter = StandingDetailsListAdapter(standingDetails, standingsDetailsList.toList()) { matchId ->
                    val matchDetailsUri = Uri.Builder()
                            .scheme("valenciacf")
                            .authority("app")
                            .appendPath("match.details")
                            .appendPath(matchId)
                            .build()
                    val detailsIntent = Intent(Intent.ACTION_VIEW, matchDetailsUri)
                    // Setting the package limits the intent to this app. The BROWSABLE category
                    // matches deep-link intent filters.
                    detailsIntent.`package` = packageName
                    detailsIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                    startActivity(detailsIntent)
                }
                recyclerView.adapter = adapter

                // The sticky-header decoration is built on the same adapter the list uses.
                stickyHeaderDecoration = StickyHeaderDecoration(adapter)
                recyclerView.addItemDecoration(stickyHeaderDecoration)
            }
            else -> showEmptyView()
        }
    }

    override fun readBundle() {
        if (intent == null) {
            finish()
        }

        // The !! throws if the intent carries no data URI. With four segments, indices 1, 2 and 3
        // give the sport, the id and the name.
        val pathSegments = intent.data!!.pathSegments
        if (pathSegments.size > 2) {
            competitionFilterSport = pathSegments[pathSegments.size - 3]
            competitionId = pathSegments[pathSegments.size - 2]
            competitionName = intent.data!!.lastPathSegment ?: ""
        }
    }

    override fun showConnectionError() {
        flipper.displayedChild = FLIPPER_POSITION_NO_NETWORK
    }

    override fun showContent() {
        // Skips reassigning the flipper when the content view is already displayed.
        if (flipper.displayedChild != FLIPPER_POSITION_CONTENT) {
            flipper.displayedChild = FLIPPER_POSITION_CONTENT
        }
    }

    override fun showEmptyView() {
        flipper.displayedChild = FLIPPER_POSITION_EMPTY_VIEW
    }

    override fun showGenericErrorView(message: String?) {
        flipper.displayedChild = FLIPPER_POSITION_GENERIC_ERROR
    }

    override fun showLoading() {
        flipper.displayedChild = FLIPPER_POSITION_LOADING
    }

}
