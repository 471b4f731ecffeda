/*
 * Event that carries a card's previous and updated models together with the view that shows the
 * card.
 */
package es.dravafen.android.data.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.data.model.CardModel
import es.dravafen.android.utils.views.VCFCardView

class UpdatedCardInfoEvent : BaseEvent2 {

    val card : CardModel?
    val updatedCard : CardModel?
    val cardView: VCFCardView

    /**
     * Success path, where both models are stored as given.
     */
    constructor(card: CardModel?, updatedCard: CardModel?, cardView: VCFCardView, senderDAO: BaseDAO? = null) : super(senderDAO) {
        this.card = card
        this.updatedCard = updatedCard
        this.cardView = cardView
    }

    /**
     * Failure path, where the error is required and both models stay null, leaving only cardView.
     */
    constructor(cardView: VCFCardView, senderDAO: BaseDAO? = null, error: ResponseError) : super(senderDAO, error) {
        this.card = null
        this.updatedCard = null
        this.cardView = cardView
    }

}
