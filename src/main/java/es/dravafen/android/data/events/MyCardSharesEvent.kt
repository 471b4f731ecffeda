/*
 * Carries a list of MyCardShareModel. The error constructor leaves myCardShares null, and unlike
 * most sibling events its setter is public, so receivers can replace the list.
 */
package es.dravafen.android.data.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.data.model.MyCardShareModel

class MyCardSharesEvent : BaseEvent2 {

    constructor(shares: List<MyCardShareModel>? = null, senderDAO: BaseDAO? = null) : super(senderDAO) {
        myCardShares = shares
    }

    constructor(senderDAO: BaseDAO? = null, error: ResponseError) : super(senderDAO, error)

    var myCardShares: List<MyCardShareModel>? = null
}
