/*
 * Loads stored feed items and the first paging row, writing results through the shared holders and
 * paging.
 */
package es.dravafen.android.feed.list

import es.dravafen.android.dao.database.FeedDatabase
import es.dravafen.android.dao.model.FeedItemModel
import kotlin.jvm.internal.Ref

internal suspend fun FeedListPresenter.readFromDb(
    count: Ref.IntRef,
    list: Ref.ObjectRef<List<FeedItemModel>?>
) {
    count.element = countFeedDBItems()
    // With zero items the list holder keeps its previous value.
    if (count.element > 0) {
        list.element = FeedDatabase.getInstance(context).feedDao().all
    }
    val pagingList = FeedDatabase.getInstance(this.context).pagingDao().all
    // With no paging rows, paging keeps its value.
    if (pagingList.isNotEmpty()) {
        this.paging = pagingList[0]
    }
}
