/*
 * Pairs a required balance string with an updated flag. There is no error constructor, so every
 * instance is built from both values.
 */
package es.dravafen.android.data.events

import cr.legend.base.framework.dao.BaseDAO

class UpdateBalanceEvent : BaseEvent2 {
    val balance: String
    val updated: Boolean?

    constructor(balance: String, updated: Boolean, senderDAO: BaseDAO? = null) : super(
        senderDAO = senderDAO
    ) {
        this.balance = balance
        this.updated = updated
    }
}
