/*
 * Carries one page of feed items with its paging state and a next-page flag, or an error together
 * with that flag. Unlike feedItems, pagingItem and nextPageItem stay publicly writable.
 */
package es.dravafen.android.data.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.base.paging.ValenciaPaging
import es.dravafen.android.data.model.FeedItemModel

class FeedEvent : BaseEvent2 {
    var feedItems: List<FeedItemModel>? = null
        private set
    var pagingItem: ValenciaPaging? = null
    var nextPageItem: Boolean? = null

    constructor(response: List<FeedItemModel>? = null, paging: ValenciaPaging, nextPage: Boolean?, senderDAO: BaseDAO? = null) : super(
        senderDAO) {
        feedItems = response
        pagingItem = paging
        nextPageItem = nextPage
    }

    /**
     * The error path still records nextPage, so the flag survives a failed request, while
     * feedItems and pagingItem stay null.
     */
    constructor(nextPage: Boolean?, senderDAO: BaseDAO? = null, error: ResponseError) : super(senderDAO, error) {
        this@FeedEvent.nextPageItem = nextPage
    }

}
