/*
 * Shows a list of cards, each drawn as a VCFCardView, and passes clicks on a card, its options,
 * share icon and ID validation back through the constructor callbacks. forceMoreOptionsClick
 * records one card and rebinds its row. The next bind of that exact card clears the record and
 * calls onForceRefreshRequired with the row's view.
 */
package es.dravafen.android.ui.personalarea.edit.card

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import es.dravafen.android.data.model.CardModel
import es.dravafen.android.utils.views.VCFCardView

class CardsListAdapter(
        val onCardClicked : (Int, List<CardModel>) -> Unit,
        val onMoreOptionsClicked: (CardModel, VCFCardView) -> Unit,
        private val onForceRefreshRequired: (CardModel, VCFCardView) -> Unit,
        val onShareIconClicked: (CardModel) -> Unit,
        val onValidateIdClicked: (CardModel) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One-shot flag: forceMoreOptionsClick sets it and the next bind of its card clears it, so
     * only one bound item triggers onForceRefreshRequired.
     */
    private var forceRefreshClick: Boolean = false
    /**
     * Compared by identity in bind, so only this exact instance from the list triggers the forced
     * refresh.
     */
    private var forceRefreshCard: CardModel? = null

    private var cards = listOf<CardModel>()

    fun getCardsList() = cards

    /**
     * Replaces the backing list; the adapter is not notified here.
     */
    fun setCardsList(cardsList: List<CardModel>) {
        this.cards = cardsList
    }

    /**
     * For example, position 2 stores cards[2] and rebinds row 2, and that bind then fires
     * onForceRefreshRequired. An out-of-range position stores null.
     */
    fun forceMoreOptionsClick(position: Int) {

        forceRefreshClick = true
        forceRefreshCard = cards.getOrNull(position)
        notifyItemChanged(position)
    }

    override fun getItemCount(): Int {
        return cards.size
    }

    inner class CardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(card: CardModel) {
            (itemView as? VCFCardView)?.configureInformation(
                    card,
                    { onCardClicked(adapterPosition, cards) },
                    { cardView -> onMoreOptionsClicked(card, cardView as VCFCardView) },
                    { onShareIconClicked(card) },
                    { onValidateIdClicked(card) })
            // Clearing both fields before calling back stops a later rebind of the same card from
            // firing the callback again.
            if (forceRefreshClick && card === forceRefreshCard) {
                forceRefreshClick = false
                forceRefreshCard = null
                // The hard cast holds because onCreateViewHolder always creates a VCFCardView.
                onForceRefreshRequired(card, itemView as VCFCardView)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        ( holder as? CardViewHolder)?.bind(cards[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        // Each row is a VCFCardView built in code, so there is no layout to inflate and every
        // holder is a CardViewHolder.
        val view = VCFCardView(context)
        return CardViewHolder(view)
    }
}
