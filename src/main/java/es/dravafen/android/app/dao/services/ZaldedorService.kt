package es.dravafen.android.app.dao.services

import es.dravafen.android.app.dao.model.ZaldedorRequest
import es.dravafen.android.app.dao.model.ZaldedorValidationResponse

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
