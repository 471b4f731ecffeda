/*
 * Carries one PlayerModel, or a ResponseError, and passes the optional BaseDAO to the BaseEvent2
 * parent.
 */
package es.dravafen.android.club.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.base.events.BaseEvent2
import es.dravafen.android.club.dao.model.PlayerModel

class PlayerEvent : BaseEvent2 {

    var player: PlayerModel? = null
        private set


    constructor(player: PlayerModel? = null, dao: BaseDAO? = null) : super(dao) {
        this.player = player
    }


    /**
     * Unlike the other error constructors here, this one also keeps a player, so player need not
     * be null when the event holds an error.
     */
    constructor(player: PlayerModel? = null, error: ResponseError, daoCallback: BaseDAO? = null) : super(error, daoCallback) {
        this.player = player
    }
}
