/*
 * Event that reports a card update. On success it holds the original card, the updated card and
 * the VCFCardView. On failure it holds the ResponseError and the same view.
 */
package es.dravafen.android.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.base.events.BaseEvent2
import es.dravafen.android.dao.model.CardModel
import es.dravafen.android.util.views.VCFCardView

class UpdatedCardInfoEvent : BaseEvent2 {
    private var card: CardModel? = null
    private var updatedCard: CardModel? = null
    private var cardView : VCFCardView? = null

    constructor(card: CardModel?,
                updatedCard: CardModel?,
                cardView : VCFCardView,
                dao: BaseDAO? = null) : super(dao)  {
        this.card = card
        this.updatedCard = updatedCard
        this.cardView = cardView
    }

    /**
     * The error path sets only cardView, so getCard and getUpdatedCard return null for this event.
     */
    constructor(cardView: VCFCardView, error: ResponseError, dao: BaseDAO? = null) : super(error, dao) {
        this.cardView = cardView
    }

    fun getCard() = card
    fun getUpdatedCard() = updatedCard

    fun getCardView() = cardView
}
