/*
 * Shows one match's header (team names and badges, score or kick-off time, date, competition,
 * place and broadcaster) above a pager of child fragments, and passes presenter results on to
 * those fragments. onCreate inflates the layout, registers the app bar listener, builds the pager,
 * locks app bar dragging and then asks the presenter for details of matchId. fragmentsList is
 * shared state: loading, error, details and market-action callbacks go to the fragments that
 * implement VCFMatchDetailsInnerFragment, and app bar offsets go to those that implement
 * VCFAppBarLayoutOffsetCallback. matchDetailsModel is stored when details arrive and is read later
 * by the calendar, ticket and seat actions.
 */
package es.dravafen.android.club.ui.matches.details

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.provider.CalendarContract
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.AppBarLayout
import cr.legend.base.framework.BasePresenter
import es.dravafen.android.Globals
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.VCFBaseViewActivity
import es.dravafen.android.club.R
import es.dravafen.android.club.dao.model.MatchDetailsModel
import es.dravafen.android.club.ui.matches.details.timeline.TimelineFragment
import es.dravafen.android.club.util.VCFAppBarLayoutOffsetCallback
import es.dravafen.android.club.util.VCFClubViewPagerAdapter
import es.dravafen.android.dao.model.CompetitionModel
import es.dravafen.android.dao.model.CompetitionStagesHierarchyModel
import es.dravafen.android.dao.model.MatchMarketModel
import es.dravafen.android.util.MatchMarketActionManager
import es.dravafen.android.util.tools.ExtensionUtils
import kotlinx.android.synthetic.main.activity_match_details.*
import lib.ui.util.dimension.DimensionUtils
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

class MatchDetailsActivity : VCFBaseViewActivity(),
    MatchDetailsContract.View, AppBarLayout.OnOffsetChangedListener, Toolbar.OnMenuItemClickListener {

    /**
     * Created on first access, which is the getMatchDetails call in onCreate or getPresenter; this
     * activity is passed for both constructor arguments.
     */
    private val matchDetailsPresenter: MatchDetailsPresenter by lazy { MatchDetailsPresenter(this, this) }
    /**
     * Set only when scrolling is locked and read back when it is unlocked, so an unlock call needs
     * an earlier lock call.
     */
    private lateinit var originalAppBarLayoutBehavior: AppBarLayout.Behavior
    private lateinit var pagerAdapter: VCFClubViewPagerAdapter
    private var matchDetailsModel: MatchDetailsModel? = null
    /**
     * Badge size in pixels; stays 0 until the first offset callback computes it, and the <= 0
     * check there makes that a one-time computation.
     */
    private var badgeInitialSize: Float = 0f
    /**
     * Stays empty when the intent URI has no last path segment.
     */
    private var matchId: String = ""
    /**
     * Replaced in configureViewPager; until then the forwarding loops below have no fragments to
     * reach.
     */
    private var fragmentsList: ArrayList<Fragment> = arrayListOf()

    companion object {
        private val TAG = MatchDetailsActivity::class.java.canonicalName
        // Multiplier applied to the horizontal shift of the badges and team names as the header
        // collapses.
        private const val VALUE_TRANSLATION_X = 1.9f
    }

    // region LifeCycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ValenciaApplication.getInstance(this)?.setScreenName(this, "Sports - Match", null)
        setContentView(R.layout.activity_match_details)
        setupUI()
        // The header starts with dragging disabled; changeAppBarLayoutScroll(false) restores the
        // saved behavior.
        changeAppBarLayoutScroll(true)
        // Must run after setupUI, because the callbacks that answer this request write to the
        // views and to fragmentsList.
        matchDetailsPresenter.getMatchDetails(matchId)
    }

    override fun onDestroy() {
        // Removes the listener added in setupUI so the app bar stops calling back into a destroyed
        // activity.
        appBar.removeOnOffsetChangedListener(this)
        super.onDestroy()
    }

    override fun onBackPressed() {
        ValenciaApplication.getInstance(this)?.sendAnalyticsEvent("CloseMatchInfo", Globals.Companion.AnalyticsCategory.MATCH.category)
        super.onBackPressed()
    }

    override fun onOffsetChanged(layout: AppBarLayout?, i: Int) {

        if (layout == null) return

        // We use the initial size of teams badges and the size that they are gonna have on the toolbar to get the resize ratio
        if (badgeInitialSize <= 0) badgeInitialSize = DimensionUtils.convertDimension(resources, DimensionUtils.getDimensionValue(this, R.dimen.match_details_team_logo_size))

        // The offset i is 0 when expanded and -totalScrollRange when collapsed, so negating it
        // gives a ratio from 0 (open) to 1 (closed).
        val availableScrollDistance = layout.totalScrollRange
        val currentScrollDistance = i * -1
        val currentScrollRatio = currentScrollDistance.toFloat() / availableScrollDistance

        // Animations for the scoreContainer
        val scoreContainerScale =
            1f - (1f - toolbar.height / badgeInitialSize) * currentScrollRatio
        homeTeamScore.scaleX = scoreContainerScale
        homeTeamScore.scaleY = scoreContainerScale
        awayTeamScore.scaleX = scoreContainerScale
        awayTeamScore.scaleY = scoreContainerScale
        scoreDivider.scaleX = scoreContainerScale
        scoreDivider.scaleY = scoreContainerScale
        homeTeamLogo.scaleX = scoreContainerScale
        homeTeamLogo.scaleY = scoreContainerScale
        awayTeamLogo.scaleX = scoreContainerScale
        awayTeamLogo.scaleY = scoreContainerScale
        scoreContainer.scaleX = scoreContainerScale
        scoreContainer.scaleY = scoreContainerScale
        // Grows with both scale and ratio. With the numbers above: 96 * 0.79 / 2 * 0.5 = 19px, so
        // each badge moves 19 * 1.9 = 36px, home to the right and away to the left.
        val scoreContainerTranslation =
            (badgeInitialSize * scoreContainerScale / 2) * currentScrollRatio
        homeTeamLogo.translationX = scoreContainerTranslation * VALUE_TRANSLATION_X
        awayTeamLogo.translationX = -scoreContainerTranslation * VALUE_TRANSLATION_X

        // Animations for the rest of the components
        val captionsAlpha = max(1f - 4 * currentScrollRatio, 0f)
        val captionsScale = min(2f * (1f - currentScrollRatio), 1f)
        homeTeamName.alpha = captionsAlpha
        homeTeamName.scaleX = captionsScale
        homeTeamName.translationX = scoreContainerTranslation * VALUE_TRANSLATION_X
        homeTeamName.translationY = -scoreContainerTranslation
        awayTeamName.alpha = captionsAlpha
        awayTeamName.scaleX = captionsScale
        awayTeamName.translationX = -scoreContainerTranslation * VALUE_TRANSLATION_X
        awayTeamName.translationY = -scoreContainerTranslation
        matchDate.alpha = captionsAlpha
        matchDate.scaleX = captionsScale
        matchDate.translationY = -scoreContainerTranslation
        competitionName.alpha = captionsAlpha
        competitionName.scaleX = captionsScale
        competitionName.translationY = -scoreContainerTranslation
        placeBroadcasterInfo.alpha = captionsAlpha
        placeBroadcasterInfo.scaleX = captionsScale
        placeBroadcasterInfo.translationY = -scoreContainerTranslation
        competitionDetails.alpha = captionsAlpha
        competitionDetails.scaleX = captionsScale
        competitionDetails.translationY = -scoreContainerTranslation
        divider.alpha = captionsAlpha
        divider.scaleX = captionsScale
        divider.translationY = -scoreContainerTranslation

        // Children get the raw offset and the total range, so each can work out its own ratio.
        for (fragment: Fragment in fragmentsList) {
            if (fragment is VCFAppBarLayoutOffsetCallback) fragment.onAppBarOffsetChanged(i, layout.totalScrollRange)
        }
    }

    override fun getPresenter(): BasePresenter<*> = matchDetailsPresenter

    override fun readBundle() {
        if (intent == null) {
            finish()
        }
        // The match id is the last path segment of the launching URI, e.g. a path ending in
        // /a/b/123 gives "123".
        val matchIdValue: Uri = intent.data!!
        matchId = matchIdValue.lastPathSegment ?: ""
    }
    // endregion

    // region OnChangeListener
    fun requestMarketActions() {
        matchDetailsPresenter.getMarketActions()
    }

    override fun onMarketActionsReceived() {
        // Looks up this match's action in the shared MatchMarketActionManager singleton. When none
        // exists, a default entry is appended to the manager's list, or to a new list when that is
        // null, and stored back so later lookups find it. Either way every inner fragment gets a
        // non-null model here.
        val matchMarketModel = MatchMarketActionManager.getInstance().getInnerActionForMatch(matchId)
                ?: run {
                    // No action for this match yet: register a default one
                    var matchMarketActions = MatchMarketActionManager.getInstance().innerActions
                    val newElement = MatchMarketModel(matchId, "", "B", "1")
                    if (matchMarketActions == null) {
                        matchMarketActions = arrayListOf(newElement)
                    } else {
                        matchMarketActions.add(newElement)
                    }
                    MatchMarketActionManager.getInstance().setMatchMarketActions(matchMarketActions)
                    newElement
                }

        fragmentsList.forEach { if (it is VCFMatchDetailsInnerFragment) it.onMarketActionForMatchReceived(matchMarketModel) }
    }

    override fun onMarketActionsNotAvailable() {
        // null tells the inner fragments that no market action exists for this match.
        fragmentsList.forEach { if (it is VCFMatchDetailsInnerFragment) it.onMarketActionForMatchReceived(null) }
    }

    override fun onMarketActionUpdated(matchMarketAction: MatchMarketModel) {
        fragmentsList.forEach { if (it is VCFMatchDetailsInnerFragment) it.onMarketActionUpdated(matchMarketAction) }
    }

    override fun onMatchDetailsReceived(matchDetailsModel: MatchDetailsModel) {
        var matchDetailsTime: String
        ValenciaApplication.getInstance(this)?.sendAnalyticsEvent("OpenMatchInfo", Globals.Companion.AnalyticsCategory.MATCH.category, matchDetailsModel.calendarDescription)
        // Stored before setPlaceAndBroadcasters and setResultOrHour run, because both read this
        // field instead of the parameter.
        this.matchDetailsModel = matchDetailsModel

        // Captions
        homeTeamName.text = matchDetailsModel.homeTeam?.shortName
        awayTeamName.text = matchDetailsModel.awayTeam?.shortName
        competitionName.text = matchDetailsModel.competition?.topLevel?.name

        // Images
        matchDetailsModel.homeTeam?.badge?.image?.let { imageUrl ->
            with(ExtensionUtils) {
                imageUrl.loadPictureFromUrl(this@MatchDetailsActivity, homeTeamLogo, R.drawable.placeholder_match_team_badge, R.drawable.placeholder_match_team_badge)
            }
        }
        matchDetailsModel.awayTeam?.badge?.image?.let { imageUrl ->
            with(ExtensionUtils) {
                imageUrl.loadPictureFromUrl(this@MatchDetailsActivity, awayTeamLogo, R.drawable.placeholder_match_team_badge, R.drawable.placeholder_match_team_badge)
            }
        }

        // Metadata
        val competitionNameDetails = getCompetitionNameDetails(matchDetailsModel.competition)
        // An empty stage chain gives "", so the header falls back to the top-level competition
        // name.
        if (!TextUtils.isEmpty(competitionNameDetails)) {
            competitionDetails.text = competitionNameDetails
        } else {
            competitionDetails.text = matchDetailsModel.competition?.topLevel?.name
        }

        // Place and broadcaster
        setPlaceAndBroadcasters()

        // Hour and minutes
        if (matchDetailsModel.isDateValid && matchDetailsModel.isDayDefined) {
            // Full weekday, short month and two-digit day in the device locale, e.g. "Saturday,
            // Mar 07" in English.
            matchDetailsTime = SimpleDateFormat("EEEE, MMM dd", Locale.getDefault()).format(matchDetailsModel.dateTime)
            matchDate.text = matchDetailsTime

            if (matchDetailsModel.isHourDefined) {
                // The epoch milliseconds are formatted as a Number; HH gives a 24-hour clock.
                matchDetailsTime = SimpleDateFormat("HH", Locale.getDefault()).format(matchDetailsModel.dateTime.time)
                matchHours.text = matchDetailsTime
                matchDetailsTime = SimpleDateFormat("mm", Locale.getDefault()).format(matchDetailsModel.dateTime.time)
                matchMinutes.text = matchDetailsTime
            } else {
                matchHours.text = "-"
                matchMinutes.text = "-"
            }
        } else {
            matchDate.text = getString(R.string.match_date_not_defined)
            matchHours.text = "-"
            matchMinutes.text = "-"
        }

        // Result or hour
        setResultOrHour()

        // Saving the matchDetails to notify the child Fragments
        setMatchDetailsOnInnerFragments()
    }

    override fun onInvalidMarketActionPerformed() {
        with(ExtensionUtils) {
            supportFragmentManager.showErrorDialog(getString(R.string.error_message_generic_title), getString(R.string.error_message_generic_message), getString(R.string.ok))
        }
    }

    /**
     * Passes the stored field, which is null unless details have arrived; onMatchDetailsReceived
     * calls this only after storing it.
     */
    private fun setMatchDetailsOnInnerFragments() =
            fragmentsList.forEach { if (it is VCFMatchDetailsInnerFragment) it.onMatchDetailsReceived(matchDetailsModel) }

    private fun setResultOrHour() {

        if (matchDetailsModel == null) return

        // Past and next matches show the score, or "-" on both sides with no result. Any other
        // match shows the hour and minute views instead.
        if (matchDetailsModel?.isPastMatch == true || matchDetailsModel?.isNextMatch == true) {
            if (matchDetailsModel?.hasResult() == true) {
                homeTeamScore.text = matchDetailsModel?.homeTeamScore
                scoreDivider.visibility = View.VISIBLE
                awayTeamScore.text = matchDetailsModel?.awayTeamScore
                if (matchDetailsModel?.homeTeam != null && matchDetailsModel?.awayTeam != null) {

                    // Home is checked first, so when both teams are flagged as main only the home
                    // score is made bold and coloured.
                    if (matchDetailsModel?.homeTeam!!.isMainTeam) {
                        homeTeamScore.typeface = Typeface.create(homeTeamScore.typeface, Typeface.BOLD)
                        homeTeamScore.setTextColor(ContextCompat.getColor(this, R.color.main_team_score_color))
                    } else if (matchDetailsModel?.awayTeam!!.isMainTeam) {
                        awayTeamScore.typeface = Typeface.create(awayTeamScore.typeface, Typeface.BOLD)
                        awayTeamScore.setTextColor(ContextCompat.getColor(this, R.color.main_team_score_color))
                    }
                }
            } else {
                homeTeamScore.text = "-"
                scoreDivider.visibility = View.VISIBLE
                awayTeamScore.text = "-"
            }
        } else {
            // showing hours
            matchHours.visibility = View.VISIBLE
            hourDivider.visibility = View.VISIBLE
            matchMinutes.visibility = View.VISIBLE
        }
    }

    private fun setPlaceAndBroadcasters() {

        matchDetailsModel ?: return

        // A null or empty place name counts as undefined. Only the first broadcaster is checked,
        // and a blank name counts as undefined.
        val isPlaceDefined: Boolean =
                matchDetailsModel?.place != null && !TextUtils.isEmpty(matchDetailsModel?.place?.name)
        val areBroadcastersDefined = !matchDetailsModel?.broadcasters?.firstOrNull()?.name.isNullOrBlank()

        // Shows the place alone, the first broadcaster alone, or both through a formatted string;
        // when neither exists the text is left as it was.
        when {
            (isPlaceDefined || areBroadcastersDefined) -> {
                if (!areBroadcastersDefined) {
                    placeBroadcasterInfo.text = matchDetailsModel?.place?.name
                } else if (!isPlaceDefined) {
                    placeBroadcasterInfo.text = matchDetailsModel!!.broadcasters!![0].name
                } else {
                    placeBroadcasterInfo.text = getString(R.string.match_details_place_broadcaster, matchDetailsModel?.place?.name, matchDetailsModel!!.broadcasters!![0].name)
                }
            }
        }
    }

    /**
     * Collects the competition name, then stage names from the hierarchy, reverses the list and
     * joins it with " - ". Example: competition "Liga" and a stage "X" whose previous stage has no
     * previous gives [Liga, X], which becomes "X - Liga". Returns "" when nothing was collected.
     */
    private fun getCompetitionNameDetails(competution: CompetitionModel?): String {
        competution ?: return ""

        var competitionNameDetails = ""
        val list = ArrayList<String>()
        if (!TextUtils.isEmpty(competution.name)) {
            list.add(competution.name!!)
        }
        getStagesHierarchyPreviousLevel(list, competution.stagesHierarchy)
        list.reverse()
        for (stage: String in list) {
            competitionNameDetails += "$stage - "
        }
        if (competitionNameDetails.isNotEmpty()) {
            // Removes the trailing " - " (three characters) left by the loop.
            competitionNameDetails = competitionNameDetails.substring(0, competitionNameDetails.length - 3)
        }
        return competitionNameDetails
    }

    /**
     * Adds names from the given stage towards earlier ones. It stops at the first stage that has
     * no previous stage or no name, so the stage at the end of the chain is never added.
     */
    private fun getStagesHierarchyPreviousLevel(list: ArrayList<String>, stage: CompetitionStagesHierarchyModel?) {
        stage ?: return

        // Only stages that have a previous level and a name are added
        if (stage.previous == null || stage.name == null) return
        list.add(stage.name!!)
        getStagesHierarchyPreviousLevel(list, stage.previous)
    }

    private fun configureViewPager() {
        // Holds one TimelineFragment; the adapter pairs fragments with tab titles by position.
        fragmentsList = arrayListOf(
                TimelineFragment.newInstance()
        )
        val tabTitles = resources?.getStringArray(R.array.match_details_tab_titles)!!.toList()
        pagerAdapter = VCFClubViewPagerAdapter(fragmentsList, tabTitles, supportFragmentManager)
        // Size minus one keeps every other page retained; with one fragment this is 0.
        viewPager.offscreenPageLimit = fragmentsList.size - 1
        viewPager.adapter = pagerAdapter
    }
    // endregion


    // region UI
    private fun setupUI() {
        appBar.addOnOffsetChangedListener(this)
        toolbar.setNavigationIcon(R.drawable.ic_back)
        // The back arrow goes through onBackPressed so that closing the screen still sends the
        // analytics event.
        toolbar.setNavigationOnClickListener { onBackPressed() }
        configureViewPager()
    }


    // endregion

    // region Setting changes
    fun changeAppBarLayoutBackground(needsBlurEffect: Boolean) {
        // Chooses between two background drawables; the caller decides which one applies.
        appBar.background = ContextCompat.getDrawable(this, if (needsBlurEffect) R.drawable.background_future_match else R.drawable.background_match_details)
    }

    fun changeAppBarLayoutScroll(isLocked: Boolean) {
        val params = appBar.layoutParams as CoordinatorLayout.LayoutParams
        // Creates a Behavior when none is set, so there is always one to hold the drag callback.
        if (params.behavior == null) params.behavior = AppBarLayout.Behavior()

        if (isLocked) {
            // Saves the behavior and installs a callback that refuses every drag, so the user
            // cannot drag the app bar directly.
            originalAppBarLayoutBehavior = params.behavior as AppBarLayout.Behavior
            (params.behavior as AppBarLayout.Behavior).setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                    return false
                }
            })
        } else {
            // Clears the callback and puts the saved behavior back.
            originalAppBarLayoutBehavior.setDragCallback(null)
            params.behavior = originalAppBarLayoutBehavior
        }
    }
    // endregion

    override fun showLoading() {
        fragmentsList.forEach {
            if (it is VCFMatchDetailsInnerFragment) {
                it.showLoading()
            }
        }
    }

    /**
     * Showing content needs no action here; the fragments fill their own views from the forwarded
     * details.
     */
    override fun showContent() {
        // Do nothing
    }

    override fun showEmptyView() {
        fragmentsList.forEach {
            if (it is VCFMatchDetailsInnerFragment) {
                it.showEmptyView()
            }
        }
    }

    override fun showConnectionError() {
        fragmentsList.forEach {
            if (it is VCFMatchDetailsInnerFragment) {
                it.showConnectionError()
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

    // region Calendar
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        // Returns true for every item, so clicks with any other id are also marked as handled.
        when (item?.itemId) {
            R.id.addToCalendar -> addToCalendar()
        }
        return true
    }

    private fun addToCalendar() {

        if (matchDetailsModel == null) return

        ValenciaApplication.getInstance(this)?.sendAnalyticsEvent("AddToCalendar", Globals.Companion.AnalyticsCategory.MATCH.category, matchDetailsModel!!.calendarDescription)

        // Epoch milliseconds from the match date; the end time adds two hours to it.
        val beginTime = matchDetailsModel!!.dateTime.time
        // The event lasts two hours
        val endTime = matchDetailsModel!!.dateTime.time + 7200000L

        // An ACTION_INSERT with the event MIME type opens a calendar app's new-event screen filled
        // with these extras; the user confirms it there.
        val addEventIntent = Intent(Intent.ACTION_INSERT).apply {
            type = "vnd.android.cursor.item/event"
            putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime)
            putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime)
            putExtra(CalendarContract.Events.TITLE, matchDetailsModel!!.calendarDescription)
            putExtra(CalendarContract.Events.EVENT_LOCATION, matchDetailsModel!!.place?.name)
        }

        // When no app on the device can handle the insert intent, an error dialog is shown instead
        // of crashing.
        try {
            startActivity(addEventIntent)
        } catch (exception: ActivityNotFoundException) {
            val errorTitle = getString(R.string.match_details_no_calendar_error_title)
            val errorMessage = getString(R.string.match_details_no_calendar_error_message)
            with(ExtensionUtils) {
                supportFragmentManager?.showErrorDialog(errorTitle, errorMessage, getString(R.string.ok))
            }
        }
    }

    fun showCalendarOnToolbar(show: Boolean) {
        // false does nothing, so a menu inflated earlier stays on the toolbar.
        if (show) {
            toolbar.inflateMenu(R.menu.match_details)
            toolbar.setOnMenuItemClickListener(this)
        }
    }
    // endregion


    fun sellTicketForMatch(matchMarketAction: MatchMarketModel) {
        // Builds a label such as "Liga : AAA - BBB", or just "AAA - BBB" when there is no
        // top-level competition name.
        val competitionString = if (!matchDetailsModel?.competition?.topLevel?.name.isNullOrEmpty()) "${matchDetailsModel?.competition?.topLevel?.name} : " else ""
        val fullCompetitionString = "$competitionString${matchDetailsModel?.homeTeam?.shortName} - ${matchDetailsModel?.awayTeam?.shortName}"
        matchDetailsPresenter.sellTicket(matchMarketAction, fullCompetitionString)
    }

    /**
     * Builds the same label as sellTicketForMatch and differs only in the presenter call.
     */
    fun recoverSeatForMatch(matchMarketAction: MatchMarketModel) {
        val competitionString = if (!matchDetailsModel?.competition?.topLevel?.name.isNullOrEmpty()) "${matchDetailsModel?.competition?.topLevel?.name} : " else ""
        val fullCompetitionString = "$competitionString${matchDetailsModel?.homeTeam?.shortName} - ${matchDetailsModel?.awayTeam?.shortName}"
        matchDetailsPresenter.recoverSeat(matchMarketAction, fullCompetitionString)
    }
}
