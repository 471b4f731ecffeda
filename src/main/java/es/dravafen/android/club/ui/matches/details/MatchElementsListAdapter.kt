/*
 * Lays out a match's line-ups as a RecyclerView list in which each row pairs the home and away
 * element at the same index, followed by one row per referee type. A row's view type is worked out
 * from its position alone. Rows below the home element count hold a pair and are typed main
 * player, substitute or coach by what the pair contains, and the rest are referee rows. Binding
 * and the sticky header methods each call getItemViewType again, so the type decides both which
 * holder is bound and which header the row falls under. Consecutive rows of one type share a
 * header, and each referee type with a non-empty id gets a header of its own.
 */
package es.dravafen.android.club.ui.matches.details

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import es.dravafen.android.club.R
import es.dravafen.android.club.dao.model.MatchCoachModel
import es.dravafen.android.club.dao.model.MatchElement
import es.dravafen.android.club.dao.model.MatchPlayerModel
import es.dravafen.android.club.dao.model.MatchRefereeTypeModel
import es.dravafen.android.club.util.StickyHeaderAdapter
import es.dravafen.android.dao.model.TeamModel

import base.ui.view.utils.DimensionUtils

/**
 * Home and away element lists are read side by side by index. The referee map's insertion order
 * gives the order of the referee rows, and headersList holds titles looked up by view type minus
 * 2.
 */
class MatchElementsListAdapter(
    private var homeTeam: TeamModel?,
    private var matchHomeElements: List<MatchElement>,
    private var awayTeam: TeamModel?,
    private var matchAwayElements: List<MatchElement>,
    private var matchReferees: LinkedHashMap<MatchRefereeTypeModel, String>,
    private var headersList: List<String>,
    private var onPlayerClickListener: (teamId: String, playerId: String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), StickyHeaderAdapter<RecyclerView.ViewHolder> {

    /**
     * These values also serve as header ids for non-referee rows, and as the offset into
     * headersList for substitute and coach headers.
     */
    companion object {
        private const val MATCH_ELEMENT_MAIN_PLAYER = 1
        private const val MATCH_ELEMENT_SUBSTITUTE_PLAYER = 2
        private const val MATCH_ELEMENT_COACH = 3
        private const val MATCH_ELEMENT_REFEREE = 4
    }

    /**
     * Returns null once position reaches the home list's size, which is how the type, bind and
     * header methods tell referee rows from paired rows.
     */
    private fun getPairOfElementsAt(position: Int) : Pair<MatchElement, MatchElement>? {
        return if (position >= matchHomeElements.size) null else Pair(matchHomeElements[position], matchAwayElements[position])
    }

    /**
     * Referee rows follow the paired rows, so the key index is the position minus the home count.
     * With 18 home elements, position 19 gives index 1, the second referee type in insertion
     * order. Any index out of range gives null.
     */
    private fun getRefereeAtIndex(position: Int) : MatchRefereeTypeModel? {
        val refereeItemIndex = position - matchHomeElements.size
        return if (refereeItemIndex in 0 until matchReferees.size) {
            (matchReferees.keys.toTypedArray())[refereeItemIndex]
        } else null
    }

    override fun getItemCount(): Int {
        // One row per paired index plus one per referee type: 18 home and 18 away elements with 3
        // referee types give 21 rows.
        return kotlin.math.max(matchHomeElements.size, matchAwayElements.size) + matchReferees.size
    }

    /**
     * True if either side is a non-substitute player, so a pair with one starter and one
     * substitute counts as a main row.
     */
    private fun isMainPlayerItem(firstItem: MatchElement, secondItem: MatchElement) : Boolean {
        return (firstItem is MatchPlayerModel && !firstItem.isSubstitute) || (secondItem is MatchPlayerModel && !secondItem.isSubstitute)
    }

    private fun isSubstitutePlayerItem(firstItem: MatchElement, secondItem: MatchElement) : Boolean {
        return (firstItem is MatchPlayerModel && firstItem.isSubstitute) || (secondItem is MatchPlayerModel && secondItem.isSubstitute)
    }

    override fun getItemViewType(position: Int): Int {
        return getPairOfElementsAt(position)?.let { (firstItem, secondItem) ->
            when {
                // Main is tested before substitute, so a mixed pair is a main row; a pair with no
                // player on either side falls through to coach.
                isMainPlayerItem(firstItem, secondItem) -> MATCH_ELEMENT_MAIN_PLAYER
                isSubstitutePlayerItem(firstItem, secondItem) -> MATCH_ELEMENT_SUBSTITUTE_PLAYER
                else -> MATCH_ELEMENT_COACH
            }
        } ?: MATCH_ELEMENT_REFEREE
    }

    /**
     * Main and substitute rows share the player layout and holder; every other type gets the
     * referee layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            MATCH_ELEMENT_MAIN_PLAYER, MATCH_ELEMENT_SUBSTITUTE_PLAYER -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.view_match_element_list_player_item, parent, false)
                MatchElementPlayerViewHolder(view)
            }
            MATCH_ELEMENT_COACH -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.view_match_element_list_coach_item, parent, false)
                MatchElementCoachViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.view_match_element_list_referee_item, parent, false)
                MatchElementRefereeViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type is recomputed for the position, and the as? casts skip binding when the holder
        // is of another class.
        when (getItemViewType(position)) {
            MATCH_ELEMENT_MAIN_PLAYER, MATCH_ELEMENT_SUBSTITUTE_PLAYER -> {
                getPairOfElementsAt(position)?.let {
                    (holder as? MatchElementPlayerViewHolder)?.bind(it)
                }
            }
            MATCH_ELEMENT_COACH -> {
                getPairOfElementsAt(position)?.let {
                    (holder as? MatchElementCoachViewHolder)?.bind(it)
                }
            }
            MATCH_ELEMENT_REFEREE -> {
                (holder as? MatchElementRefereeViewHolder)?.bind(position)
            }
        }
    }

    inner class MatchElementRefereeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val refereesNames: TextView = itemView.findViewById(R.id.refereesNames)

        /**
         * Shows the name stored for the referee type at this row; a position outside the referee
         * range sets the text to null.
         */
        fun bind(position: Int) {
            refereesNames.text = getRefereeAtIndex(position)?.let { matchReferees[it] }
        }
    }

    inner class MatchElementPlayerViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        private val homePlayerNameContainer: FrameLayout = itemView.findViewById(R.id.homePlayerNameContainer)
        private val homePlayerName: TextView = itemView.findViewById(R.id.homePlayerName)
        private val homePlayerNumber: TextView = itemView.findViewById(R.id.homePlayerNumber)
        private val homePlayerPosition: TextView = itemView.findViewById(R.id.homePlayerPosition)
        private val homeCaptainBadge: TextView = itemView.findViewById(R.id.homeCaptainBadge)
        private val awayPlayerNameContainer: FrameLayout = itemView.findViewById(R.id.awayPlayerNameContainer)
        /**
         * Read once from the inflated layout, so a non-captain bind can put back the away
         * container's original start margin after a captain bind has changed it.
         */
        private val awayPlayerNameMarginStart = (awayPlayerNameContainer.layoutParams as ViewGroup.MarginLayoutParams).marginStart
        private val awayPlayerName: TextView = itemView.findViewById(R.id.awayPlayerName)
        private val awayPlayerNumber: TextView = itemView.findViewById(R.id.awayPlayerNumber)
        private val awayPlayerPosition: TextView = itemView.findViewById(R.id.awayPlayerPosition)
        private val awayCaptainBadge: TextView = itemView.findViewById(R.id.awayCaptainBadge)

        /**
         * The two sides are handled independently, and only a side holding a MatchPlayerModel
         * touches its views.
         */
        fun bind(elementsPair: Pair<MatchElement, MatchElement>) {
            val (homeElement, awayElement) = elementsPair
            if (homeElement is MatchPlayerModel) {
                // TextUtils.isEmpty treats null as empty, so a missing player or short name hides
                // that side's name, number, position and badge.
                if (!TextUtils.isEmpty(homeElement.player?.shortName)) {
                    homePlayerName.isVisible = true
                    homePlayerNumber.isVisible = true
                    homePlayerPosition.isVisible = true
                    homePlayerName.text = homeElement.player?.shortName
                    homePlayerNumber.text = if (!TextUtils.isEmpty(homeElement.number)) homeElement.number else ""
                    homePlayerPosition.text = homeElement.position?.name
                    if (homeElement.isCaptain) {
                        // The badge is placed right after the name, so it needs the measured width
                        homePlayerName.post {
                            // The badge start margin is the horizontal gap plus the name's width:
                            // a gap of 8 px and a 120 px name put the badge 128 px in. The
                            // container's end margin is set to the badge size so the container
                            // leaves room for the badge.
                            val captainBadgeMarginStart = DimensionUtils.toPixels(itemView.resources, DimensionUtils.getDimension(itemView.context, R.dimen.match_details_element_list_captain_badge_margin_horizontal)) + homePlayerName.width
                            val captainBadgeMarginEnd = DimensionUtils.toPixels(itemView.resources, DimensionUtils.getDimension(itemView.context, R.dimen.match_details_element_list_captain_badge_size))
                            (homeCaptainBadge.layoutParams as ViewGroup.MarginLayoutParams).let {
                                it.marginStart = captainBadgeMarginStart
                                // Assigning the params again requests a new layout, so the changed
                                // margin takes effect.
                                homeCaptainBadge.layoutParams = it
                                homeCaptainBadge.visibility = View.VISIBLE
                            }
                            (homePlayerNameContainer.layoutParams as ViewGroup.MarginLayoutParams).let {
                                it.marginEnd = captainBadgeMarginEnd
                                homePlayerNameContainer.layoutParams = it
                            }
                        }
                    } else {
                        // A recycled holder may carry a captain bind, so the badge is hidden and
                        // the container's end margin goes back to 0.
                        homeCaptainBadge.visibility = View.GONE
                        (homePlayerNameContainer.layoutParams as ViewGroup.MarginLayoutParams).let {
                            it.marginEnd = 0
                            homePlayerNameContainer.layoutParams = it
                        }
                    }
                    // Only players of the main team are clickable. The listener passes the team id
                    // and the player id, or an empty string when the player has no id.
                    if (homeTeam != null && homeTeam!!.isMainTeam) {
                        homePlayerNameContainer.setOnClickListener {
                            onPlayerClickListener.invoke(homeTeam!!.id, homeElement.player?.id ?: "")
                        }
                    } else {
                        // Replaces any listener left from an earlier bind of this recycled holder,
                        // so a tap on the other team's player does nothing.
                        homePlayerNameContainer.setOnClickListener { }
                    }
                } else {
                    homePlayerName.isVisible = false
                    homePlayerNumber.isVisible = false
                    homePlayerPosition.isVisible = false
                    homeCaptainBadge.isVisible = false
                }
            }
            if (awayElement is MatchPlayerModel) {
                if (!TextUtils.isEmpty(awayElement.player?.shortName)) {
                    awayPlayerName.isVisible = true
                    awayPlayerNumber.isVisible = true
                    awayPlayerPosition.isVisible = true
                    awayPlayerName.text = awayElement.player?.shortName
                    awayPlayerNumber.text = if (!TextUtils.isEmpty(awayElement.number)) awayElement.number else ""
                    awayPlayerPosition.text = awayElement.position?.name
                    if (awayElement.isCaptain) {
                        // The badge is placed right before the name, so it needs the measured width
                        awayPlayerName.post {
                            // Mirrors the home side: the badge's end margin is the gap plus the
                            // away name's width, and the container's start margin is set to the
                            // badge size.
                            val captainBadgeMarginEnd = DimensionUtils.toPixels(itemView.resources, DimensionUtils.getDimension(itemView.context, R.dimen.match_details_element_list_captain_badge_margin_horizontal)) + awayPlayerName.width
                            val captainBadgeMarginStart = DimensionUtils.toPixels(itemView.resources, DimensionUtils.getDimension(itemView.context, R.dimen.match_details_element_list_captain_badge_size))
                            (awayCaptainBadge.layoutParams as ViewGroup.MarginLayoutParams).let {
                                it.marginEnd = captainBadgeMarginEnd
                                awayCaptainBadge.layoutParams = it
                                awayCaptainBadge.visibility = View.VISIBLE
                            }
                            (awayPlayerNameContainer.layoutParams as ViewGroup.MarginLayoutParams).let {
                                it.marginStart = captainBadgeMarginStart
                                awayPlayerNameContainer.layoutParams = it
                            }
                        }
                    } else {
                        // Restores the start margin captured when the holder was built, whereas
                        // the home side resets its end margin to 0.
                        awayCaptainBadge.visibility = View.GONE
                        (awayPlayerNameContainer.layoutParams as ViewGroup.MarginLayoutParams).let {
                            it.marginStart = awayPlayerNameMarginStart
                            awayPlayerNameContainer.layoutParams = it
                        }
                    }
                    // Same click rule as the home side, using the away team's id.
                    if (awayTeam != null && awayTeam!!.isMainTeam) {
                        awayPlayerNameContainer.setOnClickListener {
                            onPlayerClickListener.invoke(awayTeam!!.id, awayElement.player?.id ?: "")
                        }
                    } else {
                        awayPlayerNameContainer.setOnClickListener { }
                    }
                } else {
                    awayPlayerName.isVisible = false
                    awayPlayerNumber.isVisible = false
                    awayPlayerPosition.isVisible = false
                    awayCaptainBadge.isVisible = false
                }
            }
        }
    }

    inner class MatchElementCoachViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val homeCoachName: TextView = itemView.findViewById(R.id.homeCoachName)
        private val awayCoachName: TextView = itemView.findViewById(R.id.awayCoachName)

        /**
         * Only a side holding a MatchCoachModel has its name written.
         */
        fun bind(elementsPair: Pair<MatchElement, MatchElement>) {
            val (homeElement, awayElement) = elementsPair
            if (homeElement is MatchCoachModel) {
                homeCoachName.text = homeElement.shortName
            }
            if (awayElement is MatchCoachModel) {
                awayCoachName.text = awayElement.shortName
            }
        }
    }

    /**
     * Consecutive rows returning the same id share one sticky header; non-referee rows use their
     * view type, 1, 2 or 3.
     */
    override fun getHeaderId(position: Int): Long {
        val viewType = getItemViewType(position)
        return if (viewType == MATCH_ELEMENT_REFEREE) {
            // Each referee type gets its own header, offset past the view type ids
            val refereeId = getRefereeAtIndex(position)?.id
            // The id is parsed with toLong, so it must be a decimal number: id "2" gives 42. A
            // null or empty id falls back to 4, the referee view type.
            if (!refereeId.isNullOrEmpty()) refereeId.toLong() + 40 else viewType.toLong()
        } else {
            viewType.toLong()
        }
    }

    /**
     * All headers use one layout, and position plays no part in creating them.
     */
    override fun onCreateHeaderViewHolder(parent: ViewGroup, position: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.view_header_match_element_list, parent, false)
        return MatchElementHeaderViewHolder(view)
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Main rows show both teams' short names, with an empty string for a missing team.
        // Substitute rows (type 2) take headersList[0] and coach rows (type 3) take
        // headersList[1], with an empty right title.
        when (val viewType = getItemViewType(position)) {
            MATCH_ELEMENT_MAIN_PLAYER -> {
                (holder as? MatchElementHeaderViewHolder)?.bind(
                    homeTeam?.shortName ?: "",
                    awayTeam?.shortName ?: ""
                )
            }
            MATCH_ELEMENT_REFEREE -> {
                // When the referee type has no name, the header holder is not bound.
                getRefereeAtIndex(position)?.name?.let {
                    (holder as? MatchElementHeaderViewHolder)?.bind(
                        it,
                        ""
                    )
                }
            }
            else -> {
                (holder as? MatchElementHeaderViewHolder)?.bind(
                    headersList[viewType-2],
                    ""
                )
            }
        }
    }

    /**
     * Holds the left and right titles that every header kind writes through bind.
     */
    inner class MatchElementHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val headerLeftText = itemView.findViewById<TextView>(R.id.leftHeaderTitle)
        private val headerRightText = itemView.findViewById<TextView>(R.id.rightHeaderTitle)

        fun bind(leftHeaderText: String, rightHeaderText: String) {
            headerLeftText.text = leftHeaderText
            headerRightText.text = rightHeaderText
        }

    }

}
