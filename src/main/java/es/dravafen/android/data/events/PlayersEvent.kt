/*
 * Carries a list of PlayerModel in playersList. The error constructor passes only the sender and
 * the ResponseError to BaseEvent2, so playersList stays null on that path.
 */
package es.dravafen.android.data.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.data.model.PlayerModel

class PlayersEvent : BaseEvent2 {

    constructor(response: List<PlayerModel>? = null, senderDAO: BaseDAO? = null) : super(senderDAO) {
        playersList = response
    }

    constructor(senderDAO: BaseDAO? = null, error: ResponseError) : super(senderDAO, error)

    var playersList: List<PlayerModel>? = null
        private set

}
