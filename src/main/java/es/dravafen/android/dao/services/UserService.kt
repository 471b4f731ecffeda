/*
 * Declares the Retrofit endpoints for one user's account, with the user UUID in the path: reading
 * and updating the profile, changing the password, deleting the account, and handling the user's
 * cards, vouchers and card share links. Each method only builds a Call, and nothing is sent until
 * the caller runs execute or enqueue. The reply is parsed into BaseResponse around the named
 * model. Reads of the profile, cards and vouchers send no-cache, so caches must not serve a stored
 * copy without checking with the server.
 */
package es.dravafen.android.dao.services

import es.dravafen.android.base.model.BaseResponse
import es.dravafen.android.dao.model.CardModel
import es.dravafen.android.dao.model.CardShareLinkModel
import es.dravafen.android.dao.model.UserModel
import es.dravafen.android.dao.model.VoucherModel
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface UserService {
    /**
     * A null fields value drops the fields query parameter from the URL instead of sending it
     * empty.
     */
    @GET("users/{userUuid}")
    @Headers("Cache-Control:no-cache")
    fun getUser(
        @Path("userUuid") userUuid: String,
        @Query("fields") fields: String?
    ): Call<BaseResponse<UserModel>>

    /**
     * Every String field is non-null and so is always sent, even when empty; only country,
     * phone_country and supporters_club are left out of the form when null.
     */
    @FormUrlEncoded
    @PUT("users/{userUuid}")
    fun updateUser(
        @Path("userUuid") userUuid: String,
        @Field("city") city: String,
        @Field("country") countryId: Int?,
        @Field("first_name") firstName: String,
        @Field("middle_name") middleName: String,
        @Field("last_name") lastName: String,
        @Field("jersey_name") jerseyName: String,
        @Field("jersey_number") jerseyNumber: String,
        @Field("company_name") companyName: String,
        @Field("taxpayer_number") taxPayerNumber: String,
        @Field("identification_number") identificationNumber: String,
        @Field("gender") gender: String,
        @Field("birthday") birthday: String,
        @Field("phone") phone: String,
        @Field("phone_country") phoneCountry: Int?,
        @Field("profile[base64]") base64: String,
        @Field("supporters_club") supportersClubId: Int?,
        @Field("fields") fields: String
    ): Call<BaseResponse<UserModel?>?>

    @FormUrlEncoded
    @PUT("users/{userUuid}/password")
    fun changePassword(
        @Path("userUuid") userUuid: String,
        @Field("old_password") oldPassword: String,
        @Field("new_password") newPassword: String
    ): Call<BaseResponse<Void>?>

    /**
     * hasBody lets Retrofit attach a body to a DELETE; with no body parameter here, the request
     * goes out with an empty one.
     */
    @HTTP(method = "DELETE", path = "users/{userUuid}", hasBody = true)
    fun deleteUser(
        @Path("userUuid") userUuid: String
    ): Call<BaseResponse<Void>>

    /**
     * Links a card to the user by posting the person identifier together with its PIN as form
     * fields.
     */
    @FormUrlEncoded
    @POST("users/{userUuid}/memberships/card")
    fun addCard(
        @Path("userUuid") userUuid: String,
        @Field("person") personId: String,
        @Field("pin") pin: String
    ): Call<BaseResponse<Void>>

    @GET("users/{userUuid}/cards")
    @Headers("Cache-Control:no-cache")
    fun getCards(
        @Path("userUuid") userUuid: String,
        @Query("fields") fields: String?
    ): Call<BaseResponse<List<CardModel>>>

    @GET("users/{userUuid}/vouchers")
    @Headers("Cache-Control:no-cache")
    fun getVouchers(
        @Path("userUuid") userUuid: String,
        @Query("fields") fields: String?
    ): Call<BaseResponse<List<VoucherModel>>>

    /**
     * hasBody lets the person field travel in the form body of a DELETE, which Retrofit's plain
     * DELETE annotation would not allow.
     */
    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "users/{userUuid}/memberships/card", hasBody = true)
    fun removeCard(
        @Path("userUuid") userUuid: String,
        @Field("person") personId: String
    ): Call<BaseResponse<Void?>?>

    /**
     * Targets the same refresh path as MembershipService.refreshMembership, but here fields is
     * required and the result may be null at either level.
     */
    @FormUrlEncoded
    @POST("memberships/{membershipUuid}/refresh")
    fun updateCard(
        @Path("membershipUuid") membershipUuid: String,
        @Field("fields") fields: String
    ): Call<BaseResponse<CardModel?>?>

    /**
     * Same DELETE path as MembershipService.removeAccessFromCard.
     */
    @HTTP(method = "DELETE", path = "users/{userUuid}/cards/{cardUuid}", hasBody = true)
    fun excludeCard(
        @Path("userUuid") userUuid: String,
        @Path("cardUuid") cardUuid: String
    ): Call<BaseResponse<Void>?>

    /**
     * The fields query is non-null here, so it is always sent.
     */
    @GET("users/{userUuid}/cards/{cardId}/share")
    fun getCardShareLink(
        @Path("userUuid") userUuid: String,
        @Path("cardId") cardId: String,
        @Query("fields") fields: String
    ): Call<BaseResponse<CardShareLinkModel?>?>
}
