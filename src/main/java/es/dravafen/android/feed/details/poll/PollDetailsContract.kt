/*
 * Declares the contract between the poll details screen and its presenter: the presenter loads a
 * poll, reports login state and submits a vote by answer position, and the view shows the matching
 * state, the poll and the refreshed answer statistics.
 */
package es.dravafen.android.feed.details.poll

import cr.legend.base.framework.BaseView
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.dao.model.PollAnswerModel
import es.dravafen.android.dao.model.PollModel

class PollDetailsContract {
    interface View: BaseView {
        fun showContent()
        fun showLoading()
        fun showEmptyView()
        fun onPollReceived(poll: PollModel)
        fun onStatisticsUpdated(pollAnswers: MutableList<PollAnswerModel>)
        fun onServerUnderMaintenance(error: ResponseError)
        override fun onLogout()
        override fun showGenericErrorView(message: String?)
        override fun showConnectionError()
        override fun onSessionTokenExpired()
    }

    interface Presenter {
        fun isUserLoggedIn(): Boolean
        fun getPoll(pollId: String)
        fun sendPollAnswer(poll: PollModel, position: Int)
    }
}
