/*
 * Renders a competition's standing details in a RecyclerView with sticky headers, turning each
 * CompetitionModel in standingDetails into one item. Each item is drawn either as a ranking table
 * or as a list of match rows, chosen by its displayType. Every item also gets its own header,
 * because the header id equals the adapter position. The nested view holders inflate their rows
 * into LinearLayout containers on every bind and clear them first, so no row state survives
 * recycling. The optional competition supplies the header logo and name and the competition-over
 * overlays, and onMatchClicked receives the ids of tapped match rows.
 */
package es.dravafen.android.ui.club.standings.details

import android.graphics.Color
import android.graphics.Typeface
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
import es.dravafen.android.R
import es.dravafen.android.data.model.CompetitionModel
import es.dravafen.android.data.model.MatchModel
import es.dravafen.android.data.model.RankingRuleModel
import es.dravafen.android.utils.StickyHeaderAdapter
import es.dravafen.android.utils.inflate
import es.dravafen.android.utils.tools.ExtensionUtils.loadPictureFromUrl
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * competition may be null; then every competition-over overlay stays hidden and the header shows
 * no logo or competition name. standingDetails is indexed directly by adapter position in every
 * bind, so its contents must not change unless the adapter is notified.
 */
class StandingDetailsListAdapter(
        private val competition: CompetitionModel?,
        private val standingDetails: List<CompetitionModel>,
        private val onMatchClicked: (String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), StickyHeaderAdapter<RecyclerView.ViewHolder> {

    override fun getItemCount(): Int {
        return standingDetails.size
    }

    /**
     * The item's displayType is passed straight through as the view type, and onCreateViewHolder
     * maps it back using the companion constants.
     */
    override fun getItemViewType(position: Int): Int {
        return standingDetails[position].displayType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only RANKINGS_TABLE creates the ranking holder. MATCHES_LIST and any unknown display
        // type both fall back to the matches holder, so an unexpected value renders as a match
        // list instead of failing.
        return when (viewType) {
            RANKINGS_TABLE -> StandingDetailsRankingViewHolder(parent.inflate(R.layout.view_standing_details_ranking_list))
            MATCHES_LIST -> StandingDetailsMatchesViewHolder(parent.inflate(R.layout.view_standings_fixtures_list_item))
            else -> StandingDetailsMatchesViewHolder(parent.inflate(R.layout.view_standings_fixtures_list_item))
        }
    }

    /**
     * Safe casts try both holder types, and only one can succeed. Each position is therefore bound
     * by the holder created for its view type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? StandingDetailsRankingViewHolder)?.bind(standingDetails[position])
        (holder as? StandingDetailsMatchesViewHolder)?.bind(standingDetails[position])
    }

    /**
     * The compact ranking header is used only when the whole list is a single rankings item. For
     * example, two items, or one matches item, get the full header with logo and names. The
     * position argument is not consulted here.
     */
    override fun onCreateHeaderViewHolder(parent: ViewGroup, position: Int): RecyclerView.ViewHolder {
        return if (standingDetails.size == 1 && standingDetails[0].isDisplayTypeRankings) {
            StandingDetailsSingleRankingHeaderViewHolder(parent.inflate(R.layout.view_standing_details_ranking_info))
        } else StandingDetailsHeaderViewHolder(parent.inflate(R.layout.view_header_standings_list))
    }

    /**
     * Returning the position makes every header id unique, so each item gets its own header
     * instead of several items being grouped under a shared one.
     */
    override fun getHeaderId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Dispatches by holder type, like onBindViewHolder. Only the full header needs the position,
     * which it uses to read that item's name.
     */
    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? StandingDetailsHeaderViewHolder)?.bind(position)
        (holder as? StandingDetailsSingleRankingHeaderViewHolder)?.bind()
    }

    /**
     * Shows all of one item's matches as stacked rows inside a single RecyclerView row.
     */
    inner class StandingDetailsMatchesViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val standingsMatchesContainer: LinearLayout = itemView.findViewById(R.id.standingsMatchesContainer)
        private val viewAll: TextView = itemView.findViewById(R.id.viewAll)

        fun bind(standingDetails: CompetitionModel) {
            viewAll.visibility = View.GONE

            // Clearing first is required because a recycled holder still contains the match rows
            // from the item it showed before.
            standingsMatchesContainer.removeAllViews()

            // Without matches, a single empty MatchModel is shown, so the item still renders one
            // row of placeholder badges and dashes instead of collapsing to nothing.
            val matches = if (standingDetails.hasMatches()) standingDetails.matches else listOf(MatchModel())

            // A null matches list adds no rows at all. Each row is a freshly inflated layout, so
            // styles set below never leak between rows.
            matches?.forEachIndexed { matchIndex, matchModel ->
                val viewItem = standingsMatchesContainer.inflate(R.layout.view_standing_details_match_item)
                val competitionName: TextView = viewItem.findViewById(R.id.competitionName)
                val homeTeamName: TextView = viewItem.findViewById(R.id.homeTeamName)
                val homeTeamLogo: ImageView = viewItem.findViewById(R.id.homeTeamLogo)
                val homeTeamScore: TextView = viewItem.findViewById(R.id.homeTeamScore)
                val awayTeamName: TextView = viewItem.findViewById(R.id.awayTeamName)
                val awayTeamLogo: ImageView = viewItem.findViewById(R.id.awayTeamLogo)
                val awayTeamScore: TextView = viewItem.findViewById(R.id.awayTeamScore)
                val hourContainer: View = viewItem.findViewById(R.id.hourContainer)
                val scoreContainer: View = viewItem.findViewById(R.id.scoreContainer)
                val matchDate: TextView = viewItem.findViewById(R.id.matchDate)
                val matchHours: TextView = viewItem.findViewById(R.id.matchHours)
                val matchMinutes: TextView = viewItem.findViewById(R.id.matchMinutes)
                val competitionOverView: View = viewItem.findViewById(R.id.competitionOverView)
                val divider: ImageView = viewItem.findViewById(R.id.divider)

                // A null short name sets null text, which leaves the label empty.
                homeTeamName.text = matchModel.homeTeam?.shortName
                awayTeamName.text = matchModel.awayTeam?.shortName
                // The item's own name labels every match row; a null or blank name hides that
                // label.
                standingDetails.name?.let { detailsName ->
                    if (!detailsName.isBlank()) {
                        competitionName.text = detailsName
                        competitionName.visibility = View.VISIBLE
                    } else competitionName.visibility = View.GONE
                } ?: kotlin.run { competitionName.visibility = View.GONE }
                // A non-blank badge URL is loaded with the placeholder used for both loading and
                // error. A null or blank badge sets the placeholder directly, and the away badge
                // below follows the same rule.
                matchModel.homeTeam?.badge?.thumb?.let { badgeThumb ->
                    if (!badgeThumb.isBlank()) badgeThumb.loadPictureFromUrl(
                            itemView.context,
                            homeTeamLogo,
                            R.drawable.placeholder_match_team_badge,
                            R.drawable.placeholder_match_team_badge
                    ) else {
                        homeTeamLogo.setImageResource(R.drawable.placeholder_match_team_badge)
                    }
                } ?: kotlin.run {
                    homeTeamLogo.setImageResource(R.drawable.placeholder_match_team_badge)
                }
                matchModel.awayTeam?.badge?.thumb?.let { badgeThumb ->
                    if (!badgeThumb.isBlank()) badgeThumb.loadPictureFromUrl(
                            itemView.context,
                            awayTeamLogo,
                            R.drawable.placeholder_match_team_badge,
                            R.drawable.placeholder_match_team_badge
                    ) else {
                        awayTeamLogo.setImageResource(R.drawable.placeholder_match_team_badge)
                    }
                } ?: kotlin.run {
                    awayTeamLogo.setImageResource(R.drawable.placeholder_match_team_badge)
                }
                // There are three display states: a result shows the score; a valid date without a
                // result shows the kickoff hours and minutes; anything else shows dashes instead
                // of a time.
                if (matchModel.hasResult()) {
                    // parsedDate!! relies on isDateValid() having returned true. When there is a
                    // result but no valid date, the date text is blanked.
                    if (matchModel.isDateValid()) matchDate.text = getParsedDate("EE, MMM dd", matchModel.parsedDate!!) else matchDate.text = ""
                    scoreContainer.visibility = View.VISIBLE
                    hourContainer.visibility = View.GONE
                    homeTeamScore.text = matchModel.homeTeamScore
                    awayTeamScore.text = matchModel.awayTeamScore
                    // Score emphasis is applied only when both teams are present. The main team's
                    // score is bold and black, and the other team's is normal weight in black_60.
                    if (matchModel.homeTeam != null && matchModel.awayTeam != null) {
                        if (matchModel.homeTeam.isMainTeam) {
                            homeTeamScore.setTypeface(Typeface.create(homeTeamScore.typeface, Typeface.BOLD))
                            homeTeamScore.setTextColor(ContextCompat.getColor(itemView.context, R.color.black))
                        } else {
                            homeTeamScore.setTypeface(Typeface.create(homeTeamScore.typeface, Typeface.NORMAL))
                            homeTeamScore.setTextColor(ContextCompat.getColor(itemView.context, R.color.black_60))
                        }
                        if (matchModel.awayTeam.isMainTeam) {
                            awayTeamScore.setTypeface(Typeface.create(awayTeamScore.typeface, Typeface.BOLD))
                            awayTeamScore.setTextColor(ContextCompat.getColor(itemView.context, R.color.black))
                        } else {
                            awayTeamScore.setTypeface(Typeface.create(awayTeamScore.typeface, Typeface.NORMAL))
                            awayTeamScore.setTextColor(ContextCompat.getColor(itemView.context, R.color.black_60))
                        }
                    }
                } else if (matchModel.isDateValid()) {
                    // Hours and minutes go to separate views. "HH" is the 24-hour field, so a
                    // kickoff at 6:05 pm gives "18" and "05".
                    val matchStartTimeHours = SimpleDateFormat("HH", Locale.getDefault()).format(
                            matchModel.parsedDate!!.time)
                    val matchStartTimeMinutes = SimpleDateFormat("mm", Locale.getDefault()).format(
                            matchModel.parsedDate!!.time)
                    hourContainer.visibility = View.VISIBLE
                    scoreContainer.visibility = View.GONE
                    matchDate.text = getParsedDate("EE, MMM dd", matchModel.parsedDate!!)
                    matchHours.text = matchStartTimeHours
                    matchMinutes.text = matchStartTimeMinutes
                } else {
                    // hourContainer is not changed in this branch, so it keeps the visibility
                    // given by the freshly inflated row layout.
                    scoreContainer.visibility = View.GONE
                    matchDate.text = ""
                    matchHours.text = "-"
                    matchMinutes.text = "-"
                }

                // The overlay shows only when competition is non-null and its isCompetitionOver
                // flag is true.
                competitionOverView.visibility = if (competition?.isCompetitionOver == true) View.VISIBLE else View.GONE
                viewItem.setOnClickListener {
                    // Taps on rows whose match id is null or blank do nothing. Otherwise the id is
                    // handed to onMatchClicked.
                    matchModel.id?.takeIf { matchId -> !matchId.isBlank() }?.let {
                        onMatchClicked.invoke(it)
                    }
                }
                // matchIndex is zero-based. With three matches the divider is hidden only at index
                // 2, where 2 + 1 == 3, so the last row has no divider under it.
                divider.visibility = if (matchIndex + 1 == matches?.count()) View.GONE else View.VISIBLE
                standingsMatchesContainer.addView(viewItem)
            }
        }
    }

    /**
     * Builds a full ranking table for one item, plus a legend of the colour rules used to tint
     * table positions.
     */
    inner class StandingDetailsRankingViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val standingDetailsRankingsContainer: LinearLayout = itemView.findViewById(
                R.id.standingDetailsRankingsContainer)
        private val standingDetailsRankingHeader: View = itemView.findViewById(
                R.id.standingDetailsRankingHeader)
        private val rankingRulesContainer: LinearLayout = itemView.findViewById(
                R.id.rankingRulesContainer)

        /**
         * Finds the first rule whose position string equals the 1-based table position (position 4
         * matches a rule with position "4") and returns its parsed bgColor. Positions without a
         * rule get white. A matching rule's bgColor must be non-null and in a format
         * Color.parseColor accepts, otherwise this throws.
         */
        private fun applyRankingRules(position: Int,
                                      rankingRules: List<RankingRuleModel>): Int = rankingRules.firstOrNull {
            it.position == position.toString()
        }?.let { Color.parseColor(it.bgColor!!) }
                ?: ContextCompat.getColor(itemView.context, R.color.white)

        private fun displayRankingRules(rankingRules: List<RankingRuleModel>) {
            rankingRulesContainer.removeAllViews()
            // Rules are reduced to distinct labels. The first rule with a given non-blank label
            // and non-blank colour wins, and later rules with that label are ignored. mutableMapOf
            // keeps insertion order, so the legend follows the order of rankingRules.
            if (rankingRules.isNotEmpty()) {
                rankingRulesContainer.visibility = View.VISIBLE
                val rules = mutableMapOf<String, String?>()
                rankingRules.forEach {
                    if (!it.definition?.label.isNullOrBlank() && !it.bgColor.isNullOrBlank() &&
                            !rules.containsKey(it.definition?.label)) {
                        rules[it.definition!!.label!!] = it.bgColor
                    }
                }
                val rulesList = ArrayList(rules.keys)

                // Each row shows two rules side by side
                (0 until rulesList.size step 2).forEach {
                    val view = rankingRulesContainer.inflate(R.layout.view_ranking_rule_list_item)
                    val left = view.findViewById<View>(R.id.leftRuleColor)
                    val leftDescription = view.findViewById<TextView>(R.id.leftRuleDescription)
                    val leftRuleLabel = rulesList[it]
                    // With five labels the loop visits indices 0, 2 and 4, producing three legend
                    // rows. The last row has no right label, so its right half is hidden.
                    val rightRuleLabel = if (it + 1 < rulesList.size) rulesList[it + 1] else null
                    // rules[label]!! cannot be null, because only labels paired with a non-blank
                    // colour were stored in the map.
                    left.setBackgroundColor(Color.parseColor(rules[leftRuleLabel]!!))
                    leftDescription.text = leftRuleLabel
                    val right = view.findViewById<View>(R.id.rightRule)
                    if (rightRuleLabel == null) right.visibility = View.GONE else {
                        right.visibility = View.VISIBLE
                        val rightColor = view.findViewById<View>(R.id.rightRuleColor)
                        val rightDescription = view.findViewById<TextView>(
                                R.id.rightRuleDescription)
                        rightColor.setBackgroundColor(Color.parseColor(rules[rightRuleLabel]!!))
                        rightDescription.text = rightRuleLabel
                    }
                    rankingRulesContainer.addView(view)
                }
            } else rankingRulesContainer.visibility = View.GONE
        }

        /**
         * standing.run makes rankings and suitableRankingsRules refer to the bound item. The
         * column header row is hidden when standingDetails has exactly one entry.
         */
        fun bind(standing: CompetitionModel) = standing.run {
            standingDetailsRankingHeader.visibility = if (standingDetails.count() == 1) View.GONE else View.VISIBLE
            // Clearing is required because recycled holders still hold the previous item's table
            // rows.
            standingDetailsRankingsContainer.removeAllViews()
            // A null rules list is treated as empty, which hides the legend.
            displayRankingRules(suitableRankingsRules ?: listOf())

            (rankings ?: listOf()).forEachIndexed { rankingIndex, rankingModel ->
                val viewItem = LayoutInflater.from(itemView.context).inflate(R.layout.view_standing_details_ranking_item,
                        standingDetailsRankingsContainer, false)
                val rankingTableItemContainer: View = viewItem.findViewById(R.id.standingsRankingBackground)
                val teamPosition: TextView = viewItem.findViewById(R.id.rankingTeamPosition)
                val teamLogo: ImageView = viewItem.findViewById(R.id.rankingTeamLogo)
                val teamName: TextView = viewItem.findViewById(R.id.rankingTeamName)
                val playedMatches: TextView = viewItem.findViewById(R.id.playedNumber)
                val winMatches: TextView = viewItem.findViewById(R.id.winsNumber)
                val drawMatches: TextView = viewItem.findViewById(R.id.drawNumber)
                val lostMatches: TextView = viewItem.findViewById(R.id.lostNumber)
                val pointsDifference: TextView = viewItem.findViewById(R.id.differenceNumber)
                val points: TextView = viewItem.findViewById(R.id.pointsNumber)
                val divider: ImageView = viewItem.findViewById(R.id.divider)
                val competitionOverView: View = viewItem.findViewById(R.id.competitionOverView)

                // The shown position is the row's 1-based index in rankings, not a value read from
                // the model, so rankings must already be in table order.
                teamPosition.text = (rankingIndex + 1).toString()
                // With no badge URL, loadPictureFromUrl is not called, and the freshly inflated
                // logo keeps its layout default.
                rankingModel.team?.badge?.thumb?.let { teamBadgeUrl ->
                    teamBadgeUrl.loadPictureFromUrl(
                            itemView.context,
                            teamLogo
                    )
                }
                teamName.text = rankingModel.team?.shortName
                playedMatches.text = rankingModel.played.toString()
                winMatches.text = rankingModel.won.toString()
                drawMatches.text = rankingModel.drawn.toString()
                lostMatches.text = rankingModel.lost.toString()
                // The goal difference gets an explicit plus sign only when it is positive. For
                // example, 12 for and 7 against gives "+5", 3 and 8 give "-5", and equal totals
                // give "0".
                val differencePoints = rankingModel.goalsFor - rankingModel.against
                pointsDifference.text = if (differencePoints > 0) "+$differencePoints" else "$differencePoints"
                points.text = rankingModel.points.toString()

                // The main team's row gets a fixed highlight background, white text, a bold
                // position and no divider. Every other row is tinted by its ranking rule, falling
                // back to white.
                if (rankingModel.team != null && rankingModel.team.isMainTeam) {
                    rankingTableItemContainer.setBackgroundColor(ContextCompat.getColor(itemView.context,
                            R.color.standings_ranking_main_team_background_color))
                    teamPosition.setTypeface(Typeface.create(teamPosition.typeface, Typeface.BOLD))
                    teamPosition.setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
                    teamName.setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
                    playedMatches.setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
                    winMatches.setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
                    drawMatches.setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
                    lostMatches.setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
                    pointsDifference.setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
                    points.setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
                    divider.visibility = View.GONE
                } else {
                    // The 1-based position is passed so it lines up with the rules' position
                    // strings used in applyRankingRules.
                    rankingTableItemContainer.setBackgroundColor(applyRankingRules(
                            rankingIndex + 1, suitableRankingsRules ?: listOf()
                    ))
                    teamPosition.setTypeface(Typeface.create(teamPosition.typeface, Typeface.NORMAL))
                    teamPosition.setTextColor(ContextCompat.getColor(itemView.context, R.color.black))
                    teamName.setTextColor(ContextCompat.getColor(itemView.context, R.color.black))
                    playedMatches.setTextColor(ContextCompat.getColor(itemView.context, R.color.black_80))
                    winMatches.setTextColor(ContextCompat.getColor(itemView.context, R.color.black_80))
                    drawMatches.setTextColor(ContextCompat.getColor(itemView.context, R.color.black_80))
                    lostMatches.setTextColor(ContextCompat.getColor(itemView.context, R.color.black_80))
                    pointsDifference.setTextColor(ContextCompat.getColor(itemView.context, R.color.black_80))
                    points.setTextColor(ContextCompat.getColor(itemView.context, R.color.black))
                    divider.visibility = View.VISIBLE
                }
                // Each table row repeats the competition-over overlay, under the same condition as
                // the match rows.
                competitionOverView.visibility = if (competition?.isCompetitionOver == true) View.VISIBLE else View.GONE
                standingDetailsRankingsContainer.addView(viewItem)
            }
        }
    }

    /**
     * Compact header used when the list is a single rankings item. It only toggles the
     * competition-over overlay.
     */
    inner class StandingDetailsSingleRankingHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val competitionOverView: View = itemView.findViewById(R.id.competitionOverView)

        fun bind() {
            competitionOverView.visibility = if (competition?.isCompetitionOver == true) View.VISIBLE else View.GONE
        }
    }

    /**
     * Full header showing the competition logo and name, followed by the bound item's own name.
     */
    inner class StandingDetailsHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val competitionOverView: View = itemView.findViewById(R.id.competitionOverView)
        private val competitionStandingLogo: AppCompatImageView = itemView.findViewById(
                R.id.competitionStandingLogo)
        private val competitionStandingName: TextView = itemView.findViewById(
                R.id.competitionStandingName)
        private val competitionStandingDivider: TextView = itemView.findViewById(
                R.id.competitionStandingDivider)
        private val competitionStandingNameDetail: TextView = itemView.findViewById(
                R.id.competitionStandingNameDetail)
        private val standingsOutLabel: TextView = itemView.findViewById(R.id.standingsOutLabel)

        fun bind(position: Int) {
            // position here is the header's adapter position, which equals its header id, so the
            // header shows the name of the item it sits above.
            val standingDetail = standingDetails[position]
            // A blank thumb is turned into null, so blank and missing icons both hide the logo
            // instead of asking Glide to load an empty URL.
            val competitionIconUrl = competition?.icon?.thumb?.takeIf {
                !it.isBlank()
            }
            if (competitionIconUrl != null) {
                competitionStandingLogo.visibility = ImageView.VISIBLE
                Glide.with(itemView).load(competitionIconUrl).into(competitionStandingLogo)
            } else competitionStandingLogo.visibility = ImageView.GONE
            val competitionNameText = competition?.name
            val competitionNameDetailText = standingDetail.name
            competitionStandingName.text = competitionNameText
            competitionStandingNameDetail.text = competitionNameDetailText
            // The separator is shown only when both names are non-blank. For example, a
            // competition name paired with a null item name shows just the competition name, with
            // no divider.
            competitionStandingDivider.visibility = if (competitionNameText != null &&
                    !competitionNameText.isBlank() &&
                    competitionNameDetailText != null &&
                    !competitionNameDetailText.isBlank()) View.VISIBLE else View.GONE
            // The out label and the overlay appear together when the competition is over. A null
            // competition counts as not over, so both stay hidden.
            if (competition?.isCompetitionOver == true) {
                standingsOutLabel.visibility = ImageView.VISIBLE
                competitionOverView.visibility = View.VISIBLE
            } else {
                competitionOverView.visibility = View.GONE
                standingsOutLabel.visibility = ImageView.GONE
            }
        }
    }

    /**
     * Creates a new SimpleDateFormat on every call, using the device's default locale. "EE, MMM
     * dd" gives an abbreviated weekday, an abbreviated month and a two-digit day, so the wording
     * varies by locale.
     */
    private fun getParsedDate(format: String?,
                              date: Date): String = SimpleDateFormat(format, Locale.getDefault()).format(date.time)

    companion object {
        // Compared against each item's displayType. No other values are defined, so every other
        // type falls through to the matches layout.
        private const val RANKINGS_TABLE = 2
        private const val MATCHES_LIST = 3
    }
}
