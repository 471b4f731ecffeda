/*
 * Lists matches in a RecyclerView with two row layouts, past and future, chosen per position by
 * isPastMatch. Each row takes its market state from the MatchMarketActionManager singleton, looked
 * up by match id, not from the list, so its buttons show that shared state as it was at bind time.
 * Future rows pass taps on the sell or recover button to onMarketActionClicked with the manager's
 * model, and a tap anywhere on a row passes the match id to clickListener. getNextMatchIndex,
 * getPreviousMatchIndex and indexOf let callers find row positions.
 */
package es.dravafen.android.app.ui.main.personalarea.edit.freeseat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import es.dravafen.android.app.R
import es.dravafen.android.club.util.VCFClubRecyclerViewSwipeListener
import es.dravafen.android.dao.model.MatchMarketModel
import es.dravafen.android.dao.model.MatchModel
import es.dravafen.android.util.MatchMarketActionManager
import es.dravafen.android.util.views.VCFMatchView
import es.dravafen.android.util.views.VCFRoundButton

/**
 * matches is declared var but only read here; onMarketActionClicked receives the manager's market
 * model and clickListener receives the match id, which may be null.
 */
class FreeSeatMatchesListAdapter(
    private var matches: List<MatchModel>,
    private var onMarketActionClicked: (MatchMarketModel) -> Unit,
    private var clickListener: (String?) -> Unit
) :
    RecyclerView.Adapter<ViewHolder>(), VCFClubRecyclerViewSwipeListener.LoadingInterface {
    /**
     * Part of LoadingInterface; a position outside the list throws IndexOutOfBoundsException from
     * List.get.
     */
    override fun getItem(position: Int): MatchModel {
        return matches.get(position)
    }

    override fun getItemCount(): Int {
        return matches.size
    }

    /**
     * The view type is the past/future class of the match, so onCreateViewHolder can choose the
     * matching layout.
     */
    override fun getItemViewType(position: Int): Int {
        return getMatchType(position)
    }

    fun getMatchType(position: Int): Int {
        if (matches.get(position).isPastMatch()) {
            return MATCH_PAST
        }

        return MATCH_FUTURE
    }

    /**
     * Returns the first future match, or -1 when the list is empty or every match is past; for
     * types [past, past, future] it returns 2.
     */
    fun getNextMatchIndex(): Int {
        val itemCount = matches.size
        if (itemCount > 0) {
            for (i in 0..<itemCount) {
                if (getMatchType(i) == MATCH_FUTURE) {
                    return i
                }
            }
        }

        return -1
    }

    /**
     * Returns the past match just before the first past-to-future boundary: for [past, past,
     * future, future] the loop stops at i = 2 and returns 1. Without such a boundary (all past,
     * all future or empty) it falls back to getNextMatchIndex, which gives 0 for all-future and -1
     * for all-past or empty.
     */
    fun getPreviousMatchIndex(): Int {
        val itemCount = matches.size
        if (itemCount > 0) {
            for (i in 0..<itemCount) {
                if ((i > 0) && (getMatchType(i - 1) == MATCH_PAST) && (getMatchType(i) == MATCH_FUTURE)) {
                    return i - 1
                }
            }
        }

        return getNextMatchIndex()
    }

    /**
     * Compares each match id with the market model's id and returns the first matching position,
     * or -1 if none matches.
     */
    fun indexOf(marketAction: MatchMarketModel): Int {
        var i = 0

        for (matchModel in matches) {
            if (matchModel.id == marketAction.id) {
                return i
            }
            i++
        }

        return -1
    }

    /**
     * Dispatches on the holder's class, not on the view type; a holder of any other class is left
     * unbound.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val pastMatchViewHolder = if (holder is PastMatchViewHolder) holder else null
        if (pastMatchViewHolder != null) {
            pastMatchViewHolder.bind(matches.get(position))
        }

        val futureMatchViewHolder = if (holder is FutureMatchViewHolder) holder else null
        if (futureMatchViewHolder != null) {
            futureMatchViewHolder.bind(matches.get(position))
        }
    }

    /**
     * Unknown view types fall back to the future layout, so every type value yields a holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val pastLayout = R.layout.view_free_seat_past_match
        val futureLayout = R.layout.view_free_seat_future_match
        val itemView: View
        when (viewType) {
            MATCH_FUTURE -> {
                itemView = LayoutInflater.from(parent.getContext())
                    .inflate(futureLayout, parent, false)
                return FutureMatchViewHolder(itemView)
            }

            MATCH_PAST -> {
                itemView = LayoutInflater.from(parent.getContext())
                    .inflate(pastLayout, parent, false)
                return PastMatchViewHolder(itemView)
            }

            else -> {
                itemView = LayoutInflater.from(parent.getContext())
                    .inflate(futureLayout, parent, false)
                return FutureMatchViewHolder(itemView)
            }
        }
    }

    inner class PastMatchViewHolder(view: View) : ViewHolder(view) {
        private val matchView: VCFMatchView
        private val itemDivider: ImageView
        private val ticketSold: VCFRoundButton
        private val ticketNotSold: VCFRoundButton

        /**
         * Child views are looked up once per holder and reused on every rebind.
         */
        init {
            matchView = itemView.findViewById<VCFMatchView>(R.id.matchView)
            itemDivider = itemView.findViewById<ImageView>(R.id.itemDivider)
            ticketSold = itemView.findViewById<VCFRoundButton>(R.id.ticketSold)
            ticketNotSold = itemView.findViewById<VCFRoundButton>(R.id.ticketNotSold)
        }

        /**
         * A null id is looked up as an empty string; with no market model both ticket buttons are
         * hidden, otherwise exactly one shows whether the ticket was sold.
         */
        fun bind(match: MatchModel) {
            matchView.setType(1, match)
            matchView.showDivider(false)
            val innerAction = MatchMarketActionManager.getInstance().getInnerActionForMatch(
                match.id ?: ""
            )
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

            // Hidden under the last row and under the last past row before a future one; because
            // || short-circuits, adapterPosition + 1 is only passed to getMatchType when it is
            // still inside the list.
            itemDivider.visibility =
                if ((adapterPosition + 1 == matches.size) || (getMatchType(adapterPosition) != getMatchType(
                        adapterPosition + 1
                    ))
                ) View.GONE else View.VISIBLE
            // The listener is set again on every bind so a recycled row reports its current match
            // id.
            itemView.setOnClickListener(View.OnClickListener { clickListener.invoke(match.id) })
        }
    }

    inner class FutureMatchViewHolder(view: View) : ViewHolder(view) {
        private val matchView: VCFMatchView
        private val bottomDivider: ImageView
        private val ticketSold: VCFRoundButton
        private val recoverSeat: VCFRoundButton
        private val unavailableAction: VCFRoundButton
        private val sellTicket: VCFRoundButton

        init {
            matchView = itemView.findViewById<VCFMatchView>(R.id.matchView)
            bottomDivider = itemView.findViewById<ImageView>(R.id.bottomDivider)
            ticketSold = itemView.findViewById<VCFRoundButton>(R.id.ticketSold)
            recoverSeat = itemView.findViewById<VCFRoundButton>(R.id.recoverSeat)
            unavailableAction =
                itemView.findViewById<VCFRoundButton>(R.id.unavailableAction)
            sellTicket = itemView.findViewById<VCFRoundButton>(R.id.sellTicket)
        }

        /**
         * Same lookup as past rows, but the market model also drives which action button shows and
         * what a tap sends.
         */
        fun bind(match: MatchModel) {
            matchView.setType(2, match)
            matchView.showDivider(false)

            val innerAction = MatchMarketActionManager.getInstance().getInnerActionForMatch(
                match.id ?: ""
            )
            if (innerAction != null) {
                // Without a capacity (aforo) no market action can be performed
                if (innerAction.aforo.isNullOrEmpty()) {
                    unavailableAction.visibility = View.VISIBLE
                    ticketSold.visibility = View.GONE
                    sellTicket.visibility = View.GONE
                    recoverSeat.visibility = View.GONE
                } else {
                    unavailableAction.visibility = View.GONE
                    // Both listeners send the same model, so the receiver has to tell sell from
                    // recover by the model's state, not by which button was tapped.
                    recoverSeat.setOnClickListener(View.OnClickListener {
                        onMarketActionClicked.invoke(
                            innerAction
                        )
                    })
                    sellTicket.setOnClickListener(View.OnClickListener {
                        onMarketActionClicked.invoke(
                            innerAction
                        )
                    })

                    // Checked in order: sell, then recover, then sold, so a model passing several
                    // checks shows only the first; only the visible action button shows isLoading.
                    if (innerAction.canSellTicket()) {
                        sellTicket.changeLoadingStatus(innerAction.isLoading)
                        ticketSold.visibility = View.GONE
                        recoverSeat.visibility = View.GONE
                        sellTicket.visibility = View.VISIBLE
                    } else if (innerAction.canRecoverSeat()) {
                        recoverSeat.changeLoadingStatus(innerAction.isLoading)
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
                // With no market model every button is hidden, unavailableAction included.
                ticketSold.visibility = View.GONE
                sellTicket.visibility = View.GONE
                recoverSeat.visibility = View.GONE
                unavailableAction.visibility = View.GONE
            }

            // Unlike past rows, future rows hide the divider only under the last row.
            bottomDivider.visibility =
                if (adapterPosition + 1 == matches.size) View.GONE else View.VISIBLE
            itemView.setOnClickListener(View.OnClickListener { clickListener.invoke(match.id) })
        }
    }

    /**
     * These values also serve as the view types from getItemViewType.
     */
    companion object {
        private const val MATCH_PAST = 1

        private const val MATCH_FUTURE = 2
    }
}
