/*
 * Hosts the club screen: a header showing the picked team and competition filter above a
 * three-page pager of matches, standings and team list. onCreate reads the shortcut flag from the
 * arguments, then onViewCreated builds the default team, the pages and the adapter, and wires the
 * pager, filter button, team picker and app bar listeners. Team and filter choices are kept in
 * selectedTeam and selectedFilter, shown by updateHeaderContent and pushed to the pages through
 * the adapter. App bar collapse and page scrolling drive the alpha of header views, and analytics
 * events mark screen and tab openings.
 */
package es.dravafen.android.club

import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.ViewPropertyAnimationFactory
import com.bumptech.glide.request.transition.ViewPropertyTransition
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import es.dravafen.android.Globals
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.club.dao.model.CompetitionFilterModel
import es.dravafen.android.club.dao.model.SportModel
import es.dravafen.android.club.dao.model.TeamPickerModel
import es.dravafen.android.club.ui.filter.CompetitionFiltersActivity
import es.dravafen.android.club.ui.matches.MatchesListFragment
import es.dravafen.android.club.ui.standings.StandingsFragment
import es.dravafen.android.club.ui.team.TeamListFragment
import es.dravafen.android.club.ui.teampicker.VCFTeamPickerDialog
import es.dravafen.android.club.util.FixAppBarLayoutBehaviour
import es.dravafen.android.club.util.VCFAppBarLayoutOffsetCallback
import es.dravafen.android.club.util.VCFClubViewPagerAdapter
import es.dravafen.android.util.MainActivityMethods
import es.dravafen.android.util.TPI18nManager
import kotlinx.android.synthetic.main.fragment_club.*

class ClubFragment : Fragment(), AppBarLayout.OnOffsetChangedListener {

    companion object {
        /**
         * Must match the index of StandingsFragment in fragmentsList; the team tab is assumed to
         * sit right after it.
         */
        private const val STANDINGS_FRAGMENT_POSITION = 1
        private const val FILTER_REQUEST_CODE = 1
        private const val BUNDLE_EXTRA_SHORTCUT_COMPETITIONS =
            "shortcut.open.competitions"
        val TAG: String = ClubFragment::class.java.simpleName

        /**
         * Stores the flag in the arguments bundle so it survives fragment recreation; readBundle
         * reads it back in onCreate.
         */
        fun newInstance(shortcutOpenCompetitions: Boolean): ClubFragment =
            ClubFragment().apply {
                val bundle = Bundle()
                bundle.putBoolean(BUNDLE_EXTRA_SHORTCUT_COMPETITIONS, shortcutOpenCompetitions)
                arguments = bundle
            }
    }

    // These two flags make each tab's analytics event fire at most once per fragment instance.
    private var standingsTabSelected: Boolean = false
    private var teamTabSelected: Boolean = false
    private var shortcutOpenCompetitions: Boolean = false
    private var selectedTeam: TeamPickerModel? = null
    private var fragmentsList: ArrayList<Fragment> = arrayListOf()
    private var pagerAdapter: VCFClubViewPagerAdapter? = null
    // An empty filter stands for all competitions; its null id and name select the default icon
    // and title.
    private var selectedFilter: CompetitionFilterModel = CompetitionFilterModel()

    override fun onOffsetChanged(
        appBarLayout: AppBarLayout?,
        verticalOffset: Int
    ) {
        // Rate is the collapsed fraction, for example offset -150 with a scroll range of 300 gives
        // 0.5, so the app bar fades to alpha 0.5.
        val rate: Float = if (appBarLayout == null) 1f else
            (verticalOffset * -1).toFloat() / appBarLayout.getTotalScrollRange().toFloat()
        appBarLayout?.alpha = 1f - rate
        // Only pages implementing VCFAppBarLayoutOffsetCallback receive the raw offset and range;
        // the others are skipped.
        fragmentsList.forEach {
            (it as? VCFAppBarLayoutOffsetCallback)?.onAppBarOffsetChanged(
                verticalOffset,
                appBarLayout?.totalScrollRange ?: 0
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_club, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reads the stored default team picker attributes, expected to be a JSON TeamPickerModel.
        val attr = TPI18nManager.getI18nInstance(context)
            .getString(
                "",
                R.string.default_team_picker_attributes
            )

        // With no stored attributes, falls back to a built-in team with id "17" and sport "2";
        // otherwise the JSON is parsed with Gson.
        val default = attr.isNullOrEmpty().let {
            if (it) {
                TeamPickerModel("17",
                    getString(R.string.club_first_team_title),
                    SportModel("2"))
            } else {
                Gson().fromJson(attr, TeamPickerModel::class.java)
            }
        }

        selectedTeam = default
        updateHeaderContent()

        // The same fallback ids are applied again in case the parsed model lacks an id or sport.
        val teamId = selectedTeam?.id ?: "17"
        val sportId = selectedTeam?.sport?.id ?: "2"

        // Order here fixes the tab order and must agree with STANDINGS_FRAGMENT_POSITION and the
        // tab titles array.
        fragmentsList = arrayListOf(
            MatchesListFragment.newInstance(sportId),
            StandingsFragment.newInstance(sportId),
            TeamListFragment.newInstance(teamId)
        )

        // Needs an attached context, since the title lookup is force-unwrapped.
        pagerAdapter = VCFClubViewPagerAdapter(
            fragmentsList,
            context?.resources?.getStringArray(R.array.club_tab_titles)!!.toList(),
            childFragmentManager
        )

        // A limit of size minus one, here 2, keeps all three pages alive so swiping never
        // recreates them.
        viewPager.offscreenPageLimit = fragmentsList.size - 1
        viewPager.adapter = pagerAdapter

        tabLayout.setupWithViewPager(viewPager)
        tabSelector.setTabLayout(tabLayout)

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) = Unit
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                tabSelector.setIndicatorPositionFromTabPosition(position, positionOffset)
                if (position > 0) {
                    // Fades the competition views out over the first 55% of the swipe from page 1
                    // to page 2, for example offset 0 gives 1, offset 0.275 gives 0.5 and offset
                    // 0.55 or page 2 gives a negative value clamped to 0; nothing changes while on
                    // page 0.
                    val alpha = (0.55f - positionOffset - (position - 1)) / 0.55f
                    competitionsFilter.alpha = Math.max(0f, alpha)
                    competitionTitle.alpha = Math.max(0f, alpha)
                    // Logos are scaled by 0.1, the same peak alpha the load animation fades them
                    // to.
                    competitionLogo.alpha = Math.max(0f, alpha) * 0.1f
                    // The team logo fades in over the remaining 45% of the swipe, for example
                    // offset 0.775 on page 1 gives (0.775 - 0.55) / 0.45 = 0.5, times 0.1 is 0.05.
                    teamLogo.alpha = Math.max(0f, (positionOffset + (position - 1) - 0.55f) / (1 - 0.55f)) * 0.1f
                    // Hides the filter button once the competition logo is fully transparent, so
                    // it can't be tapped while invisible.
                    competitionsFilter.setVisibility(if (competitionLogo.alpha > 0f) View.VISIBLE else View.INVISIBLE)
                }
            }
            override fun onPageSelected(position: Int) {
                // Index 1 is standings and index 2 is the team list; index 0 sends no event here
                // because its event is sent on view creation.
                if (position == STANDINGS_FRAGMENT_POSITION && !standingsTabSelected) {
                    standingsTabSelected = true
                    ValenciaApplication.getInstance(context)
                        ?.sendAnalyticsEvent(
                            "OpenStandingsTabOnSP",
                            Globals.Companion.AnalyticsCategory.NAVIGATION.category
                        )
                } else if (position == STANDINGS_FRAGMENT_POSITION + 1 && !teamTabSelected) {
                    teamTabSelected = true
                    ValenciaApplication.getInstance(context)
                        ?.sendAnalyticsEvent(
                            "OpenTeamsTabOnSP",
                            Globals.Companion.AnalyticsCategory.NAVIGATION.category
                        )
                }
            }
        })

        ValenciaApplication.getInstance(context)
            ?.sendAnalyticsEvent(
                "OpenMatchesTabOnSP",
                Globals.Companion.AnalyticsCategory.NAVIGATION.category
            )

        // Sends the current filter and the picked team's sport id; the chosen filter returns
        // through onActivityResult under FILTER_REQUEST_CODE.
        competitionsFilter.setOnClickListener {
            val team = this.selectedTeam
            val intent = Intent(context, CompetitionFiltersActivity::class.java).apply {
                putExtra(
                    "extra_competition_filter",
                    selectedFilter
                )
                putExtra(
                    "extra_competition_filter_sport",
                    team?.sport?.id
                )
            }
            startActivityForResult(intent, FILTER_REQUEST_CODE)
        }

        teamInfoContainer.setOnClickListener {
            openTeamPickerDialog()
        }

        // Swaps in FixAppBarLayoutBehaviour and reassigns the params so the change takes effect,
        // then registers this fragment as offset listener; onDestroyView removes it.
        appBar.run {
            val params = layoutParams as CoordinatorLayout.LayoutParams
            params.setBehavior(FixAppBarLayoutBehaviour())
            layoutParams = params
            addOnOffsetChangedListener(this@ClubFragment)
        }

        // readBundle has already run in onCreate, so the flag is set here; this path requires the
        // host activity to implement MainActivityMethods, otherwise the cast throws.
        if (shortcutOpenCompetitions) {
            viewPager.setCurrentItem(STANDINGS_FRAGMENT_POSITION, true)
            (activity as MainActivityMethods).showLoadingView(false)
        }
    }

    override fun onDestroyView() {
        appBar.removeOnOffsetChangedListener(this)
        super.onDestroyView()
    }

    // Passes an empty id when no team is picked yet.
    private fun openTeamPickerDialog() {
        val teamPickerDialog: VCFTeamPickerDialog =
            VCFTeamPickerDialog.newInstance(selectedTeam?.id ?: "").setOnTeamClicked {
                // Compared before assignment; picking the same team replaces the object but skips
                // the refresh.
                val changed = (selectedTeam?.id == it.id).not()
                selectedTeam = it
                if (changed) {
                    // A new team resets the filter to all competitions before the header and pages
                    // are updated.
                    selectedFilter = CompetitionFilterModel()
                    updateHeaderContent()
                    pagerAdapter?.onFilterSelected(selectedFilter)
                    pagerAdapter?.onTeamPicked(selectedTeam!!)
                }
            }
        teamPickerDialog.show(childFragmentManager, VCFTeamPickerDialog.TAG)
    }

    private fun readBundle() {
        // Leaves the default false when arguments are null or lack the key.
        arguments.let {
            if (it?.containsKey(BUNDLE_EXTRA_SHORTCUT_COMPETITIONS) == true) {
                shortcutOpenCompetitions = it.getBoolean(BUNDLE_EXTRA_SHORTCUT_COMPETITIONS, false)
            }
        }
    }

    private fun updateHeaderContent() {
        title.text = selectedTeam?.name ?: getString(R.string.club_first_team_title)
        // TextUtils.isEmpty treats a null id as empty, so the empty filter shows the plain filter
        // icon.
        competitionsFilter.setImageResource(
            if (TextUtils.isEmpty(selectedFilter.id)) {
                R.drawable.ic_filter
            } else {
                R.drawable.ic_filtered
            }
        )
        competitionTitle.text =
            selectedFilter.name ?: getString(R.string.filter_item_all_competitions)

        // With an icon URL the logo is loaded remotely; without one it fades in the
        // all-competitions drawable.
        selectedFilter.icon?.image?.let { competitionIcon ->
            loadImage(competitionIcon)
        } ?: run {
            startLoadImageAnimation(competitionLogo)
            competitionLogo.setImageResource(R.drawable.ic_all_competitions)
        }
    }

    private fun loadImage(url: String) {
        // The same drawable is used while loading, on error and for a null URL, so the logo is
        // never blank.
        val options: RequestOptions = RequestOptions()
            .error(R.drawable.ic_all_competitions)
            .fallback(R.drawable.ic_all_competitions)
            .placeholder(R.drawable.ic_all_competitions)
        val request: RequestBuilder<Drawable> =
            Glide.with(context!!).load(url)
        // Uses startLoadImageAnimation as the Glide transition, so a loaded logo fades in to 0.1
        // just like the default one.
        request.transition(
            GenericTransitionOptions<Drawable>().transition(
                object :
                    ViewPropertyAnimationFactory<Drawable>(
                        ViewPropertyTransition.Animator(
                            ::startLoadImageAnimation
                        )
                    ) {})
        )
            .apply(options)
            .into(competitionLogo)
    }

    private fun startLoadImageAnimation(
        view: View
    ) {
        view.alpha = 0f
        // Ends at 0.1 rather than 1, keeping the logo as a faint background mark.
        val fadeInAnimation =
            ObjectAnimator.ofFloat(view, "alpha", 0f, 0.1f)
        fadeInAnimation.duration = 300L
        fadeInAnimation.start()
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // The presence of the filter extra, not resultCode, decides whether the result is applied;
        // a missing parcelable falls back to the empty filter.
        if (requestCode == FILTER_REQUEST_CODE && data?.hasExtra("extra_competition_filter") == true) {
            selectedFilter = data.extras?.getParcelable<CompetitionFilterModel>(
                "extra_competition_filter"
            ) ?: CompetitionFilterModel()
            updateHeaderContent()
            pagerAdapter?.onFilterSelected(selectedFilter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onViewCreated reads shortcutOpenCompetitions; the screen-open event is
        // sent on every creation.
        readBundle()
        ValenciaApplication.getInstance(context)
            ?.sendAnalyticsEvent(
                "OpenSportsCenter",
                Globals.Companion.AnalyticsCategory.NAVIGATION.category
            )
    }
}
