/*
 * Returns a poll answer result together with the VCFPollView and FeedItemModel it belongs to,
 * which gives a receiver direct access to that view. On success, updatedAnswers holds the new
 * PollStatisticsModel. The error constructor keeps the view and the item but leaves updatedAnswers
 * null.
 */
package es.dravafen.android.data.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.data.model.FeedItemModel
import es.dravafen.android.data.model.PollStatisticsModel
import es.dravafen.android.ui.feed.util.views.VCFPollView

class PollAnswerEvent : BaseEvent2 {

    constructor(view: VCFPollView? = null,
                item: FeedItemModel? = null,
                response: PollStatisticsModel? = null,
                senderDAO: BaseDAO? = null) : super(senderDAO) {
        pollView = view
        itemModel = item
        updatedAnswers = response
    }

    constructor(view: VCFPollView? = null,
                item: FeedItemModel? = null,
                senderDAO: BaseDAO? = null, error: ResponseError) : super(senderDAO, error) {
        pollView = view
        itemModel = item
    }

    var pollView: VCFPollView? = null
        private set

    var itemModel: FeedItemModel? = null
        private set

    /**
     * Null on the error path, and also whenever the success constructor receives no response.
     */
    var updatedAnswers: PollStatisticsModel? = null
        private set

}
