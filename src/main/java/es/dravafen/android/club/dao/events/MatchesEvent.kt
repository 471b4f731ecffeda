/*
 * Carries one page of MatchModel results with its ValenciaPaging item and the nextPage and
 * previousPage flags, or a ResponseError with the same flags. Both constructors set the two flags,
 * so they can be read whether the load worked or failed.
 */
package es.dravafen.android.club.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.base.events.BaseEvent2
import es.dravafen.android.club.dao.model.ValenciaPaging
import es.dravafen.android.dao.model.MatchModel

class MatchesEvent : BaseEvent2 {
    var matches: List<MatchModel?>? = null
        private set
    /**
     * Unlike matches, pagingItem and both flags have public setters; the error constructor leaves
     * pagingItem null.
     */
    var pagingItem: ValenciaPaging? = null
    var nextPage = false
    var previousPage = false

    /**
     * paging has no default, so a success event always holds a non-null paging item.
     */
    constructor (
        matches: List<MatchModel?>? = null,
        paging: ValenciaPaging,
        nextPage: Boolean,
        previousPage: Boolean,
        dao: BaseDAO? = null
    ): super(dao) {
        this.matches = matches
        pagingItem = paging
        this.nextPage = nextPage
        this.previousPage = previousPage
    }

    constructor (
        error: ResponseError,
        nextPage: Boolean,
        previousPage: Boolean,
        dao: BaseDAO? = null
    ): super(error, dao) {
        this.nextPage = nextPage
        this.previousPage = previousPage
    }
}
