/*
 * Declares the Retrofit endpoints behind the feed: paged activity items, single news entries,
 * likes, polls and their submissions, match rundowns per sport, and live stream subscriptions.
 * Each method returns an unsent Call whose reply is parsed into BaseResponse around the listed
 * model.
 */
package es.dravafen.android.network

import es.dravafen.android.base.BaseResponse
import es.dravafen.android.data.model.FeedItemModel
import es.dravafen.android.data.model.FeedNewsModel
import es.dravafen.android.data.model.FeedSubscriptionModel
import es.dravafen.android.data.model.MatchModel
import es.dravafen.android.data.model.PollModel
import es.dravafen.android.data.model.PollStatisticsModel
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface FeedService {
    /**
     * fields defaults to null, and null filters or pagination values are also dropped from the URL
     * rather than sent empty.
     */
    @GET("activities")
    fun getFeed(
        @Query("fields") fields: String? = null,
        @Query("filters") filters: String?,
        @Query("pagination") pagination: String?
    ): Call<BaseResponse<List<FeedItemModel>>>

    @GET("news/{id}")
    fun getNews(
        @Path("id") newsId: String,
        @Query("fields") fields: String?
    ): Call<BaseResponse<FeedNewsModel>>

    /**
     * Every field defaults to null, and a null argument is left out of the form rather than sent
     * as an empty value.
     */
    @FormUrlEncoded
    @POST("likes")
    fun sendLike(
        @Field("identifier") uuid: String? = null,
        @Field("type") postType: Int? = null,
        @Field("count") likesCount: Int? = null
    ): Call<BaseResponse<Void>>

    @GET("polling-polls/{pollId}")
    fun getPoll(
        @Path("pollId") pollId: String? = null,
        @Query("fields") fields: String? = null
    ): Call<BaseResponse<PollModel>>

    /**
     * The answer goes in the form body, and the reply carries the poll's statistics rather than an
     * empty result.
     */
    @FormUrlEncoded
    @POST("polling-polls/{pollId}/submissions")
    fun sendPollAnswer(
        @Path("pollId") pollId: String,
        @Field("answer") answer: String? = null
    ): Call<BaseResponse<PollStatisticsModel>>

    /**
     * limit has no default, so callers must pass it, even if only as null to leave it out of the
     * query.
     */
    @GET("sports-sports/{sport}/matches/rundown")
    fun getMatches(
        @Path("sport") sport: String? = null,
        @Query("fields") fields: String? = null,
        @Query("limit") limit: Int?
    ): Call<BaseResponse<List<MatchModel>>>

    @GET("streamings/livestream/subscriptions")
    fun getLiveStreamSubscriptions(@Query("fields") fields: String): Call<BaseResponse<List<FeedSubscriptionModel>>>
}
