/*
 * Displays a match's lineups, staff and referees in a list, or an empty state, or a future-match
 * countdown with an optional link, all as children of one view flipper. onCreateView creates the
 * binding. onViewCreated then shows the loading child and caches the flipper children, which
 * onAppBarOffsetChanged pads. Later, onMatchDetailsReceived sorts players into home and away
 * starters and substitutes and pads the shorter lists. It builds per-team staff lists and a
 * referee map, then picks the flipper child to show. The FLIPPER_POSITION constants are the shared
 * index scheme that every show method and setupUI rely on.
 */
package es.dravafen.android.ui.club.matches.details.timeline

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import es.dravafen.android.R
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.data.model.MatchCoachModel
import es.dravafen.android.data.model.MatchDetailsModel
import es.dravafen.android.data.model.MatchElement
import es.dravafen.android.data.model.MatchPlayerModel
import es.dravafen.android.data.model.MatchRefereeTypeModel
import es.dravafen.android.databinding.FragmentTimelineBinding
import es.dravafen.android.ui.club.matches.details.MatchDetailsActivity
import es.dravafen.android.ui.club.matches.details.MatchElementsListAdapter
import es.dravafen.android.ui.club.matches.details.VCFMatchDetailsInnerFragment
import es.dravafen.android.utils.Globals
import es.dravafen.android.utils.StickyHeaderDecoration
import es.dravafen.android.utils.VCFAppBarLayoutOffsetCallback
import es.dravafen.android.utils.openUrl
import es.dravafen.android.utils.showChildAtIndex
import java.util.Date

/**
 * Several paths cast the host activity straight to MatchDetailsActivity, so the fragment must be
 * hosted by that activity or those casts throw.
 */
class TimelineFragment : Fragment(), VCFAppBarLayoutOffsetCallback, VCFMatchDetailsInnerFragment {

    /**
     * Set in onCreateView; any method that touches it earlier, including onMatchDetailsReceived,
     * throws UninitializedPropertyAccessException, so details must arrive after the view exists.
     */
    private lateinit var binding: FragmentTimelineBinding
    private var matchDetailsModel: MatchDetailsModel? = null

    /**
     * Filled by setupUI from the flipper; while they are null, onAppBarOffsetChanged has nothing
     * to pad.
     */
    private var emptyView: View? = null
    private var networkErrorView: View? = null
    private var genericErrorView: View? = null
    private var loadingView: View? = null
    private var futureMatchView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentTimelineBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onMatchDetailsReceived(matchDetails: MatchDetailsModel?) {
        // A null model changes nothing, so whatever child is showing, such as loading, stays
        // visible.
        if (matchDetails == null) {
            return
        }

        matchDetailsModel = matchDetails

        val homeTeamId = matchDetails.homeTeam?.id
        val awayTeamId = matchDetails.awayTeam?.id
        val homeTeamPlayers = arrayListOf<MatchElement>()
        val awayTeamPlayers = arrayListOf<MatchElement>()
        val homeTeamSubstitutes = arrayListOf<MatchElement>()
        val awayTeamSubstitutes = arrayListOf<MatchElement>()
        val homeTeamStaff = arrayListOf<MatchElement>()
        val awayTeamStaff = arrayListOf<MatchElement>()
        // A linked map keeps referee types in the order they are first met, which is the order
        // they reach the adapter.
        val referees = linkedMapOf<MatchRefereeTypeModel, String>()

        val sortedPlayers = matchDetails.players
        // Each player goes to the starters or substitutes of the team whose non-blank id equals
        // player.team. Players matching neither id are dropped, and so are all players when both
        // ids are blank.
        sortedPlayers?.forEach { player ->
            when {
                !homeTeamId.isNullOrBlank() && homeTeamId == player.team -> {
                    if (player.isSubstitute()) {
                        homeTeamSubstitutes.add(player)
                    } else {
                        homeTeamPlayers.add(player)
                    }
                }
                !awayTeamId.isNullOrBlank() && awayTeamId == player.team -> {
                    if (player.isSubstitute()) {
                        awayTeamSubstitutes.add(player)
                    } else {
                        awayTeamPlayers.add(player)
                    }
                }
            }
        }

        val homeTeam = matchDetails.homeTeam
        val awayTeam = matchDetails.awayTeam
        // && binds tighter than ||, so this reads (home is main team, has starters, one has
        // coordinates) OR (the same for away). It runs before padding, so placeholder rows never
        // decide whether the formation view appears.
        val hasPlayersWithCoordinates = !sortedPlayers.isNullOrEmpty() && (
            homeTeam?.isMainTeam == true &&
                homeTeamPlayers.isNotEmpty() &&
                hasPlayerWithCoordinates(homeTeamPlayers) ||
                awayTeam?.isMainTeam == true &&
                awayTeamPlayers.isNotEmpty() &&
                hasPlayerWithCoordinates(awayTeamPlayers)
            )

        // After this call each team's starters and substitutes have equal counts, so the list can
        // pair home and away rows.
        handleTeamElementsSize(homeTeamPlayers, homeTeamSubstitutes, awayTeamPlayers, awayTeamSubstitutes)

        // Staff order is starters, then substitutes, then coach, and the padding above keeps both
        // lists the same length up to this point.
        homeTeamStaff.addAll(homeTeamPlayers)
        homeTeamStaff.addAll(homeTeamSubstitutes)
        awayTeamStaff.addAll(awayTeamPlayers)
        awayTeamStaff.addAll(awayTeamSubstitutes)

        // If only one coach is known, the other side gets an empty coach, so both staff lists
        // still grow by one and stay aligned.
        if (matchDetails.homeCoach != null || matchDetails.awayCoach != null) {
            homeTeamStaff.add(matchDetails.homeCoach ?: MatchCoachModel("", ""))
            awayTeamStaff.add(matchDetails.awayCoach ?: MatchCoachModel("", ""))
        }

        // Referees of the same type are joined into one comma separated entry
        matchDetails.referees?.forEach { item ->
            item.type?.let { type ->
                item.referee?.shortName?.let { refereeName ->
                    if (!refereeName.isNullOrBlank()) {
                        // Two referees of one type named "A" and "B" become "A, B" under that
                        // type. Blank or missing names and missing types are skipped.
                        if (referees.contains(type)) {
                            referees[type] = (referees[type] ?: "") + ", " + item.referee?.shortName
                        } else {
                            referees[type] = item.referee?.shortName ?: ""
                        }
                    }
                }
            }
        }

        (activity as MatchDetailsActivity).showCalendarOnToolbar(matchDetails.isFutureMatch)
        // Content needs hasInfoToShow plus at least one staff entry or referee. Otherwise past or
        // next matches get the empty view, and any other match gets the future-match screen.
        if (matchDetails.hasInfoToShow() && (homeTeamStaff.isNotEmpty() || awayTeamStaff.isNotEmpty() || referees.isNotEmpty())) {
            binding.recyclerView.layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            val headers = resources.getStringArray(R.array.match_details_elements_list_headers)
            // A missing team id in a click falls back to the fixed id "17"; openPlayerDetails
            // still ignores blank player ids.
            val matchDetailsElementsListAdapter = MatchElementsListAdapter(homeTeam, homeTeamStaff, awayTeam, awayTeamStaff, referees, headers.toMutableList(), onPlayerClickListener = { teamId, playerId ->
                openPlayerDetails(teamId ?: "17", playerId)
            })
            binding.recyclerView.adapter = matchDetailsElementsListAdapter
            // The sticky header decoration is added in a posted runnable, so it attaches after the
            // adapter assignment has been processed.
            binding.recyclerView.post {
                binding.recyclerView.addItemDecoration(StickyHeaderDecoration(matchDetailsElementsListAdapter))
            }
            if (hasPlayersWithCoordinates) {
                binding.lineupFormation.visibility = View.VISIBLE
                showTeamTactics(matchDetails, homeTeamPlayers, awayTeamPlayers)
            }
            (activity as MatchDetailsActivity).changeAppBarLayoutBackground(false)
            (activity as MatchDetailsActivity).changeAppBarLayoutScroll(false)
            showContent()
        } else if (matchDetails.isPastMatch || matchDetails.isNextMatch) {
            (activity as MatchDetailsActivity).changeAppBarLayoutBackground(false)
            showEmptyView()
        } else {
            // Only the first link is considered, and the button is shown only when both its
            // caption and url are non-blank; otherwise it keeps its layout visibility.
            val availableLinks = matchDetails.links
            if (!availableLinks.isNullOrEmpty()) {
                val link = availableLinks.first()
                link.caption?.let { linkCaption ->
                    if (!linkCaption.isNullOrBlank()) {
                        link.url?.let { url ->
                            if (!url.isNullOrBlank()) {
                                binding.primaryLink.apply {
                                    text = link.caption
                                    setOnClickListener {
                                        // The analytics label joins the caption with both teams'
                                        // short names, as "caption - home vs away".
                                        ValenciaApplication.getInstance(this@TimelineFragment.context)?.sendAnalyticsEvent(
                                            "MatchCTA",
                                            Globals.Companion.AnalyticsCategory.NAVIGATION.category,
                                            link.caption + " - " + matchDetails.homeTeam?.shortName + " vs " + matchDetails.awayTeam?.shortName
                                        )
                                        openUrl(this@TimelineFragment.context, url)
                                    }
                                    TextViewCompat.setTextAppearance(this, R.style.Match_Details_Link_Primary)
                                    visibility = View.VISIBLE
                                }
                            }
                        }
                    }
                }
            }
            (activity as MatchDetailsActivity).changeAppBarLayoutBackground(true)
            showFutureContentNoInfo(matchDetails)
        }
    }

    /**
     * Formats the time left until targetDate from whole-number divisions of the millisecond gap.
     * Example: 90,061,000 ms is 1 day, 1 hour, 1 minute and 1 second, giving "1d 1h 1m". Leading
     * zero units are dropped, so anything under a minute gives "0m".
     */
    private fun getMissingTime(targetDate: Date): String {

        val millis = targetDate.time - System.currentTimeMillis()

        // A date already in the past yields an empty string instead of a negative countdown.
        if (millis < 0) return ""

        val days = millis / (1000 * 60 * 60 * 24)
        val hours = (millis % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60)
        val minutes = ((millis % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60)) / (1000 * 60)

        val stringBuilder = StringBuilder()
        if (days > 0) {
            stringBuilder.append(days).append("d ").append(hours).append("h ").append(minutes).append("m")
        } else if (hours > 0) {
            stringBuilder.append(hours).append("h ").append(minutes).append("m")
        } else {
            stringBuilder.append(minutes).append("m")
        }

        return stringBuilder.toString()
    }

    // Pads the shorter list with empty players so both teams have the same number of rows
    private fun handleTeamElementsSize(
        homeTeamPlayers: ArrayList<MatchElement>,
        homeTeamSubstitutes: ArrayList<MatchElement>,
        awayTeamPlayers: ArrayList<MatchElement>,
        awayTeamSubstitutes: ArrayList<MatchElement>
    ) {
        // Example: 11 home starters and 9 away starters give sizeDiff 2, so two placeholder
        // players are appended to the away list. The loop re-checks sizes, but only the shorter
        // list grows, so the branch never flips.
        if (homeTeamPlayers.size != awayTeamPlayers.size) {
            val sizeDiff = Math.abs(homeTeamPlayers.size - awayTeamPlayers.size)
            for (i in 0 until sizeDiff) {
                if (homeTeamPlayers.size < awayTeamPlayers.size) {
                    // Starter placeholders pass "0" as the fourth argument, while the substitute
                    // placeholders below pass "1"; otherwise they are identical.
                    homeTeamPlayers.add(MatchPlayerModel("", null, null, "0", "0", ""))
                } else {
                    awayTeamPlayers.add(MatchPlayerModel("", null, null, "0", "0", ""))
                }
            }
        }

        if (homeTeamSubstitutes.size != awayTeamSubstitutes.size) {
            val sizeDiff = Math.abs(homeTeamSubstitutes.size - awayTeamSubstitutes.size)
            for (i in 0 until sizeDiff) {
                if (homeTeamSubstitutes.size < awayTeamSubstitutes.size) {
                    homeTeamSubstitutes.add(MatchPlayerModel("", null, null, "1", "0", ""))
                } else {
                    awayTeamSubstitutes.add(MatchPlayerModel("", null, null, "1", "0", ""))
                }
            }
        }
    }

    private fun hasPlayerWithCoordinates(players: List<MatchElement>): Boolean {
        return players.any { player ->
            player is MatchPlayerModel && player.hasCoordinates()
        }
    }

    private fun openPlayerDetails(decideTeamIdForDeepLink: String?, playerId: String) {
        if (playerId.isBlank()) {
            return
        }

        val deepLinkUri = Uri.Builder().scheme("valenciacf")
            .authority("app")
            .appendPath("player.details")
            .appendPath("match.details")
            .appendPath(decideTeamIdForDeepLink)
            .appendPath(playerId)
            .build()

        Intent(Intent.ACTION_VIEW, deepLinkUri).apply {
            // Limiting the intent to this app's package means only this app's activities can
            // resolve the deep link.
            setPackage(context?.packageName)
            addCategory(Intent.CATEGORY_BROWSABLE)
            startActivity(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading is shown before the flipper children are cached; both need the binding created
        // in onCreateView.
        showLoading()
        setupUI()
    }

    override fun showLoading() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_LOADING)
    }

    private fun showContent() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_CONTENT)
    }

    private fun showFutureContentNoInfo(matchDetails: MatchDetailsModel?) {
        matchDetails?.let {
            // The countdown text is computed once, when this method runs. Without a valid date and
            // defined hour, the "starts in" label is hidden and the time text is left unset.
            if (matchDetails.isDateValid && matchDetails.isHourDefined) {
                binding.timeLeft.apply {
                    text = getMissingTime(matchDetails.parsedDate())
                }
            } else {
                binding.startsInLabel.visibility = View.GONE
            }
            showChildAtIndex(binding.flipper, FLIPPER_POSITION_FUTURE_CONTENT_NO_INFO)
        }
    }

    override fun showEmptyView() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_EMPTY_VIEW)
    }

    override fun showConnectionError() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_NO_NETWORK)
    }

    override fun showGenericErrorView(error: String?) {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_GENERIC_ERROR)
    }

    private fun setupUI() {
        // These indexes must match the child order of the flipper in the layout, or the wrong
        // views get cached and padded.
        emptyView = binding.flipper.getChildAt(FLIPPER_POSITION_EMPTY_VIEW)
        networkErrorView = binding.flipper.getChildAt(FLIPPER_POSITION_NO_NETWORK)
        genericErrorView = binding.flipper.getChildAt(FLIPPER_POSITION_GENERIC_ERROR)
        loadingView = binding.flipper.getChildAt(FLIPPER_POSITION_LOADING)
        futureMatchView = binding.flipper.getChildAt(FLIPPER_POSITION_FUTURE_CONTENT_NO_INFO)
    }

    override fun onAppBarOffsetChanged(expandedAppBarHeight: Int, offset: Int) {
        // Negative offsets are ignored. Example: expandedAppBarHeight 300 and offset 0 give 300 px
        // of bottom padding on every cached non-content child.
        if (offset < 0) {
            return
        }
        val offsetBottom = expandedAppBarHeight + offset
        emptyView?.apply {
            setPadding(0, 0, 0, offsetBottom)
        }
        genericErrorView?.apply {
            setPadding(0, 0, 0, offsetBottom)
        }
        loadingView?.apply {
            setPadding(0, 0, 0, offsetBottom)
        }
        networkErrorView?.apply {
            setPadding(0, 0, 0, offsetBottom)
        }
        futureMatchView?.apply {
            setPadding(0, 0, 0, offsetBottom)
        }
    }

    private fun showTeamTactics(matchDetails: MatchDetailsModel, homeTeamPlayers: ArrayList<MatchElement>, awayTeamPlayers: ArrayList<MatchElement>) {
        // Home is checked first with the same tests as hasPlayersWithCoordinates, so when both
        // teams qualify the home lineup is drawn.
        val isFirstTeamHomeTeam = matchDetails.homeTeam?.isMainTeam == true
        if (isFirstTeamHomeTeam && homeTeamPlayers.isNotEmpty() && hasPlayerWithCoordinates(homeTeamPlayers)) {
            binding.lineupFormation.apply {
                visibility = View.VISIBLE
                setPlayers(homeTeamPlayers) { matchPlayerId ->
                    val firstTeamId = matchDetails.homeTeam?.id
                    openPlayerDetails(firstTeamId ?: "17", matchPlayerId)
                }
            }
        } else if (matchDetails.awayTeam?.isMainTeam == true && awayTeamPlayers.isNotEmpty() && hasPlayerWithCoordinates(awayTeamPlayers)) {
            binding.lineupFormation.apply {
                visibility = View.VISIBLE
                setPlayers(awayTeamPlayers) { matchPlayerId ->
                    val secondTeamId = matchDetails.awayTeam?.id
                    openPlayerDetails(secondTeamId ?: "17", matchPlayerId)
                }
            }
        }
    }

    companion object {

        private val TAG = TimelineFragment::class.java.canonicalName

        /**
         * Consecutive indexes 0 to 5 for the flipper children; reordering the layout's children
         * requires changing these to match.
         */
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_FUTURE_CONTENT_NO_INFO = FLIPPER_POSITION_CONTENT + 1
        private const val FLIPPER_POSITION_LOADING = FLIPPER_POSITION_FUTURE_CONTENT_NO_INFO + 1
        private const val FLIPPER_POSITION_NO_NETWORK = FLIPPER_POSITION_LOADING + 1
        private const val FLIPPER_POSITION_GENERIC_ERROR = FLIPPER_POSITION_NO_NETWORK + 1
        private const val FLIPPER_POSITION_EMPTY_VIEW = FLIPPER_POSITION_GENERIC_ERROR + 1

        fun newInstance() = TimelineFragment()
    }
}
