/*
 * Loads notification groups from the service and delivers the result only through EventBus, never
 * as a return value. loadGroups enqueues the Retrofit call first and registers it with addRequest
 * afterwards. Both callback paths post a NotificationGroupsEvent from this DAO and then call
 * removeRequest, so a listener always gets exactly one event per call.
 */
package es.dravafen.android.data.dao

import android.content.Context
import cr.legend.base.framework.dao.creator.RetrofitHolder.getRetrofit
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.base.BaseResponse
import es.dravafen.android.base.ValenciaBaseDAO
import es.dravafen.android.base.ValenciaCallback
import es.dravafen.android.data.events.NotificationGroupsEvent
import es.dravafen.android.data.model.NotificationGroupModel
import es.dravafen.android.network.NotificationChannelService
import org.greenrobot.eventbus.EventBus
import okhttp3.Headers

class RestNotificationGroupDAO(ctx: Context) : ValenciaBaseDAO<NotificationChannelService>(ctx), NotificationGroupDAO {
    override fun getServiceAdapter(): NotificationChannelService {
        return getRetrofit().create(NotificationChannelService::class.java)
    }

    override fun loadGroups() {
        // The query string asks for each group's id and name together with its nested channels'
        // description, id, name and sound.
        val call = serviceAdapter.getChannels("channels(description,id,name,sound),id,name")
        call.enqueue(object : ValenciaCallback<BaseResponse<List<NotificationGroupModel>>>() {
            override fun onSuccess(response: BaseResponse<List<NotificationGroupModel>>?) {
                // With a null response or null data an empty list is posted; the call is removed.
                response?.data?.let { EventBus.getDefault().post(NotificationGroupsEvent(it, this@RestNotificationGroupDAO)) }
                    ?: EventBus.getDefault().post(NotificationGroupsEvent(emptyList(), this@RestNotificationGroupDAO))
                removeRequest(call)
            }

            // The overload that also receives headers is left empty; all handling happens in the
            // single-argument onSuccess.
            override fun onSuccess(response: BaseResponse<List<NotificationGroupModel>>?, headers: Headers?) {}

            override fun onFailure(errorDetails: ResponseError) {
                // A failure posts the error-carrying form of the event instead of a list.
                EventBus.getDefault().post(NotificationGroupsEvent(this@RestNotificationGroupDAO, errorDetails))
                removeRequest(call)
            }
        })
        addRequest(call)
    }
}
