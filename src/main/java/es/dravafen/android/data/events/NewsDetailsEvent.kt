/*
 * Carries a FeedNewsModel. The error constructor also takes a model, named original, and keeps it
 * in news, so news can be non-null even when a ResponseError is present.
 */
package es.dravafen.android.data.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.data.model.FeedNewsModel

class NewsDetailsEvent : BaseEvent2 {

    constructor(model: FeedNewsModel? = null, senderDAO: BaseDAO? = null) : super(senderDAO) {
        news = model
    }

    constructor(original: FeedNewsModel? = null, senderDAO: BaseDAO? = null, error: ResponseError) : super(senderDAO, error) {
        news = original
    }

    var news: FeedNewsModel? = null
        private set

}
