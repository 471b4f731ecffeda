/*
 * Shows one match's header (teams, badges, competition path, date and time, place and broadcaster,
 * score) and passes presenter callbacks on to the inner tab fragments. onCreate inflates the
 * layout, registers this activity for app bar offset changes, blocks dragging of the app bar, and
 * asks the presenter for the details of matchId, which readBundle takes from the launch URI. When
 * the model arrives it is stored in matchDetailsModel, which the calendar, place and score helpers
 * read, and then handed to the attached inner fragments. As the app bar collapses, onOffsetChanged
 * scales, fades and shifts the header views and forwards the raw offset to fragments that
 * implement the offset callback.
 */
package es.dravafen.android.ui.club.matches.details

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.provider.CalendarContract
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.AppBarLayout
import cr.legend.base.framework.Presenter
import device.DeviceInfo
import es.dravafen.android.R
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.VCFBaseViewActivity
import es.dravafen.android.data.model.CompetitionModel
import es.dravafen.android.data.model.CompetitionStagesHierarchyModel
import es.dravafen.android.data.model.MatchDetailsModel
import es.dravafen.android.databinding.ActivityMatchDetailsBinding
import es.dravafen.android.ui.club.matches.details.timeline.TimelineFragment
import es.dravafen.android.utils.Globals
import es.dravafen.android.utils.VCFAppBarLayoutOffsetCallback
import es.dravafen.android.utils.VCFClubViewPagerAdapter
import es.dravafen.android.utils.tools.ExtensionUtils.loadPictureFromUrl
import es.dravafen.android.utils.tools.ExtensionUtils.showErrorDialog
import java.text.SimpleDateFormat
import java.util.Locale

class MatchDetailsActivity : VCFBaseViewActivity(), MatchDetailsContract.View, AppBarLayout.OnOffsetChangedListener, Toolbar.OnMenuItemClickListener {

    companion object {
        private val TAG = MatchDetailsActivity::class.java.canonicalName

        /**
         * Multiplier on the logo-based horizontal shift in onOffsetChanged: home views move right
         * by it and away views move left by the same amount.
         */
        private const val VALUE_TRANSLATION_X = 1.9f
    }

    private lateinit var binding : ActivityMatchDetailsBinding
    /**
     * The init block gives this an empty list, so the loading and error callbacks can iterate
     * before configureViewPager replaces it with the real pages.
     */
    private lateinit var fragmentsList: ArrayList<Fragment>
    private lateinit var pagerAdapter: VCFClubViewPagerAdapter
    private var matchDetailsModel: MatchDetailsModel? = null
    /**
     * Logo size in pixels, measured on the first offset callback; zero means it has not been
     * measured yet.
     */
    private var badgeInitialSize:Float = 0f
    /**
     * Empty until readBundle reads the intent URI; onCreate passes whatever value it holds to the
     * presenter.
     */
    private var matchId: String = ""
    /**
     * Assigned only by changeAppBarLayoutScroll(true), so calling it with false before that throws
     * because the lateinit is still unset.
     */
    private lateinit var originalAppBarLayoutBehavior: AppBarLayout.Behavior
    private val matchDetailsPresenter: MatchDetailsPresenter by lazy { MatchDetailsPresenter(this, this) }

    init {
        fragmentsList = ArrayList()
    }

    override fun getPresenter(): Presenter = matchDetailsPresenter

    /**
     * Only attached fragments receive the loading state; others are skipped.
     */
    override fun showLoading() {
        fragmentsList.filter { it.isAdded }
                .filterIsInstance<VCFMatchDetailsInnerFragment>()
                .forEach { it.showLoading() }
    }

    override fun showContent() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ValenciaApplication.getInstance(this)?.setScreenName(this, "Sports - Match", null)
        binding = ActivityMatchDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupUI()
        // Dragging starts out blocked; changeAppBarLayoutScroll(false) restores the stored
        // behavior.
        changeAppBarLayoutScroll(true)
        matchDetailsPresenter.getMatchDetails(matchId)
    }

    override fun onDestroy() {
        // Undoes the registration made in setupUI, so the app bar stops calling back into a
        // destroyed activity.
        binding.appBar.removeOnOffsetChangedListener(this)
        super.onDestroy()
    }

    override fun onMatchDetailsReceived(matchDetailsModel: MatchDetailsModel) {
        ValenciaApplication.getInstance(this)?.sendAnalyticsEvent("OpenMatchInfo", Globals.Companion.AnalyticsCategory.MATCH.category, matchDetailsModel.calendarDescription)
        this.matchDetailsModel = matchDetailsModel
        binding.homeTeamName.text = matchDetailsModel.homeTeam?.shortName
        binding.awayTeamName.text = matchDetailsModel.awayTeam?.shortName
        binding.competitionName.text = matchDetailsModel.competition?.topLevel?.name
        matchDetailsModel.homeTeam?.badge?.image?.let { it.loadPictureFromUrl(this, binding.homeTeamLogo, R.drawable.placeholder_match_team_badge, R.drawable.placeholder_match_team_badge) }
        matchDetailsModel.awayTeam?.badge?.image?.let { it.loadPictureFromUrl(this, binding.awayTeamLogo, R.drawable.placeholder_match_team_badge, R.drawable.placeholder_match_team_badge) }
        // Competition stages, falling back to the top level competition name
        getCompetitionNameDetails(matchDetailsModel.competition).takeIf { competitionDetail ->
            !competitionDetail!!.isBlank()
        }.apply {
            // takeIf turns a blank stage path into null, so the top-level competition name is
            // shown instead; getCompetitionNameDetails returns a non-null string on every path,
            // which the !! above relies on.
            binding.competitionDetails.text = this ?: matchDetailsModel.competition?.topLevel?.name
        }

        setPlaceAndBroadcasters()

        // The day gates the hour: for example, a defined hour on an undefined day still shows "-"
        // for both hour fields.
        if (matchDetailsModel.isDateValid && matchDetailsModel.isDayDefined) {
            // Hours and minutes are formatted separately because they fill separate views that
            // setResultOrHour joins with hourDivider.
            binding.matchDate.text = SimpleDateFormat("EEEE, MMM dd", Locale.getDefault()).format(matchDetailsModel.parsedDate())
            if (matchDetailsModel.isHourDefined) {
                binding.matchHours.text = SimpleDateFormat("HH", Locale.getDefault()).format(matchDetailsModel.parsedDate().time)
                binding.matchMinutes.text = SimpleDateFormat("mm", Locale.getDefault()).format(matchDetailsModel.parsedDate().time)
            } else {
                binding.matchHours.text = "-"
                binding.matchMinutes.text = "-"
            }
        } else {
            // if day is not defined, clear hour too even if defined
            binding.matchDate.text = getString(R.string.match_date_not_defined)
            binding.matchHours.text = "-"
            binding.matchMinutes.text = "-"
        }

        // Both helpers read the stored field, so the assignment to matchDetailsModel above must
        // come first.
        setResultOrHour()
        // Fragments not yet attached at this moment do not get the model from this call.
        setMatchDetailsOnInnerFragments()
    }

    override fun showConnectionError() {
        // Unlike showLoading and showEmptyView, this reaches every inner fragment, whether
        // attached or not.
        fragmentsList.forEach {
            if (it is VCFMatchDetailsInnerFragment) {
                it.showConnectionError()
            }
        }
    }

    override fun showEmptyView() {
        fragmentsList.filter { it.isAdded }
                .forEach {
                    if (it is VCFMatchDetailsInnerFragment) {
                        it.showEmptyView()
                    }
                }
    }

    override fun showGenericErrorView(errorMessage: String?) {
        fragmentsList.forEach {
            if (it is VCFMatchDetailsInnerFragment) {
                it.showGenericErrorView(errorMessage)
            }
        }
    }

    fun changeAppBarLayoutBackground(isFutureMatch: Boolean) {
        // Future matches get their own background; all other matches share the details background.
        binding.appBar.background = ContextCompat.getDrawable(this, if (isFutureMatch) R.drawable.background_future_match else R.drawable.background_match_details)
    }

    /**
     * If the layout params have no behavior, a default one is created. Passing true keeps that
     * behavior and installs a drag callback that rejects every drag, so the user cannot drag the
     * app bar directly. Passing false clears the callback and reassigns the kept behavior.
     */
    fun changeAppBarLayoutScroll(disableScroll: Boolean) {
        var params = binding.appBar.layoutParams as CoordinatorLayout.LayoutParams
        if (params.behavior == null)
            params.behavior = AppBarLayout.Behavior()
        if (disableScroll) {
            originalAppBarLayoutBehavior = params.behavior as AppBarLayout.Behavior
            (params.behavior as AppBarLayout.Behavior).setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                    return false
                }
            })
        } else {
            originalAppBarLayoutBehavior.setDragCallback(null)
            params.behavior = originalAppBarLayoutBehavior
        }
    }

    fun showCalendarOnToolbar(showCalendarButton: Boolean) {
        // The menu is inflated only on true; false leaves any menu already inflated in place.
        if (showCalendarButton) {
            binding.toolbar.inflateMenu(R.menu.match_details)
            binding.toolbar.setOnMenuItemClickListener(this)
        }
    }

    override fun onBackPressed() {
        ValenciaApplication.getInstance(this)?.sendAnalyticsEvent("CloseMatchInfo", Globals.Companion.AnalyticsCategory.MATCH.category)
        super.onBackPressed()
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.addToCalendar -> addToCalendar()
        }
        // Every item counts as handled, including unknown ids.
        return true
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, offset: Int) {
        appBarLayout?: return
        // Measured once and then reused by every later scroll callback.
        if (badgeInitialSize <= 0) {
            // Save the original size of the logos
            badgeInitialSize = DeviceInfo.dpToPx(resources, DeviceInfo.getDimension(this, R.dimen.match_details_team_logo_size)).toFloat()
        }

        // Checking if the appBar is not completely shown we make some animations.
        val verticalOffset = offset * -1
        // 0 when expanded and 1 when fully collapsed. Example: offset -150 with a range of 300
        // gives 0.5.
        val offsetValue = verticalOffset.toFloat() / appBarLayout.totalScrollRange.toFloat()
        // Interpolates from 1 down to toolbarHeight/badgeInitialSize. Example: a 200 px badge, a
        // 100 px toolbar and offsetValue 0.5 give 1 - 0.5 * 0.5 = 0.75.
        val scaleValue = 1f - (1f - binding.toolbar.height.toFloat()/badgeInitialSize.toFloat()) * offsetValue

        // Score
        binding.homeTeamScore.scaleX = scaleValue
        // Scores, divider, logos and their container all shrink together so the header fits the
        // toolbar height when collapsed.
        binding.homeTeamScore.scaleY = scaleValue
        binding.awayTeamScore.scaleX = scaleValue
        binding.awayTeamScore.scaleY = scaleValue
        binding.scoreDivider.scaleX = scaleValue
        binding.scoreDivider.scaleY = scaleValue
        binding.homeTeamLogo.scaleX = scaleValue
        binding.homeTeamLogo.scaleY = scaleValue
        binding.awayTeamLogo.scaleX = scaleValue
        binding.awayTeamLogo.scaleY = scaleValue
        binding.scoreContainer.scaleX = scaleValue
        binding.scoreContainer.scaleY = scaleValue

        // Translation X reference
        val translationX = (badgeInitialSize * scaleValue) / 2 * offsetValue
        // With the numbers above, translationX = 200 * 0.75 / 2 * 0.5 = 37.5, so the home logo
        // moves about 71 px right and the away logo the same distance left.
        binding.homeTeamLogo.translationX = translationX * VALUE_TRANSLATION_X
        binding.awayTeamLogo.translationX = VALUE_TRANSLATION_X * -translationX

        // All TextViews
        var textViewsAlpha = 1f - 4 * offsetValue
        // Alpha reaches 0 once a quarter of the range is scrolled; at 0.5 it would be -1, so it is
        // clamped.
        if (textViewsAlpha < 0f) {
            textViewsAlpha = 0f
        }

        var textViewsScale = 2 * (1f - offsetValue)
        // Scale stays at 1 for the first half of the collapse, then falls linearly to 0 when fully
        // collapsed.
        if (textViewsScale > 1f) {
            textViewsScale = 1f
        }

        // Home TextViews
        binding.homeTeamName.alpha = textViewsAlpha
        // Team names follow their logo sideways and rise by translationX; the other texts only
        // rise.
        binding.homeTeamName.scaleX = textViewsScale
        binding.homeTeamName.translationX = translationX * VALUE_TRANSLATION_X
        binding.homeTeamName.translationY = -translationX

        // Away TextViews
        binding.awayTeamName.alpha = textViewsAlpha
        binding.awayTeamName.scaleX = textViewsScale
        binding.awayTeamName.translationX = VALUE_TRANSLATION_X * -translationX
        binding.awayTeamName.translationY = -translationX

        // Match Date
        binding.matchDate.alpha = textViewsAlpha
        binding.matchDate.scaleX = textViewsScale
        binding.matchDate.translationY = -translationX

        // Competition Name
        binding.competitionName.alpha = textViewsAlpha
        binding.competitionName.scaleX = textViewsScale
        binding.competitionName.translationY = -translationX

        // Place and Broadcasters
        binding.placeBroadcasterInfo.alpha = textViewsAlpha
        binding.placeBroadcasterInfo.scaleX = textViewsScale
        binding.placeBroadcasterInfo.translationY = -translationX

        // Competition Detail
        binding.competitionDetails.alpha = textViewsAlpha
        binding.competitionDetails.scaleX = textViewsScale
        binding.competitionDetails.translationY = -translationX

        // Divider
        binding.divider.alpha = textViewsAlpha
        binding.divider.scaleX = textViewsScale
        binding.divider.translationY = -translationX


        // Send offset to the inner fragments
        fragmentsList.forEach {
            // Fragments receive the raw negative offset and the total range rather than the
            // computed ratio.
            if (it is VCFAppBarLayoutOffsetCallback) {
                it.onAppBarOffsetChanged(offset, appBarLayout.totalScrollRange)
            }
        }

    }

    override fun readBundle() {
        if (intent == null) {
            finish()
        }
        // matchId is the last path segment, so a URI ending in /matches/123 gives "123"; a missing
        // URI or segment leaves it empty.
        val uri : Uri? = intent.data
        matchId = uri?.lastPathSegment ?: ""
    }

    private fun addToCalendar() {
        // Does nothing until the presenter has delivered details.
        matchDetailsModel ?: return

        ValenciaApplication.getInstance(this)?.sendAnalyticsEvent("AddToCalendar", Globals.Companion.AnalyticsCategory.MATCH.category, matchDetailsModel!!.calendarDescription)

        val startTime: Long = matchDetailsModel!!.parsedDate().time
        // The event lasts two hours: 1000 * 60 * 60 * 2 = 7,200,000 ms after the start.
        val endTime: Long = matchDetailsModel!!.parsedDate().time + 1000 * 60 * 60 * 2

        val intent = Intent(Intent.ACTION_INSERT)
        // The calendar item MIME type together with ACTION_INSERT opens a new-event editor
        // prefilled with the extras below.
        intent.type = "vnd.android.cursor.item/event"
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime)
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime)
        intent.putExtra(CalendarContract.Events.TITLE, matchDetailsModel!!.calendarDescription)
        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, matchDetailsModel!!.place?.name)

        try {
            // With no app able to handle the insert, startActivity throws
            // ActivityNotFoundException and an error dialog is shown instead.
            startActivity(intent)
        } catch (ane: ActivityNotFoundException) {
            this.supportFragmentManager.showErrorDialog(
                    getString(R.string.match_details_no_calendar_error_title),
                    getString(R.string.match_details_no_calendar_error_message),
                    getString(R.string.ok))
        }
    }

    /**
     * Shows the place alone, the first broadcaster alone, or both through a formatted string; with
     * neither, the view keeps its current text. Only the first broadcaster is ever used.
     */
    private fun setPlaceAndBroadcasters() {
        val data = matchDetailsModel ?: return
        val placeName = data.place?.name
        val hasPlace = placeName != null && !placeName.isBlank()
        val broadcasterName = data.broadcasters?.firstOrNull()?.name
        val hasBroadcasterName = broadcasterName != null && !broadcasterName.isBlank()
        // We build the place/broadcasters string
        if (hasPlace || hasBroadcasterName) {
            when {
                !hasBroadcasterName -> binding.placeBroadcasterInfo.text = data.place?.name
                // This branch means a non-blank broadcaster name exists, so the list is non-null
                // and non-empty and the !! and first() hold.
                !hasPlace -> binding.placeBroadcasterInfo.text = data.broadcasters!!.first().name
                else -> binding.placeBroadcasterInfo.text = getString(R.string.match_details_place_broadcaster, data.place?.name, data.broadcasters!!.first().name)
            }
        }
    }

    private fun setResultOrHour() {
        val data = matchDetailsModel ?: return
        // Past and next matches show a score, or "-" for each side when there is no result; any
        // other match shows the hour views instead.
        if (data.isPastMatch || data.isNextMatch) {
            when {
                data.hasResult() -> {
                    binding.homeTeamScore.text = data.homeTeamScore
                    binding.scoreDivider.visibility = View.VISIBLE
                    binding.awayTeamScore.text = data.awayTeamScore
                    // Sets home or away score bold and color according to the main team
                    val homeTeam = data.homeTeam
                    val awayTeam = data.awayTeam
                    if (homeTeam != null && awayTeam != null) {
                        // Only the main team's score is bolded and colored, and the home side is
                        // checked first.
                        if (homeTeam.isMainTeam) {
                            binding.homeTeamScore.typeface = Typeface.create(binding.homeTeamScore.typeface, Typeface.BOLD)
                            binding.homeTeamScore.setTextColor(ContextCompat.getColor(this, R.color.main_team_score_color))
                        } else if (awayTeam.isMainTeam) {
                            binding.awayTeamScore.typeface = Typeface.create(binding.awayTeamScore.typeface, Typeface.BOLD)
                            binding.awayTeamScore.setTextColor(ContextCompat.getColor(this, R.color.main_team_score_color))
                        }
                    }
                }
                else -> {
                    binding.homeTeamScore.text = "-"
                    binding.scoreDivider.visibility = View.VISIBLE
                    binding.awayTeamScore.text = "-"
                }
            }
        } else {
            // The hour views become visible only here; their text was already set in
            // onMatchDetailsReceived.
            binding.matchHours.visibility = View.VISIBLE
            binding.hourDivider.visibility = View.VISIBLE
            binding.matchMinutes.visibility = View.VISIBLE
        }
    }

    /**
     * Builds a " - " joined path from the competition name and the stage names. Example: name "X"
     * with a stage "Y" whose previous stage "Z" has no previous gives levels [X, Y], reversed to
     * "Y - X"; "Z" is left out because the recursion stops at it.
     */
    private fun getCompetitionNameDetails(competitionModel: CompetitionModel?): String? {
        // A null competition gives "", which the caller's takeIf turns into the top-level
        // fallback.
        competitionModel ?: return ""
        var competitionName = ""
        val levels: ArrayList<String> = ArrayList()
        // Only calculate competitionName if there's a competition
        val name = competitionModel.name

        if (name != null && !name.isBlank()) {
            levels.add(name)
        }

        getStagesHierarchyPreviousLevel(levels, competitionModel.stagesHierarchy)

        levels.asReversed().forEach {
            competitionName += "$it - "
        }

        if (competitionName.isNotEmpty()) {
            // Remove last " - "
            competitionName = competitionName.substring(0, competitionName.length - 3)
        }
        return competitionName
    }

    /**
     * Recursion stops at the first stage whose previous or name is null, and that stage's own name
     * is not added, so the root stage never appears.
     */
    private fun getStagesHierarchyPreviousLevel(levels: ArrayList<String>, stagesHierarchyModel: CompetitionStagesHierarchyModel?) {
        stagesHierarchyModel ?: return
        stagesHierarchyModel.previous ?: return
        stagesHierarchyModel.name ?: return

        levels.add(stagesHierarchyModel.name)
        getStagesHierarchyPreviousLevel(levels, stagesHierarchyModel.previous)
    }

    private fun setupUI() {
        // Setup
        binding.appBar.addOnOffsetChangedListener(this)
        binding.toolbar.setNavigationIcon(R.drawable.ic_back)
        // The toolbar back arrow goes through onBackPressed, so the close analytics event is sent
        // for it as well.
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }

        // ViewPager
        configureViewPager()
    }

    private fun configureViewPager() {
        // Replaces the empty list set in init; the pager holds only the timeline fragment.
        fragmentsList = arrayListOf(TimelineFragment.newInstance() as Fragment)
        pagerAdapter = VCFClubViewPagerAdapter(fragmentsList, resources.getStringArray(R.array.match_details_tab_titles).toList(), this.supportFragmentManager)
        // size - 1 is 0 for the single-page list.
        binding.viewPager.offscreenPageLimit = fragmentsList.size - 1
        binding.viewPager.adapter = pagerAdapter
    }

    private fun setMatchDetailsOnInnerFragments() {
        fragmentsList.filter {
            it.isAdded
        }.filterIsInstance<VCFMatchDetailsInnerFragment>()
                .forEach {
                    // Passes the stored model, which onMatchDetailsReceived has set just before
                    // this call.
                    it.onMatchDetailsReceived(matchDetailsModel)
                }
    }

}
