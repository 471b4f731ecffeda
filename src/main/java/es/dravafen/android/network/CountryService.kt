/*
 * Retrofit GET of the countries endpoint, where the fields query chooses which attributes come
 * back and the list may be null.
 */
package es.dravafen.android.network

import es.dravafen.android.base.BaseResponse
import es.dravafen.android.data.model.CountryModel

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface CountryService {

    @GET("countries")
    fun getCountries(@Query("fields") fields: String): Call<BaseResponse<List<CountryModel>?>>
}
