/*
 * Shows a match's two line-ups side by side in a RecyclerView, followed by one row per referee,
 * and supplies header views for those rows. A position p below the home list size pairs home[p]
 * with away[p]; every later position, minus that size, selects a key of the referee map in
 * insertion order. getItemViewType classifies each row from that pair, and the same type decides
 * which holder is created, how it is bound, and which header id and header text the row gets.
 * getHeaderId gives each referee type with a usable id its own value and every other row its view
 * type.
 */
package es.dravafen.android.ui.club.matches.details

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import es.dravafen.android.R
import es.dravafen.android.data.model.MatchCoachModel
import es.dravafen.android.data.model.MatchElement
import es.dravafen.android.data.model.MatchPlayerModel
import es.dravafen.android.data.model.MatchRefereeTypeModel
import es.dravafen.android.data.model.TeamModel
import es.dravafen.android.utils.StickyHeaderAdapter

import device.DeviceInfo

/**
 * headersList supplies the substitute header title at index 0 and the coach title at index 1;
 * onPlayerClickListener receives the team id and then the player id, with an empty string when the
 * player id is null.
 */
class MatchElementsListAdapter(
    private val homeTeam: TeamModel?,
    private val matchHomeElements: List<MatchElement>,
    private val awayTeam: TeamModel?,
    private val matchAwayElements: List<MatchElement>,
    private val matchReferees: LinkedHashMap<MatchRefereeTypeModel, String>,
    private val headersList: List<String>,

    private val onPlayerClickListener: (String?, String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    StickyHeaderAdapter<RecyclerView.ViewHolder> {

    /**
     * These values serve as view types and as fallback header ids. The substitute and coach values
     * also index headersList after subtracting 2, so substitute maps to 0 and coach to 1.
     */
    companion object {
        private const val MATCH_ELEMENT_MAIN_PLAYER = 1
        private const val MATCH_ELEMENT_SUBSTITUTE_PLAYER = 2
        private const val MATCH_ELEMENT_COACH = 3
        private const val MATCH_ELEMENT_REFEREE = 4
    }

    /**
     * Pairs are taken only while position is below the home list size, and the away list is read
     * at the same index, so that list must be at least as long. A null result marks a referee row.
     */
    private fun getPairOfElementsAt(position: Int): Pair<MatchElement, MatchElement>? {
        return if (position < matchHomeElements.size) {
            Pair(matchHomeElements[position], matchAwayElements[position])
        } else {
            null
        }
    }

    /**
     * Referee rows come after the home elements. For example, with 14 home elements and 3
     * referees, position 15 gives index 1, which is the second key in the map's insertion order.
     * Out-of-range positions give null.
     */
    private fun getRefereeAtIndex(index: Int): MatchRefereeTypeModel? {
        val refereeIndex = index - matchHomeElements.size
        return if (refereeIndex in 0 until matchReferees.size) {
            val keys = matchReferees.keys
            val keysArray = keys.toTypedArray()
            keysArray[refereeIndex]
        } else {
            null
        }
    }

    /**
     * A row counts as a main-player row if either side is a non-substitute player. Because
     * getItemViewType tests this first, a row with a starter on one side and a substitute on the
     * other is a main-player row.
     */
    private fun isMainPlayerItem(
        homeTeamElement: MatchElement,
        awayTeamElement: MatchElement
    ) = (homeTeamElement is MatchPlayerModel && !homeTeamElement.isSubstitute())
            || (awayTeamElement is MatchPlayerModel && !awayTeamElement.isSubstitute())

    private fun isSubstitutePlayerItem(
        homeTeamElement: MatchElement,
        awayTeamElement: MatchElement
    ) = (homeTeamElement is MatchPlayerModel && homeTeamElement.isSubstitute())
            || (awayTeamElement is MatchPlayerModel && awayTeamElement.isSubstitute())

    /**
     * Referee rows with a non-blank id get their own header id, offset so that ids from 0 upward
     * land at 40 or above, clear of the view types 1 to 4. For example, id "2" gives 42. A
     * non-numeric id makes toLong throw. Other rows, and referees with a null or blank id, fall
     * back to their view type.
     */
    override fun getHeaderId(position: Int): Long {
        val itemViewType = getItemViewType(position)
        if (itemViewType == MATCH_ELEMENT_REFEREE) {
            val refereeType = getRefereeAtIndex(position)
            refereeType?.id?.let { id ->
                if (!id.isBlank()) {
                    return id.toLong() + 40L
                }
            }
        }
        return itemViewType.toLong()
    }

    /**
     * Counts the longer line-up plus one row per referee. For example, 16 home, 15 away and 4
     * referees give 20.
     */
    override fun getItemCount(): Int {
        val playersCount = kotlin.math.max(matchHomeElements.size, matchAwayElements.size)
        return playersCount + matchReferees.size
    }

    /**
     * Coach is the fallback for any pair in which neither side is a player model.
     */
    override fun getItemViewType(position: Int): Int {
        val itemToCheck = getPairOfElementsAt(position)
        if (itemToCheck != null) {
            val itemViewType = when {
                isMainPlayerItem(itemToCheck.first, itemToCheck.second) -> MATCH_ELEMENT_MAIN_PLAYER
                isSubstitutePlayerItem(
                    itemToCheck.first,
                    itemToCheck.second
                ) -> MATCH_ELEMENT_SUBSTITUTE_PLAYER
                else -> MATCH_ELEMENT_COACH
            }
            return itemViewType
        } else {
            return MATCH_ELEMENT_REFEREE
        }
    }

    /**
     * Each header type takes its text from a different source. The main-player header shows the
     * two teams' short names, with an empty string for a null team. A referee header shows the
     * referee type name, and the holder is left untouched when that name is null. The other types
     * read headersList.
     */
    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemViewType = getItemViewType(position)
        when (itemViewType) {
            MATCH_ELEMENT_MAIN_PLAYER -> {
                (holder as? MatchElementHeaderViewHolder)?.bind(
                    leftHeaderText = homeTeam?.shortName ?: "",
                    rightHeaderText = awayTeam?.shortName ?: ""
                )
            }
            MATCH_ELEMENT_REFEREE -> {
                val referee = getRefereeAtIndex(position)
                referee?.name?.let { refereeName ->
                    ((holder as? MatchElementHeaderViewHolder)?.bind(
                        leftHeaderText = refereeName,
                        rightHeaderText = ""
                    ))
                }
            }
            else -> { // MATCH_ELEMENT_SUBSTITUTE_PLAYER or MATCH_ELEMENT_COACH
                (holder as? MatchElementHeaderViewHolder)?.bind(
                    headersList[itemViewType - MATCH_ELEMENT_SUBSTITUTE_PLAYER],
                    ""
                )
            }
        }
    }

    /**
     * Holders are cast with as?, so a holder of an unexpected class is skipped without binding.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemViewType = getItemViewType(position)
        when (itemViewType) {
            MATCH_ELEMENT_SUBSTITUTE_PLAYER, MATCH_ELEMENT_MAIN_PLAYER -> {
                // Substitutes and main players viewHolder
                getPairOfElementsAt(position)?.let { elementsPair ->
                    (holder as? MatchElementPlayerViewHolder)?.bind(elementsPair)
                }
            }
            MATCH_ELEMENT_COACH -> {
                // Coach viewHolder
                getPairOfElementsAt(position)?.let { elementsPair ->
                    (holder as? MatchElementCoachViewHolder)?.bind(elementsPair)
                }
            }
            MATCH_ELEMENT_REFEREE -> {
                // Referee viewHolder
                (holder as? MatchElementRefereeViewHolder)?.bind(position)
            }
        }
    }

    /**
     * A single header layout and holder serve every header type; position is not used.
     */
    override fun onCreateHeaderViewHolder(
        parent: ViewGroup,
        position: Int
    ): RecyclerView.ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.view_header_match_element_list, parent, false)
        return MatchElementHeaderViewHolder(itemView)
    }

    /**
     * The else branch covers the referee type and any unlisted value.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            MATCH_ELEMENT_MAIN_PLAYER, MATCH_ELEMENT_SUBSTITUTE_PLAYER -> {
                // Substitutes and main players viewHolder
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_match_element_list_player_item, parent, false)
                MatchElementPlayerViewHolder(itemView)
            }
            MATCH_ELEMENT_COACH -> {
                // Coach viewHolder
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_match_element_list_coach_item, parent, false)
                MatchElementCoachViewHolder(itemView)
            }
            else -> { // Referee
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_match_element_list_referee_item, parent, false)
                MatchElementRefereeViewHolder(itemView)
            }
        }
    }

    /**
     * Binds one line-up row: the home player on one side and the away player on the other. Each
     * side is bound independently of the other.
     */
    inner class MatchElementPlayerViewHolder constructor(view: View) :
        RecyclerView.ViewHolder(view) {

        private val homePlayerNameContainer: FrameLayout =
            itemView.findViewById(R.id.homePlayerNameContainer)
        private val homePlayerName: TextView = itemView.findViewById(R.id.homePlayerName)
        private val homePlayerNumber: TextView = itemView.findViewById(R.id.homePlayerNumber)
        private val homePlayerPosition: TextView = itemView.findViewById(R.id.homePlayerPosition)
        private val homeCaptainBadge: TextView = itemView.findViewById(R.id.homeCaptainBadge)

        private val awayPlayerNameContainer: FrameLayout =
            itemView.findViewById(R.id.awayPlayerNameContainer)
        /**
         * Read once from the inflated layout so the away container's original start margin can be
         * restored when a recycled row no longer shows a captain.
         */
        private val awayPlayerNameMarginStart =
            (awayPlayerNameContainer.layoutParams as ViewGroup.MarginLayoutParams).marginStart
        private val awayPlayerName: TextView = itemView.findViewById(R.id.awayPlayerName)
        private val awayPlayerNumber: TextView = itemView.findViewById(R.id.awayPlayerNumber)
        private val awayPlayerPosition: TextView = itemView.findViewById(R.id.awayPlayerPosition)
        private val awayCaptainBadge: TextView = itemView.findViewById(R.id.awayCaptainBadge)

        /**
         * Every branch sets the visibility of all four views on its side, so a recycled holder
         * never keeps views from its previous row. A side is hidden when its element is not a
         * player or the player's short name is null or blank.
         */
        fun bind(elementsPair: Pair<MatchElement, MatchElement>) {
            val homeTeamElement = elementsPair.first
            val awayTeamElement = elementsPair.second

            if (homeTeamElement is MatchPlayerModel) {
                val homePlayer = homeTeamElement.player
                if (!homePlayer?.shortName.isNullOrBlank()) {
                    homePlayerName.visibility = View.VISIBLE
                    homePlayerNumber.visibility = View.VISIBLE
                    homePlayerPosition.visibility = View.VISIBLE

                    homePlayerName.text = homeTeamElement.player?.shortName
                    homePlayerNumber.text = homeTeamElement.number ?: ""
                    homePlayerPosition.text = homeTeamElement.position?.name

                    if (homeTeamElement.isCaptain()) {
                        // Posted so that it runs after layout, when homePlayerName.width has been
                        // measured. The badge is then placed at the spacing plus the name's width
                        // from the start, just past the name. The container's end margin reserves
                        // the badge size.
                        homePlayerName.post {
                            val captainBadgeMarginStart =
                                DeviceInfo.dpToPx(
                                    itemView.resources, DeviceInfo.getDimension(itemView.context, R.dimen.match_details_element_list_captain_badge_margin_horizontal)
                                )

                            val captainBadgeSize =
                                DeviceInfo.dpToPx(
                                    itemView.resources, DeviceInfo.getDimension(itemView.context, R.dimen.match_details_element_list_captain_badge_size)
                                )

                            val captainBadgeParams = (homeCaptainBadge
                                .layoutParams as ViewGroup.MarginLayoutParams)
                            captainBadgeParams.marginStart =
                                captainBadgeMarginStart + homePlayerName.width
                            homeCaptainBadge.layoutParams = captainBadgeParams
                            homeCaptainBadge.visibility = View.VISIBLE

                            val homePlayerContainerParams =
                                homePlayerNameContainer.layoutParams as ViewGroup.MarginLayoutParams
                            homePlayerContainerParams.marginEnd = captainBadgeSize
                            homePlayerNameContainer.layoutParams = homePlayerContainerParams
                        }
                    } else {
                        // Clears the badge and the reserved end margin in case this holder
                        // previously showed a captain.
                        homeCaptainBadge.visibility = View.GONE
                        val homePlayerContainerParams =
                            homePlayerNameContainer.layoutParams as ViewGroup.MarginLayoutParams
                        homePlayerContainerParams.marginEnd = 0
                        homePlayerNameContainer.layoutParams = homePlayerContainerParams
                    }

                    // Only the main team's players are clickable. The empty listener replaces any
                    // listener left from an earlier bind.
                    if (homeTeam?.isMainTeam == true) {
                        homePlayerNameContainer.setOnClickListener {
                            onPlayerClickListener(homeTeam.id, homeTeamElement.player?.id ?: "")
                        }
                    } else {
                        homePlayerNameContainer.setOnClickListener {}
                    }
                } else {
                    homePlayerName.visibility = View.GONE
                    homePlayerNumber.visibility = View.GONE
                    homePlayerPosition.visibility = View.GONE
                    homeCaptainBadge.visibility = View.GONE
                }
            } else {
                homePlayerName.visibility = View.GONE
                homePlayerNumber.visibility = View.GONE
                homePlayerPosition.visibility = View.GONE
                homeCaptainBadge.visibility = View.GONE
            }

            if (awayTeamElement is MatchPlayerModel) {
                val awayPlayer = awayTeamElement.player
                if (!awayPlayer?.shortName.isNullOrBlank()) {
                    awayPlayerName.visibility = View.VISIBLE
                    awayPlayerNumber.visibility = View.VISIBLE
                    awayPlayerPosition.visibility = View.VISIBLE

                    awayPlayerName.text = awayTeamElement.player?.shortName
                    awayPlayerNumber.text = awayTeamElement.number ?: ""
                    awayPlayerPosition.text = awayTeamElement.position?.name

                    if (awayTeamElement.isCaptain()) {
                        // This mirrors the home side: after layout, the badge's end margin becomes
                        // the spacing plus the name width, and the container's start margin
                        // reserves the badge size.
                        awayPlayerName.post {
                            val captainBadgeMarginEnd =
                                DeviceInfo.dpToPx(
                                    itemView.resources, DeviceInfo.getDimension(itemView.context, R.dimen.match_details_element_list_captain_badge_margin_horizontal)
                                )

                            val captainBadgeSize =
                                DeviceInfo.dpToPx(
                                    itemView.resources, DeviceInfo.getDimension(itemView.context, R.dimen.match_details_element_list_captain_badge_size)
                                )

                            val awayCaptainBadgeParams = awayCaptainBadge
                                .layoutParams as ViewGroup.MarginLayoutParams
                            awayCaptainBadgeParams.marginEnd =
                                captainBadgeMarginEnd + awayPlayerName.width
                            awayCaptainBadge.layoutParams = awayCaptainBadgeParams
                            awayCaptainBadge.visibility = View.VISIBLE

                            val awayPlayerContainerParams =
                                awayPlayerNameContainer.layoutParams as ViewGroup.MarginLayoutParams
                            awayPlayerContainerParams.marginStart = captainBadgeSize
                            awayPlayerNameContainer.layoutParams = awayPlayerContainerParams
                        }
                    } else {
                        awayCaptainBadge.visibility = View.GONE
                        val awayPlayerContainerParams =
                            awayPlayerNameContainer.layoutParams as ViewGroup.MarginLayoutParams
                        // Restores the margin captured when the holder was created, rather than
                        // zero.
                        awayPlayerContainerParams.marginStart = awayPlayerNameMarginStart
                        awayPlayerNameContainer.layoutParams = awayPlayerContainerParams
                    }

                    // As on the home side, the empty listener replaces any earlier listener when
                    // the away team is not the main team.
                    if (awayTeam?.isMainTeam == true) {
                        awayPlayerNameContainer.setOnClickListener {
                            onPlayerClickListener(awayTeam.id, awayTeamElement.player?.id ?: "")
                        }
                    } else {
                        awayPlayerNameContainer.setOnClickListener {}
                    }
                } else {
                    awayPlayerName.visibility = View.GONE
                    awayPlayerNumber.visibility = View.GONE
                    awayPlayerPosition.visibility = View.GONE
                    awayCaptainBadge.visibility = View.GONE
                }
            } else {
                awayPlayerName.visibility = View.GONE
                awayPlayerNumber.visibility = View.GONE
                awayPlayerPosition.visibility = View.GONE
                awayCaptainBadge.visibility = View.GONE
            }
        }
    }

    inner class MatchElementCoachViewHolder constructor(view: View) :
        RecyclerView.ViewHolder(view) {
        private val homeCoachName: TextView = itemView.findViewById(R.id.homeCoachName)
        private val awayCoachName: TextView = itemView.findViewById(R.id.awayCoachName)

        /**
         * Sets each side's name only when that side's element is a coach model.
         */
        fun bind(elementsPair: Pair<MatchElement, MatchElement>) {
            val homeTeamElement = elementsPair.first
            val awayTeamElement = elementsPair.second

            if (homeTeamElement is MatchCoachModel) {
                homeCoachName.text = homeTeamElement.shortName
            }
            if (awayTeamElement is MatchCoachModel) {
                awayCoachName.text = awayTeamElement.shortName
            }
        }
    }

    inner class MatchElementRefereeViewHolder constructor(view: View) :
        RecyclerView.ViewHolder(view) {
        private val refereesNames: TextView = itemView.findViewById(R.id.refereesNames)

        /**
         * Resolves the same referee key that getItemViewType and the header use for this position.
         * A null key makes the map lookup, and therefore the text, null.
         */
        fun bind(position: Int) {
            val refereeType = getRefereeAtIndex(position)
            this.refereesNames.text = matchReferees[refereeType]
        }
    }

    inner class MatchElementHeaderViewHolder constructor(view: View) :
        RecyclerView.ViewHolder(view) {

        private val headerLeftText: TextView = itemView.findViewById(R.id.leftHeaderTitle)
        private val headerRightText: TextView = itemView.findViewById(R.id.rightHeaderTitle)

        fun bind(leftHeaderText: String, rightHeaderText: String) {
            headerLeftText.text = leftHeaderText
            headerRightText.text = rightHeaderText
        }
    }
}
