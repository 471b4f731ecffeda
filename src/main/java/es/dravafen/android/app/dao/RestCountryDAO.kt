/*
 * Fetches the country list over Retrofit and reports the outcome through the default EventBus
 * instead of returning it. loadCountries builds a call from the service that getServiceAdapter
 * creates on the shared RetrofitHolder instance. It enqueues that call and then passes it to
 * addRequest. Each callback path posts a CountriesEvent that names this DAO and then passes the
 * same call to removeRequest, so a subscriber gets either the list or the error.
 */
package es.dravafen.android.app.dao

import android.content.Context
import android.util.Log

import cr.legend.base.framework.dao.creator.RetrofitHolder
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.app.dao.events.CountriesEvent
import es.dravafen.android.app.dao.services.CountryService
import es.dravafen.android.base.ValenciaBaseDAO
import es.dravafen.android.base.ValenciaCallback
import es.dravafen.android.base.model.BaseResponse
import es.dravafen.android.dao.model.CountryModel

import okhttp3.Headers

import org.greenrobot.eventbus.EventBus

class RestCountryDAO(ctx: Context) : ValenciaBaseDAO<CountryService>(ctx), CountryDAO {

    override fun loadCountries() {
        // The comma-separated field list is passed unchanged to getCountries.
        val call = serviceAdapter.getCountries("id,iso2_code,iso3_code,name,nationality,phone_code")

        call.enqueue(object : ValenciaCallback<BaseResponse<List<CountryModel>>>() {
            override fun onSuccess(response: BaseResponse<List<CountryModel>>?) {
                // A null body or null data gives an event with null data; unlike
                // RestNotificationGroupDAO, no empty list is put in its place.
                EventBus.getDefault().post(CountriesEvent(response?.data, this@RestCountryDAO))
                removeRequest(call)
            }

            // Left empty, so only the header-less onSuccess posts an event.
            override fun onSuccess(response: BaseResponse<List<CountryModel>>?, headers: Headers) {}

            override fun onFailure(errorDetails: ResponseError) {
                Log.e(CountryDAO.TAG, "loadCountries: $errorDetails")
                EventBus.getDefault().post(CountriesEvent(errorDetails, this@RestCountryDAO))
                removeRequest(call)
            }
        })

        addRequest(call)
    }

    override fun getServiceAdapter(): CountryService =
        RetrofitHolder.getRetrofit().create(CountryService::class.java)
}
