/*
 * Fetches feed, live-stream subscription, match, news and poll data and sends likes and poll
 * answers through FeedService, reporting each outcome as an event on the default EventBus rather
 * than by return value. Each public method builds a Retrofit call, enqueues it with a callback,
 * then registers it with addRequest. The callback posts a success or failure event carrying this
 * DAO as its last argument, then calls removeRequest for that same call. Caller context, such as
 * the nextPage flag, a poll view or a news item, is captured by the callback and copied into the
 * event so subscribers can match a result to what they asked for.
 */
package es.dravafen.android.dao

import android.content.Context
import android.util.Log

import cr.legend.base.framework.dao.creator.RetrofitHolder
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.base.ValenciaBaseDAO
import es.dravafen.android.base.ValenciaCallback
import es.dravafen.android.base.model.BaseResponse
import es.dravafen.android.dao.events.FeedEvent
import es.dravafen.android.dao.events.FeedMatchesEvent
import es.dravafen.android.dao.events.LikeEvent
import es.dravafen.android.dao.events.LiveStreamSubscriptionsEvent
import es.dravafen.android.dao.events.NewsDetailsEvent
import es.dravafen.android.dao.events.PollAnswerEvent
import es.dravafen.android.dao.events.PollEvent
import es.dravafen.android.dao.model.FeedItemModel
import es.dravafen.android.dao.model.FeedNewsModel
import es.dravafen.android.dao.model.FeedSubscriptionModel
import es.dravafen.android.dao.model.LiveStreamModel
import es.dravafen.android.dao.model.MatchModel
import es.dravafen.android.dao.model.PollModel
import es.dravafen.android.dao.model.PollStatisticsModel
import es.dravafen.android.dao.model.ValenciaPaging
import es.dravafen.android.dao.services.FeedService
import es.dravafen.android.feed.util.views.VCFPollView

import org.greenrobot.eventbus.EventBus

import okhttp3.Headers

import retrofit2.Call

/**
 * Interface for communicating with the server about aspects related to the feed
 * items.
 */
class RestFeedDAO(ctx: Context) : ValenciaBaseDAO<FeedService>(ctx), FeedDAO {

    // ******************************************************************************************
    // Public Methods
    // ******************************************************************************************

    override fun getFeed(cursor: String?, nextPage: Boolean?) {
        // Declared as a named local before the callback is created so the anonymous callback can
        // pass this same call to removeRequest.
        val request : Call<BaseResponse<List<FeedItemModel>>>

        // Only the cursor goes to the service; the first two arguments are always null. nextPage
        // is never sent and is only copied into the event.
        request = getServiceAdapter().getFeed(null, null, cursor)
        request.enqueue(object : ValenciaCallback<BaseResponse<List<FeedItemModel>>>() {
            override fun onSuccess(response: BaseResponse<List<FeedItemModel>>?) {

            }

            // For this request the success event is posted from the overload that also receives
            // the response headers, because paging comes from those headers.
            override fun onSuccess(response: BaseResponse<List<FeedItemModel>>?, responseHeaders: Headers?) {
                Log.v(FeedDAO.TAG, "OnSuccess: ${response?.data?.size}")

                // Paging
                val cPagingNext = responseHeaders?.get("x-pagination-next")
                val cPagingPrevious = responseHeaders?.get("x-pagination-previous")
                val cPagingStatus = responseHeaders?.get("x-pagination-state")
                // Each header that is absent leaves its field null, so a response with no
                // pagination headers yields a ValenciaPaging with next, previous and status all
                // null.
                val paging = ValenciaPaging()
                paging.next = cPagingNext
                paging.previous  = cPagingPrevious
                paging.status  = cPagingStatus

                // The event carries the item list, which may be null if the body or its data is
                // null, along with the paging built above and the caller's nextPage flag.
                EventBus.getDefault().post(FeedEvent(response?.data, paging, nextPage, this@RestFeedDAO))

                // Runs only after the event has been posted, so subscribers react before the call
                // leaves the DAO's tracked set.
                removeRequest(request)
            }

            override fun onFailure(errorDetails: ResponseError) {
                Log.v(FeedDAO.TAG, "OnFailure: ${errorDetails.messages}")

                // The failure event also keeps nextPage, so a subscriber can tell whether the
                // failed load was for a following page.
                EventBus.getDefault().post(FeedEvent(errorDetails, nextPage, this@RestFeedDAO))

                removeRequest(request)
            }

        })
        // Registration happens after enqueue; every branch of the callback above removes the same
        // call again.
        addRequest(request)
    }

    /**
     * liveStreamModel is never sent to the service; it is only the template that the fetched
     * subscriptions are attached to.
     */
    override fun getLiveStreamSubscriptions(liveStreamModel : LiveStreamModel?) {
        val request : Call<BaseResponse<List<FeedSubscriptionModel>>>

        // This request does not depend on liveStreamModel, so every call fetches the same
        // subscription list with the fields "id,title,type".
        request = getServiceAdapter().getLiveStreamSubscriptions("id,title,type")
        request.enqueue(object : ValenciaCallback<BaseResponse<List<FeedSubscriptionModel>>>() {
            override fun onSuccess(response: BaseResponse<List<FeedSubscriptionModel>>?) {

            }

            override fun onSuccess(response: BaseResponse<List<FeedSubscriptionModel>>?, responseHeaders: Headers?) {
                // copy returns a new model with subscriptions replaced and leaves the passed model
                // untouched; if liveStreamModel is null the event carries null even when data
                // arrived.
                val liveStreamModelFres = liveStreamModel?.copy(subscriptions = response?.data)

                EventBus.getDefault().post(LiveStreamSubscriptionsEvent(liveStreamModelFres, this@RestFeedDAO))

                removeRequest(request)
            }

            override fun onFailure(errorDetails: ResponseError) {
                // The failure event gets no model, so subscribers receive only the error and this
                // DAO.
                EventBus.getDefault().post(LiveStreamSubscriptionsEvent(errorDetails, this@RestFeedDAO))

                removeRequest(request)
            }

        })
        addRequest(request)

    }

    override fun getMatches(sport : String, team : Int?) {
        val request : Call<BaseResponse<List<MatchModel>>>

        // team is nullable and passed through as given; the long string is the second argument to
        // FeedService.getMatches.
        request = getServiceAdapter().getMatches(
                sport,
                "away_team(badge(image,normal,thumb),id,main,short_name),away_team_score,competition(id,name,stages_hierarchy(name,previous),top_level(icon(image,normal,thumb),id,name,over)),date,home_team(badge(image,normal,thumb),id,main,short_name),has_day,has_hour,home_team_score,id,links(caption,type(id,title),url)",
                team
        )
        request.enqueue(object : ValenciaCallback<BaseResponse<List<MatchModel>>>() {
            override fun onSuccess(response: BaseResponse<List<MatchModel>>?) {

            }

            override fun onSuccess(response: BaseResponse<List<MatchModel>>?, responseHeaders: Headers?) {
                // No paging is read here, even though the headers are available; only the match
                // list, possibly null, is posted.
                EventBus.getDefault().post(FeedMatchesEvent(response?.data, this@RestFeedDAO))

                removeRequest(request)
            }

            override fun onFailure(errorDetails: ResponseError) {
                EventBus.getDefault().post(FeedMatchesEvent(errorDetails, this@RestFeedDAO))

                removeRequest(request)
            }
        })
        addRequest(request)
    }

    /**
     * The caller's feedItem is reused for the result instead of a new model: only its blocks are
     * filled in from the response.
     */
    override fun getNews(feedItem: FeedNewsModel) {
        val request: Call<BaseResponse<FeedNewsModel>> = getServiceAdapter().getNews(
                feedItem.id,
                "blocks(categories(id,name),content(date,height,image,media(date,height,image,medium_type,normal,panoramic,thumb,title,url,width),medium_type,normal,panoramic,small,thumb,title,type,url,width),type),cover(height,image,medium_type,normal,placeholder,thumb,url,width),date,id,introduction,title,type"
        );
        request.enqueue(object : ValenciaCallback<BaseResponse<FeedNewsModel>>() {
            // Unlike getFeed, this request posts its success event from the one-argument overload;
            // the header overload below does nothing.
            override fun onSuccess(response: BaseResponse<FeedNewsModel>?) {
                Log.v(FeedDAO.TAG, "OnSuccess: ${response?.data?.toString()}")

                // Overwrites blocks even when the response or its data is null, which clears any
                // blocks the item already had.
                feedItem.blocks = response?.data?.blocks
                EventBus.getDefault().post(NewsDetailsEvent(feedItem, this@RestFeedDAO));

                removeRequest(request)
            }

            override fun onSuccess(response: BaseResponse<FeedNewsModel>?, responseHeaders: Headers?) {
            }

            override fun onFailure(errorDetails: ResponseError) {
                Log.v(FeedDAO.TAG, "OnFailure: ${errorDetails.messages}")

                // The failure event still carries the caller's item, with its blocks unchanged, so
                // subscribers know which news entry failed.
                EventBus.getDefault().post(NewsDetailsEvent(feedItem, errorDetails, this@RestFeedDAO));

                removeRequest(request)
            }
        })

        addRequest(request)
    }

    /**
     * Sends the same request as getNews, but starts from a bare id, so the event carries the model
     * the server returned rather than an existing item.
     */
    override fun getNewsFromId(id: String) {
        val request: Call<BaseResponse<FeedNewsModel>> = getServiceAdapter().getNews(
                id,
                "blocks(categories(id,name),content(date,height,image,media(date,height,image,medium_type,normal,panoramic,thumb,title,url,width),medium_type,normal,panoramic,small,thumb,title,type,url,width),type),cover(height,image,medium_type,normal,placeholder,thumb,url,width),date,id,introduction,title,type"
        );
        request.enqueue(object : ValenciaCallback<BaseResponse<FeedNewsModel>>() {
            override fun onSuccess(response: BaseResponse<FeedNewsModel>?) {
                Log.v(FeedDAO.TAG, "OnSuccess: ${response?.data?.toString()}")

                EventBus.getDefault().post(NewsDetailsEvent(response?.data, this@RestFeedDAO))

                removeRequest(request)
            }

            override fun onSuccess(response: BaseResponse<FeedNewsModel>?, responseHeaders: Headers?) {
            }

            override fun onFailure(errorDetails: ResponseError) {
                Log.v(FeedDAO.TAG, "OnFailure: ${errorDetails.messages}")

                // With no existing item to return, the failure event carries null for the model.
                EventBus.getDefault().post(NewsDetailsEvent(null, errorDetails, this@RestFeedDAO))

                removeRequest(request)
            }
        })

        addRequest(request)
    }

    override fun getPoll(pollUuid: String) {
        val request: Call<BaseResponse<PollModel>> = getServiceAdapter().getPoll(
                pollUuid,
                "answers(text,uuid),end_date,match(away_team(badge(image,normal,thumb),id,main,short_name),away_team_score,competition(id,name,stages_hierarchy(name,previous),top_level(icon(image,normal,thumb),id,name,over)),date,home_team(badge(image,normal,thumb),id,main,short_name),home_team_score,id,links(caption,type(id,title),url)),sponsor(acronym,id,short_name,uuid),sponsor_title,start_date,status,title,uuid"
        );
        request.enqueue(object : ValenciaCallback<BaseResponse<PollModel>>() {
            override fun onSuccess(response: BaseResponse<PollModel>?) {
                // The event is posted before the call is removed and before the log line, so the
                // log runs after subscribers have been notified.
                EventBus.getDefault().post(PollEvent(response?.data, this@RestFeedDAO))
                removeRequest(request)

                Log.v(FeedDAO.TAG, "OnSuccess: ${response?.data?.toString()}")
            }

            // The headers overload does nothing here; poll results are delivered from the
            // one-argument onSuccess above.
            override fun onSuccess(response: BaseResponse<PollModel>?, responseHeaders: Headers?) {

            }

            override fun onFailure(errorDetails: ResponseError) {
                Log.v(FeedDAO.TAG, "OnFailure: ${errorDetails.messages}")

                EventBus.getDefault().post(PollEvent(errorDetails, this@RestFeedDAO))
                removeRequest(request)
            }
        })

        addRequest(request)
    }

    /**
     * liked and liveStreamKey are forwarded unchanged to FeedService.sendLike.
     */
    override fun sendLike(id: String?, liked: Int, liveStreamKey : Int?) {
        val request = getServiceAdapter().sendLike(id, liked, liveStreamKey)
        request.enqueue(object : ValenciaCallback<BaseResponse<Void>>() {
            override fun onSuccess(response: BaseResponse<Void>?) {

            }

            override fun onSuccess(response: BaseResponse<Void>?, responseHeaders: Headers?) {
                // A successful like carries no response data; the event only signals that the
                // request completed.
                EventBus.getDefault().post(LikeEvent(this@RestFeedDAO));
                removeRequest(request)
            }

            override fun onFailure(errorDetails: ResponseError) {
                EventBus.getDefault().post(LikeEvent(errorDetails, this@RestFeedDAO));
                removeRequest(request)
            }
        })

        addRequest(request)
    }

    /**
     * pollView and feedItemModel are never sent to the service; they are only carried back in the
     * event so a subscriber can update the view and item that answered.
     */
    override fun sendPollAnswer(
            pollView: VCFPollView?,
            feedItemModel: FeedItemModel?,
            pollUuid: String?,
            answerUuid: String?
    ) {
        val request: Call<BaseResponse<PollStatisticsModel>> = getServiceAdapter().sendPollAnswer(
                pollUuid, answerUuid
        );
        request.enqueue(object : ValenciaCallback<BaseResponse<PollStatisticsModel>>() {
            override fun onSuccess(response: BaseResponse<PollStatisticsModel>?) {

            }

            override fun onSuccess(
                    response: BaseResponse<PollStatisticsModel>?,
                    responseHeaders: Headers?
            ) {
                // The success event pairs the returned statistics with the same view and item that
                // were passed in.
                EventBus.getDefault()
                        .post(
                                PollAnswerEvent(
                                        pollView,
                                        feedItemModel,
                                        response!!.data,
                                        this@RestFeedDAO
                                )
                        )

                removeRequest(request)
            }

            override fun onFailure(errorDetails: ResponseError) {
                // On failure the same view and item are sent back with the error instead of
                // statistics.
                EventBus.getDefault()
                        .post(
                                PollAnswerEvent(
                                        pollView,
                                        feedItemModel,
                                        errorDetails,
                                        this@RestFeedDAO
                                )
                        )

                removeRequest(request)
            }
        })
        addRequest(request)
    }

    /**
     * Builds a new FeedService proxy from the shared Retrofit instance on every call, and each
     * public method above calls it once per request.
     */
    override fun getServiceAdapter(): FeedService {
        return RetrofitHolder.getRetrofit().create(FeedService::class.java)
    }
}
