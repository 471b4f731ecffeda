package es.dravafen.android.network

import es.dravafen.android.utils.Globals
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The Retrofit client of the identity (face) validation service, which RestZaldedorDAO builds
 * its own service from instead of RetrofitHolder's.
 */
class ZaldedorRetrofit {

    fun getClient(): Retrofit = Retrofit.Builder()
        .baseUrl(Globals.API_URL)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
}
