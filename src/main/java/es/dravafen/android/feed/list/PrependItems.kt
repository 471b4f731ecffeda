/*
 * Delivers an earlier page of feed items to the view after pending database work completes.
 */
package es.dravafen.android.feed.list

import es.dravafen.android.dao.model.FeedItemModel
import kotlinx.coroutines.Deferred

internal suspend fun FeedListPresenter.prependItems(
    dbOperations: Deferred<Unit>,
    feedItems: List<FeedItemModel>
) {
    dbOperations.await()
    view?.showContent()
    view?.onPreviousItemsReceived(feedItems)
}
