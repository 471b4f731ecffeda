/*
 * Sends two image strings for validation and posts a ZaldedorEvent with the parsed reply, or with
 * null, on the default EventBus. It uses a plain Retrofit Callback instead of ValenciaCallback, so
 * there is no ResponseError and nothing is logged. The call still goes through addRequest, and
 * each callback removes it again.
 */
package es.dravafen.android.app.dao

import android.content.Context

import es.dravafen.android.app.dao.events.ZaldedorEvent
import es.dravafen.android.app.dao.zaldedor.ZaldedorRetrofit
import es.dravafen.android.app.dao.model.ZaldedorRequest
import es.dravafen.android.app.dao.model.ZaldedorValidationResponse
import es.dravafen.android.app.dao.services.ZaldedorService
import es.dravafen.android.base.ValenciaBaseDAO

import org.greenrobot.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RestZaldedorDAO(ctx: Context) : ValenciaBaseDAO<ZaldedorService>(ctx), ZaldedorDAO {

    override fun validateImages(image1: String, image2: String) {
        // Both strings are wrapped in one ZaldedorRequest body.
        val call = serviceAdapter.validateImages(ZaldedorRequest(image1, image2))

        call.enqueue(object : Callback<ZaldedorValidationResponse> {
            override fun onResponse(
                call: Call<ZaldedorValidationResponse>,
                response: Response<ZaldedorValidationResponse>
            ) {
                // Retrofit calls onResponse for any HTTP reply, including error statuses; body()
                // is null when the status is not successful, so the event then carries null, as it
                // does on failure.
                EventBus.getDefault().post(ZaldedorEvent(response.body(), this@RestZaldedorDAO))
                // call here is the callback's parameter, which shadows the outer val.
                removeRequest(call)
            }

            override fun onFailure(call: Call<ZaldedorValidationResponse>, t: Throwable) {
                // The Throwable is dropped, so subscribers see only a null result, the same as for
                // an error status.
                EventBus.getDefault().post(ZaldedorEvent(null, this@RestZaldedorDAO))
                removeRequest(call)
            }
        })

        addRequest(call)
    }

    /**
     * Uses its own ZaldedorRetrofit client, not the shared RetrofitHolder instance.
     */
    override fun getServiceAdapter(): ZaldedorService =
        ZaldedorRetrofit().getClient().create(ZaldedorService::class.java)
}
