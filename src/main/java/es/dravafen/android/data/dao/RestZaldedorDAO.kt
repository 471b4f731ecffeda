/*
 * Sends two images for validation and publishes the outcome as a ZaldedorEvent on the default
 * EventBus. The call is registered with addRequest right after enqueue and removed again in
 * whichever callback fires.
 */
package es.dravafen.android.data.dao

import android.content.Context

import es.dravafen.android.base.ValenciaBaseDAO
import es.dravafen.android.data.events.ZaldedorEvent
import es.dravafen.android.data.model.ZaldedorRequest
import es.dravafen.android.data.model.ZaldedorValidationResponse
import es.dravafen.android.network.ZaldedorRetrofit
import es.dravafen.android.network.ZaldedorService

import org.greenrobot.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RestZaldedorDAO(ctx: Context) : ValenciaBaseDAO<ZaldedorService>(ctx), ZaldedorDAO {

    override fun getServiceAdapter(): ZaldedorService {
        // Builds its client through ZaldedorRetrofit rather than the RetrofitHolder used by
        // RestCountryDAO.
        return ZaldedorRetrofit().getClient().create(ZaldedorService::class.java)
    }

    override fun validateImages(image1: String, image2: String) {
        val call = serviceAdapter.validateImages(ZaldedorRequest(image1, image2))
        call.enqueue(object : Callback<ZaldedorValidationResponse> {
            override fun onResponse(call: Call<ZaldedorValidationResponse>, response: Response<ZaldedorValidationResponse>) {
                // Retrofit calls onResponse for any HTTP response, error statuses included. body()
                // is null for unsuccessful responses, so subscribers receive a null body rather
                // than an error.
                EventBus.getDefault().post(ZaldedorEvent(response.body(), this@RestZaldedorDAO))
                removeRequest(call)
            }

            override fun onFailure(call: Call<ZaldedorValidationResponse>, t: Throwable) {
                // The Throwable is not passed on; the event is built with a null second argument,
                // so the cause of the failure is lost here.
                EventBus.getDefault().post(ZaldedorEvent(this@RestZaldedorDAO, null))
                removeRequest(call)
            }
        })
        addRequest(call)
    }

}
