/*
 * Event for a feed page. Success carries the items and the ValenciaPaging record, failure carries
 * a ResponseError, and both carry nextPageItem.
 */
package es.dravafen.android.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.base.events.BaseEvent2
import es.dravafen.android.dao.model.FeedItemModel
import es.dravafen.android.dao.model.ValenciaPaging

/**
 * Event when feed items arrive
 */
class FeedEvent : BaseEvent2 {

    var feedItems: List<FeedItemModel>? = null
        private set
    /**
     * Unlike feedItems, this is publicly writable. It is null after the error constructor.
     */
    var pagingItem: ValenciaPaging? = null

    /**
     * It has no initializer, so every constructor must assign it. Both do, possibly to null.
     */
    var nextPageItem: Boolean?

    constructor(feedItems: List<FeedItemModel>? = null, paging: ValenciaPaging, nextPageItem: Boolean?, dao: BaseDAO? = null) : super(dao) {
        this.feedItems = feedItems
        this.pagingItem = paging
        this.nextPageItem = nextPageItem
    }

    constructor(error: ResponseError, nextPageItem: Boolean?, dao: BaseDAO? = null) : super(error, dao) {
        this.nextPageItem = nextPageItem
    }
}
