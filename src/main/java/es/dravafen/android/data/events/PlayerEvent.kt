/*
 * Carries a single PlayerModel. Both constructors store a model, the error one under the name
 * original, so player can be non-null even when a ResponseError was passed.
 */
package es.dravafen.android.data.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.data.model.PlayerModel

class PlayerEvent : BaseEvent2 {

    constructor(model: PlayerModel? = null, senderDAO: BaseDAO? = null) : super(senderDAO) {
        player = model
    }

    constructor(original: PlayerModel? = null, senderDAO: BaseDAO? = null, error: ResponseError) : super(senderDAO, error) {
        player = original
    }

    var player: PlayerModel? = null
        private set

}
