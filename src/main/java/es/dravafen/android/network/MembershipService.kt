/*
 * Declares the Retrofit endpoints for membership and subscription management: the default
 * subscription and its cancellation, identity verification with images, shared cards, family
 * relationships, payment details, membership refresh, and selling or recovering a seat on the
 * secondary market. Most calls carry the user UUID or a membership identifier in the path. Each
 * returns an unsent Call parsed into BaseResponse around the given model, and several reply only
 * with a Boolean or no data.
 */
package es.dravafen.android.network

import es.dravafen.android.base.BaseResponse
import es.dravafen.android.data.model.CardModel
import es.dravafen.android.data.model.ZaldedorBodyModel
import es.dravafen.android.data.model.ZaldedorLicenseResponseModel
import es.dravafen.android.data.model.MarketActionModel
import es.dravafen.android.data.model.MatchMarketModel
import es.dravafen.android.data.model.MatchModel
import es.dravafen.android.data.model.MyCardShareModel
import es.dravafen.android.data.model.SubscriptionModel
import es.dravafen.android.data.model.SubscriptionRelationshipModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface MembershipService {
    @GET("users/{userUuid}/subscriptions/default")
    fun getSubscription(
        @Path("userUuid") userUuid: String
    ): Call<BaseResponse<SubscriptionModel>>

    @POST("users/{userUuid}/subscriptions/default/cancel")
    fun cancelSubscription(
        @Path("userUuid") userUuid: String
    ): Call<BaseResponse<Boolean>>

    /**
     * GET on this path fetches the verification data, while validateImages below POSTs to the same
     * path.
     */
    @GET("users/{userUuid}/identity/verify")
    fun getZaldedorLicense(
        @Path("userUuid") userUuid: String
    ): Call<BaseResponse<ZaldedorLicenseResponseModel>>

    /**
     * The body model is serialized by the converter the Retrofit instance is built with, not
     * form-encoded like most calls here.
     */
    @POST("users/{userUuid}/identity/verify")
    fun validateImages(
        @Path("userUuid") userUuid: String,
        @Body authentication: ZaldedorBodyModel
    ): Call<BaseResponse<Boolean>>

    @GET("users/{userUuid}/cards/shared")
    fun getMyCardShares(
        @Path("userUuid") userUuid: String,
        @Query("fields") fields: String
    ): Call<BaseResponse<List<MyCardShareModel>>>

    @HTTP(method = "DELETE", path = "users/{userUuid}/cards/{cardUuid}", hasBody = true)
    fun removeAccessFromCard(
        @Path("userUuid") userUuid: String,
        @Path("cardUuid") cardUuid: String
    ): Call<BaseResponse<Void>>

    @GET("users/{userUuid}/subscriptions/relationships")
    fun getSubscriptionRelationships(
        @Path("userUuid") userUuid: String
    ): Call<BaseResponse<List<SubscriptionRelationshipModel>>>

    /**
     * Sends only a username, and unlike most calls here no user UUID appears in the path.
     */
    @FormUrlEncoded
    @POST("relationships/request")
    fun requestToBePartOfFamily(
        @Field("username") username: String
    ): Call<BaseResponse<List<Void>>>

    @HTTP(method = "DELETE", path = "relationships/{relationshipUuid}/users/{userUuid}", hasBody = true)
    fun excludeRelationship(
        @Path("relationshipUuid") relationUuid: String,
        @Path("userUuid") userUuid: String
    ): Call<BaseResponse<Void>>

    /**
     * active is sent as the text true or false, alongside the IBAN as a plain form field.
     */
    @FormUrlEncoded
    @PUT("users/{userUuid}/subscriptions/payment")
    fun updatePaymentInfo(
        @Path("userUuid") userUuid: String,
        @Field("active") active: Boolean,
        @Field("iban") iban: String
    ): Call<BaseResponse<List<Void>>>

    /**
     * Combines a form field, two path values and a query parameter in one request; verified
     * becomes true or false in the form.
     */
    @FormUrlEncoded
    @POST("relationships/{relationshipUuid}/users/{userUuid}/accept")
    fun updateRelationship(
        @Field("verified") verified: Boolean,
        @Path("relationshipUuid") relationUuid: String,
        @Path("userUuid") userUuid: String,
        @Query("fields") fields: String
    ): Call<BaseResponse<List<Void>>>

    /**
     * Shares its path with UserService.updateCard; here a null fields value is omitted from the
     * form.
     */
    @FormUrlEncoded
    @POST("memberships/{membershipUuid}/refresh")
    fun refreshMembership(
        @Path("membershipUuid") membershipUuid: String,
        @Field("fields") fields: String?
    ): Call<BaseResponse<CardModel>>

    /**
     * Refreshes without any membership identifier in the path and expects no card in the reply.
     */
    @FormUrlEncoded
    @POST("memberships/refresh")
    fun refreshYoSoyValenciaMembership(
        @Field("fields") fields: String?
    ): Call<BaseResponse<Void>>

    @GET("memberships/{membershipId}/secondary-market-events")
    fun getSecondaryMarketEvents(
        @Path("membershipId") membershipId: String,
        @Query("fields") fields: String?
    ): Call<BaseResponse<List<MatchMarketModel>>>

    @GET("avet/matches")
    fun getMatches(
        @Query("fields") fields: String?
    ): Call<BaseResponse<List<MatchModel>>>

    /**
     * Three path values select the membership, the match and the aforo. No parameter supplies a
     * body, so the POST goes out with an empty one and the reply is the resulting market action.
     */
    @POST("memberships/{membershipId}/secondary-market-events/{matchId}/aforos/{aforo}")
    fun sellTicket(
        @Path("membershipId") membershipId: String,
        @Path("matchId") matchId: String,
        @Path("aforo") aforo: String,
    ): Call<BaseResponse<MarketActionModel>>

    /**
     * Uses the same path as sellTicket but with DELETE, and likewise returns a market action.
     */
    @HTTP(method = "DELETE", path = "memberships/{membershipId}/secondary-market-events/{matchId}/aforos/{aforo}", hasBody = true)
    fun recoverSeat(
        @Path("membershipId") membershipId: String,
        @Path("matchId") matchId: String,
        @Path("aforo") aforo: String,
    ): Call<BaseResponse<MarketActionModel>>
}
