/*
 * Waits for the pending delete, then updates likes, updates polls and stores the items with the
 * presenter's current paging, in that order.
 */
package es.dravafen.android.feed.list

import es.dravafen.android.dao.model.FeedItemModel
import kotlinx.coroutines.Deferred

private suspend fun resetFeedDbOperations(
  deleteFunction: Deferred<Unit>,
  presenter: FeedListPresenter,
  feedItems: List<FeedItemModel>
) {
  deleteFunction.await()
  presenter.updateLikes(feedItems)
  presenter.updatePolls(feedItems)
  presenter.insertItemsToDB(feedItems, presenter.paging)
}
