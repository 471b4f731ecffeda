/*
 * Binds one page per card, each showing a QR code or a placeholder, the owner label, the user name
 * and a page counter. The card list and the state list are parallel and are read at the same
 * position. This means cardStateQrCode needs at least as many entries as cards. Each holder
 * chooses what to show from the state paired with its position.
 */
package es.dravafen.android.utils.views.card

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import es.dravafen.android.R
import es.dravafen.android.data.model.CardModel
import es.dravafen.android.utils.inflate
import es.dravafen.android.utils.views.card.CardsQrCodeDialog.CardState

/**
 * cards[i] and cardStateQrCode[i] describe the same card, and their order must match.
 */
class CardQrCodeListAdapter(
    private val cards: List<CardModel>,
    private val cardStateQrCode: List<Pair<CardState, Drawable?>>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = cards.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? CardQrCodeViewHolder)?.bind(cards[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CardQrCodeViewHolder(parent.inflate(R.layout.item_card_qr_code))
    }

    /**
     * Declared inner so it can read the adapter's two lists.
     */
    inner class CardQrCodeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val errorLabel: TextView = itemView.findViewById(R.id.errorLabel)
        private val qrCode: ImageView = itemView.findViewById(R.id.qrCode)
        private val cardType: TextView = itemView.findViewById(R.id.cardType)
        private val cardName: TextView = itemView.findViewById(R.id.cardName)
        private val currentIndex: TextView = itemView.findViewById(R.id.currentIndex)
        private val numberOfCards: TextView = itemView.findViewById(R.id.numberOfCards)

        /**
         * Pads both numbers to two digits. Position 0 gives "01" and position 11 gives "12"; 3
         * cards give "03" for the count string, while 10 or more stay unpadded.
         */
        private fun formatCurrentPage() {
            val index = adapterPosition + 1
            val indexSeparator = if (index > 9) index.toString() else "0$index"
            val numberOfCards =
                itemView.context.getString(
                    R.string.abonado_cards_qr_code_dialog_index,
                    if (cards.size > 9) cards.size.toString() else "0${cards.size}"
                )
            currentIndex.text = indexSeparator
            this.numberOfCards.text = numberOfCards
        }

        fun bind(card: CardModel) {
            // The state is looked up by the holder's position rather than taken from the card
            // argument, which relies on both lists sharing one order.
            with(cardStateQrCode[adapterPosition]) {
                // VALID and REQUIRES_ID show the supplied drawable, which may be null and clear
                // the image. NOT_ABONADO gets its own message, and every other state falls back to
                // the generic error.
                when (first) {
                    CardState.VALID,
                    CardState.REQUIRES_ID -> {
                        qrCode.setImageDrawable(second)
                        // The label is hidden explicitly because a recycled holder may still show
                        // the label from an earlier error row.
                        errorLabel.isVisible = false
                    }
                    CardState.NOT_ABONADO -> {
                        qrCode.setImageResource(R.drawable.abonado_card_unavailable_qr_code)
                        errorLabel.setBackgroundResource(R.drawable.background_card_qr_code_only_for_abonados)
                        errorLabel.setText(R.string.abonado_card_qr_code_available_for_abonados)
                        errorLabel.isVisible = true
                    }
                    else -> {
                        qrCode.setImageResource(R.drawable.abonado_card_unavailable_qr_code)
                        errorLabel.setBackgroundResource(R.drawable.background_card_qr_code_generic_error)
                        errorLabel.setText(R.string.abonado_card_qr_code_generic_error)
                        errorLabel.isVisible = true
                    }
                }
            }

            cardType.text = itemView.context.getString(
                if (card.isShared) R.string.card_owner_shared_with_me
                else R.string.card_owner_my_card
            )

            // A card without membership shows an empty name.
            val userName = card.membership?.getUserName().orEmpty()

            cardName.text = userName

            // With a single card the counter is hidden instead of showing "01" of "01".
            if (cards.size > 1) {
                formatCurrentPage()
            } else {
                currentIndex.visibility = View.GONE
                numberOfCards.visibility = View.GONE
            }
        }
    }
}
