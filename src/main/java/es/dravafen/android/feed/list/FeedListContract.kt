/*
 * Pairs a feed view interface with a presenter interface: the presenter's methods are requests for
 * feed pages, likes, poll answers, live-stream listening, matches and user data, and the view's
 * methods are the results and screen states it can be told about.
 */
package es.dravafen.android.feed.list

import cr.legend.base.framework.PagingBaseView
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.dao.model.FeedItemModel
import es.dravafen.android.dao.model.LiveStreamModel
import es.dravafen.android.dao.model.MatchModel
import es.dravafen.android.dao.model.PollAnswerModel
import es.dravafen.android.dao.model.SubscriptionModel
import es.dravafen.android.dao.model.UserModel
import es.dravafen.android.feed.util.views.VCFPollView

class FeedListContract {

    interface View : PagingBaseView {

        /**
         * Unlike the paging callbacks, this one's list is non-null and comes with an optional
         * subscription.
         */
        fun onItemsReceived(items: List<FeedItemModel>, subscription: SubscriptionModel?)
        /**
         * Previous and next pages may arrive as null lists, so implementations must handle null.
         */
        fun onPreviousItemsReceived(items: List<FeedItemModel>?)
        fun onNextItemsReceived(items: List<FeedItemModel>?)
        fun onServerUnderMaintenance(responseError: ResponseError?)
        fun onLastPageReached()
        fun onFirstPageReached()
        fun onFeedReadyToBeLoaded()

        /**
         * Loading screen is displayed to user
         */
        fun showLoading()

        /**
         * Data is displayed to user
         */
        fun showContent()

        /**
         * No items have been returned from the server
         */
        fun showEmptyView()

        fun resetItems()

        fun onErrorGettingFeedPage()

        /**
         * Both the list and its elements are nullable, so each entry needs a null check.
         */
        fun onMatchesListReceived(matchListModel: List<MatchModel?>?)

        fun onLiveStreamInfoChanged(liveStreamModel: LiveStreamModel?)

        /**
         * The poll statistics of the given view have been updated
         */
        fun onStatisticsUpdated(pollView: VCFPollView?, answers: List<PollAnswerModel>?)

    }

    interface Presenter {

        fun checkIfFeedCanBeLoaded()
        fun requestItems()
        fun requestItemsNextPage()
        fun requestItemsPreviousPage()
        /**
         * itemIndex is nullable, so a like can be sent without a list position.
         */
        fun sendLike(item: FeedItemModel, itemIndex: Int?)
        fun updateItemLike(item: FeedItemModel?)
        fun updatePollAnswer(item: FeedItemModel)
        /**
         * Takes the poll view along with the answer, and onStatisticsUpdated receives the same
         * view type back.
         */
        fun sendPollAnswer(pollView: VCFPollView?, feedItemModel: FeedItemModel?, answer: Int)
        fun addLiveStreamDataListener()
        fun removeLiveStreamDataListener()
        fun requestMatches(sport: String?, limit: Int)
        fun getAccessToken(): String?
        fun getUser(): UserModel?
    }
}
