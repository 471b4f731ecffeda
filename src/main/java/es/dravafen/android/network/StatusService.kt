/*
 * Retrofit GET of status-probes, whose BaseResponse carries no typed payload.
 */
package es.dravafen.android.network

import es.dravafen.android.base.BaseResponse

import retrofit2.Call
import retrofit2.http.GET

interface StatusService {

    @GET("status-probes")
    fun getStatus(): Call<BaseResponse<Void>>
}
