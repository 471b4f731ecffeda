package es.dravafen.android.ui.feed.list

import cr.legend.base.framework.DetailedErrorView
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.data.model.FeedItemModel
import es.dravafen.android.data.model.LiveStreamModel
import es.dravafen.android.data.model.MatchModel
import es.dravafen.android.data.model.PollAnswerModel
import es.dravafen.android.data.model.SubscriptionModel
import es.dravafen.android.data.model.UserModel
import es.dravafen.android.ui.feed.util.views.VCFPollView

/**
 * Contract between the feed list view and presenter.
 */
class FeedListContract {
	/**
	 * Presenter.
	 *
	 */
	interface Presenter {
		/**
		 * User.
		 */
		val user: UserModel?

		/**
		 * Access token.
		 */
		fun getAccessToken(): String

		/**
		 * Request previous items.
		 *
		 */
		fun requestItemsPreviousPage()

		/**
		 * Request matches.
		 *
		 * @param sport
		 * @param limit
		 */
		fun requestMatches(sport: String, limit: Int)

		/**
		 * Send poll answer.
		 *
		 * @param pollView
		 * @param item
		 * @param answer
		 */
		fun sendPollAnswer(
			pollView: VCFPollView,
			item: FeedItemModel,
			answer: Int
		)

		/**
		 * Request next items.
		 *
		 */
		fun requestItemsNextPage()

		/**
		 * Update poll answer.
		 *
		 * @param item
		 */
		fun updatePollAnswer(item: FeedItemModel)

		/**
		 * Send like.
		 *
		 * @param item
		 * @param count
		 */
		fun sendLike(item: FeedItemModel, count: Int?)

		/**
		 * Request items.
		 *
		 */
		fun requestItems()

		/**
		 * Check if feed can be loaded.
		 */
		fun checkIfFeedCanBeLoaded()

		/**
		 * Add live stream data listener.
		 */
		fun addLiveStreamDataListener()

		/**
		 * Remove live stream data listener.
		 */
		fun removeLiveStreamDataListener()

		/**
		 * Update item like values.
		 *
		 * @param item
		 */
		fun updateItemLike(item: FeedItemModel)
	}

	/**
	 * View.
	 *
	 */
	interface View : DetailedErrorView {
		/**
		 * Feed ready to be loaded.
		 */
		fun onFeedReadyToBeLoaded()

		/**
		 * Reset items.
		 */
		fun resetItems()

		/**
		 * Show loading.
		 */
		fun showLoading()

		/**
		 * Show content.
		 */
		fun showContent()

		/**
		 * Show empty view.
		 */
		fun showEmptyView()

		/**
		 * Last page reached.
		 */
		fun onLastPageReached()

		/**
		 * First page reached.
		 */
		fun onFirstPageReached()

		/**
		 * Items received.
		 *
		 * @param items
		 * @param subscriptionModel
		 */
		fun onItemsReceived(
			items: List<FeedItemModel>,
			subscriptionModel: SubscriptionModel?
		)

		/**
		 * Matches list received.
		 *
		 * @param matchModels
		 */
		fun onMatchesListReceived(matchModels: List<MatchModel>?)

		/**
		 * On error getting feed page.
		 */
		fun onErrorGettingFeedPage()

		/**
		 * On logout.
		 */
		override fun onLogout()

		/**
		 * Next items received.
		 *
		 * @param items
		 */
		fun onNextItemsReceived(items: List<FeedItemModel>)

		/**
		 * Previous items received.
		 *
		 * @param items
		 */
		fun onPreviousItemsReceived(items: List<FeedItemModel>)

		/**
		 * Statistics updated.
		 *
		 * @param pollView
		 * @param pollAnswerModels
		 */
		fun onStatisticsUpdated(
			pollView: VCFPollView,
			pollAnswerModels: List<PollAnswerModel>
		)

		/**
		 * Show generic error view.
		 *
		 * @param errorMessage
		 */
		override fun showGenericErrorView(errorMessage: String?)

		/**
		 * On session token expired.
		 */
		override fun onSessionTokenExpired()

		/**
		 * On server under maintenance.
		 *
		 * @param error
		 */
		fun onServerUnderMaintenance(error: ResponseError?)

		/**
		 * Show connection error.
		 */
		override fun showConnectionError()

		/**
		 * Live stream info changed.
		 *
		 * @param model
		 */
		fun onLiveStreamInfoChanged(model: LiveStreamModel?)
	}
}
