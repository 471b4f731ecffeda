/*
 * Loads countries through the DAO and turns the outcome into view calls. getCountries shows the
 * loading state and starts the request. The result comes back as a CountriesEvent delivered on the
 * main thread to onEvent, which picks exactly one of content, empty, offline or generic error.
 */
package es.dravafen.android.ui.personalarea.edit.profile.country

import android.content.Context

import cr.legend.base.framework.BasePresenter

import es.dravafen.android.data.dao.CountryDAO
import es.dravafen.android.data.dao.RestCountryDAO
import es.dravafen.android.data.events.CountriesEvent

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CountryPickerPresenter(ctx: Context, view: CountryPickerContract.View)
    : BasePresenter(ctx, view), CountryPickerContract.Presenter {

    companion object {
        private val TAG = CountryPickerPresenter::class.java.canonicalName
    }

    private val countryDAO: RestCountryDAO by lazy {
        CountryDAO.getInstance(context)
    }

    override fun destroy() {
        super.destroy()
        // Pending country requests are cancelled, so no result arrives after the screen is gone.
        countryDAO.cancelRequests()
    }

    override fun getCountries() {
        (view as CountryPickerContract.View?)?.showLoading()
        countryDAO.loadCountries()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CountriesEvent) {
        // A successful response with a null or empty list counts as empty. Otherwise the list is
        // handed over before the content child is shown, so the rows are in place when it becomes
        // visible.
        if (event.isSuccess) {
            val countries = event.countries
            if (!countries.isNullOrEmpty()) {
                (view as CountryPickerContract.View?)?.onCountriesReceived(countries.toMutableList())
                (view as CountryPickerContract.View?)?.showContent()
            } else {
                (view as CountryPickerContract.View?)?.showEmptyView()
            }
        } else if (event.isNetworkError) {
            (view as CountryPickerContract.View?)?.showConnectionError()
        } else {
            (view as CountryPickerContract.View?)
                    ?.showGenericErrorView(event.error?.apiError?.message)
        }
    }

}
