/*
 * Clears the answers of each stored poll item the presenter holds and writes that item back to the
 * feed database. Nothing happens when the presenter has no stored items.
 */
package es.dravafen.android.feed.list

import es.dravafen.android.Globals
import es.dravafen.android.dao.database.FeedDatabase
import es.dravafen.android.dao.model.PollModel

private fun resetPolls(presenter: FeedListPresenter) {
  if (presenter.storedFeedItems != null) {
    for (storedItem in presenter.storedFeedItems!!) {
      // 700 is the poll item type
      if (storedItem.type == Globals.FEED_ITEM_POLL) {
        val pollModel = storedItem.sourceConverted as PollModel
        pollModel.resetPollAnswers()
        FeedDatabase.getInstance(presenter.context)
          .feedDao()
          .insertAll(storedItem)
      }
    }
  }
}
