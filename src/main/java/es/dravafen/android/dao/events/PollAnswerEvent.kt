/*
 * Bundles a VCFPollView and a FeedItemModel with optional poll statistics in a BaseEvent2. Both
 * constructors keep the view and the item; only the success constructor stores updatedAnswers, and
 * the error one forwards a ResponseError instead.
 */
package es.dravafen.android.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.base.events.BaseEvent2
import es.dravafen.android.dao.model.FeedItemModel
import es.dravafen.android.dao.model.PollStatisticsModel
import es.dravafen.android.feed.util.views.VCFPollView

class PollAnswerEvent : BaseEvent2 {

    private var pollView: VCFPollView? = null
    fun getPollView() = pollView

    private var itemModel: FeedItemModel? = null
    fun getItemModel() = itemModel

    private var updatedAnswers: PollStatisticsModel? = null
    fun getUpdatedAnswers() = updatedAnswers

    constructor(
        pollView: VCFPollView? = null,
        itemModel: FeedItemModel? = null,
        updatedAnswers: PollStatisticsModel? = null,
        dao: BaseDAO? = null
    ) : super(dao) {
        this.pollView = pollView
        this.itemModel = itemModel
        this.updatedAnswers = updatedAnswers
    }

    /**
     * updatedAnswers stays null here, so getUpdatedAnswers returns null on every error event,
     * while getPollView and getItemModel still return whatever was passed.
     */
    constructor(
        pollView: VCFPollView? = null,
        itemModel: FeedItemModel? = null,
        error: ResponseError,
        dao: BaseDAO? = null
    ) : super(error, dao) {
        this.pollView = pollView
        this.itemModel = itemModel
    }
}
