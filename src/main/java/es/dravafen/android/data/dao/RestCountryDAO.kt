/*
 * Loads the country list over Retrofit and reports the result asynchronously. loadCountries
 * enqueues the call and registers it with addRequest. The callback then posts a CountriesEvent on
 * the default EventBus, carrying either the data or the error, and removes the call.
 */
package es.dravafen.android.data.dao

import android.content.Context

import cr.legend.base.framework.dao.creator.RetrofitHolder
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.base.BaseResponse
import es.dravafen.android.base.ValenciaBaseDAO
import es.dravafen.android.base.ValenciaCallback
import es.dravafen.android.data.events.CountriesEvent
import es.dravafen.android.data.model.CountryModel
import es.dravafen.android.network.CountryService

import org.greenrobot.eventbus.EventBus

import okhttp3.Headers

class RestCountryDAO(ctx: Context): ValenciaBaseDAO<CountryService>(ctx), CountryDAO {

    override fun getServiceAdapter(): CountryService {
        return RetrofitHolder.getRetrofit().create(CountryService::class.java)
    }

    override fun loadCountries() {
        // Passes a fixed, comma-separated list of six country attribute names to getCountries.
        val call = serviceAdapter.getCountries("id,iso2_code,iso3_code,name,nationality,phone_code")
        call.enqueue(object: ValenciaCallback<BaseResponse<List<CountryModel>?>>() {
            override fun onSuccess(response: BaseResponse<List<CountryModel>?>?) {
                // If response is null, the event carries null data rather than an error.
                EventBus.getDefault().post(CountriesEvent(response?.data, this@RestCountryDAO))
                removeRequest(call)
            }

            // This headers overload is empty. Only the one-argument onSuccess posts an event, so
            // which overload ValenciaCallback invokes decides whether subscribers learn of a
            // success.
            override fun onSuccess(response: BaseResponse<List<CountryModel>?>?, headers: Headers?) {}

            override fun onFailure(errorDetails: ResponseError) {
                EventBus.getDefault().post(CountriesEvent(this@RestCountryDAO, errorDetails))
                removeRequest(call)
            }
        })
        addRequest(call)
    }

}
