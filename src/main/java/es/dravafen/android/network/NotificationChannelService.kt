/*
 * Retrofit GET of notification categories as NotificationGroupModel items, with the fields query
 * limiting the returned attributes.
 */
package es.dravafen.android.network

import es.dravafen.android.base.BaseResponse
import es.dravafen.android.data.model.NotificationGroupModel

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface NotificationChannelService {

    @GET("notifications-categories")
    fun getChannels(@Query("fields") fields: String): Call<BaseResponse<List<NotificationGroupModel>>>
}
