/*
 * Starts an argument-less feed fetch once the given job completes.
 */
package es.dravafen.android.feed.list

import kotlinx.coroutines.Deferred

internal suspend fun FeedListPresenter.requestItems(getItems: Deferred<Unit>) {
    getItems.await()
    this.getFeedDAO().getFeed(null, null)
}
