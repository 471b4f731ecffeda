/*
 * Runs a status check whose reply has a Void body, so the outcome shows only in which StatusEvent
 * constructor is used. On success the event takes just this DAO, and on failure it takes the error
 * and this DAO. The call follows the same enqueue, addRequest and removeRequest steps as the list
 * loaders.
 */
package es.dravafen.android.app.dao

import android.content.Context
import android.util.Log

import cr.legend.base.framework.dao.creator.RetrofitHolder
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.app.dao.events.StatusEvent
import es.dravafen.android.app.dao.services.StatusService
import es.dravafen.android.base.ValenciaBaseDAO
import es.dravafen.android.base.ValenciaCallback
import es.dravafen.android.base.model.BaseResponse

import okhttp3.Headers

import org.greenrobot.eventbus.EventBus

class RestStatusDAO(ctx: Context) : ValenciaBaseDAO<StatusService>(ctx), StatusDAO {

    override fun getStatus() {
        val call = serviceAdapter.getStatus()

        call.enqueue(object : ValenciaCallback<BaseResponse<Void>>() {
            // Unlike the list loaders, response is declared non-null here, and nothing from it is
            // passed on.
            override fun onSuccess(response: BaseResponse<Void>) {
                EventBus.getDefault().post(StatusEvent( this@RestStatusDAO))
                removeRequest(call)
            }

            override fun onSuccess(response: BaseResponse<Void>, headers: Headers) {}

            override fun onFailure(errorDetails: ResponseError) {
                Log.e(StatusDAO.TAG, "getStatus: $errorDetails")
                // The error is logged and then carried in the event, so subscribers can tell
                // failure apart from success.
                EventBus.getDefault().post(StatusEvent(errorDetails, this@RestStatusDAO))
                removeRequest(call)
            }
        })
        // The same call is later removed by whichever callback runs.
        addRequest(call)
    }

    override fun getServiceAdapter(): StatusService = RetrofitHolder.getRetrofit().create(StatusService::class.java)
}
