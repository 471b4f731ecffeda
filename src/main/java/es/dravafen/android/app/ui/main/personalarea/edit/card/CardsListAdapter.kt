/*
 * Shows cards in a RecyclerView where every row is a VCFCardView. Each row's click, more-options,
 * share and validate callbacks go to the lambdas passed to the constructor. setCardsList swaps the
 * list without notifying, so the caller must trigger the redraw. forceMoreOptionsClick marks one
 * card and rebinds its row; when that exact card instance is next bound, the mark is cleared and
 * onForceRefreshRequired fires with that row's view.
 */
package es.dravafen.android.app.ui.main.personalarea.edit.card

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import es.dravafen.android.dao.model.CardModel
import es.dravafen.android.util.views.VCFCardView

class CardsListAdapter(
    private val onCardClicked: (Int, List<CardModel>) -> Unit,
    private val onMoreOptionsClicked: (CardModel, VCFCardView) -> Unit,
    private val onForceRefreshRequired: (CardModel, VCFCardView) -> Unit,
    private val onShareIconClicked: (CardModel) -> Unit,
    private val onValidateIdClicked: (CardModel) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var cards: List<CardModel> = emptyList()
    /**
     * One-shot flag. The next bind of forceRefreshCard consumes it.
     */
    private var forceRefreshClick = false
    private var forceRefreshCard: CardModel? = null

    /**
     * A position outside the list stores null, which no bound card can match, so the flag stays
     * set until a later call replaces the card.
     */
    fun forceMoreOptionsClick(position: Int) {
        forceRefreshClick = true
        forceRefreshCard = cards.getOrNull(position)
        notifyItemChanged(position)
    }

    fun getCardsList(): List<CardModel> {
        return cards
    }

    override fun getItemCount(): Int {
        return cards.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CardViewHolder) {
            holder.bind(cards[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val cardView = VCFCardView(parent.context)
        return CardViewHolder(cardView)
    }

    fun setCardsList(cardsList: List<CardModel>) {
        this.cards = cardsList
    }

    inner class CardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(card: CardModel) {
            (itemView as? VCFCardView)?.configureInformation(card,
                { onCardClicked(adapterPosition, cards) },
                { onMoreOptionsClicked(card, it) },
                { onShareIconClicked(card) },
                { onValidateIdClicked(card) })

            // The check uses identity, so after the list is replaced with new but equal objects
            // the stored card no longer matches.
            if (forceRefreshClick && card === forceRefreshCard) {
                // The flag and card are cleared before the callback, so a rebind set off by the
                // callback does not fire it again.
                forceRefreshClick = false
                forceRefreshCard = null
                onForceRefreshRequired(card, itemView as VCFCardView)
            }
        }
    }

}
