/*
 * Declares the feed operations: loading the feed, matches, news, polls and live stream
 * subscriptions, and sending poll answers and likes. Every method returns Unit, so results reach
 * callers through the implementation rather than through return values.
 */
package es.dravafen.android.dao

import android.content.Context
import es.dravafen.android.dao.model.FeedItemModel
import es.dravafen.android.dao.model.FeedNewsModel
import es.dravafen.android.dao.model.LiveStreamModel
import es.dravafen.android.feed.util.views.VCFPollView

interface FeedDAO {
    companion object {
        val TAG = FeedDAO::class.java.canonicalName

        /**
         * Builds a new RestFeedDAO on each call, typed as the concrete class.
         */
        fun getInstance(ctx: Context): RestFeedDAO {
            return RestFeedDAO(ctx)
        }
    }

    fun getFeed(url: String?, isLogged: Boolean?)
    fun getMatches(nextMatch: String, indexTitle: Int?)
    fun getNews(newsApiUrl: FeedNewsModel)
    fun getNewsFromId(newsId: String)
    fun getPoll(pollId: String)
    fun sendPollAnswer(pollView: VCFPollView?, feedItemModel: FeedItemModel?, pollId: String?, answerId: String?)
    fun getLiveStreamSubscriptions(liveSubscriptionModel: LiveStreamModel?)
    fun sendLike(feedItemId: String?, feedType: Int, index: Int?)
}
