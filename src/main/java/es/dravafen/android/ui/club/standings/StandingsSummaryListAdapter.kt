/*
 * Shows one card per standing in a RecyclerView, each with a sticky header naming its competition
 * and a body that is either a short ranking table or a list of fixtures. The body kind comes from
 * the competition's displayType: 3 builds a fixtures holder, and every other value builds a
 * rankings holder, including a missing competition or displayType. The header and body binders
 * read the same standing by position, and both check topLevel.isCompetitionOver, so a finished
 * competition shows its over-state in the header and on every row. Taps go out through the two
 * constructor callbacks: match rows report a match id, while the view-all link and the ranking
 * table report the top-level competition id and name.
 */
package es.dravafen.android.ui.club.standings

import android.graphics.Typeface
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
import es.dravafen.android.data.model.MatchModel
import es.dravafen.android.data.model.RankingModel
import es.dravafen.android.data.model.StandingModel
import es.dravafen.android.utils.StickyHeaderAdapter
import es.dravafen.android.utils.inflate
import es.dravafen.android.utils.tools.ExtensionUtils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The adapter only reads standings, by position, for both headers and bodies; the item count is
 * its size.
 */
class StandingsSummaryListAdapter(
    private val standings: List<StandingModel>,
    private val onMatchClicked: (String) -> Unit,
    private val onViewAllClicked: (String?, String?) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), StickyHeaderAdapter<RecyclerView.ViewHolder> {
    /**
     * Builds a new formatter on each call in the device's default locale, so weekday and month
     * names follow the user's language; the Date is formatted through its millisecond value.
     */
    private fun getParsedDate(pattern: String, time: Date): String {
        val dateFormat = SimpleDateFormat(pattern, Locale.getDefault())
        return dateFormat.format(time.time)
    }

    /**
     * One adapter item per standing, and the header for each item is read from the same index.
     */
    override fun getItemCount(): Int = standings.size

    companion object {
        /**
         * View type values compared against competition.displayType; only MATCHES_LIST selects a
         * different holder in onCreateViewHolder.
         */
        private const val PARENT_NODE = 1
        private const val RANKINGS_TABLE = 2
        private const val MATCHES_LIST = 3
        /**
         * Tables with this many teams or fewer are shown whole; longer ones are cut to a three-row
         * window.
         */
        private const val MINIMUM_RANKING_TEAMS = 4
    }

    /**
     * A null competition or displayType falls back to 1, which onCreateViewHolder turns into a
     * rankings holder.
     */
    override fun getItemViewType(position: Int) = standings[position].competition?.displayType ?: 1

    /**
     * The safe cast leaves a holder of any other type untouched; the header binds by position
     * because it reads standings itself.
     */
    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? StandingsHeaderViewHolder)?.bind(position)
    }

    /**
     * Fills the header for one standing: the competition logo and names, plus which of the over
     * label, the over overlay and the ranking column info are shown.
     */
    inner class StandingsHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val competitionOverView: View = itemView.findViewById(R.id.competitionOverView)

        private val competitionStandingLogo: AppCompatImageView =
            itemView.findViewById(R.id.competitionStandingLogo)
        private val competitionStandingName: TextView =
            itemView.findViewById(R.id.competitionStandingName)
        private val competitionStandingDivider: TextView =
            itemView.findViewById(R.id.competitionStandingDivider)
        private val competitionStandingNameDetail: TextView =
            itemView.findViewById(R.id.competitionStandingNameDetail)

        /**
         * Column info for a ranking table; bind hides it for fixture bodies and for finished
         * competitions.
         */
        private val rankingInfo: View = itemView.findViewById(R.id.rankingInfo)

        private val standingsOutLabel: TextView =
            itemView.findViewById(R.id.standingsOutLabel)

        fun bind(position: Int) {
            val standing = standings[position]
            // Uses the adapter's own view type, so the header agrees with the body built for the
            // same position.
            val viewType = getItemViewType(position)

            val competitionLogo = standing.competition?.topLevel?.icon?.thumb
            // A null or blank thumb hides the image view, so no empty logo slot takes space.
            if (competitionLogo.isNullOrBlank()) {
                competitionStandingLogo.visibility = View.GONE
            } else {
                competitionStandingLogo.visibility = View.VISIBLE
                Glide.with(itemView).load(competitionLogo).into(competitionStandingLogo)
            }

            val name = standing.competition?.topLevel?.name
            val competitionDetailName = standing.competition?.name
            competitionStandingName.text = name
            competitionStandingNameDetail.text = competitionDetailName

            // The divider sits between the two names, so it appears only when both are non-blank;
            // a blank detail name, for example, leaves just the top-level name with no trailing
            // divider.
            competitionStandingDivider.visibility =
                if (name.isNullOrBlank().not() && competitionDetailName.isNullOrBlank().not()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

            // A missing topLevel or a missing flag counts as not over.
            val competitionOver = standing.competition?.topLevel?.isCompetitionOver ?: false
            // A finished competition shows the out label and overlay and hides the ranking column
            // info, whatever the body type.
            if (competitionOver) {
                standingsOutLabel.visibility = View.VISIBLE
                competitionOverView.visibility = View.VISIBLE
                rankingInfo.visibility = View.GONE
            } else {
                competitionOverView.visibility = View.GONE
                standingsOutLabel.visibility = View.GONE
                // Column info is shown above any rankings body, which covers every view type
                // except MATCHES_LIST.
                if (viewType != MATCHES_LIST) {
                    rankingInfo.visibility = View.VISIBLE
                } else rankingInfo.visibility = View.GONE
            }
        }
    }

    /**
     * Only one of the two casts matches, since onCreateViewHolder builds exactly one of these
     * holder types per view type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? StandingRankingsViewHolder)?.bind(standings[position])
        (holder as? StandingMatchesViewHolder)?.bind(standings[position])
    }

    /**
     * Any view type other than MATCHES_LIST gets the rankings layout, including PARENT_NODE, the
     * fallback for a missing displayType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        MATCHES_LIST -> StandingMatchesViewHolder(
            parent.inflate(R.layout.view_standings_fixtures_list_item),
        )
        else ->
            StandingRankingsViewHolder(parent.inflate(R.layout.view_standings_ranking_list_item))
    }

    /**
     * The header layout is the same for every position; its content is set only in bind.
     */
    override fun onCreateHeaderViewHolder(
        parent: ViewGroup,
        position: Int,
    ) = StandingsHeaderViewHolder(parent.inflate(R.layout.view_header_standings_list))

    /**
     * Each position gets its own id, so every standing has its own header and no two items share
     * one.
     */
    override fun getHeaderId(position: Int): Long = position.toLong()

    /**
     * Draws the rows of a standing's ranking table into a LinearLayout, rebuilding them from
     * scratch on every bind.
     */
    inner class StandingRankingsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val standingsRankingsContainer: LinearLayout =
            itemView.findViewById(R.id.standingsRankingsContainer)
        private val viewAll: TextView =
            itemView.findViewById(R.id.viewAll)

        // Longer tables are cut down to three rows around the main team
        private fun getRankingsToShow(
            positionMainTeam: Int,
            rankings: List<RankingModel>,
        ): List<RankingModel> {
            // With four or fewer teams every row is returned, so the main team's index is not
            // needed.
            if (rankings.size <= MINIMUM_RANKING_TEAMS) return rankings

            // The window is three consecutive rows kept inside the list bounds: for 10 teams, the
            // main team at 0 gives indices 0, 1, 2; at 9 gives 7, 8, 9; at 4 gives 3, 4, 5. The
            // caller only passes an index found in rankings, and the list here has at least five
            // entries, so every index used is in range.
            return when (positionMainTeam) {
                0 -> arrayOf(rankings[0], rankings[1], rankings[2]).toList()
                rankings.size - 1 -> arrayOf(
                    rankings[positionMainTeam - 2], rankings[positionMainTeam - 1],
                    rankings[positionMainTeam],
                ).toList()
                else -> arrayOf(
                    rankings[positionMainTeam - 1], rankings[positionMainTeam],
                    rankings[positionMainTeam + 1],
                ).toList()
            }
        }

        fun bind(standing: StandingModel) {
            // The holder is reused across standings and rows are appended below, so old rows must
            // be cleared first or tables would pile up.
            standingsRankingsContainer.removeAllViews()

            // A null or empty rankings list adds no rows, but the click listeners below are still
            // set.
            standing.rankings?.let { rankings ->
                if (rankings.isEmpty()) {
                    return@let
                }
                // This is -1 when no team is flagged as the main team.
                val positionMainTeam = rankings.indexOfFirst { it.team?.isMainTeam == true }

                // Without a main team no rows are shown at all, even for a short table.
                val rankingsToShow = when {
                    positionMainTeam > -1 -> {
                        getRankingsToShow(positionMainTeam, rankings)
                    }
                    else -> mutableListOf()
                }
                // Each chosen ranking gets a freshly inflated row, which is filled in and then
                // appended to the container.
                rankingsToShow.forEach { rankingModel ->

                    standingsRankingsContainer.inflate(R.layout.view_standings_ranking_item).run {
                        val backgroundContainer =
                            findViewById<View>(R.id.standingsRankingBackground)

                        val position = findViewById<TextView>(R.id.rankingTeamPosition)
                        val logo = findViewById<ImageView>(R.id.rankingTeamLogo)
                        val teamName = findViewById<TextView>(R.id.rankingTeamName)
                        val played = findViewById<TextView>(R.id.playedNumber)
                        val wins = findViewById<TextView>(R.id.winsNumber)
                        val points = findViewById<TextView>(R.id.pointsNumber)
                        val divider = findViewById<ImageView>(R.id.divider)
                        val competitionOverView =
                            findViewById<View>(R.id.competitionOverView)

                        // The shown position is the team's index in the full table plus one, not
                        // its place in the window: with the main team at index 4 the rows read 4,
                        // 5, 6.
                        position.text = (rankings.indexOf(rankingModel) + 1).toString()
                        // With no badge URL the logo is left as the row layout sets it.
                        rankingModel.team?.badge?.thumb?.let {
                            with(ExtensionUtils) {
                                it.loadPictureFromUrl(
                                    itemView.context,
                                    logo,
                                )
                            }
                        }
                        teamName.text = rankingModel.team?.shortName
                        played.text = rankingModel.played.toString()
                        wins.text = rankingModel.won.toString()
                        points.text = rankingModel.points.toString()

                        // The main team's row is highlighted with a coloured background, a bold
                        // white position, white name and stats, and no divider. Every other row
                        // gets a white background, normal weight, a black name and points,
                        // black_80 played and wins, and a visible divider.
                        if (rankingModel.team?.isMainTeam == true) {
                            backgroundContainer.setBackgroundColor(
                                ContextCompat.getColor(
                                    itemView.context,
                                    R.color.standings_ranking_main_team_background_color,
                                )
                            )
                            position.typeface = Typeface.create(position.typeface, Typeface.BOLD)
                            position.setTextColor(
                                ContextCompat.getColor(
                                    itemView.context,
                                    R.color.white,
                                )
                            )
                            teamName.setTextColor(
                                ContextCompat.getColor(
                                    itemView.context,
                                    R.color.white,
                                )
                            )
                            played.setTextColor(
                                ContextCompat.getColor(
                                    itemView.context,
                                    R.color.white,
                                )
                            )
                            wins.setTextColor(
                                ContextCompat.getColor(
                                    itemView.context,
                                    R.color.white,
                                )
                            )
                            points.setTextColor(
                                ContextCompat.getColor(
                                    itemView.context,
                                    R.color.white,
                                )
                            )
                            divider.visibility = View.GONE
                        } else {
                            backgroundContainer.setBackgroundColor(
                                ContextCompat.getColor(
                                    itemView.context,
                                    R.color.white,
                                )
                            )
                            position.typeface = Typeface.create(position.typeface, Typeface.NORMAL)
                            position.setTextColor(
                                ContextCompat.getColor(
                                    itemView.context,
                                    R.color.black,
                                )
                            )
                            teamName.setTextColor(
                                ContextCompat.getColor(
                                    itemView.context,
                                    R.color.black,
                                )
                            )
                            played.setTextColor(
                                ContextCompat.getColor(
                                    itemView.context,
                                    R.color.black_80,
                                )
                            )
                            wins.setTextColor(
                                ContextCompat.getColor(
                                    itemView.context,
                                    R.color.black_80,
                                )
                            )
                            points.setTextColor(
                                ContextCompat.getColor(
                                    itemView.context,
                                    R.color.black,
                                )
                            )
                            divider.visibility = View.VISIBLE
                        }

                        // Each row carries its own over-state overlay, shown when the top-level
                        // competition is over; a missing flag counts as not over.
                        val competitionOver =
                            standing.competition?.topLevel?.isCompetitionOver ?: false
                        if (competitionOver) {
                            competitionOverView.visibility = View.VISIBLE
                        } else {
                            competitionOverView.visibility = View.GONE
                        }

                        standingsRankingsContainer.addView(this)
                    }
                }
            }
            // Tapping anywhere on the table does the same as the view-all link; a missing id or
            // name is sent as an empty string rather than null.
            standingsRankingsContainer.setOnClickListener {
                onViewAllClicked.invoke(
                    standing.competition?.topLevel?.id ?: "",
                    standing.competition?.topLevel?.name ?: "",
                )
            }

            viewAll.setOnClickListener {
                onViewAllClicked.invoke(
                    standing.competition?.topLevel?.id ?: "",
                    standing.competition?.topLevel?.name ?: "",
                )
            }
        }
    }

    /**
     * Draws a standing's fixtures as rows in a LinearLayout, each row showing a result, a kickoff
     * time or dashes.
     */
    inner class StandingMatchesViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val standingsMatchesContainer: LinearLayout =
            itemView.findViewById(R.id.standingsMatchesContainer)
        private val viewAll: TextView =
            itemView.findViewById(R.id.viewAll)

        fun bind(standing: StandingModel) {
            // Cleared first because the reused holder appends one row per fixture. A null or empty
            // fixtures list is replaced by one default MatchModel, so the card always holds at
            // least one row.
            standingsMatchesContainer.removeAllViews()

            (standing.fixtures?.takeIf { it.isNotEmpty() } ?: arrayOf(MatchModel()).toList())
                .forEach { matchModel ->

                standingsMatchesContainer.inflate(R.layout.view_standings_fixture_item).run {
                    val homeTeam = findViewById<TextView>(R.id.homeTeamName)
                    val homeTeamLogo = findViewById<ImageView>(R.id.homeTeamLogo)
                    val homeTeamScore = findViewById<TextView>(R.id.homeTeamScore)

                    val awayTeam = findViewById<TextView>(R.id.awayTeamName)
                    val awayTeamLogo = findViewById<ImageView>(R.id.awayTeamLogo)
                    val awayTeamScore = findViewById<TextView>(R.id.awayTeamScore)

                    val matchDate = findViewById<TextView>(R.id.matchDate)
                    val matchHours = findViewById<TextView>(R.id.matchHours)
                    val matchMinutes = findViewById<TextView>(R.id.matchMinutes)
                    val competitionOverView =
                        findViewById<View>(R.id.competitionOverView)

                    // A missing team leaves its name empty.
                    homeTeam.text = matchModel.homeTeam?.shortName
                    awayTeam.text = matchModel.awayTeam?.shortName

                    val opponentHomeLogo = matchModel.homeTeam?.badge?.thumb

                    // A blank or missing badge URL sets the placeholder badge directly; otherwise
                    // the same placeholder is passed for both extra drawable arguments of
                    // loadPictureFromUrl.
                    if (opponentHomeLogo.isNullOrBlank()) {
                        homeTeamLogo.setImageResource(R.drawable.placeholder_match_team_badge)
                    } else {
                        with(ExtensionUtils) {
                            opponentHomeLogo.loadPictureFromUrl(
                                itemView.context,
                                homeTeamLogo,
                                R.drawable.placeholder_match_team_badge,
                                R.drawable.placeholder_match_team_badge,
                            )
                        }
                    }
                    val opponentAwayLogo = matchModel.awayTeam?.badge?.thumb
                    if (opponentAwayLogo.isNullOrBlank()) {
                        awayTeamLogo.setImageResource(R.drawable.placeholder_match_team_badge)
                    } else {
                        with(ExtensionUtils) {
                            opponentAwayLogo.loadPictureFromUrl(
                                itemView.context,
                                awayTeamLogo,
                                R.drawable.placeholder_match_team_badge,
                                R.drawable.placeholder_match_team_badge,
                            )
                        }
                    }

                    when {
                        // Branch order matters: a match with a result shows its scores even if it
                        // also has a valid date, and only matches without a result fall through to
                        // the kickoff time.
                        matchModel.hasResult() -> {
                            // For a result the date line is optional; an invalid date leaves it
                            // empty.
                            if (matchModel.isDateValid()) {
                                // This relies on isDateValid() meaning that parsedDate is set;
                                // otherwise the !! would throw.
                                val dateToShow = matchModel.parsedDate!!
                                matchDate.text = getParsedDate("EE, MMM dd", dateToShow)
                            } else {
                                matchDate.text = ""
                            }
                            matchHours.visibility = View.GONE
                            matchMinutes.visibility = View.GONE

                            homeTeamScore.visibility = View.VISIBLE
                            awayTeamScore.visibility = View.VISIBLE

                            homeTeamScore.text = matchModel.homeTeamScore
                            awayTeamScore.text = matchModel.awayTeamScore

                            // Score emphasis is applied only when both teams are present: the main
                            // team's score is bold black and the other's is normal black_60. If
                            // either team is missing, both scores keep the layout's style.
                            if (matchModel.homeTeam != null && matchModel.awayTeam != null) {
                                if (matchModel.homeTeam?.isMainTeam == true) {
                                    homeTeamScore.typeface = Typeface.create(
                                        homeTeamScore.typeface,
                                        Typeface.BOLD,
                                    )
                                    homeTeamScore.setTextColor(
                                        ContextCompat.getColor(
                                            itemView.context,
                                            R.color.black,
                                        ),
                                    )
                                } else {
                                    homeTeamScore.typeface = Typeface.create(
                                        homeTeamScore.typeface,
                                        Typeface.NORMAL,
                                    )
                                    homeTeamScore.setTextColor(
                                        ContextCompat.getColor(
                                            itemView.context,
                                            R.color.black_60,
                                        ),
                                    )
                                }

                                if (matchModel.awayTeam?.isMainTeam == true) {
                                    awayTeamScore.typeface = Typeface.create(
                                        awayTeamScore.typeface,
                                        Typeface.BOLD,
                                    )
                                    awayTeamScore.setTextColor(
                                        ContextCompat.getColor(
                                            itemView.context,
                                            R.color.black,
                                        ),
                                    )
                                } else {
                                    awayTeamScore.typeface = Typeface.create(
                                        awayTeamScore.typeface,
                                        Typeface.NORMAL,
                                    )
                                    awayTeamScore.setTextColor(
                                        ContextCompat.getColor(
                                            itemView.context,
                                            R.color.black_60,
                                        ),
                                    )
                                }
                            }
                        }

                        // For an upcoming match the scores are hidden and the kickoff is split
                        // into separate hour and minute fields, both in 24-hour form, so 18:05
                        // gives "18" and "05".
                        matchModel.isDateValid() -> {
                            val dateToShow = matchModel.parsedDate!!
                            val hours = SimpleDateFormat(
                                "HH",
                                Locale.getDefault(),
                            ).format(dateToShow.time)
                            val minutes = SimpleDateFormat(
                                "mm",
                                Locale.getDefault(),
                            ).format(dateToShow.time)

                            matchHours.visibility = View.VISIBLE
                            matchMinutes.visibility = View.VISIBLE

                            homeTeamScore.visibility = View.GONE
                            awayTeamScore.visibility = View.GONE

                            matchDate.text = getParsedDate("EE, MMM dd", dateToShow)
                            matchHours.text = hours
                            matchMinutes.text = minutes
                        }
                        else -> {
                            // With neither a result nor a valid date, the scores are hidden, the
                            // date is cleared and dashes stand in for the time; the visibility of
                            // the time fields is left as the layout sets it.
                            homeTeamScore.visibility = View.GONE
                            awayTeamScore.visibility = View.GONE
                            matchDate.text = ""
                            matchHours.text = "-"
                            matchMinutes.text = "-"
                        }
                    }

                    // Same over-state rule as the ranking rows: a missing flag counts as not over.
                    val competitionOver = standing.competition?.topLevel?.isCompetitionOver ?: false
                    if (competitionOver) {
                        competitionOverView.visibility = View.VISIBLE
                    } else {
                        competitionOverView.visibility = View.GONE
                    }

                    // A null or blank id makes the tap do nothing, so only rows with an id open a
                    // match.
                    setOnClickListener {
                        if (matchModel.id.isNullOrBlank().not()) {
                            onMatchClicked.invoke(matchModel.id!!)
                        }
                    }

                    standingsMatchesContainer.addView(this)
                }
            }

            // Only the view-all link opens the full list here; unlike the rankings holder, the
            // fixtures container has no click listener of its own.
            viewAll.setOnClickListener {
                onViewAllClicked.invoke(
                    standing.competition?.topLevel?.id ?: "",
                    standing.competition?.topLevel?.name ?: "",
                )
            }
        }
    }
}
