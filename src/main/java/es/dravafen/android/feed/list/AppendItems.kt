/*
 * Delivers a following page of feed items to the view once pending database work finishes.
 */
package es.dravafen.android.feed.list

import es.dravafen.android.dao.model.FeedItemModel
import kotlinx.coroutines.Deferred

internal suspend fun FeedListPresenter.appendItems(
    dbOperations: Deferred<Unit>,
    feedItems: List<FeedItemModel>
) {
    dbOperations.await()
    view?.showContent()
    view?.onNextItemsReceived(feedItems)
}
