/*
 * Shows one match's lineups, coaches and referees, or a placeholder state when there is nothing to
 * list. A ViewFlipper switches between content, future match, loading, network error, generic
 * error and empty pages. onMatchDetailsReceived splits the players into home and away starters and
 * reserves, pads them to equal length and hands everything to MatchElementsListAdapter. When it
 * also draws a formation, it uses lineupFormation. For a future match with no data, it loads a
 * market action from MatchMarketActionManager or asks the activity for one, and the result arrives
 * through onMarketActionForMatchReceived. setupUI must run after the view exists so that the app
 * bar offset callback has pages to pad.
 */
package es.dravafen.android.club.ui.matches.details.timeline

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import es.dravafen.android.Globals
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.club.R
import es.dravafen.android.club.dao.model.MatchCoachModel
import es.dravafen.android.club.dao.model.MatchDetailsModel
import es.dravafen.android.club.dao.model.MatchElement
import es.dravafen.android.club.dao.model.MatchPlayerModel
import es.dravafen.android.club.dao.model.MatchRefereeTypeModel
import es.dravafen.android.club.dao.model.MatchRefereesModel
import es.dravafen.android.club.ui.matches.details.MatchDetailsActivity
import es.dravafen.android.club.ui.matches.details.MatchElementsListAdapter
import es.dravafen.android.club.ui.matches.details.VCFMatchDetailsInnerFragment
import es.dravafen.android.club.util.StickyHeaderDecoration
import es.dravafen.android.club.util.VCFAppBarLayoutOffsetCallback
import es.dravafen.android.dao.model.MatchMarketModel
import es.dravafen.android.util.MatchMarketActionManager
import es.dravafen.android.util.Utils
import es.dravafen.android.util.views.VCFAlertDialog
import es.dravafen.android.util.views.VCFTextView

import java.util.ArrayList
import java.util.Date

import kotlinx.android.synthetic.main.fragment_timeline.*

class TimelineFragment : Fragment(), VCFAppBarLayoutOffsetCallback, VCFMatchDetailsInnerFragment {

    // Cached flipper pages used only for bottom padding; they stay null until setupUI runs, so
    // earlier offset callbacks do nothing.
    private var emptyView: View? = null
    private var genericErrorView: View? = null
    private var loadingView: View? = null
    private var networkErrorView: View? = null
    private var futureMatchView: View? = null

    // The last non-null details received, kept so that link analytics and the confirmation dialog
    // text can read the team short names later.
    private var matchDetailsModel: MatchDetailsModel? = null

    companion object {

        private val TAG = TimelineFragment::class.java.canonicalName
        /**
         * These indexes must match the child order of the flipper in fragment_timeline; setupUI
         * and every show method pick pages by them.
         */
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_FUTURE_CONTENT_NO_INFO = 1
        private const val FLIPPER_POSITION_LOADING = 2
        private const val FLIPPER_POSITION_NO_NETWORK = 3
        private const val FLIPPER_POSITION_GENERIC_ERROR = 4
        private const val FLIPPER_POSITION_EMPTY_VIEW = 5

        fun newInstance(): TimelineFragment {
            return TimelineFragment()
        }
    }

    // Pads the bottom of each placeholder page by the range still left to scroll. For example, a
    // range of 300 and an offset of -100 give 200 px of padding. A negative range is ignored.
    override fun onAppBarOffsetChanged(offset: Int, totalScrollRange: Int) {
        if (totalScrollRange >= 0) {
            val finalOffset = totalScrollRange + offset
            emptyView?.setPadding(0, 0, 0, finalOffset)
            genericErrorView?.setPadding(0, 0, 0, finalOffset)
            loadingView?.setPadding(0, 0, 0, finalOffset)
            networkErrorView?.setPadding(0, 0, 0, finalOffset)
            futureMatchView?.setPadding(0, 0, 0, finalOffset)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_timeline, container, false)
    }

    // Callback for a market action. It hides the bottom spinner and configures the action button,
    // then shows the match's first link. With an action the link goes in secondaryLink with the
    // secondary style; without one (null) it goes in primaryLink with the primary style. The link
    // is skipped when there is no details model, the list is empty, or the caption or URL is
    // empty.
    override fun onMarketActionForMatchReceived(matchMarketModel: MatchMarketModel?) {
        bottomLoading.visibility = View.GONE
        val matchWithAction = matchMarketModel != null
        configureMatchAction(matchMarketModel)

        val matchModel = matchDetailsModel
        matchModel?.let {
            matchModel.links?.let {
                matchModel.links?.let {
                    if (matchModel.links?.isNotEmpty()!!) {
                        val link = matchModel.links?.get(0)

                        link?.let {
                            if (!TextUtils.isEmpty(link.caption)
                                    && !TextUtils.isEmpty(link.url)) {
                                val linkContainer: VCFTextView = if (matchWithAction) secondaryLink else primaryLink
                                linkContainer.text = link.caption
                                // A click logs an analytics event whose label is the caption plus
                                // "home vs away" short names, then opens the link URL.
                                linkContainer.setOnClickListener {
                                    val instance = ValenciaApplication.getInstance(context)
                                    instance?.sendAnalyticsEvent("MatchCTA",
                                            Globals.Companion.AnalyticsCategory.NAVIGATION.category, link.caption + " - " + matchDetailsModel!!.homeTeam?.shortName + " vs " + matchDetailsModel!!.awayTeam?.shortName)
                                    Utils.openUrl(context, link.url)
                                }
                                if (matchWithAction) {
                                    TextViewCompat.setTextAppearance(linkContainer, R.style.Match_Details_Link_Secondary)
                                } else {
                                    TextViewCompat.setTextAppearance(linkContainer, R.style.Match_Details_Link_Primary)
                                }
                                linkContainer.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }
        }
    }

    // Re-renders only the action button; the link set up earlier is left as it is.
    override fun onMarketActionUpdated(matchMarketModel: MatchMarketModel?) {
        configureMatchAction(matchMarketModel)
    }

    // Null details are ignored, so the flipper stays on whatever page it shows.
    override fun onMatchDetailsReceived(matchDetailsModel: MatchDetailsModel?) {
        if (matchDetailsModel == null) {
            return
        }
        this.matchDetailsModel = matchDetailsModel

        val homeTeamId = matchDetailsModel.homeTeam?.id
        val awayTeamId = matchDetailsModel.awayTeam?.id

        var status: Boolean

        val homeMatchElements = ArrayList<MatchElement>()
        val awayMatchElements = ArrayList<MatchElement>()
        val homeMainPlayers = ArrayList<MatchElement>()
        val awayMainPlayers = ArrayList<MatchElement>()
        val homeReservePlayers = ArrayList<MatchElement>()
        val awayReservePlayers = ArrayList<MatchElement>()
        val referees = mutableMapOf<MatchRefereeTypeModel, String>()

        // Each player goes to a bucket by matching its team against the home or away team id, then
        // by its isSubstitute flag. Players whose team matches neither id, or whose matching id is
        // empty, are dropped.
        if (matchDetailsModel.players != null && matchDetailsModel.players!!.isNotEmpty()) {

            for (player: MatchPlayerModel in matchDetailsModel.players!!) {

                when {
                    !TextUtils.isEmpty(homeTeamId) && homeTeamId.equals(player.team) -> when {
                        player.isSubstitute -> {
                            homeReservePlayers.add(player)
                        }
                        else -> {
                            homeMainPlayers.add(player)
                        }
                    }
                    !TextUtils.isEmpty(awayTeamId) && awayTeamId.equals(player.team) -> when {
                        player.isSubstitute -> {
                            awayReservePlayers.add(player)
                        }
                        else -> {
                            awayMainPlayers.add(player)
                        }
                    }
                }
            }
            // True only when a team flagged isMainTeam has starters and at least one of them has
            // coordinates. Since && binds before ||, either the home or the away clause is enough.
            status = (matchDetailsModel.homeTeam != null && matchDetailsModel.homeTeam!!.isMainTeam) && homeMainPlayers.isNotEmpty() && hasPlayerWithCoordinates(homeMainPlayers) || matchDetailsModel.awayTeam != null && matchDetailsModel.awayTeam!!.isMainTeam && awayMainPlayers.isNotEmpty() && hasPlayerWithCoordinates(awayMainPlayers)
        } else {
            status = false

        }

        // Pads before the lists are merged, so starters and reserves each line up row by row
        // between the two sides.
        handleTeamElementsSize(homeMainPlayers, homeReservePlayers, awayMainPlayers, awayReservePlayers)

        homeMatchElements.addAll(homeMainPlayers)
        homeMatchElements.addAll(homeReservePlayers)
        awayMatchElements.addAll(awayMainPlayers)
        awayMatchElements.addAll(awayReservePlayers)

        // Coaches are added to both sides or to neither. A missing coach becomes a blank
        // MatchCoachModel so the rows stay paired.
        if (matchDetailsModel.homeCoach != null || matchDetailsModel.awayCoach != null) {
            homeMatchElements.add(matchDetailsModel.homeCoach ?: MatchCoachModel("", ""))
            awayMatchElements.add(matchDetailsModel.awayCoach ?: MatchCoachModel("", ""))
        }

        // Referees are grouped by type and entries without a type or short name are skipped. A
        // second name of the same type is joined with a comma, so "A" then "B" gives "A, B".
        if (matchDetailsModel.referees != null && matchDetailsModel.referees!!.isNotEmpty()) {
            for (matchRefereesModel: MatchRefereesModel in matchDetailsModel.referees!!) {
                val refereeType = matchRefereesModel.type
                if (refereeType != null && matchRefereesModel.referee != null && !TextUtils.isEmpty(matchRefereesModel.referee.shortName)) {
                    if (referees.containsKey(refereeType)) {
                        val currentReferees = referees[refereeType]
                        referees[refereeType] = currentReferees + ", " + matchRefereesModel.referee.shortName
                    } else {
                        referees[refereeType] = matchRefereesModel.referee.shortName!!
                    }
                }
            }
        }

        (activity as MatchDetailsActivity).showCalendarOnToolbar(matchDetailsModel.isFutureMatch)

        // The list is shown only when the model reports info and at least one side or the referee
        // map has entries. Otherwise the page falls to the empty or future state.
        if (matchDetailsModel.hasInfoToShow() && (homeMatchElements.isNotEmpty() || awayMatchElements.isNotEmpty() || referees.isNotEmpty())) {

            recyclerView.layoutManager = LinearLayoutManager(context).apply {
                orientation = RecyclerView.VERTICAL
            }

            // Header strings come from a resource array. A row tap opens player details, and a
            // null team id is replaced with "17".
            val recyclerViewAdapter = MatchElementsListAdapter(matchDetailsModel.homeTeam, homeMatchElements,
                    matchDetailsModel.awayTeam, awayMatchElements, referees, resources.getStringArray(R.array.match_details_elements_list_headers).toList()) { teamId, playerId ->
                openPlayerDetails(teamId ?: "17", playerId)
            }
            recyclerView.adapter = recyclerViewAdapter
            // The sticky header decoration is added on a later pass of the view's message queue,
            // and the safe call covers the view having gone in the meantime.
            recyclerView.post {
                recyclerView?.addItemDecoration(StickyHeaderDecoration(recyclerViewAdapter))
            }
            // Shows lineupFormation; showTeamTactics then runs the same team checks again to pick
            // which side to draw.
            if (status) {
                lineupFormation.visibility = View.VISIBLE
                showTeamTactics(matchDetailsModel, homeMainPlayers, awayMainPlayers)
            }
            (activity as MatchDetailsActivity).changeAppBarLayoutBackground(false)
            (activity as MatchDetailsActivity).changeAppBarLayoutScroll(false)
            showContent()
        } else {
            // Past and next matches with no info get the empty page. Any other match gets the
            // future page and the market action flow.
            when {
                matchDetailsModel.isPastMatch() || matchDetailsModel.isNextMatch() -> {
                    (activity as MatchDetailsActivity).changeAppBarLayoutBackground(false)
                    showEmptyView()
                }
                else -> {
                    matchDetailsModel.homeTeam?.let {
                        // Only a home main team looks for a market action. If the manager already
                        // holds inner actions, the one for this match id is used at once (an empty
                        // id when the id is null). Otherwise a spinner shows until the activity's
                        // request leads back to onMarketActionForMatchReceived. Every other case
                        // passes null, which only sets up a link.
                        if (matchDetailsModel.homeTeam?.isMainTeam!!) {
                            if (MatchMarketActionManager.getInstance().getInnerActions() != null) {
                                val matchMarketModel = MatchMarketActionManager.getInstance().getInnerActionForMatch(matchDetailsModel.id
                                        ?: "")
                                onMarketActionForMatchReceived(matchMarketModel)
                            } else {
                                bottomLoading.visibility = View.VISIBLE
                                (activity as MatchDetailsActivity).requestMarketActions()
                            }
                        } else {
                            onMarketActionForMatchReceived(null)
                        }
                    } ?: run {
                        onMarketActionForMatchReceived(null)
                    }

                    (activity as MatchDetailsActivity).changeAppBarLayoutBackground(true)
                    showFutureContentNoInfo(matchDetailsModel)
                }
            }
        }
    }

    // Starts on the loading page, then caches the flipper pages. Match data replaces the page
    // later through the interface callbacks.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showLoading()
        setupUI()
    }

    override fun showConnectionError() {
        flipper?.displayedChild = FLIPPER_POSITION_NO_NETWORK
    }

    override fun showEmptyView() {
        flipper?.displayedChild = FLIPPER_POSITION_EMPTY_VIEW
    }

    // The error message is not shown; only the page switches.
    override fun showGenericErrorView(errorMessage: String?) {
        flipper?.displayedChild = FLIPPER_POSITION_GENERIC_ERROR
    }

    override fun showLoading() {
        flipper?.displayedChild = FLIPPER_POSITION_LOADING
    }

    // Nothing is shown when the model is null or aforo is null or empty. Recover seat wins over
    // sell ticket, which wins over already sold. If none of these apply, the container is visible
    // but its text and click handler are left unchanged.
    private fun configureMatchAction(matchMarketModel: MatchMarketModel?) {
        matchMarketModel?.let {
            matchMarketModel.aforo?.let {
                if (it.isEmpty()) {
                    return
                }
                marketActionContainer.visibility = View.VISIBLE
                val isLoading = matchMarketModel.isLoading()
                when {
                    matchMarketModel.canRecoverSeat() -> {
                        marketAction.text = getString(R.string.free_seat_action_recover_seat)
                        // After confirmation the manager marks the match as loading before the
                        // activity starts the recovery, so a later update can show the spinner.
                        marketAction.setOnClickListener {
                            showConfirmationDialog(false) {
                                MatchMarketActionManager.getInstance().changeLoadingStateForMatch(matchMarketModel.id
                                        ?: "", true)
                                (activity as MatchDetailsActivity).recoverSeatForMatch(matchMarketModel)
                            }
                        }
                    }
                    matchMarketModel.canSellTicket() -> {
                        marketAction.text = getString(R.string.free_seat_action_sell_ticket)
                        marketAction.setOnClickListener {
                            showConfirmationDialog(true) {
                                MatchMarketActionManager.getInstance().changeLoadingStateForMatch(matchMarketModel.id
                                        ?: "", true)
                                (activity as MatchDetailsActivity).sellTicketForMatch(matchMarketModel)
                            }
                        }
                    }
                    // The sold label gets an empty click listener, which keeps taps from reaching
                    // views behind it.
                    matchMarketModel.hasTicketBeenSold() -> {
                        marketAction.visibility = View.GONE
                        marketActionSold.visibility = View.VISIBLE
                        marketActionSold.setOnClickListener { }
                    }
                }
                // Posted so the loading state is applied after the text and visibility changes
                // above.
                marketAction.post {
                    marketAction.changeLoadingStatus(isLoading)
                }
            }
        }
    }

    // Builds a countdown from now to the given date, and an instant already past gives an empty
    // string. Days and hours appear only when non-zero, and minutes always appear. For example,
    // 93,930,000 ms gives 1 day, 7,530,000 ms left over, then 2 h and 330,000 ms, then 5 min, so
    // the result is "1d 2h 5m". 330,000 ms alone gives "5m".
    private fun getMissingTime(date: Date): String {
        val diff = date.time - System.currentTimeMillis()
        if (diff < 0) {
            return ""
        }

        val oneMin = 1000 * 60
        val oneHour = oneMin * 60
        val oneDay = oneHour * 24

        var leftDays = diff / oneDay
        val days = diff % oneDay
        val leftHours = days / oneHour
        val hours = days % oneHour
        val leftMinutes = hours / oneMin

        var timeLeft = ""
        timeLeft += when {
            leftDays > 0 -> "${leftDays}d ${leftHours}h "
            leftHours > 0 -> "${leftHours}h "
            else -> ""
        }

        timeLeft += "${leftMinutes}m"

        return timeLeft
    }

    // Appends placeholder MatchPlayerModel entries to the shorter list so both sides have the same
    // count. Starters and reserves are padded on their own, and the two kinds of placeholder
    // differ only in the fourth argument, "0" for starters and "1" for reserves. For example, 11
    // home starters against 9 away starters adds 2 away entries. The lists are changed in place.
    private fun handleTeamElementsSize(homeMatchElements: MutableList<MatchElement>,
                                       homeReservePlayers: MutableList<MatchElement>,
                                       awayMatchElements: MutableList<MatchElement>,
                                       awayReservePlayers: MutableList<MatchElement>) {

        if (homeMatchElements.size != awayMatchElements.size) {
            val size = homeMatchElements.size
            val size1 = awayMatchElements.size
            val difference = Math.abs(size - size1)
            if (difference > 0) {
                for (i in 0 until difference) {
                    if (size < size1) {
                        homeMatchElements.add(MatchPlayerModel("", null, null, "0", "0", ""))
                    } else {
                        awayMatchElements.add(MatchPlayerModel("", null, null, "0", "0", ""))
                    }
                }
            }
        }

        if (homeReservePlayers.size != awayReservePlayers.size) {
            val size = homeReservePlayers.size
            val size1 = awayReservePlayers.size
            val difference = Math.abs(size - size1)
            if (difference > 0) {
                for (i in 0 until difference) {
                    if (size < size1) {
                        homeReservePlayers.add(MatchPlayerModel("", null, null, "1", "0", ""))
                    } else {
                        awayReservePlayers.add(MatchPlayerModel("", null, null, "1", "0", ""))
                    }
                }
            }
        }

    }

    private fun hasPlayerWithCoordinates(players: List<MatchElement>): Boolean {
        // True when any element is a MatchPlayerModel with coordinates; other element types are
        // ignored.
        return players.find { it is MatchPlayerModel && it.hasCoordinates() } != null
    }

    private fun openPlayerDetails(teamId: String, playerId: String) {
        if (playerId.isEmpty()) {
            return
        }
        Uri.Builder().apply {
            scheme("valenciacf")
            authority("app")
            appendPath("player.details")
            appendPath("match.details")
            appendPath(teamId)
            appendPath(playerId)
        }.build().also { playerUri ->
            Intent(Intent.ACTION_VIEW, playerUri).also { intent ->
                intent.setPackage(context?.packageName)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                startActivity(intent)
            }
        }

    }

    // Must run after the layout is inflated, because it reads children by the flipper index
    // constants.
    private fun setupUI() {
        emptyView = flipper?.getChildAt(FLIPPER_POSITION_EMPTY_VIEW)
        networkErrorView = flipper?.getChildAt(FLIPPER_POSITION_NO_NETWORK)
        genericErrorView = flipper?.getChildAt(FLIPPER_POSITION_GENERIC_ERROR)
        loadingView = flipper?.getChildAt(FLIPPER_POSITION_LOADING)
        futureMatchView = flipper?.getChildAt(FLIPPER_POSITION_FUTURE_CONTENT_NO_INFO)
    }

    // The dialog cannot be cancelled, so one of the two buttons must close it. The negative button
    // only clears the button's loading state, and the positive one runs the given action. The
    // message takes the home and away short names as format arguments, which can be null.
    private fun showConfirmationDialog(isSell: Boolean, action: () -> Unit) {
        val title = getString(R.string.app_name)
        val message = getString(if (isSell) R.string.free_seat_confirm_sell_action_message else R.string.free_seat_confirm_recover_action_message, matchDetailsModel?.homeTeam?.shortName, matchDetailsModel?.awayTeam?.shortName)
        val positiveText = getString(R.string.free_seat_action_positive)
        val negativeText = getString(R.string.free_seat_action_negative)
        val confirmationDialog = VCFAlertDialog.newInstance()
                .isCancelable(false)
                .setLeftButton(negativeText, false, {
                    marketAction.changeLoadingStatus(false)
                }, true)
                .setRightButton(positiveText, true, {
                    action()
                }, true)
                .setTitle(title)
                .setMessage(message)
        confirmationDialog.show(childFragmentManager, VCFAlertDialog.TAG)
    }

    private fun showContent() {
        flipper?.displayedChild = FLIPPER_POSITION_CONTENT
    }

    // Shows the countdown only when both the date and the hour are known; otherwise the starts-in
    // label is hidden. Either way it flips to the future page.
    private fun showFutureContentNoInfo(matchDetailsModel: MatchDetailsModel?) {
        if (matchDetailsModel == null) {
            return
        }
        // The time is computed once, so the text does not update while the page stays open.
        if (matchDetailsModel.isDateValid && matchDetailsModel.isHourDefined) {
            timeLeft.text = getMissingTime(matchDetailsModel.date)
        } else {
            startsInLabel.visibility = View.GONE
        }
        flipper?.displayedChild = FLIPPER_POSITION_FUTURE_CONTENT_NO_INFO
    }

    // Draws one formation. The home team is used when it qualifies, and the away team only when
    // the home team does not. Player taps open details with the team id, or "17" when it is null.
    private fun showTeamTactics(matchDetailsModel: MatchDetailsModel, homeCoordinates: List<MatchElement>, awayCoordinates: List<MatchElement>) {
        when {
            matchDetailsModel.homeTeam != null && matchDetailsModel.homeTeam!!.isMainTeam && homeCoordinates.isNotEmpty() && hasPlayerWithCoordinates(homeCoordinates) -> {
                lineupFormation.visibility = View.VISIBLE
                lineupFormation.setPlayers(homeCoordinates, onPlayerClick = { playerId: String ->
                    openPlayerDetails(matchDetailsModel.homeTeam.id
                            ?: "17", playerId)
                })
            }
            matchDetailsModel.awayTeam != null && matchDetailsModel.awayTeam!!.isMainTeam && awayCoordinates.isNotEmpty() && hasPlayerWithCoordinates(awayCoordinates) -> {
                lineupFormation.visibility = View.VISIBLE
                lineupFormation.setPlayers(awayCoordinates, onPlayerClick = { playerId: String ->
                    openPlayerDetails(matchDetailsModel.awayTeam.id
                            ?: "17", playerId)
                })
            }
        }
    }

}
