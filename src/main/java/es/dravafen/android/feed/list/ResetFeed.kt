/*
 * Replaces the view's whole feed with the given items after database work, passing the stored
 * user's subscription, if any.
 */
package es.dravafen.android.feed.list

import es.dravafen.android.dao.model.FeedItemModel
import kotlinx.coroutines.Deferred

internal suspend fun FeedListPresenter.resetFeed(
    dbOperations: Deferred<Unit>,
    feedItems: List<FeedItemModel>
) {
    dbOperations.await()
    view?.showContent()
    view?.onItemsReceived(
        feedItems, getUserDAO().getStoredUser()?.subscription
    )
}
