/*
 * Renders a fixed list of matches in a RecyclerView, choosing a past or future row layout per
 * match from isPastMatch(). Each row's action buttons are driven by the market action that
 * MatchMarketActionManager holds for the match id. getMatchType is the single classifier used by
 * the view-type lookup, the index helpers and the divider logic. Taps on a row report the match id
 * through clickListener, and taps on sell or recover report the market action through
 * onMarketActionClicked.
 */
package es.dravafen.android.ui.personalarea.edit.freeseat

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import es.dravafen.android.R
import es.dravafen.android.data.model.MatchMarketModel
import es.dravafen.android.data.model.MatchModel
import es.dravafen.android.utils.MatchMarketActionManager
import es.dravafen.android.utils.VCFClubRecyclerViewSwipeListener
import es.dravafen.android.utils.inflate
import es.dravafen.android.utils.views.VCFMatchView
import es.dravafen.android.utils.views.VCFRoundButton

/**
 * The list is read by position everywhere and never replaced here. Indices returned by the helper
 * methods are only valid for this same list.
 */
class FreeSeatMatchesListAdapter(
    private val matches: List<MatchModel>,
    private val onMarketActionClicked: (MatchMarketModel) -> Unit,
    private val clickListener: (String?) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder?>(), VCFClubRecyclerViewSwipeListener.LoadingInterface {

    override fun getItem(position: Int): MatchModel {
        return matches[position]
    }

    override fun getItemCount(): Int {
        return matches.size
    }

    /**
     * View types are the companion constants, so onCreateViewHolder and onBindViewHolder rely on
     * getMatchType to pair each position with its layout.
     */
    override fun getItemViewType(position: Int): Int {
        return getMatchType(position)
    }

    /**
     * Scans from the start and returns the first future match index. It returns -1 for an empty
     * list or one with only past matches.
     */
    fun getNextMatchIndex(): Int {
        for (i in matches.indices) {
            if (getMatchType(i) == MATCH_FUTURE) {
                return i
            }
        }
        return -1
    }

    /**
     * Finds the last past match right before the first past-to-future switch. For types [PAST,
     * PAST, FUTURE], i=2 sees PAST then FUTURE and returns 1. With no such switch, as in [FUTURE,
     * FUTURE], it falls back to getNextMatchIndex, giving 0.
     */
    fun getPreviousMatchIndex(): Int {
        for (i in matches.indices) {
            if (i > 0) {
                if (getMatchType(i - 1) == MATCH_PAST && getMatchType(i) == MATCH_FUTURE) {
                    return i - 1
                }
            }
        }
        return getNextMatchIndex()
    }

    /**
     * Each holder class binds only its own kind of row, so one of the two checks matches per call.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PastMatchViewHolder) {
            holder.bind(matches[position])
        }
        if (holder is FutureMatchViewHolder) {
            holder.bind(matches[position])
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Any view type other than MATCH_PAST falls through to the future layout.
        when (viewType) {
            MATCH_PAST -> {
                return PastMatchViewHolder(parent.inflate(R.layout.view_free_seat_past_match))
            }
            else -> return FutureMatchViewHolder(parent.inflate(R.layout.view_free_seat_future_match))
        }
    }

    /**
     * Looks a match up by the market action's id. It returns -1 when no match shares that id.
     */
    fun indexOf(marketAction: MatchMarketModel): Int {
        val index = matches.indexOfFirst { it.id == marketAction.id }
        return if (index != -1) index else -1
    }

    inner class PastMatchViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val matchView: VCFMatchView = itemView.findViewById(R.id.matchView)
        private val itemDivider: ImageView = itemView.findViewById(R.id.itemDivider)
        private val ticketSold: VCFRoundButton = itemView.findViewById(R.id.ticketSold)
        private val ticketNotSold: VCFRoundButton = itemView.findViewById(R.id.ticketNotSold)

        /**
         * The divider test below reads the next position only when this row is not the last,
         * because the short-circuiting || stops after the size check.
         */
        fun bind(match: MatchModel) {
            matchView.setType(MATCH_PAST, match)
            matchView.showDivider(false)

            // A null match id is looked up as an empty-string key. With no action found, both
            // ticket badges are hidden.
            val innerAction = MatchMarketActionManager.getInstance().getInnerActionForMatch(match.id ?: "")
            if (innerAction != null) {
                if (innerAction.hasTicketBeenSold()) {
                    ticketSold.visibility = View.VISIBLE
                    ticketNotSold.visibility = View.GONE
                } else {
                    ticketSold.visibility = View.GONE
                    ticketNotSold.visibility = View.VISIBLE
                }
            } else {
                ticketSold.visibility = View.GONE
                ticketNotSold.visibility = View.GONE
            }

            // Hide the divider on the last item and where past matches turn into future ones
            itemDivider.visibility = if (
                adapterPosition + 1 == matches.size
                || getMatchType(adapterPosition) != getMatchType(adapterPosition + 1)
            ) View.GONE else View.VISIBLE
            itemView.setOnClickListener { v: View? -> clickListener.invoke(match.id) }
        }
    }

    /**
     * Throws for a position outside the list. Callers pass only indices within matches, or the
     * next index after checking it is not past the end.
     */
    fun getMatchType(position: Int): Int {
        return if (matches[position].isPastMatch()) MATCH_PAST else MATCH_FUTURE
    }

    inner class FutureMatchViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val matchView: VCFMatchView = itemView.findViewById(R.id.matchView)
        private val bottomDivider: ImageView = itemView.findViewById(R.id.bottomDivider)
        private val ticketSold: VCFRoundButton = itemView.findViewById(R.id.ticketSold)
        private val recoverSeat: VCFRoundButton = itemView.findViewById(R.id.recoverSeat)
        private val unavailableAction: VCFRoundButton = itemView.findViewById(R.id.unavailableAction)
        private val sellTicket: VCFRoundButton = itemView.findViewById(R.id.sellTicket)

        /**
         * The button shown is picked by priority: no capacity (aforo null or empty) shows
         * unavailable, then sell, then recover, then sold. Only one of sell, recover or sold is
         * ever visible.
         */
        fun bind(match: MatchModel) {
            matchView.setType(MATCH_FUTURE, match)
            matchView.showDivider(false)

            val innerAction = MatchMarketActionManager.getInstance().getInnerActionForMatch(match.id ?: "")

            if (innerAction != null) {
                if (innerAction.aforo.isNullOrEmpty()) {
                    unavailableAction.visibility = View.VISIBLE
                    ticketSold.visibility = View.GONE
                    sellTicket.visibility = View.GONE
                    recoverSeat.visibility = View.GONE
                } else {
                    unavailableAction.visibility = View.GONE

                    // Both buttons send the same action object. The receiver tells selling from
                    // recovering by the action's own state, not by which button was tapped.
                    recoverSeat.setOnClickListener {
                        onMarketActionClicked.invoke(innerAction)
                    }
                    sellTicket.setOnClickListener {
                        onMarketActionClicked.invoke(innerAction)
                    }

                    // The loading flag is applied only to the visible button, so a progress state
                    // follows the action across rebinds.
                    if (innerAction.canSellTicket()) {
                        sellTicket.changeLoadingStatus(innerAction.loading)
                        ticketSold.visibility = View.GONE
                        recoverSeat.visibility = View.GONE
                        sellTicket.visibility = View.VISIBLE
                    } else if (innerAction.canRecoverSeat()) {
                        recoverSeat.changeLoadingStatus(innerAction.loading)
                        ticketSold.visibility = View.GONE
                        recoverSeat.visibility = View.VISIBLE
                        sellTicket.visibility = View.GONE
                    } else if (innerAction.hasTicketBeenSold()) {
                        ticketSold.visibility = View.VISIBLE
                        sellTicket.visibility = View.GONE
                        recoverSeat.visibility = View.GONE
                    } else {
                        ticketSold.visibility = View.GONE
                        sellTicket.visibility = View.GONE
                        recoverSeat.visibility = View.GONE
                    }
                }
            } else {
                ticketSold.visibility = View.GONE
                sellTicket.visibility = View.GONE
                recoverSeat.visibility = View.GONE
                unavailableAction.visibility = View.GONE
            }
            // Unlike past rows, future rows hide their divider only on the final list item.
            bottomDivider.visibility = if (
                adapterPosition + 1 == matches.size) View.GONE else View.VISIBLE
            itemView.setOnClickListener { v: View? -> clickListener.invoke(match.id) }
        }
    }

    companion object {

        /**
         * These values serve both as RecyclerView view types and as the type passed to
         * VCFMatchView.setType.
         */
        private const val MATCH_PAST = 1
        private const val MATCH_FUTURE = 2

    }

}
