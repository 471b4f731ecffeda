/*
 * Carries a list of PlayerModel entries, or a ResponseError, with the optional BaseDAO passed to
 * the BaseEvent2 parent.
 */
package es.dravafen.android.club.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.base.events.BaseEvent2
import es.dravafen.android.club.dao.model.PlayerModel

class PlayersEvent : BaseEvent2 {

    /**
     * Set only by the success constructor; the error constructor leaves it null.
     */
    var playersList: List<PlayerModel>? = null
        private set


    constructor(playersList: List<PlayerModel>? = null, dao: BaseDAO? = null) : super(dao) {
        this.playersList = playersList
    }


    constructor(error: ResponseError, daoCallback: BaseDAO? = null) : super(error, daoCallback) {}
}
