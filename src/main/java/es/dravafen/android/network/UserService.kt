package es.dravafen.android.network

import es.dravafen.android.base.BaseResponse
import es.dravafen.android.data.model.CardModel
import es.dravafen.android.data.model.CardShareLinkModel
import es.dravafen.android.data.model.UserModel
import es.dravafen.android.data.model.VoucherModel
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

/**
 * Servicios para el user.
 */
interface UserService
{
    /**
     * Actualiza los datos del usuario.
     */
    @PUT("users/{userUuid}")
    @FormUrlEncoded
    fun updateUser(
        @Path("userUuid") userUuid: String,
        @Field("city") city: String?,
        @Field("country") pais: Int?,
        @Field("first_name") firstName: String?,
        @Field("middle_name") middleName: String?,
        @Field("last_name") lastName: String?,
        @Field("jersey_name") jerseyName: String?,
        @Field("jersey_number") jerseyNumber: String?,
        @Field("company_name") companyName: String?,
        @Field("taxpayer_number") dni: String?,
        @Field("identification_number") number: String?,
        @Field("gender") gender: String?,
        @Field("birthday") birthdDay: String?,
        @Field("phone") phone: String?,
        @Field("phone_country") phoneCountry: Int?,
        @Field("profile[base64]") image: String?,
        @Field("supporters_club") pena: Int?,
        @Field("fields") fields: String): Call<BaseResponse<UserModel>>

    /**
     * Elimina un usuario.
     */
    @HTTP(method = "DELETE", path = "users/{userUuid}", hasBody = true)
    fun deleteUser(@Path("userUuid") userUuid: String): Call<BaseResponse<Void>>

    /**
     * Cambia la contraseña del usuario.
     */
    @PUT("users/{userUuid}/password")
    @FormUrlEncoded
    fun changePassword(
        @Path("userUuid") userUuid: String,
        @Field("old_password") oldPassword: String,
        @Field("new_password") newPassword: String): Call<BaseResponse<Void>>

    /**
     * Obtiene los datos del usuario.
     */
    @Headers("Cache-Control:no-cache")
    @GET("users/{userUuid}")
    fun getUser(
        @Path("userUuid") userUuid: String,
        @Query("fields") fields : String
    ): Call<BaseResponse<UserModel>>

    /**
     * Obtiene los vouchers de un usuario.
     */
    @Headers("Cache-Control:no-cache")
    @GET("users/{userUuid}/vouchers")
    fun getVouchers(
        @Path("userUuid") userUuid: String,
        @Query("fields") fields : String
    ): Call<BaseResponse<List<VoucherModel>>>

    /**
     * Añade una tarjeta por AVET.
     */
    @POST("users/{userUuid}/memberships/card")
    @FormUrlEncoded
    fun addCard(
        @Path("userUuid") userUuid: String,
        @Field("person") avetId: String,
        @Field("pin") cardAvetKey: String): Call<BaseResponse<Void>>

    /**
     * Obtiene las tarjetas del usuario.
     */
    @Headers("Cache-Control:no-cache")
    @GET("users/{userUuid}/cards")
    fun getCards(
        @Path("userUuid") userUuid: String,
        @Query("fields") fields : String
    ): Call<BaseResponse<List<CardModel>>>

    /**
     * Elimina una tarjeta por AVET.
     */
    @HTTP(method = "DELETE", path = "users/{userUuid}/memberships/card", hasBody = true)
    @FormUrlEncoded
    fun removeCard(
        @Path("userUuid") userUuid: String,
        @Field("person") cardAvetId: String) : Call<BaseResponse<Void>>

    /**
     * Actualiza los datos de la tarjeta.
     */
    @POST("memberships/{membershipUuid}/refresh")
    @FormUrlEncoded
    fun updateCard(
        @Path("membershipUuid") membershipUuid: String,
        @Field("fields") fields: String
    ) : Call<BaseResponse<CardModel>>

    /**
     * Elimina físicamente.
     */
    @HTTP(method = "DELETE", path = "users/{userUuid}/cards/{cardUuid}", hasBody = true)
    fun excludeCard(@Path("userUuid") userId: String, @Path("cardUuid") cardUuid: String) : Call<BaseResponse<Void>>

    /**
     * Gets card share link.
     */
    @GET("users/{userUuid}/cards/{cardId}/share")
    fun getCardShareLink(
        @Path("userUuid") userId: String,
        @Path("cardId") cardId: String,
        @Query("fields") fields : String
    ) : Call<BaseResponse<CardShareLinkModel>>
}
