/*
 * Renders a competition's standing details as a RecyclerView list in which each CompetitionModel
 * item becomes either a ranking table or a list of matches, chosen by its displayType. Through
 * StickyHeaderAdapter every item also gets a header, and a compact header layout replaces the full
 * one when the list holds exactly one rankings item. Row views are inflated into a container on
 * every bind after that container is cleared, so recycled holders never pile up rows. The outer
 * competition supplies the header icon and name and the "competition over" overlay on every row,
 * while a tap on a match with a non-empty id passes that id to onMatchClicked.
 */
package es.dravafen.android.club.ui.standings.details

import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import es.dravafen.android.club.R
import es.dravafen.android.club.util.StickyHeaderAdapter
import es.dravafen.android.dao.model.CompetitionModel
import es.dravafen.android.dao.model.MatchModel
import es.dravafen.android.dao.model.RankingRuleModel
import es.dravafen.android.util.tools.ExtensionUtils.loadPictureFromUrl
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The competition drives header content and the finished-state overlay, standingDetails holds one
 * entry per list item, and onMatchClicked receives the id of a tapped match.
 */
class StandingDetailsListAdapter(
    private var competition: CompetitionModel?,
    private var standingDetails: List<CompetitionModel>,
    private var onMatchClicked: (String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), StickyHeaderAdapter<RecyclerView.ViewHolder> {

    override fun getItemCount() = standingDetails.size

    /**
     * The item's displayType becomes the view type, which onCreateViewHolder maps to a holder:
     * RANKINGS_TABLE to a ranking table, and MATCHES_LIST or any other value to a match list.
     */
    override fun getItemViewType(position: Int) = standingDetails[position].displayType

    /**
     * Which holder class arrives here was fixed in onCreateHeaderViewHolder; the single-ranking
     * header needs no position because it only reflects the competition's finished state.
     */
    override fun onBindHeaderViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {

        if (viewHolder is StandingDetailsSingleRankingHeaderViewHolder) {

            viewHolder.bind()
        }

        if (viewHolder is StandingDetailsHeaderViewHolder) {

            viewHolder.bind(position)
        }
    }

    /**
     * Each holder is exactly one of the two classes, so at most one of these checks binds it; the
     * item at the same position feeds either branch.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {

        if (viewHolder is StandingDetailsRankingViewHolder) {

            viewHolder.bind(standingDetails[position])
        }

        if (viewHolder is StandingDetailsMatchesViewHolder) {

            viewHolder.bind(standingDetails[position])
        }
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup, position: Int): RecyclerView.ViewHolder {

        // This is decided from the whole list at creation time, not from the given position; for
        // example, a list of one rankings item gets the ranking-info layout, while two items, or a
        // single matches item, get the full header.
        val hasSingleRanking = standingDetails.size == 1 && standingDetails[0].isDisplayTypeRankings()

        return if(hasSingleRanking) {

            val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.view_standing_details_ranking_info, parent, false)

            StandingDetailsSingleRankingHeaderViewHolder(view)

        } else {

            val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.view_header_standings_list, parent, false)

            StandingDetailsHeaderViewHolder(view)
        }
    }

    /**
     * Unknown view types fall back to the match list layout, so an unexpected displayType still
     * produces a row instead of failing.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return when (viewType) {

            RANKINGS_TABLE -> {
                val view = LayoutInflater
                        .from(parent.context)
                        .inflate(R.layout.view_standing_details_ranking_list, parent, false)

                StandingDetailsRankingViewHolder(view)
            }

            MATCHES_LIST -> {
                val view = LayoutInflater
                        .from(parent.context)
                        .inflate(R.layout.view_standings_fixtures_list_item, parent, false)

                StandingDetailsMatchesViewHolder(view)
            }

            else -> {

                val view = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.view_standings_fixtures_list_item, parent, false)

                StandingDetailsMatchesViewHolder(view)
            }
        }
    }

    /**
     * Each item's header id equals its position, so no two items share a header id.
     */
    override fun getHeaderId(position: Int): Long = position.toLong()

    /**
     * A new SimpleDateFormat is built per call in the device's default locale and time zone, and
     * it formats the epoch milliseconds taken from the date.
     */
    private fun getParsedDate(format: String, date: Date): String {

        return SimpleDateFormat(format, Locale.getDefault()).format(date.time)
    }

    /**
     * Builds one full ranking table per item, with a rules legend and one inflated row per team,
     * all recreated on every bind.
     */
    inner class StandingDetailsRankingViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val standingDetailsRankingsContainer = itemView.findViewById<LinearLayout>(R.id.standingDetailsRankingsContainer)
        private val standingDetailsRankingHeader = itemView.findViewById<View>(R.id.standingDetailsRankingHeader)
        private val rankingRulesContainer = itemView.findViewById<LinearLayout>(R.id.rankingRulesContainer)

        /**
         * Finds the first rule whose position string equals the 1-based rank as text, so rank 3
         * matches a rule with position "3"; when no rule matches, the row is white.
         * Color.parseColor throws IllegalArgumentException for a colour string it cannot parse.
         */
        private fun applyRankingRules(position: Int, suitableRankingsRulesList: List<RankingRuleModel>): Int {

            val suitableRankingsRule = suitableRankingsRulesList.firstOrNull { it.position == position.toString() }

            return if (suitableRankingsRule != null) {

                Color.parseColor(suitableRankingsRule.bgColor)
            } else {

                ContextCompat.getColor(itemView.context, R.color.white)
            }
        }

        /**
         * Builds the legend under the table, two labels per inflated row, from the rules that
         * carry a definition with a non-empty label and a non-empty colour.
         */
        private fun displayRankingRules(suitableRankingsRulesList: List<RankingRuleModel>) {

            // Clearing first keeps a recycled holder from showing the legend of the item it last
            // displayed.
            rankingRulesContainer.removeAllViews()

            if (suitableRankingsRulesList.isEmpty()) {
                rankingRulesContainer.visibility = View.GONE
            } else {
                rankingRulesContainer.visibility = View.VISIBLE

                // Keyed by label, so a label repeated across positions appears once and keeps the
                // colour of its first rule; mutableMapOf keeps insertion order, so legend entries
                // follow the order of the rules list.
                val labelBgColorMap = mutableMapOf<String, String>()

                suitableRankingsRulesList.forEach {

                    it.definition?.let { definition ->

                        if (!TextUtils.isEmpty(definition.label) && !TextUtils.isEmpty(it.bgColor) &&
                                                                !labelBgColorMap.containsKey(definition.label!!)) {
                            labelBgColorMap[definition.label!!] = it.bgColor!!
                        }
                    }
                }

                // The keys are copied to a list for index access; for example, five labels give
                // rows pairing 0 and 1, then 2 and 3, then 4 alone.
                val rulesLabels = ArrayList(labelBgColorMap.keys)

                // Rules are shown two per row: one on the left, an optional one on the right
                for (i in 0 until rulesLabels.size step 2) {

                    val ruleView = LayoutInflater
                            .from(itemView.context)
                            .inflate(R.layout.view_ranking_rule_list_item, rankingRulesContainer, false)

                    val leftRuleLabel = rulesLabels[i]
                    // With an odd label count the last pair has no right label, and the right half
                    // of that row is hidden below.
                    val rightRuleLabel = if (i+1 >= rulesLabels.size) null else rulesLabels[i+1]

                    val leftRuleColor = ruleView.findViewById<View>(R.id.leftRuleColor)
                    val leftRuleDescription = ruleView.findViewById<TextView>(R.id.leftRuleDescription)

                    leftRuleColor.setBackgroundColor(Color.parseColor(labelBgColorMap.getValue(leftRuleLabel)))
                    leftRuleDescription.text = leftRuleLabel

                    val rightRule = ruleView.findViewById<View>(R.id.rightRule)

                    if (rightRuleLabel == null) {

                        rightRule.visibility = View.GONE

                    } else {

                        rightRule.visibility = View.VISIBLE

                        val rightRuleColor = ruleView.findViewById<View>(R.id.rightRuleColor)
                        val rightRuleDescription = ruleView.findViewById<TextView>(R.id.rightRuleDescription)

                        rightRuleColor.setBackgroundColor(Color.parseColor(labelBgColorMap.getValue(rightRuleLabel)))
                        rightRuleDescription.text = rightRuleLabel
                    }

                    rankingRulesContainer.addView(ruleView)
                }
            }
        }

        /**
         * Called from onBindViewHolder with the item at this holder's position; the table is
         * rebuilt from scratch each time.
         */
        fun bind(standing: CompetitionModel) {

            // With a single item in the list the table's own header is hidden, because then the
            // compact single-ranking header is shown above it.
            standingDetailsRankingHeader.visibility = if (this@StandingDetailsListAdapter.standingDetails.size == 1) View.GONE else View.VISIBLE
            standingDetailsRankingsContainer.removeAllViews()

            // Null rankings are treated as an empty list, which draws no rows; null rules give an
            // empty list, which hides the legend.
            val rankingList = standing.rankings ?: ArrayList()
            val suitableRankingsRulesList = standing.suitableRankingsRules ?: ArrayList()
            displayRankingRules(suitableRankingsRulesList)

            val rankingCount = rankingList.size

            if (rankingCount > 0) {

                for (i in 0 until rankingCount) {

                    // The displayed rank comes from the row's index, not from the model, so the
                    // order of the rankings list decides each team's position and rule colour.
                    val rankingPosition = i + 1
                    val rankingModel = rankingList[i]

                    val rankingView = LayoutInflater
                            .from(itemView.context)
                            .inflate(R.layout.view_standing_details_ranking_item, standingDetailsRankingsContainer, false)

                    val standingsRankingBackground = rankingView.findViewById<View>(R.id.standingsRankingBackground)
                    val rankingTeamPosition = rankingView.findViewById<TextView>(R.id.rankingTeamPosition)
                    val rankingTeamLogo = rankingView.findViewById<ImageView>(R.id.rankingTeamLogo)
                    val rankingTeamName = rankingView.findViewById<TextView>(R.id.rankingTeamName)
                    val playedNumber = rankingView.findViewById<TextView>(R.id.playedNumber)
                    val winsNumber = rankingView.findViewById<TextView>(R.id.winsNumber)
                    val drawNumber = rankingView.findViewById<TextView>(R.id.drawNumber)
                    val lostNumber = rankingView.findViewById<TextView>(R.id.lostNumber)
                    val differenceNumber = rankingView.findViewById<TextView>(R.id.differenceNumber)
                    val pointsNumber = rankingView.findViewById<TextView>(R.id.pointsNumber)
                    val divider = rankingView.findViewById<ImageView>(R.id.divider)
                    val competitionOverView = rankingView.findViewById<View>(R.id.competitionOverView)

                    rankingTeamPosition.text = rankingPosition.toString()

                    // The logo loads only when the team, its badge and the thumb are all present;
                    // otherwise the freshly inflated image view keeps its layout default.
                    rankingModel.team?.badge?.thumb?.let {

                        it.loadPictureFromUrl(itemView.context, rankingTeamLogo)
                    }

                    rankingTeamName.text = rankingModel.team?.shortName
                    playedNumber.text = rankingModel.played.toString()
                    winsNumber.text = rankingModel.won.toString()
                    drawNumber.text = rankingModel.drawn.toString()
                    lostNumber.text = rankingModel.lost.toString()

                    // For example, 12 scored and 7 conceded show "+5", while a zero difference
                    // shows "0" and a negative one shows its own minus sign, such as "-3".
                    val goalsDifference = rankingModel.goalsFor - rankingModel.against
                    differenceNumber.text = if (goalsDifference > 0) "+$goalsDifference" else "$goalsDifference"

                    pointsNumber.text = rankingModel.points.toString()

                    // The main team's row gets a fixed highlight colour, a bold position, white
                    // text and no divider, and rule colours are not applied to it.
                    if (rankingModel.team?.isMainTeam() == true) {

                        standingsRankingBackground.setBackgroundColor(
                            ContextCompat.getColor(itemView.context, R.color.standings_ranking_main_team_background_color)
                        )
                        rankingTeamPosition.typeface = Typeface.create(rankingTeamPosition.typeface, Typeface.BOLD)
                        rankingTeamPosition.setTextColor(
                            ContextCompat.getColor(itemView.context, R.color.white)
                        )
                        rankingTeamName.setTextColor(
                            ContextCompat.getColor(itemView.context, R.color.white)
                        )
                        playedNumber.setTextColor(
                            ContextCompat.getColor(itemView.context, R.color.white)
                        )
                        winsNumber.setTextColor(
                            ContextCompat.getColor(itemView.context, R.color.white)
                        )
                        drawNumber.setTextColor(
                            ContextCompat.getColor(itemView.context, R.color.white)
                        )
                        lostNumber.setTextColor(
                            ContextCompat.getColor(itemView.context, R.color.white)
                        )
                        differenceNumber.setTextColor(
                            ContextCompat.getColor(itemView.context, R.color.white)
                        )
                        pointsNumber.setTextColor(
                            ContextCompat.getColor(itemView.context, R.color.white)
                        )
                        divider.visibility = View.GONE

                    } else {

                        // Other teams take their background from the rule matching their rank, or
                        // white when none matches, with a normal position typeface and dark text.
                        val suitableRankingsRulesList = standing.suitableRankingsRules ?: ArrayList()

                        standingsRankingBackground.setBackgroundColor(
                            applyRankingRules(rankingPosition, suitableRankingsRulesList)
                        )
                        rankingTeamPosition.typeface = Typeface.create(rankingTeamPosition.typeface, Typeface.NORMAL)
                        rankingTeamPosition.setTextColor(
                            ContextCompat.getColor(itemView.context, R.color.black)
                        )
                        rankingTeamName.setTextColor(
                            ContextCompat.getColor(itemView.context, R.color.black)
                        )
                        playedNumber.setTextColor(
                            ContextCompat.getColor(itemView.context, R.color.black_80)
                        )
                        winsNumber.setTextColor(
                            ContextCompat.getColor(itemView.context, R.color.black_80)
                        )
                        drawNumber.setTextColor(
                            ContextCompat.getColor(itemView.context, R.color.black_80)
                        )
                        lostNumber.setTextColor(
                            ContextCompat.getColor(itemView.context, R.color.black_80)
                        )
                        differenceNumber.setTextColor(
                            ContextCompat.getColor(itemView.context, R.color.black_80)
                        )
                        pointsNumber.setTextColor(
                            ContextCompat.getColor(itemView.context, R.color.black)
                        )
                        divider.visibility = View.VISIBLE
                    }

                    // Every row gets the overlay when the competition is finished, in step with
                    // the header.
                    competitionOverView.visibility = if (competition?.isCompetitionOver() == true) View.VISIBLE else View.GONE

                    standingDetailsRankingsContainer.addView(rankingView)
                }
            }
        }
    }

    /**
     * Builds a card of match rows per item, rebuilding the rows and their click handlers on every
     * bind.
     */
    inner class StandingDetailsMatchesViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val standingsMatchesContainer = itemView.findViewById<LinearLayout>(R.id.standingsMatchesContainer)
        private val viewAll = itemView.findViewById<TextView>(R.id.viewAll)

        fun bind(standingDetails: CompetitionModel) {

            // The "view all" link is always hidden in this list.
            viewAll.visibility = View.GONE
            standingsMatchesContainer.removeAllViews()

            // When the item has no matches, a single blank MatchModel is shown, so the card still
            // shows one row with placeholder badges and no date.
            val matchesList = if(standingDetails.hasMatches()) standingDetails.matches!! else listOf(MatchModel())
            val matchesCount = matchesList.size

            if (matchesCount > 0) {

                for (i in 0 until matchesCount) {

                    val match = matchesList[i]

                    val matchView = LayoutInflater
                            .from(itemView.context)
                            .inflate(R.layout.view_standing_details_match_item, standingsMatchesContainer, false)

                    val competitionName = matchView.findViewById<TextView>(R.id.competitionName)
                    val homeTeamNameTextView = matchView.findViewById<TextView>(R.id.homeTeamName)
                    val homeTeamLogoImageView = matchView.findViewById<ImageView>(R.id.homeTeamLogo)
                    val homeTeamScore = matchView.findViewById<TextView>(R.id.homeTeamScore)
                    val awayTeamNameTextView = matchView.findViewById<TextView>(R.id.awayTeamName)
                    val awayTeamLogoImageView = matchView.findViewById<ImageView>(R.id.awayTeamLogo)
                    val awayTeamScore = matchView.findViewById<TextView>(R.id.awayTeamScore)
                    val matchHours = matchView.findViewById<View>(R.id.hourContainer)
                    val matchScore = matchView.findViewById<View>(R.id.scoreContainer)
                    val matchDate = matchView.findViewById<TextView>(R.id.matchDate)
                    val matchScoreHours = matchView.findViewById<TextView>(R.id.matchHours)
                    val matchScoreMinutes = matchView.findViewById<TextView>(R.id.matchMinutes)
                    val competitionOverView = matchView.findViewById<View>(R.id.competitionOverView)
                    val divider = matchView.findViewById<ImageView>(R.id.divider)

                    val homeTeamModel = match.homeTeam
                    val awayTeamModel = match.awayTeam

                    homeTeamNameTextView.text = homeTeamModel?.shortName
                    awayTeamNameTextView.text = awayTeamModel?.shortName

                    // Every row repeats the item's own name, and the label is hidden when that
                    // name is null or empty.
                    val competitionNameText = standingDetails.name

                    if (!TextUtils.isEmpty(competitionNameText)) {

                        competitionName.visibility = View.VISIBLE
                        competitionName.text = competitionNameText

                    } else {

                        competitionName.visibility = View.GONE
                    }

                    val homeTeamBadge = homeTeamModel?.badge?.thumb
                    val awayTeamBadge = awayTeamModel?.badge?.thumb

                    // A null or empty badge URL shows the placeholder drawable directly instead of
                    // starting an image load.
                    if (!TextUtils.isEmpty(homeTeamBadge)) {

                        homeTeamBadge?.loadPictureFromUrl(itemView.context,
                            homeTeamLogoImageView,
                            R.drawable.placeholder_match_team_badge,
                            R.drawable.placeholder_match_team_badge
                        )

                    } else {

                        homeTeamLogoImageView.setImageResource(R.drawable.placeholder_match_team_badge)
                    }

                    if (!TextUtils.isEmpty(awayTeamBadge)) {

                        awayTeamBadge?.let {

                            it.loadPictureFromUrl(itemView.context,
                                awayTeamLogoImageView,
                                R.drawable.placeholder_match_team_badge,
                                R.drawable.placeholder_match_team_badge
                            )
                        }

                    } else {

                        awayTeamLogoImageView.setImageResource(R.drawable.placeholder_match_team_badge)
                    }

                    // Three cases: a match with a result shows the score and a date or blank; a
                    // match without a result but with a valid date shows the kick-off hour and
                    // minute; otherwise the time fields show dashes.
                    if (match.hasResult()) {

                        if (match.isDateValid()) {

                            val matchDateModel = match.date
                            // "EE, MMM dd" gives an abbreviated weekday, an abbreviated month and
                            // a two-digit day in the device locale.
                            matchDate.text = getParsedDate("EE, MMM dd", matchDateModel!!)

                        } else {

                            matchDate.text = ""
                        }

                        matchScore.visibility = View.VISIBLE
                        matchHours.visibility = View.GONE

                        homeTeamScore.text = match.homeTeamScore
                        awayTeamScore.text = match.awayTeamScore

                        // Score emphasis is set only when both teams are present: the main team's
                        // score is bold black, and the other side's is normal and lighter.
                        if (homeTeamModel != null && awayTeamModel != null) {

                            if (homeTeamModel.isMainTeam()) {

                                homeTeamScore.typeface = Typeface.create(homeTeamScore.typeface, Typeface.BOLD)
                                homeTeamScore.setTextColor(ContextCompat.getColor(itemView.context, R.color.black))

                            } else {

                                homeTeamScore.typeface = Typeface.create(homeTeamScore.typeface, Typeface.NORMAL)
                                homeTeamScore.setTextColor(ContextCompat.getColor(itemView.context, R.color.black_60))
                            }

                            if (awayTeamModel.isMainTeam()) {

                                awayTeamScore.typeface = Typeface.create(awayTeamScore.typeface, Typeface.BOLD)
                                awayTeamScore.setTextColor(ContextCompat.getColor(itemView.context, R.color.black))

                            } else {

                                awayTeamScore.typeface = Typeface.create(awayTeamScore.typeface, Typeface.NORMAL)
                                awayTeamScore.setTextColor(ContextCompat.getColor(itemView.context, R.color.black_60))
                            }
                        }

                    } else if (match.isDateValid()) {

                        val matchDateModel = match.date!!
                        // "HH" and "mm" give two-digit values on a 24-hour clock, shown in
                        // separate fields, so an evening kick-off shows hours above 12.
                        val hours = SimpleDateFormat("HH", Locale.getDefault()).format(matchDateModel.time)
                        val minutes = SimpleDateFormat("mm", Locale.getDefault()).format(matchDateModel.time)

                        matchHours.visibility = View.VISIBLE
                        matchScore.visibility = View.GONE
                        matchDate.text = getParsedDate("EE, MMM dd", matchDateModel)
                        matchScoreHours.text = hours
                        matchScoreMinutes.text = minutes

                    } else {

                        matchScore.visibility = View.GONE
                        matchDate.text = ""
                        matchScoreHours.text = "-"
                        matchScoreMinutes.text = "-"
                    }

                    competitionOverView.visibility = if (competition?.isCompetitionOver() == true) View.VISIBLE else View.GONE

                    // A row whose match id is null or empty ignores taps, which covers the blank
                    // placeholder match when it carries no id.
                    matchView.setOnClickListener {

                        if (!TextUtils.isEmpty(match.id)) {

                            match.id?.let {

                                onMatchClicked.invoke(it)
                            }
                        }
                    }

                    // Only the last row hides its divider; for example, with three matches the
                    // first two rows show one and the third does not.
                    divider.visibility = if (i == matchesCount - 1) View.GONE else View.VISIBLE
                    standingsMatchesContainer.addView(matchView)
                }
            }
        }
    }

    /**
     * Full header showing the competition's icon and name, the item's own name, and the finished
     * state.
     */
    inner class StandingDetailsHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val competitionOverView = itemView.findViewById<View>(R.id.competitionOverView)

        private val competitionStandingLogo = itemView.findViewById<AppCompatImageView>(R.id.competitionStandingLogo)
        private val competitionStandingName = itemView.findViewById<TextView>(R.id.competitionStandingName)
        private val competitionStandingDivider = itemView.findViewById<TextView>(R.id.competitionStandingDivider)
        private val competitionStandingNameDetail = itemView.findViewById<TextView>(R.id.competitionStandingNameDetail)
        private val standingsOutLabel = itemView.findViewById<TextView>(R.id.standingsOutLabel)

        fun bind(position: Int) {

            // The position picks the item whose name fills the detail text, while the icon and
            // main name always come from the competition.
            val standingDetail = standingDetails[position]

            val competitionIcon = competition?.icon?.thumb

            if (!TextUtils.isEmpty(competitionIcon)) {
                competitionStandingLogo.visibility = View.VISIBLE
                // The icon view is shown and filled by Glide only when the thumb URL is non-empty;
                // otherwise the view is hidden, leaving no empty slot.
                Glide.with(itemView).load(competitionIcon).into(competitionStandingLogo)

            } else {
                competitionStandingLogo.visibility = View.GONE
            }

            val competitionName = competition?.name
            val standingName = standingDetail.name

            competitionStandingName.text = competitionName
            competitionStandingNameDetail.text = standingName
            // The divider between the two names appears only when both are non-empty, so a lone
            // name shows no stray separator.
            competitionStandingDivider.visibility = if (TextUtils.isEmpty(competitionName) || TextUtils.isEmpty(standingName)) View.GONE else View.VISIBLE

            // A finished competition shows both the label and the overlay; any other state,
            // including a null competition, hides both.
            if (competition?.isCompetitionOver() == true) {
                standingsOutLabel.visibility = View.VISIBLE
                competitionOverView.visibility = View.VISIBLE

            } else {
                competitionOverView.visibility = View.GONE
                standingsOutLabel.visibility = View.GONE
            }
        }
    }

    /**
     * Compact header used when the list holds a single rankings item; it has no text to fill and
     * only toggles the finished overlay.
     */
    inner class StandingDetailsSingleRankingHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val competitionOverView = itemView.findViewById<View>(R.id.competitionOverView)

        fun bind() {

            val isCompetitionOver = competition?.isCompetitionOver() == true
            competitionOverView.visibility = if (!isCompetitionOver) View.GONE else View.VISIBLE
        }
    }

    /**
     * Values compared with each item's displayType in onCreateViewHolder to pick the ranking or
     * match layout.
     */
    companion object {

        private const val RANKINGS_TABLE = 2
        private const val MATCHES_LIST = 3
    }
}
