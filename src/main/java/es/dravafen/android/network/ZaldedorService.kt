package es.dravafen.android.network

import es.dravafen.android.data.model.ZaldedorRequest
import es.dravafen.android.data.model.ZaldedorValidationResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface ZaldedorService {

    /**
     * The JSON body keys follow ZaldedorRequest's serialized names: token1, token2 and method.
     */
    @POST("authenticateFacial")
    fun validateImages(@Body zaldedorRequest: ZaldedorRequest): Call<ZaldedorValidationResponse>
}
