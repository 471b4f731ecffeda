/*
 * Shows the feed for an event after the database read completes: stored items if any, otherwise an
 * error view.
 */
package es.dravafen.android.feed.list

import cr.legend.base.framework.error.ErrorType
import es.dravafen.android.dao.events.FeedEvent
import es.dravafen.android.dao.model.FeedItemModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Deferred

internal suspend fun FeedListPresenter.onEvent(
    readFromDB: Deferred<Unit>,
    list: Ref.ObjectRef<List<FeedItemModel>?>,
    event: FeedEvent
) {
    readFromDB.await()
    // Non-null means the read found stored items, so likes and polls are refreshed before display.
    if (list.element != null) {
        updateLikes(list.element!!)
        updatePolls(list.element!!)
        view?.showContent()
        view?.onItemsReceived(list.element!!, getUserDAO().getStoredUser()?.subscription)
    } else {
        // Network failures show the connection view; others show the API message, which may be
        // null.
        if (event.error?.errorType == ErrorType.NETWORK) {
            view?.showConnectionError()
        } else {
            view?.showGenericErrorView(event.error?.apiError?.message)
        }
    }
}
