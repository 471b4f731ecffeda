/*
 * Builds a scrollable standings summary in which each StandingModel becomes one list item under
 * its own sticky header. The competition's displayType picks the view type, and that type picks
 * either a rankings row holder or a fixtures row holder. Each holder clears its container and then
 * inflates one child row per ranking or match on every bind. Ranking tables are cut down to a
 * three-team window around the main team. Taps are passed out through the two constructor
 * callbacks: a match id for a fixture row, or the top-level competition id and name for "view
 * all".
 */
package es.dravafen.android.club.ui.standings

import android.annotation.SuppressLint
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
import es.dravafen.android.club.dao.model.StandingModel
import es.dravafen.android.club.util.StickyHeaderAdapter
import es.dravafen.android.dao.model.MatchModel
import es.dravafen.android.dao.model.RankingModel
import es.dravafen.android.util.tools.ExtensionUtils.loadPictureFromUrl
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Shows one item per entry of standings, in list order; onMatchClicked receives a match id, and
 * onViewAllClicked receives the top-level competition id and then its name.
 */
class StandingsSummaryListAdapter(
	private var standings: List<StandingModel>,
	private var onMatchClicked: (String) -> Unit,
	private var onViewAllClicked: (String, String) -> Unit
) :
	RecyclerView.Adapter<RecyclerView.ViewHolder>(),
	StickyHeaderAdapter<RecyclerView.ViewHolder> {

    companion object {
        /**
         * View-type codes compared with competition.displayType in getItemViewType; PARENT_NODE is
         * also the fallback when the competition or its displayType is null.
         */
        private const val PARENT_NODE = 1
        private const val RANKINGS_TABLE = 2
        private const val MATCHES_LIST = 3

        /**
         * A ranking list with at most this many teams is shown whole; a longer one is reduced to
         * three rows by getRankingsToShow.
         */
        private const val MINIMUM_RANKING_TEAMS = 4
    }

    /**
     * Creates a new formatter on each call with the device's default locale, so day and month
     * names follow the user's language.
     */
    private fun getParsedDate(pattern: String, date: Date): String {
        return SimpleDateFormat(pattern, Locale.getDefault()).format(date.time)
    }

    /**
     * Returning the position gives every item a distinct header id, so each standing gets its own
     * header rather than sharing one with its neighbours.
     */
    override fun getHeaderId(pos: Int): Long {
        return pos.toLong()
    }

    /**
     * The viewType argument is ignored; every header uses the same layout.
     */
    override fun onCreateHeaderViewHolder(parent: ViewGroup, viewType: Int): StandingsHeaderViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.view_header_standings_list, parent, false)
        return StandingsHeaderViewHolder(itemView)
    }

    /**
     * Headers bound to any other holder type are skipped without error.
     */
    override fun onBindHeaderViewHolder(viewholder: RecyclerView.ViewHolder, pos: Int) {
        (viewholder as? StandingsHeaderViewHolder)?.bind(pos)
    }

    /**
     * Header for one standing: the competition logo and names, plus an overlay and label when the
     * competition is over.
     */
    inner class StandingsHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val competitionOverView = itemView.findViewById<View>(R.id.competitionOverView)
        private val competitionStandingLogo: AppCompatImageView = itemView.findViewById(R.id.competitionStandingLogo)
        private val competitionStandingName: TextView = itemView.findViewById(R.id.competitionStandingName)
        private val competitionStandingDivider: TextView = itemView.findViewById(R.id.competitionStandingDivider)
        private val competitionStandingNameDetail: TextView = itemView.findViewById(R.id.competitionStandingNameDetail)
        private val rankingInfo: View = itemView.findViewById(R.id.rankingInfo)
        private val standingsOutLabel: TextView = itemView.findViewById(R.id.standingsOutLabel)

        /**
         * The header reads the item's view type as well as its data, so it can hide the ranking
         * info strip above fixture lists.
         */
        @SuppressLint("SetTextI18n")
        fun bind(position: Int) {
            val standing = standings[position]
            val displayType = getItemViewType(position)

            // Set section logo
			standing.competition?.topLevel?.icon?.thumb.let {
				if (!it.isNullOrEmpty()) {
					with(competitionStandingLogo) {
						visibility = View.VISIBLE
						Glide.with(itemView)
							.load(it).into(this)
					}
				} else {
					competitionStandingLogo.visibility = View.GONE
				}
			}

            // Set section name
			val competitionName = standing.competition?.topLevel?.name
			// The top-level name is the main title and the competition's own name is the detail
			// shown after it.
			val competitionNameDetail = standing.competition?.name
			with(competitionStandingName) {
				text = competitionName
			}

			with(competitionStandingNameDetail) {
				text = competitionNameDetail
            }

			// The divider separates the two names, so it shows only when both are non-empty.
			competitionStandingDivider.visibility = if (competitionName.isNullOrEmpty() || competitionNameDetail.isNullOrEmpty()) View.GONE else View.VISIBLE

			// A finished competition shows the "out" label and the overlay in place of the ranking
			// info strip.
			if(standing.competition?.topLevel?.isCompetitionOver==true){
				standingsOutLabel.visibility = View.VISIBLE
				competitionOverView.visibility = View.VISIBLE
				rankingInfo.visibility = View.GONE
			}else{
				competitionOverView.visibility = View.GONE
				standingsOutLabel.visibility = View.GONE
				// The ranking info strip appears for every type except MATCHES_LIST, including
				// PARENT_NODE and unknown types, which also show rankings.
				rankingInfo.visibility = if (displayType != MATCHES_LIST) View.VISIBLE else View.GONE
			}
        }
    }

	override fun getItemCount(): Int {
		return standings.size
	}

    /**
     * Holder for PARENT_NODE, RANKINGS_TABLE and any unknown view type; it fills a vertical
     * container with one row per ranking to show.
     */
    inner class StandingRankingsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val standingsRankingsContainer: LinearLayout = itemView.findViewById(R.id.standingsRankingsContainer)
        private val viewAll: TextView = itemView.findViewById(R.id.viewAll)

        /**
         * Picks the rows to show around the main team at previousMatchIndex. For a list of 10:
         * index 0 gives rows 0–2, index 9 gives rows 7–9, and index 4 gives rows 3–5. Since this
         * branch needs more than 4 entries, every index used is within bounds. A list of 4 or
         * fewer is returned whole.
         */
        private fun getRankingsToShow(previousMatchIndex: Int, rankingModelList: List<RankingModel>): List<RankingModel> {
            return if (rankingModelList.size > MINIMUM_RANKING_TEAMS) {
				val rankingsToShow = mutableListOf<RankingModel>()

				rankingsToShow.addAll(
					when (previousMatchIndex) {
						0 -> {
							// If the previous team result is the first of the listed lists
							mutableListOf(
								rankingModelList[0],
								rankingModelList[1],
								rankingModelList[2]
							)
						}
						// The size - 1 check is made only after 0, so the first-row window takes
						// priority over the last-row window.
						rankingModelList.size - 1 -> {
							// If the previous team result is the last of the listed lists
							mutableListOf(
								rankingModelList[previousMatchIndex - 2],
								rankingModelList[previousMatchIndex - 1],
								rankingModelList[previousMatchIndex]
							)
						}
						else -> {
							// If the previous team result is in the middle of the listed lists
							mutableListOf(
								rankingModelList[previousMatchIndex - 1],
								rankingModelList[previousMatchIndex],
								rankingModelList[previousMatchIndex + 1]
							)
						}
					}
				)
                rankingsToShow
            } else {
                rankingModelList
            }
        }

		/**
		 * Called again each time the holder is recycled for another standing.
		 */
		@SuppressLint("UseCompatLoadingForDrawables")
		fun bind(standing: StandingModel) {
            // Clean previous views
            standingsRankingsContainer.removeAllViews()

            // The container is cleared first because the holder is reused; without that, rows from
            // an earlier standing would stay above the new ones.
            val rankings = standing.rankings

            if (rankings!=null && rankings.isNotEmpty()) {
                // Index of the first main team ranking, -1 if there is none
                val previousRankingIndex = rankings.indexOfFirst { ranking -> ranking.team?.isMainTeam==true }

                // When no team is the main team, no rows are added, but the click listeners below
                // are still set.
                val rankingsToShow = if (previousRankingIndex > -1) getRankingsToShow(previousRankingIndex, rankings) else mutableListOf()

                // Each row is a freshly inflated view that is added to the container.
                rankingsToShow.forEach { rankingModel ->
                    // View initialization
                    val rankingItemView = LayoutInflater.from(itemView.context).inflate(
						R.layout.view_standings_ranking_item, standingsRankingsContainer, false
					)
                    val standingsRankingBackground: View = rankingItemView.findViewById(R.id.standingsRankingBackground)
                    val rankingTeamPosition: TextView = rankingItemView.findViewById(R.id.rankingTeamPosition)
                    val rankingTeamLogo: ImageView = rankingItemView.findViewById(R.id.rankingTeamLogo)
                    val rankingTeamName: TextView = rankingItemView.findViewById(R.id.rankingTeamName)
                    val playedNumber: TextView = rankingItemView.findViewById(R.id.playedNumber)
                    val winsNumber: TextView = rankingItemView.findViewById(R.id.winsNumber)
                    val pointsNumber: TextView = rankingItemView.findViewById(R.id.pointsNumber)
                    val divider: ImageView = rankingItemView.findViewById(R.id.divider)
                    // Looked up per row, so every ranking row gets its own competition-over
                    // overlay.
                    val competitionOverView = rankingItemView.findViewById<View>(R.id.competitionOverView)

                    // Text initialization
                    rankingTeamPosition.text = (rankings.indexOf(rankingModel) + 1).toString()
					// Without a badge URL, no loader call is made, so the logo keeps whatever the
					// layout defines.
					rankingModel.team?.badge?.thumb?.let { badgeUrl ->
						badgeUrl.loadPictureFromUrl(itemView.context, rankingTeamLogo)
					}
                    // Position comes from the entry's index in the full rankings list, not in the
                    // shown window. For example, window rows 3–5 display 4, 5 and 6. indexOf
                    // compares with equals, so equal entries both show the first match's position.
                    rankingTeamName.text = rankingModel.team?.shortName
                    playedNumber.text = rankingModel.played.toString()
                    winsNumber.text = rankingModel.won.toString()
                    pointsNumber.text = rankingModel.points.toString()

                    // Highlight the main team
                    if (rankingModel.team?.isMainTeam==true) {
                        // Both branches set the background, the position typeface and every text
                        // colour, so each row's style is decided here and not by the layout.
                        standingsRankingBackground.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.standings_ranking_main_team_background_color))
                        rankingTeamPosition.typeface = Typeface.create(rankingTeamPosition.typeface, Typeface.BOLD)
                        rankingTeamPosition.setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
                        rankingTeamName.setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
                        playedNumber.setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
                        winsNumber.setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
                        pointsNumber.setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
                        // The main team's row hides its divider; other rows show it.
                        divider.visibility = View.GONE
                    } else {
                        standingsRankingBackground.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.white))
                        rankingTeamPosition.typeface = Typeface.create(rankingTeamPosition.typeface, Typeface.NORMAL)
                        rankingTeamPosition.setTextColor(ContextCompat.getColor(itemView.context, R.color.black))
                        rankingTeamName.setTextColor(ContextCompat.getColor(itemView.context, R.color.black))
                        playedNumber.setTextColor(ContextCompat.getColor(itemView.context, R.color.black_80))
                        winsNumber.setTextColor(ContextCompat.getColor(itemView.context, R.color.black_80))
                        pointsNumber.setTextColor(ContextCompat.getColor(itemView.context, R.color.black))
                        divider.visibility = View.VISIBLE
                    }

                    // Shown on every row when the top-level competition is over.
                    competitionOverView.visibility = if (standing.competition?.topLevel?.isCompetitionOver==true) View.VISIBLE else View.GONE

                    // Insert ranking to the container
                    standingsRankingsContainer.addView(rankingItemView)
                }
            }

            // Tapping anywhere on the rankings block acts the same as "view all". A missing id or
            // name is passed as an empty string.
            standingsRankingsContainer.setOnClickListener {
                onViewAllClicked(standing.competition?.topLevel?.id ?: "", standing.competition?.topLevel?.name ?: "")
            }

			viewAll.setOnClickListener {
				onViewAllClicked(standing.competition?.topLevel?.id ?: "", standing.competition?.topLevel?.name ?: "")
            }
        }
    }

    /**
     * Holder for MATCHES_LIST items; it fills a vertical container with one row per fixture.
     */
    inner class StandingMatchesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val standingsMatchesContainer: LinearLayout = itemView.findViewById(R.id.standingsMatchesContainer)
        private val viewAll: TextView = itemView.findViewById(R.id.viewAll)

		/**
		 * Like the rankings holder, this is rebound on recycle, so it starts by clearing the
		 * container.
		 */
		@SuppressLint("SetTextI18n", "UseCompatLoadingForDrawables")
		fun bind(standing: StandingModel) {
            // Clean previous views
            standingsMatchesContainer.removeAllViews()

			// A null or empty fixtures list is replaced by one default MatchModel, so the block
			// always draws at least one row.
			val fixtures = standing.fixtures?.takeIf { it.isNotEmpty() } ?: listOf(MatchModel())

			// Each fixture gets its own inflated row, its own click listener and its own overlay.
			fixtures.forEach { match ->
                // View initialization
                val matchItemView = LayoutInflater.from(itemView.context).inflate(
					R.layout.view_standings_fixture_item, standingsMatchesContainer, false
				)
                val homeTeamName: TextView = matchItemView.findViewById(R.id.homeTeamName)
                val homeTeamLogo: ImageView = matchItemView.findViewById(R.id.homeTeamLogo)
                val homeTeamScore: TextView = matchItemView.findViewById(R.id.homeTeamScore)
                val awayTeamName: TextView = matchItemView.findViewById(R.id.awayTeamName)
                val awayTeamLogo: ImageView = matchItemView.findViewById(R.id.awayTeamLogo)
                val awayTeamScore: TextView = matchItemView.findViewById(R.id.awayTeamScore)
                val matchDateView: TextView = matchItemView.findViewById(R.id.matchDate)
                val matchHours: TextView = matchItemView.findViewById(R.id.matchHours)
                val matchMinutes: TextView = matchItemView.findViewById(R.id.matchMinutes)
                val competitionOverView = matchItemView.findViewById<View>(R.id.competitionOverView)

                // Text initialization
                homeTeamName.text = match.homeTeam?.shortName
                awayTeamName.text = match.awayTeam?.shortName

                // Set team logo
                if (!TextUtils.isEmpty(match.homeTeam?.badge?.thumb)) {
                    match.homeTeam?.badge?.thumb?.let {
						it.loadPictureFromUrl(
							itemView.context, homeTeamLogo,
							R.drawable.placeholder_match_team_badge, R.drawable.placeholder_match_team_badge
						)
					}
                } else {
                    homeTeamLogo.setImageResource(R.drawable.placeholder_match_team_badge)
                }

                if (!TextUtils.isEmpty(match.awayTeam?.badge?.thumb)) {
                    match.awayTeam?.badge?.thumb?.let {
						it.loadPictureFromUrl(
							itemView.context, awayTeamLogo,
							R.drawable.placeholder_match_team_badge, R.drawable.placeholder_match_team_badge
						)
					}
                } else {
                    awayTeamLogo.setImageResource(R.drawable.placeholder_match_team_badge)
                }

                // Text initialization
                if (match.hasResult()) {
                    // The date line is blank when the date is not valid, so the !! on date is
                    // reached only after isDateValid passes.
                    matchDateView.text = if (match.isDateValid) getParsedDate("EE, MMM dd", match.date!!) else ""
                    matchHours.visibility = View.GONE
                    matchMinutes.visibility = View.GONE
                    homeTeamScore.visibility = View.VISIBLE
                    awayTeamScore.visibility = View.VISIBLE
                    homeTeamScore.text = match.homeTeamScore
                    awayTeamScore.text = match.awayTeamScore

                    // Score styling is applied only when both teams are present; otherwise the
                    // layout's default style stays.
                    if (match.homeTeam != null && match.awayTeam != null) {
                        // The main team's score is bold black and the other team's is normal
                        // weight in black_60, which makes the club's own score stand out.
                        if (match.homeTeam!!.isMainTeam) {
                            homeTeamScore.typeface = Typeface.create(homeTeamScore.typeface, Typeface.BOLD)
                            homeTeamScore.setTextColor(ContextCompat.getColor(itemView.context, R.color.black))
                        } else {
                            homeTeamScore.typeface = Typeface.create(homeTeamScore.typeface, Typeface.NORMAL)
                            homeTeamScore.setTextColor(ContextCompat.getColor(itemView.context, R.color.black_60))
                        }

                        if (match.awayTeam!!.isMainTeam) {
                            awayTeamScore.typeface = Typeface.create(awayTeamScore.typeface, Typeface.BOLD)
                            awayTeamScore.setTextColor(ContextCompat.getColor(itemView.context, R.color.black))
                        } else {
                            awayTeamScore.typeface = Typeface.create(awayTeamScore.typeface, Typeface.NORMAL)
                            awayTeamScore.setTextColor(ContextCompat.getColor(itemView.context, R.color.black_60))
                        }
                    }
                } else {
                    // Kick-off hours and minutes are formatted separately, as 24-hour "HH" and
                    // "mm" in the default locale, into their own views.
                    if (match.isDateValid) {
						val matchDate = match.date
                        // Reached only when isDateValid is true, which is the condition for the !!
                        // here.
                        val hours = SimpleDateFormat("HH", Locale.getDefault()).format(matchDate!!.time)
                        val minutes = SimpleDateFormat("mm", Locale.getDefault()).format(matchDate.time)
                        matchHours.visibility = View.VISIBLE
                        matchMinutes.visibility = View.VISIBLE
                        homeTeamScore.visibility = View.GONE
                        awayTeamScore.visibility = View.GONE
                        matchDateView.text = getParsedDate("EE, MMM dd", matchDate)
                        matchHours.text = hours
                        matchMinutes.text = minutes
                    } else {
                        homeTeamScore.visibility = View.GONE
                        awayTeamScore.visibility = View.GONE
                        matchDateView.text = ""
                        matchHours.text = "-"
                        matchMinutes.text = "-"
                    }
                }

                // Shown on every fixture row when the top-level competition is over.
                competitionOverView.visibility = if (standing.competition?.topLevel?.isCompetitionOver==true) View.VISIBLE else View.GONE

                // Set match click listener
                matchItemView.setOnClickListener {
                    match.id?.takeIf { it.isNotEmpty() }?.let { id -> onMatchClicked(id) }
                }

                // Insert fixture to the container
                standingsMatchesContainer.addView(matchItemView)
            }

			// Unlike the rankings holder, only the "view all" label here is clickable; the fixture
			// rows handle their own taps.
			viewAll.setOnClickListener {
				onViewAllClicked(standing.competition?.topLevel?.id ?: "", standing.competition?.topLevel?.name ?: "")
            }
        }
    }

	/**
	 * The view type is taken from the competition's displayType and falls back to PARENT_NODE when
	 * it is null.
	 */
	override fun getItemViewType(position: Int): Int {
		return standings[position].competition?.displayType ?: PARENT_NODE
	}

	/**
	 * PARENT_NODE, RANKINGS_TABLE and unknown types all inflate the same ranking layout and
	 * holder; only MATCHES_LIST inflates the fixtures layout.
	 */
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return when (viewType) {
            PARENT_NODE -> {
                // Basic view load
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.view_standings_ranking_list_item, parent, false)
                StandingRankingsViewHolder(itemView)
            }
            RANKINGS_TABLE -> {
                // Rankings view load
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.view_standings_ranking_list_item, parent, false)
                StandingRankingsViewHolder(itemView)
            }
            MATCHES_LIST -> {
                // Matches view load
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.view_standings_fixtures_list_item, parent, false)
                StandingMatchesViewHolder(itemView)
            }
            else -> {
                // Basic view load
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.view_standings_ranking_list_item, parent, false)
                StandingRankingsViewHolder(itemView)
            }
        }
    }

	/**
	 * Each holder is safe-cast to both types, so only the matching bind runs and any other holder
	 * type is left unbound.
	 */
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		(holder as? StandingRankingsViewHolder)?.bind(standings[position])
		(holder as? StandingMatchesViewHolder)?.bind(standings[position])
	}
}
