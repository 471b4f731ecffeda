/*
 * Declares the feed operations: news lookup, paged feed loading, matches, polls, live-stream
 * subscriptions and likes. Every method returns Unit, so results reach callers by some other
 * channel than a return value.
 */
package es.dravafen.android.data.dao

import android.content.Context

import es.dravafen.android.data.model.FeedItemModel
import es.dravafen.android.data.model.FeedNewsModel
import es.dravafen.android.data.model.LiveStreamModel
import es.dravafen.android.ui.feed.util.views.VCFPollView

interface FeedDAO {

    companion object {

        val TAG: String = FeedDAO::class.java.canonicalName

        /**
         * Each call builds a fresh RestFeedDAO, and the return type is the concrete class.
         */
        fun getInstance(ctx: Context): RestFeedDAO {
            return RestFeedDAO(ctx)
        }

    }

    fun getNewsFromId(newsId: String)

    fun getNews(news: FeedNewsModel)

    fun getFeed(pagination: String?, nextPage: Boolean?)

    fun getMatches(sport: String, limit: Int?)

    fun getPoll(pollId: String)

    fun sendPollAnswer(pollView: VCFPollView?, feedItem: FeedItemModel?, option: String, netKey: String)

    fun getLiveStreamSubscriptions(liveStream: LiveStreamModel)

    fun sendLike(id: String, type: Int, count: Int?)
}
