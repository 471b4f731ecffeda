/*
 * Checks remote status and reports it on the default EventBus. getStatus enqueues the Call from
 * StatusService and posts a StatusEvent carrying only the DAO on success, or the DAO plus the
 * ResponseError on failure. It releases the Call in both branches.
 */
package es.dravafen.android.data.dao

import android.content.Context

import cr.legend.base.framework.dao.creator.RetrofitHolder
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.base.BaseResponse
import es.dravafen.android.base.ValenciaBaseDAO
import es.dravafen.android.base.ValenciaCallback
import es.dravafen.android.data.events.StatusEvent
import es.dravafen.android.network.StatusService

import org.greenrobot.eventbus.EventBus

import okhttp3.Headers

import retrofit2.Call

/**
 * DAO for handling requests regarding status
 *
 */
class RestStatusDAO(ctx: Context) : ValenciaBaseDAO<StatusService>(ctx),
    StatusDAO {

    override fun getServiceAdapter(): StatusService {
        return RetrofitHolder.getRetrofit().create(StatusService::class.java)
    }

    override fun getStatus() {
        val statusRequest: Call<BaseResponse<Void>> = serviceAdapter.getStatus()

        statusRequest.enqueue(object : ValenciaCallback<BaseResponse<Void>>() {

            override fun onFailure(errorDetails: ResponseError) {
                EventBus.getDefault().post(StatusEvent(this@RestStatusDAO, errorDetails))

                removeRequest(statusRequest)
            }

            // Empty here. Unlike RestSportsDAO, this DAO posts from the single-argument onSuccess,
            // and the Void response body is never inspected.
            override fun onSuccess(response: BaseResponse<Void>?, headers: Headers?) {}

            override fun onSuccess(response: BaseResponse<Void>?) {
                EventBus.getDefault().post(StatusEvent(this@RestStatusDAO))

                removeRequest(statusRequest)
            }
        })

        addRequest(statusRequest)
    }
}
