/*
 * Shows a club header, with a team title and a competition filter, above three tabbed pages for
 * matches, standings and the team list. The selected team comes from a JSON setting or a built-in
 * default, and the selected filter starts empty. Both are held in fields that updateHeaderContent
 * reads to redraw the header, and they are pushed to the pager adapter whenever they change. The
 * filter is edited in CompetitionFiltersActivity and comes back through onActivityResult, while
 * the team is changed in a picker dialog. App bar offsets fade the bar and are forwarded to pages
 * that implement the offset callback, and scrolling the pager fades header views.
 */
package es.dravafen.android.ui.club

import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.ViewPropertyAnimationFactory
import com.bumptech.glide.request.transition.ViewPropertyTransition
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import es.dravafen.android.R
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.data.model.CompetitionFilterModel
import es.dravafen.android.data.model.SportModel
import es.dravafen.android.data.model.TeamPickerModel
import es.dravafen.android.databinding.FragmentClubBinding
import es.dravafen.android.ui.club.filter.CompetitionFiltersActivity
import es.dravafen.android.ui.club.matches.MatchesListFragment
import es.dravafen.android.ui.club.standings.StandingsFragment
import es.dravafen.android.ui.club.team.TeamListFragment
import es.dravafen.android.ui.club.teampicker.VCFTeamPickerDialog
import es.dravafen.android.utils.FixAppBarLayoutBehaviour
import es.dravafen.android.utils.Globals.Companion.AnalyticsCategory
import es.dravafen.android.utils.MainActivityMethods
import es.dravafen.android.utils.TPI18nManager
import es.dravafen.android.utils.VCFAppBarLayoutOffsetCallback
import es.dravafen.android.utils.VCFClubViewPagerAdapter
import kotlin.math.max

class ClubFragment : Fragment(), AppBarLayout.OnOffsetChangedListener {

    private lateinit var binding: FragmentClubBinding

    /**
     * An empty filter means all competitions; a null or blank id shows the unfiltered icon in
     * updateHeaderContent.
     */
    private var selectedFilter = CompetitionFilterModel()
    /**
     * Null until onViewCreated sets it from the setting or the default; the picker dialog replaces
     * it.
     */
    private var selectedTeam: TeamPickerModel? = null
    /**
     * Pages in pager order; onOffsetChanged walks this list to forward app bar offsets.
     */
    private var fragmentsList: ArrayList<Fragment> = ArrayList()
    private var pagerAdapter: VCFClubViewPagerAdapter? = null
    /**
     * These two flags make the standings and team analytics events fire at most once per fragment
     * instance.
     */
    private var standingsTabSelected = false
    private var teamTabSelected = false

    /**
     * Read from the arguments in onCreate; when true, onViewCreated jumps to the standings page.
     */
    private var shortcutOpenCompetitions = false

    /**
     * Loads a competition logo into the header image. The all-competitions drawable is shown while
     * loading, on error and for a null url, and the transition runs startLoadImageAnimation on the
     * target view.
     */
    private fun loadImage(url: String) {
        val options = RequestOptions()
                .placeholder(R.drawable.ic_all_competitions)
                .error(R.drawable.ic_all_competitions)
                .fallback(R.drawable.ic_all_competitions)

        val listener = ViewPropertyTransition.Animator {
            startLoadImageAnimation(it)
        }
        Glide
                .with(requireContext())
                .load(url)
                .transition(GenericTransitionOptions<Drawable>().transition(object : ViewPropertyAnimationFactory<Drawable>(listener) {}))
                .apply(options)
                .into(binding.competitionLogo)
    }

    /**
     * Sends the current filter and the selected team's sport id to the filter screen; its answer
     * returns in onActivityResult under FILTER_REQUEST_CODE.
     */
    private fun onViewCreated_openFilters(view: View) {
        val intent = Intent(context, CompetitionFiltersActivity::class.java)
        intent.putExtra("extra_competition_filter", selectedFilter)
        intent.putExtra("extra_competition_filter_sport", selectedTeam?.sport?.id)
        startActivityForResult(intent, FILTER_REQUEST_CODE)
    }

    /**
     * Opens the picker with the current team id, or an empty id when none is set. Picking the same
     * team only reassigns the field. A different team resets the filter to empty and pushes the
     * empty filter, then the new team, to the adapter.
     */
    private fun openTeamPickerDialog() {
        VCFTeamPickerDialog.newInstance(selectedTeam?.id ?: "")
                .setOnTeamClicked {
                    val teamHasChanged = selectedTeam?.id != it.id
                    selectedTeam = it
                    if (teamHasChanged) {
                        selectedFilter = CompetitionFilterModel()
                        updateHeaderContent()
                        pagerAdapter?.onFilterSelected(selectedFilter)
                        // selectedTeam was assigned from the callback value just above.
                        pagerAdapter?.onTeamPicked(selectedTeam!!)
                    }
                }.show(childFragmentManager)
    }

    /**
     * The flag is overwritten only when the key is present, so missing arguments or a missing key
     * leave it false.
     */
    private fun readBundle() {
        arguments?.let {
            if (it.containsKey(BUNDLE_EXTRA_SHORTCUT_COMPETITIONS)) {
                shortcutOpenCompetitions = it.getBoolean(BUNDLE_EXTRA_SHORTCUT_COMPETITIONS, false)
            }
        }
    }

    /**
     * Sets the view fully transparent, then animates alpha up to 0.1 over 300 ms; the page-scroll
     * fade uses the same 0.1 ceiling for the logos.
     */
    private fun startLoadImageAnimation(view: View) {
        view.alpha = 0f
        val anim = ObjectAnimator.ofFloat(view, "alpha", 0f, 0.1f)
        anim.duration = 300
        anim.start()
    }

    /**
     * Redraws the header from selectedTeam and selectedFilter; called on view creation and after
     * either one changes.
     */
    private fun updateHeaderContent() {
        // With no team yet, the title falls back to the first-team string.
        binding.title.text = selectedTeam?.name ?: getString(R.string.club_first_team_title)
        binding.competitionsFilter.setImageResource(if (selectedFilter.id.isNullOrBlank()) R.drawable.ic_filter else R.drawable.ic_filtered)
        binding.competitionTitle.text = selectedFilter.name ?: getString(R.string.filter_item_all_competitions)
        // With a logo url the image is loaded remotely; without one the default drawable is set
        // directly after the same fade.
        if (selectedFilter.icon?.image != null) {
            loadImage(selectedFilter.icon?.image!!)
        } else {
            startLoadImageAnimation(binding.competitionLogo)
            binding.competitionLogo.setImageResource(R.drawable.ic_all_competitions)
        }
    }

    /**
     * Only results for the filter request that carry the filter extra are applied, whatever the
     * result code; a null parcelable becomes an empty filter.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == FILTER_REQUEST_CODE && data != null && data.hasExtra("extra_competition_filter")) {
            selectedFilter = data.extras?.getParcelable("extra_competition_filter") ?: CompetitionFilterModel()
            updateHeaderContent()
            pagerAdapter?.onFilterSelected(selectedFilter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the arguments before any view exists, so onViewCreated can see the shortcut flag.
        readBundle()
        ValenciaApplication.getInstance(context)?.sendAnalyticsEvent(
                "OpenSportsCenter",
            AnalyticsCategory.NAVIGATION.category
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentClubBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Detaches the offset listener that onViewCreated added.
        binding.appBar.removeOnOffsetChangedListener(this)
        super.onDestroyView()
    }

    /**
     * Turns the offset into a collapse fraction and fades the bar by it. With a 300 px range,
     * offset 0 gives fraction 0 and alpha 1, offset -150 gives 0.5 and alpha 0.5, and full
     * collapse gives alpha 0. A null bar counts as fully collapsed. Each page implementing
     * VCFAppBarLayoutOffsetCallback gets the raw offset and the range, or 0 as the range when the
     * bar is null.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        val percentage  = if (appBarLayout == null) 1f else -1f * verticalOffset / appBarLayout.totalScrollRange
        appBarLayout?.alpha = 1 - (percentage)
        for (fragment in fragmentsList) {
            if (fragment is VCFAppBarLayoutOffsetCallback) {
                fragment.onAppBarOffsetChanged(verticalOffset, appBarLayout?.totalScrollRange ?: 0)
            }
        }
    }

    /**
     * Builds the header and the pager. The team must be resolved first, because the page arguments
     * come from its sport id and team id.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pickedTeamJson = TPI18nManager.getI18nInstance(context).resolveSetting("", R.string.default_team_picker_attributes)
        // A blank or missing setting falls back to team 17 with sport 2, the same ids used below
        // as defaults for the page arguments.
        selectedTeam = if (pickedTeamJson.isNullOrBlank()) {
            TeamPickerModel("17", getString(R.string.club_first_team_title), SportModel("2"))
        } else {
            Gson().fromJson(pickedTeamJson, TeamPickerModel::class.java)
        }
        updateHeaderContent()

        fragmentsList = arrayListOf(
            MatchesListFragment.newInstance(selectedTeam?.sport?.id ?: "2"),
            StandingsFragment.newInstance(selectedTeam?.sport?.id ?: "2"),
            TeamListFragment.newInstance(selectedTeam?.id ?: "17")
        )
        // Tab titles come from a string array in pager order; the !! throws if the fragment has no
        // context.
        val tabNames = context?.resources?.getStringArray(R.array.club_tab_titles)!!.toList()
        pagerAdapter = VCFClubViewPagerAdapter(fragmentsList, tabNames, childFragmentManager)

        // With three pages this limit is 2, so every page stays alive while swiping.
        binding.viewPager.offscreenPageLimit = fragmentsList.size - 1
        binding.viewPager.adapter = pagerAdapter
        binding.tabLayout.setupWithViewPager(binding.viewPager)
        binding.tabSelector.setTabLayout(binding.tabLayout)
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Moves the custom tab indicator along with the drag.
                binding.tabSelector.setIndicatorPositionFromTabPosition(position, positionOffset)
                // Past the first tab, fade the competition header out and the team logo in
                if (position > 0) {
                    // off is the share of the swipe over which the competition views fade. From
                    // page 1 towards 2 (newPosition 0), alpha is 1 at offset 0, 0.5 at 0.275 and 0
                    // from 0.55 on. The team logo starts at offset 0.55 and reaches full (times
                    // 0.1) at 1. At position 2 it stays at full.
                    val off = 0.55f
                    val newPosition = position - 1
                    var alpha = ((off - (positionOffset) - newPosition) / off)
                    binding.competitionsFilter.alpha = (max(0f, alpha))
                    binding.competitionTitle.alpha = (max(0f, alpha))
                    // Both logos top out at 0.1 alpha.
                    binding.competitionLogo.alpha = (max(0f, alpha)) * 0.1f
                    alpha = ((positionOffset + newPosition - off) / (1 - off))
                    binding.teamLogo.alpha = (max(0f, alpha)) * 0.1f

                    // The filter button is hidden, and so takes no taps, once the competition logo
                    // has faded out completely.
                    binding.competitionsFilter.visibility = if (binding.competitionLogo.alpha > 0) View.VISIBLE else View.INVISIBLE
                }
            }

            // Logs the first visit to the standings (1) and team (2) pages.
            override fun onPageSelected(position: Int) {
                when (position) {
                    1 -> {
                        if (!standingsTabSelected) {
                            standingsTabSelected = true
                            ValenciaApplication.getInstance(context)?.sendAnalyticsEvent(
                                    "OpenStandingsTabOnSP",
                                AnalyticsCategory.NAVIGATION.category
                            )
                        }
                    }
                    2 -> {
                        if (!teamTabSelected) {
                            teamTabSelected = true
                            ValenciaApplication.getInstance(context)?.sendAnalyticsEvent(
                                    "OpenTeamsTabOnSP",
                                AnalyticsCategory.NAVIGATION.category
                            )
                        }
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}

        })
        // Sent here for the first page, since onPageSelected only handles positions 1 and 2.
        ValenciaApplication.getInstance(context)?.sendAnalyticsEvent(
                "OpenMatchesTabOnSP", AnalyticsCategory.NAVIGATION.category
        )

        binding.competitionsFilter.setOnClickListener {
            onViewCreated_openFilters(it)
        }
        binding.teamInfoContainer.setOnClickListener {
            openTeamPickerDialog()
        }
        (binding.appBar.layoutParams as CoordinatorLayout.LayoutParams).run {
            // Installs FixAppBarLayoutBehaviour and reassigns the params so the coordinator layout
            // uses it.
            this.setBehavior(FixAppBarLayoutBehaviour())
            binding.appBar.layoutParams = this
        }
        binding.appBar.addOnOffsetChangedListener(this)
        // Shortcut launches jump to the standings page and tell the host to hide its loading view;
        // the cast requires the host activity to implement MainActivityMethods.
        if (shortcutOpenCompetitions) {
            binding.viewPager.setCurrentItem(STANDINGS_FRAGMENT_POSITION, true)
            (activity as MainActivityMethods).showLoadingView(false)
        }
    }

    companion object {

        /**
         * The class's simple name, which ClubActivity uses to tag the fragment it adds.
         */
        private val TAG = ClubFragment::class.java.simpleName
        private const val FILTER_REQUEST_CODE = 1
        private const val BUNDLE_EXTRA_SHORTCUT_COMPETITIONS = "shortcut.open.competitions"
        /**
         * Must match the standings page's index in fragmentsList.
         */
        private const val STANDINGS_FRAGMENT_POSITION = 1

        fun getTAG(): String = TAG

        /**
         * Always writes the flag into the arguments, so readBundle finds the key for fragments
         * created here.
         */
        fun newInstance(shortcutOpenCompetitions: Boolean): ClubFragment {
            val args = Bundle()
            val fragment = ClubFragment()
            args.putBoolean(BUNDLE_EXTRA_SHORTCUT_COMPETITIONS, shortcutOpenCompetitions)
            fragment.arguments = args
            return fragment
        }
    }
}
