/*
 * Wraps an optional FeedNewsModel in a BaseEvent2, built either from a DAO alone or from a
 * ResponseError plus a DAO.
 */
package es.dravafen.android.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.base.events.BaseEvent2
import es.dravafen.android.dao.model.FeedNewsModel

class NewsDetailsEvent : BaseEvent2 {

    private var news: FeedNewsModel? = null
    fun getNews() = news

    constructor(news: FeedNewsModel? = null, dao: BaseDAO? = null) : super(dao) {
        this.news = news
    }

    /**
     * The error form still keeps any news passed in, so getNews can be non-null on failure.
     */
    constructor(news: FeedNewsModel? = null, error: ResponseError, dao: BaseDAO? = null) : super(error, dao) {
        this.news = news
    }
}
