/*
 * Obtains the feed database instance for the context and discards the result.
 */
package es.dravafen.android.feed.list

import android.content.Context
import es.dravafen.android.dao.database.FeedDatabase

internal suspend fun FeedListPresenter.openDatabase(
    context: Context
) {
    FeedDatabase.getInstance(context)
}
