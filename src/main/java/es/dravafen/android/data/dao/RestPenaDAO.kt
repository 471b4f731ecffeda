/*
 * Fetches the list of penas, asking only for id and name, and hands the outcome to subscribers as
 * a PenasEvent on EventBus. The call is enqueued first and then registered with addRequest. Either
 * callback posts one event and then removes the request.
 */
package es.dravafen.android.data.dao

import android.content.Context
import cr.legend.base.framework.dao.creator.RetrofitHolder.getRetrofit
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.base.BaseResponse
import es.dravafen.android.base.ValenciaBaseDAO
import es.dravafen.android.base.ValenciaCallback
import es.dravafen.android.data.events.PenasEvent
import es.dravafen.android.data.model.PenaModel
import es.dravafen.android.network.PenaService
import org.greenrobot.eventbus.EventBus
import okhttp3.Headers

class RestPenaDAO(ctx: Context) : ValenciaBaseDAO<PenaService>(ctx), PenaDAO {

    override fun getServiceAdapter(): PenaService {
        return getRetrofit().create(PenaService::class.java)
    }

    override fun loadPenas() {
        val call = serviceAdapter.getPenas("id,name")
        call.enqueue(object : ValenciaCallback<BaseResponse<List<PenaModel>>>() {
            override fun onSuccess(response: BaseResponse<List<PenaModel>>?) {
                // The data is passed through unchanged, so a null response or null data reaches
                // subscribers as a null list.
                EventBus.getDefault().post(PenasEvent(response?.data, this@RestPenaDAO))
                removeRequest(call)
            }

            // The headers overload does nothing; results are handled only in the single-argument
            // onSuccess.
            override fun onSuccess(response: BaseResponse<List<PenaModel>>?, headers: Headers?) {}

            override fun onFailure(errorDetails: ResponseError) {
                EventBus.getDefault().post(PenasEvent(this@RestPenaDAO, errorDetails))
                removeRequest(call)
            }
        })
        addRequest(call)
    }
}
