/*
 * Carries one page of matches with its ValenciaPaging state and flags that tell whether a next or
 * previous page exists. The error constructor still records both flags, so they keep their values
 * after a failure, while matches and pagingItem stay null.
 */
package es.dravafen.android.data.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.base.paging.ValenciaPaging
import es.dravafen.android.data.model.MatchModel

class MatchesEvent : BaseEvent2 {

    constructor(response: List<MatchModel>? = null,
                paging:ValenciaPaging,
                nextPageItem: Boolean,
                previousPageItem: Boolean,
                senderDAO: BaseDAO? = null) : super(senderDAO) {
        matches = response
        pagingItem = paging
        nextPage = nextPageItem
        previousPage = previousPageItem
    }

    constructor(nextPageItem: Boolean,
                previousPageItem: Boolean,
                senderDAO: BaseDAO? = null, error: ResponseError) : super(senderDAO, error) {
        nextPage = nextPageItem
        previousPage = previousPageItem
    }

    var matches: List<MatchModel>? = null
        private set

    /**
     * Unlike matches, pagingItem and both flags have public setters, so receivers can change them
     * after construction.
     */
    var pagingItem: ValenciaPaging? = null

    var nextPage: Boolean = false

    var previousPage: Boolean = false

}
