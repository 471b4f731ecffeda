/*
 * Fetches the feed, match lists, news details, polls and live-stream subscriptions from
 * FeedService, and sends likes and poll answers, all as asynchronous Retrofit calls. Each public
 * method builds a call from serviceAdapter, enqueues it with an anonymous ValenciaCallback and
 * registers it. The callback then turns the outcome into a feed event that carries either data or
 * a ResponseError. Several requests pass a field-selection string so the server returns only the
 * nested fields listed. Callers get nothing back directly and must subscribe to the matching event
 * type to see results.
 */
package es.dravafen.android.data.dao

import android.content.Context
import cr.legend.base.framework.dao.creator.RetrofitHolder
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.base.BaseResponse
import es.dravafen.android.base.ValenciaBaseDAO
import es.dravafen.android.base.ValenciaCallback
import es.dravafen.android.base.paging.ValenciaPaging
import es.dravafen.android.data.events.FeedEvent
import es.dravafen.android.data.events.FeedMatchesEvent
import es.dravafen.android.data.events.LikeEvent
import es.dravafen.android.data.events.LiveStreamSubscriptionsEvent
import es.dravafen.android.data.events.NewsDetailsEvent
import es.dravafen.android.data.events.PollAnswerEvent
import es.dravafen.android.data.events.PollEvent
import es.dravafen.android.data.model.FeedItemModel
import es.dravafen.android.data.model.FeedNewsModel
import es.dravafen.android.data.model.FeedSubscriptionModel
import es.dravafen.android.data.model.LiveStreamModel
import es.dravafen.android.data.model.MatchModel
import es.dravafen.android.data.model.PollModel
import es.dravafen.android.data.model.PollStatisticsModel
import es.dravafen.android.network.FeedService
import es.dravafen.android.ui.feed.util.views.VCFPollView
import org.greenrobot.eventbus.EventBus
import okhttp3.Headers

/**
 * Every call here reports back only through an event object passed to EventBus.getDefault().post, on failure and on
 * success alike. Each call is kept with addRequest and dropped with removeRequest in whichever
 * callback finishes it.
 */
class RestFeedDAO(ctx: Context) : ValenciaBaseDAO<FeedService>(
    ctx
), FeedDAO {

    /**
     * Requests one page of the feed, with pagination as the cursor to send. nextPage is never sent
     * to the server; it is only copied into the FeedEvent, on both success and failure, so the
     * subscriber can tell which kind of load produced the event.
     */
    override fun getFeed(pagination: String?, nextPage: Boolean?) {
        // The first two query arguments are always null here; only the cursor varies between
        // calls.
        val feed = serviceAdapter.getFeed(null, null, pagination)
        feed.enqueue(object : ValenciaCallback<BaseResponse<List<FeedItemModel>>>() {
            override fun onFailure(errorDetails: ResponseError) {
                EventBus.getDefault().post(FeedEvent(nextPage, this@RestFeedDAO, errorDetails))
                removeRequest(feed)
            }

            override fun onSuccess(response: BaseResponse<List<FeedItemModel>>?, headers: Headers?) {
                // Paging comes from the response headers, not the body: the next and previous
                // cursors and a state value are read separately. With null headers, or a missing
                // header, the matching ValenciaPaging value is null, so the next cursor it carries
                // is what a subscriber can pass back into getFeed to load the following page.
                val nextPagination = headers?.get("x-pagination-next")
                val previousPagination = headers?.get("x-pagination-previous")
                val paginationState = headers?.get("x-pagination-state")
                val paging = ValenciaPaging(previous = previousPagination, next = nextPagination, status = paginationState)
                EventBus.getDefault().post(
                    FeedEvent(response?.data, paging, nextPage, this@RestFeedDAO)
                )
                removeRequest(feed)
            }

            // This overload does nothing; for this request the result is handled only by the
            // headers overload above.
            override fun onSuccess(response: BaseResponse<List<FeedItemModel>>?) {}
        })
        addRequest(feed)
    }

    /**
     * Loads the subscriptions for a live stream and returns them attached to a copy of
     * liveStreamModel; the field selector asks only for id, title and type.
     */
    override fun getLiveStreamSubscriptions(liveStreamModel: LiveStreamModel) {
        val liveStreamSubscriptions =
            serviceAdapter.getLiveStreamSubscriptions("id,title,type")
        liveStreamSubscriptions.enqueue(object :
            ValenciaCallback<BaseResponse<List<FeedSubscriptionModel>>>() {
            override fun onFailure(errorDetails: ResponseError) {
                EventBus.getDefault()
                    .post(LiveStreamSubscriptionsEvent(this@RestFeedDAO, errorDetails))
                removeRequest(liveStreamSubscriptions)
            }

            override fun onSuccess(
                response: BaseResponse<List<FeedSubscriptionModel>>?,
                headers: Headers?
            ) {
                // The posted copy holds the subscriptions, and the caller's liveStreamModel is not
                // modified here. A null response or null data gives subscriptions = null.
                val liveStreamModelCopy = liveStreamModel.copy(subscriptions = response?.data)
                EventBus.getDefault()
                    .post(LiveStreamSubscriptionsEvent(liveStreamModelCopy, this@RestFeedDAO))
                removeRequest(liveStreamSubscriptions)
            }

            override fun onSuccess(response: BaseResponse<List<FeedSubscriptionModel>>?) {}
        })
        addRequest(liveStreamSubscriptions)
    }

    /**
     * sport and limit are forwarded unchanged. The long string selects the nested team, score,
     * competition, date and link fields of each match.
     */
    override fun getMatches(sport: String, limit: Int?) {
        val feed = serviceAdapter.getMatches(
            sport, "away_team(badge(image,normal,thumb),id,main,short_name),away_team_score,competition(id,name,stages_hierarchy(name,previous),top_level(icon(image,normal,thumb),id,name,over)),date,home_team(badge(image,normal,thumb),id,main,short_name),has_day,has_hour,home_team_score,id,links(caption,type(id,title),url)", limit
        )
        feed.enqueue(object : ValenciaCallback<BaseResponse<List<MatchModel>>>() {
            override fun onFailure(errorDetails: ResponseError) {
                EventBus.getDefault().post(FeedMatchesEvent(this@RestFeedDAO, errorDetails))
                removeRequest(feed)
            }

            override fun onSuccess(response: BaseResponse<List<MatchModel>>?, headers: Headers?) {
                EventBus.getDefault().post(FeedMatchesEvent(response?.data, this@RestFeedDAO))
                removeRequest(feed)
            }

            override fun onSuccess(response: BaseResponse<List<MatchModel>>?) {}
        })
        addRequest(feed)
    }

    /**
     * Fills in the body of a news item the caller already has. The request uses the item's id, and
     * the same feedItem instance is posted on both success and failure, so the subscriber can
     * match the event to the item it asked for.
     */
    override fun getNews(feedItem: FeedNewsModel) {
        val feed = serviceAdapter.getNews(
            feedItem.id,
            "blocks(categories(id,name),content(date,height,image,media(date,height,image,medium_type,normal,panoramic,thumb,title,url,width),medium_type,normal,panoramic,small,thumb,title,type,url,width),type),cover(height,image,medium_type,normal,placeholder,thumb,url,width),date,id,introduction,title,type"
        )
        feed.enqueue(object : ValenciaCallback<BaseResponse<FeedNewsModel>>() {
            override fun onFailure(errorDetails: ResponseError) {
                EventBus.getDefault()
                    .post(NewsDetailsEvent(feedItem, this@RestFeedDAO, errorDetails))
                removeRequest(feed)
            }

            // Here the roles are reversed: the headers overload is empty and the one-argument
            // onSuccess below posts the result.
            override fun onSuccess(response: BaseResponse<FeedNewsModel>?, headers: Headers?) {}
            override fun onSuccess(response: BaseResponse<FeedNewsModel>?) {
                // This mutates the caller's object. If the response or its data is null, blocks
                // becomes null, replacing whatever the item held before.
                feedItem.blocks = response?.data?.blocks
                EventBus.getDefault().post(NewsDetailsEvent(feedItem, this@RestFeedDAO))
                removeRequest(feed)
            }
        })
        addRequest(feed)
    }

    /**
     * Same request and field selector as getNews, but for a bare id. There is no prior model, so
     * success posts the returned model as it is (possibly null), and failure posts null together
     * with the error.
     */
    override fun getNewsFromId(id: String) {
        val feed = serviceAdapter.getNews(
            id,
            "blocks(categories(id,name),content(date,height,image,media(date,height,image,medium_type,normal,panoramic,thumb,title,url,width),medium_type,normal,panoramic,small,thumb,title,type,url,width),type),cover(height,image,medium_type,normal,placeholder,thumb,url,width),date,id,introduction,title,type"
        )
        feed.enqueue(object : ValenciaCallback<BaseResponse<FeedNewsModel>>() {
            override fun onFailure(errorDetails: ResponseError) {
                EventBus.getDefault()
                    .post(NewsDetailsEvent(null, this@RestFeedDAO, errorDetails))
                removeRequest(feed)
            }

            override fun onSuccess(response: BaseResponse<FeedNewsModel>?, headers: Headers?) {}
            override fun onSuccess(response: BaseResponse<FeedNewsModel>?) {
                EventBus.getDefault()
                    .post(NewsDetailsEvent(response?.data, this@RestFeedDAO))
                removeRequest(feed)
            }
        })
        addRequest(feed)
    }

    /**
     * Loads one poll by uuid, including its answers, start and end dates, status, sponsor and the
     * related match with its nested team and competition fields.
     */
    override fun getPoll(pollUuid: String) {
        val feed = serviceAdapter.getPoll(pollUuid, "answers(text,uuid),end_date,match(away_team(badge(image,normal,thumb),id,main,short_name),away_team_score,competition(id,name,stages_hierarchy(name,previous),top_level(icon(image,normal,thumb),id,name,over)),date,home_team(badge(image,normal,thumb),id,main,short_name),home_team_score,id,links(caption,type(id,title),url)),sponsor(acronym,id,short_name,uuid),sponsor_title,start_date,status,title,uuid")
        feed.enqueue(object : ValenciaCallback<BaseResponse<PollModel>>() {
            override fun onFailure(errorDetails: ResponseError) {
                EventBus.getDefault().post(PollEvent(this@RestFeedDAO, errorDetails))
                removeRequest(feed)
            }

            override fun onSuccess(response: BaseResponse<PollModel>?, headers: Headers?) {}
            override fun onSuccess(
                response: BaseResponse<PollModel>?
            ) {
                EventBus.getDefault()
                    .post(PollEvent(response?.data, this@RestFeedDAO))
                removeRequest(feed)
            }
        })
        addRequest(feed)
    }

    /**
     * Sends a like for an item; id, type and count are forwarded as given. The body type is Void,
     * so the success event carries no data, only the DAO reference.
     */
    override fun sendLike(id: String, type: Int, count: Int?) {
        val likeEvent = serviceAdapter.sendLike(id, type, count)
        likeEvent.enqueue(object : ValenciaCallback<BaseResponse<Void>>() {
            override fun onFailure(errorDetails: ResponseError) {
                EventBus.getDefault().post(LikeEvent(this@RestFeedDAO, errorDetails))
                removeRequest(likeEvent)
            }

            override fun onSuccess(response: BaseResponse<Void>?, headers: Headers?) {
                EventBus.getDefault().post(LikeEvent(this@RestFeedDAO))
                removeRequest(likeEvent)
            }

            override fun onSuccess(response: BaseResponse<Void>?) {}
        })
        addRequest(likeEvent)
    }

    /**
     * Submits the chosen answer for a poll. view and model are never sent to the server; they are
     * carried through to PollAnswerEvent so the subscriber can update the poll view and item that
     * made the request. On success the event also carries the returned statistics.
     */
    override fun sendPollAnswer(
        view: VCFPollView?,
        model: FeedItemModel?,
        pollUuid: String,
        answerUuid: String
    ) {
        val feed = serviceAdapter.sendPollAnswer(pollUuid, answerUuid)
        feed.enqueue(object : ValenciaCallback<BaseResponse<PollStatisticsModel>>() {
            override fun onFailure(errorDetails: ResponseError) {
                EventBus.getDefault().post(
                    PollAnswerEvent(
                        view, model, this@RestFeedDAO, errorDetails
                    )
                )
                removeRequest(feed)
            }

            override fun onSuccess(response: BaseResponse<PollStatisticsModel>?, headers: Headers?) {
                EventBus.getDefault().post(
                    PollAnswerEvent(
                        view, model, response!!.data, this@RestFeedDAO
                    )
                )
                removeRequest(feed)
            }

            override fun onSuccess(response: BaseResponse<PollStatisticsModel>?) {}
        })
        addRequest(feed)
    }

    /**
     * Builds the FeedService implementation through Retrofit.create on the instance RetrofitHolder
     * returns; this is the service adapter the requests above are built from.
     */
    override fun getServiceAdapter(): FeedService = RetrofitHolder.getRetrofit().create(FeedService::class.java)
}
