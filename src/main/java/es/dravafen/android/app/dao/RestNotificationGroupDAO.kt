/*
 * Loads notification groups, with their channels, over Retrofit and delivers them as a
 * NotificationGroupsEvent on the default EventBus. loadGroups creates the call from the service
 * built by getServiceAdapter, enqueues it and passes it to addRequest. Both callback paths post an
 * event naming this DAO and then call removeRequest with the same call. Unlike the country and
 * pena loaders, a successful reply never posts null data.
 */
package es.dravafen.android.app.dao

import android.content.Context
import android.util.Log

import cr.legend.base.framework.dao.creator.RetrofitHolder
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.app.dao.services.NotificationChannelService
import es.dravafen.android.base.ValenciaBaseDAO
import es.dravafen.android.base.ValenciaCallback
import es.dravafen.android.base.model.BaseResponse
import es.dravafen.android.dao.events.NotificationGroupsEvent
import es.dravafen.android.dao.model.NotificationGroupModel

import okhttp3.Headers

import org.greenrobot.eventbus.EventBus

class RestNotificationGroupDAO(ctx: Context) : ValenciaBaseDAO<NotificationChannelService>(ctx), NotificationGroupDAO {

    override fun loadGroups() {
        // The field string names group fields, and the part in parentheses names the fields of
        // each nested channel; it is passed unchanged to getChannels.
        val call = serviceAdapter.getChannels("channels(description,id,name,sound),id,name")

        call.enqueue(object : ValenciaCallback<BaseResponse<List<NotificationGroupModel>>>() {
            override fun onSuccess(response: BaseResponse<List<NotificationGroupModel>>?) {
                // An empty list is posted when the body or its data is null, and the request is
                // removed.
                response?.data?.let {
                    EventBus.getDefault().post(NotificationGroupsEvent(response.data, this@RestNotificationGroupDAO))
                } ?: EventBus.getDefault().post(NotificationGroupsEvent(emptyList<NotificationGroupModel>(), this@RestNotificationGroupDAO))

                removeRequest(call)
            }

            // Left empty, so only the header-less onSuccess posts an event.
            override fun onSuccess(response: BaseResponse<List<NotificationGroupModel>>?, headers: Headers) {}

            override fun onFailure(errorDetails: ResponseError) {
                Log.e(NotificationGroupDAO.TAG, "loadGroups: $errorDetails")
                // The error goes out through the same event type, using its error constructor, so
                // one subscriber receives both outcomes.
                EventBus.getDefault().post(NotificationGroupsEvent(errorDetails, this@RestNotificationGroupDAO))
                removeRequest(call)
            }
        })

        // Registered after enqueue; whichever callback runs undoes it with removeRequest.
        addRequest(call)
    }

    override fun getServiceAdapter(): NotificationChannelService =
        RetrofitHolder.getRetrofit().create(NotificationChannelService::class.java)
}
