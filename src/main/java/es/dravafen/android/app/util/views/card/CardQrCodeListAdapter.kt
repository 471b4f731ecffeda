/*
 * Adapter that shows one page per card, pairing each card with a state and QR drawable taken from
 * a parallel list at the same position. onCreateViewHolder always builds a CardQrCodeViewHolder,
 * and its bind method renders the page. The state picks either the supplied QR drawable or a
 * placeholder image with an error label. bind also sets an ownership label and the user name, and
 * shows a zero-padded page counter only when there is more than one card. Both lists must have the
 * same length and order, because the state list is read by adapter position, not matched by card.
 */
package es.dravafen.android.app.util.views.card

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import es.dravafen.android.app.R
import es.dravafen.android.app.util.views.card.CardsQrCodeDialog.CardState.NOT_ABONADO
import es.dravafen.android.app.util.views.card.CardsQrCodeDialog.CardState.REQUIRES_ID
import es.dravafen.android.app.util.views.card.CardsQrCodeDialog.CardState.VALID
import es.dravafen.android.dao.model.CardModel

class CardQrCodeListAdapter(
  private val cards: List<CardModel>,
  private val cardStateQrCode: List<Pair<CardsQrCodeDialog.CardState, Drawable?>>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  override fun getItemCount(): Int = cards.size

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // onCreateViewHolder only produces this holder type, so every bound holder passes this check.
    if (holder is CardQrCodeViewHolder) {
      holder.bind(cards[position])
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val inflater = LayoutInflater.from(parent.context)
    val view = inflater.inflate(R.layout.item_card_qr_code, parent, false)
    return CardQrCodeViewHolder(view)
  }

  inner class CardQrCodeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val errorLabel = itemView.findViewById<TextView>(R.id.errorLabel)
    private val qrCode = itemView.findViewById<ImageView>(R.id.qrCode)
    private val cardType = itemView.findViewById<TextView>(es.valenciacf.android.app.R.id.cardType)
    private val cardName = itemView.findViewById<TextView>(es.valenciacf.android.app.R.id.cardName)
    private val currentIndex = itemView.findViewById<TextView>(R.id.currentIndex)
    private val numberOfCards = itemView.findViewById<TextView>(R.id.numberOfCards)

    /**
     * Zero-pads both numbers below 10. For example, position 0 of 3 cards puts "01" in
     * currentIndex and passes "03" into the string resource for numberOfCards, while position 11
     * of 12 gives "12" and "12".
     */
    private fun formatCurrentPage() {
      val current = adapterPosition + 1
      val currentAsString = if (current > 9) current.toString() else "0$current"
      val total = cards.size
      val totalAsString = if (total > 9) total.toString() else "0$total"
      val indexText = itemView.context.getString(R.string.abonado_cards_qr_code_dialog_index, totalAsString)
      currentIndex.text = currentAsString
      numberOfCards.text = indexText
    }

    fun bind(card: CardModel) {
      // Reads the pair by adapterPosition rather than from the card, so it relies on the two lists
      // sharing the same order.
      val (state, qrCodeBitmap) = cardStateQrCode[adapterPosition]
      when (state) {
        // Both of these states show the supplied drawable; if that drawable is null, the image is
        // left empty.
        VALID,
        REQUIRES_ID -> {
          qrCode.setImageDrawable(qrCodeBitmap)
          errorLabel.visibility = View.GONE
        }
        NOT_ABONADO -> {
          qrCode.setImageResource(R.drawable.abonado_card_unavailable_qr_code)
          errorLabel.setBackgroundResource(R.drawable.background_card_qr_code_only_for_abonados)
          errorLabel.setText(R.string.abonado_card_qr_code_available_for_abonados)
          errorLabel.visibility = View.VISIBLE
        }
        else -> {
          qrCode.setImageResource(R.drawable.abonado_card_unavailable_qr_code)
          errorLabel.setBackgroundResource(R.drawable.background_card_qr_code_generic_error)
          errorLabel.setText(R.string.abonado_card_qr_code_generic_error)
          errorLabel.visibility = View.VISIBLE
        }
      }
      // Shared cards get the "shared with me" label, and all others get "my card".
      val cardTypeString = if (card.isShared) {
        R.string.card_owner_shared_with_me
      } else {
        R.string.card_owner_my_card
      }
      cardType.text = itemView.context.getString(cardTypeString)
      // Falls back to an empty name when the card has no membership.
      cardName.text = card.membership?.userName ?: ""
      // With a single card, the page counter is hidden entirely instead of showing "01".
      if (cards.size > 1) {
        formatCurrentPage()
      } else {
        currentIndex.visibility = View.GONE
        numberOfCards.visibility = View.GONE
      }
    }

  }

}
