/*
 * Pairs a poll details view, which switches between empty, content and loading states and receives
 * the poll and refreshed answer statistics, with a presenter that loads polls, sends answers and
 * reports login state.
 */
package es.dravafen.android.ui.feed.details.poll

import cr.legend.base.framework.ErrorView
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.data.model.PollAnswerModel
import es.dravafen.android.data.model.PollModel

class PollDetailsContract {
    interface View: ErrorView {
        fun showEmptyView()
        fun showContent()
        fun showLoading()

        fun onPollReceived(pollModel: PollModel)
        fun onStatisticsUpdated(updatedAnswers: List<PollAnswerModel>)
        fun onServerUnderMaintenance(error: ResponseError)
    }

    interface Presenter {
        fun getPoll(pollId: String)
        fun sendPollAnswer(pollModel: PollModel, position: Int)
        fun isUserLoggedIn(): Boolean
    }
}
