/*
 * Shows the stages of one competition in a list with sticky headers, using sport, competition id
 * and name taken from the path of the launching intent's data URI. onCreate inflates the layout,
 * builds the toolbar, list and optional sponsor banner, then asks StandingDetailsPresenter for the
 * details. The presenter drives a view flipper through the show* callbacks.
 * onStandingDetailsReceived flattens the competition tree, and taps on a match open a
 * match-details deep link inside this app's own package.
 */
package es.dravafen.android.ui.club.standings.details

import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.DrawableImageViewTarget

import es.dravafen.android.R
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.VCFBaseViewActivity
import es.dravafen.android.data.model.CompetitionModel
import es.dravafen.android.databinding.ActivityStandingDetailsBinding
import es.dravafen.android.utils.StickyHeaderDecoration
import es.dravafen.android.utils.TPI18nManager
import es.dravafen.android.utils.showChildAtIndex

import device.DeviceInfo

import cr.legend.base.framework.Presenter

class StandingDetailsActivity : VCFBaseViewActivity(), StandingDetailsContract.View {

    private val standingDetailsPresenter: StandingDetailsPresenter by lazy { StandingDetailsPresenter(this, this) }

    private lateinit var binding: ActivityStandingDetailsBinding

    private var competitionId = ""
    private var competitionName = ""
    /**
     * These defaults stay in place unless readBundle finds a long enough URI path. In that case an
     * empty id and name go through to the request and the toolbar.
     */
    private var competitionFilterSport = "2"

    private lateinit var adapter: StandingDetailsListAdapter
    private lateinit var stickyHeaderDecoration: StickyHeaderDecoration

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ValenciaApplication.getInstance(this)?.setScreenName(this, "Sports - Competition", null)

        binding = ActivityStandingDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupUI()
        // Runs after setupUI, so the list and sponsor banner exist before loading is shown.
        standingDetailsPresenter.getStandingDetails(competitionFilterSport, competitionId)
    }

    override fun readBundle() {
        if (intent == null) {
            finish()
        }

        // Reads the last three path segments. For a path with segments a, s, 7 and Cup (size 4),
        // the sport is index 1 ("s"), the id is index 2 ("7") and the name is the last segment
        // ("Cup"). Paths with two or fewer segments keep the defaults.
        if (intent.data!!.pathSegments.size > 2) {
            competitionFilterSport = intent.data!!.pathSegments[intent.data!!.pathSegments.size - 3]
            competitionId = intent.data!!.pathSegments[intent.data!!.pathSegments.size - 2]
            competitionName = intent.data!!.lastPathSegment ?: ""
        }

    }

    private fun setupUI() {
        binding.toolbar.setNavigationIcon(R.drawable.ic_back)
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }

        binding.toolbarTitle.text = competitionName

        binding.recyclerView.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }

        // The banner appears only when the sponsor-header setting resolves to "true", ignoring
        // case. Its URL then comes from a second setting, using the built-in default if that
        // resolves to null. Otherwise the URL is "" and the banner is hidden.
        val sponsorUrl = if (TPI18nManager.getI18nInstance(this@StandingDetailsActivity).resolveSetting("false", R.string.show_sponsor_list_header_i18n).equals("true", true)) {
            TPI18nManager.getI18nInstance(this@StandingDetailsActivity).resolveSetting("https://assets.example/system/sponsors_20190627_B.png", R.string.sponsor_url_list_header_i18n)
                    ?: "https://assets.example/system/sponsors_20190627_B.png"
        } else ""

        if (!sponsorUrl.isBlank()) {
            binding.sponsorContainer.visibility = View.VISIBLE

            // The banner image width is set to 30% of the screen width, so a 1080 px wide screen
            // gives 324 px.
            val sponsorImageWidth = (DeviceInfo.getScreenWidth(this@StandingDetailsActivity) * 0.3f).toInt()
            binding.sponsorImage.layoutParams.width = sponsorImageWidth

            Glide.with(this@StandingDetailsActivity)
                    .load(sponsorUrl).into(object : DrawableImageViewTarget(binding.sponsorImage) {

                        // If the image fails to load, the container is hidden and the list's top
                        // margin is cleared. This matches the no-sponsor branch, so no blank gap
                        // is left.
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            binding.sponsorContainer.visibility = View.GONE
                            (binding.recyclerView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
                        }

                    })
        } else {
            binding.sponsorContainer.visibility = View.GONE
            (binding.recyclerView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
        }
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

    override fun onStandingDetailsReceived(standingDetails: CompetitionModel) {
        val details = getStandingDetailsList(standingDetails)

        if (details.isNotEmpty()) {
            // The adapter gets the root competition and the flattened stages. Its callback
            // receives a match id and opens it as a BROWSABLE VIEW intent, limited to this app's
            // package, so no other app can handle it.
            adapter = StandingDetailsListAdapter(standingDetails, details.toList()) {
                val builder = Uri.Builder()
                builder.scheme("valenciacf").authority("app").appendPath("match.details").appendPath(it)
                val intent = Intent(Intent.ACTION_VIEW, builder.build())
                intent.`package` = packageName
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                startActivity(intent)
            }
            binding.recyclerView.adapter = adapter

            // The decoration is built from the same adapter that was just attached. Each call here
            // adds another item decoration to the list.
            stickyHeaderDecoration = StickyHeaderDecoration(adapter)
            binding.recyclerView.addItemDecoration(stickyHeaderDecoration)
        } else {
            showEmptyView()
        }
    }

    // Flattens the competition tree into the stages that have rankings or matches to show
    private fun getStandingDetailsList(standingDetails: CompetitionModel): ArrayList<CompetitionModel> {
        val details = arrayListOf<CompetitionModel>()

        // A parent node contributes nothing itself. Its children are walked depth-first, so stages
        // keep tree order. A leaf is kept only if its display type has matching data: rankings
        // with rankings, or matches with matches. Every other node is dropped.
        if (standingDetails.isDisplayTypeParentNode) {
            for (childLevel in standingDetails.childStages.orEmpty()) {
                details.addAll(getStandingDetailsList(childLevel))
            }
        } else if ((standingDetails.isDisplayTypeRankings && standingDetails.hasRankings()) || (standingDetails.isDisplayTypeMatches && standingDetails.hasMatches())) {
            details.add(standingDetails)
        }

        return details
    }

    override fun getPresenter(): Presenter = standingDetailsPresenter

    companion object {

        private val TAG = StandingDetailsActivity::class.java.canonicalName

        /**
         * These are child indices of the flipper, so their order must match the children in the
         * layout.
         */
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4
    }
}
