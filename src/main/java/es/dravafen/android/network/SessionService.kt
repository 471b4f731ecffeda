/*
 * Declares the Retrofit endpoints for sign-in and session upkeep: setting and recovering
 * passwords, accepting terms, logging in by magic link, cloning a session for a redirect target,
 * and checking that the current session is still accepted. Each returns an unsent Call parsed into
 * BaseResponse.
 */
package es.dravafen.android.network

import es.dravafen.android.base.BaseResponse
import es.dravafen.android.data.model.SessionModel
import es.dravafen.android.data.model.UserModel
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface SessionService {
    @POST("users/password")
    @FormUrlEncoded
    fun createPassword(
        @Field("token") token: String,
        @Field("password") password: String
    ): Call<BaseResponse<Void>>

    /**
     * Device id, push token and locale travel in the query, while fields goes in the form body.
     * accept defaults to 1, so tnc_acceptance=1 is sent unless the caller passes another value.
     */
    @PUT("users/{userUuid}/terms-n-conditions")
    @FormUrlEncoded
    fun acceptTerms(
        @Path("userUuid") userUuid: String,
        @Query("uuid") deviceId: String,
        @Query("token") mobilePushToken: String,
        @Query("locale") locale: String,
        @Query("tnc_acceptance") accept: Int = 1,
        @Field("fields") fields: String
    ): Call<BaseResponse<UserModel>>

    @POST("users/recover")
    @FormUrlEncoded
    fun recoverPassword(
        @Field("username") username: String,
        @Field("source_bundle") sourceBundle: String?,
        @Field("target_bundle") targetBundle: String
    ): Call<BaseResponse<Void>>

    /**
     * A null target_bundle or tncAcceptance is left out of the form; a non-null tncAcceptance is
     * sent as true or false.
     */
    @POST("sessions/magic-link")
    @FormUrlEncoded
    fun loginWithMagicLinkCodeDeeplinking(
        @Field("token") token: String,
        @Field("source_bundle") sourceId: String,
        @Field("target_bundle") targetId: String?,
        @Field("fields") fields: String,
        @Field("tnc_acceptance") tncAcceptance: Boolean?
    ): Call<BaseResponse<SessionModel>>

    @POST("sessions/clone")
    @FormUrlEncoded
    fun getIntegrationToken(
        @Field("redirect_url") redirectUrl: String,
        @Field("target_bundle") targetBundle: String,
        @Field("fields") fields: String?
    ): Call<BaseResponse<SessionModel>>

    /**
     * Takes no parameters, and the data part of the reply is typed Void.
     */
    @GET("sessions")
    fun validateSession(): Call<BaseResponse<Void>?>

    /**
     * Same path as UserService.getUser, with its data left untyped (Gson cannot make a Void of the user).
     */
    @GET("users/{userUuid}")
    fun checkUserSessionValid(
        @Path("userUuid") userUuid: String,
        @Query("fields") fields: String?
    ): Call<BaseResponse<Any>>
}
