/*
 * Loads the pena list over Retrofit and reports it by posting a PenasEvent on the default
 * EventBus. loadPenas builds a call from the service that getServiceAdapter creates on the shared
 * RetrofitHolder instance. It enqueues the call and passes it to addRequest, and each callback
 * posts its event and then hands the same call to removeRequest.
 */
package es.dravafen.android.app.dao

import android.content.Context
import android.util.Log

import cr.legend.base.framework.dao.creator.RetrofitHolder
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.app.dao.events.PenasEvent
import es.dravafen.android.app.dao.services.PenaService
import es.dravafen.android.base.ValenciaBaseDAO
import es.dravafen.android.base.ValenciaCallback
import es.dravafen.android.base.model.BaseResponse
import es.dravafen.android.dao.model.PenaModel

import okhttp3.Headers

import org.greenrobot.eventbus.EventBus

class RestPenaDAO(ctx: Context) : ValenciaBaseDAO<PenaService>(ctx), PenaDAO {

    override fun loadPenas() {
        // Only id and name are asked for through the field string.
        val call = serviceAdapter.getPenas("id,name")

        call.enqueue(object : ValenciaCallback<BaseResponse<List<PenaModel>>>() {
            override fun onSuccess(response: BaseResponse<List<PenaModel>>?) {
                // response?.data may be null, so a successful reply can still post an event with
                // null data.
                EventBus.getDefault().post(PenasEvent(response?.data, this@RestPenaDAO))
                removeRequest(call)
            }

            // Left empty, so only the header-less onSuccess posts an event.
            override fun onSuccess(response: BaseResponse<List<PenaModel>>?, headers: Headers) {}

            override fun onFailure(errorDetails: ResponseError) {
                Log.e(PenaDAO.TAG, "loadPenas: $errorDetails")
                // Logged under PenaDAO.TAG and then posted through the error constructor of the
                // same event type.
                EventBus.getDefault().post(PenasEvent(errorDetails, this@RestPenaDAO))
                removeRequest(call)
            }
        })

        addRequest(call)
    }

    override fun getServiceAdapter(): PenaService = RetrofitHolder.getRetrofit().create(PenaService::class.java)
}
