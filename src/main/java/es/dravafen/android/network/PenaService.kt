/*
 * Retrofit GET of supporters clubs as PenaModel items, with the fields query limiting the returned
 * attributes.
 */
package es.dravafen.android.network

import es.dravafen.android.base.BaseResponse
import es.dravafen.android.data.model.PenaModel

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface PenaService {

    @GET("supporters-clubs")
    fun getPenas(@Query("fields") fields: String): Call<BaseResponse<List<PenaModel>>>
}
