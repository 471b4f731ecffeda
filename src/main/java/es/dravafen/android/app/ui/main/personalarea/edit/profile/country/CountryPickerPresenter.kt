/*
 * Loads the country list for a picker view. getCountries shows a loading state and asks the
 * country DAO to load, and the outcome arrives later as a CountriesEvent through EventBus. onEvent
 * maps that event to one of four view states: content, empty, connection error or generic error.
 */
package es.dravafen.android.app.ui.main.personalarea.edit.profile.country

import android.content.Context

import cr.legend.base.framework.BasePresenter

import es.dravafen.android.app.dao.CountryDAO
import es.dravafen.android.app.dao.RestCountryDAO
import es.dravafen.android.app.dao.events.CountriesEvent

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Presenter used to load countries
 */
class CountryPickerPresenter(context: Context?, view: CountryPickerContract.View):
    BasePresenter<CountryPickerContract.View>(context, view), CountryPickerContract.Presenter {

    companion object {
        private val TAG = CountryPickerPresenter::class.java.canonicalName
    }

    /**
     * Built on first access, from getCountries or destroy, using the presenter's context.
     */
    private val countryDAO: RestCountryDAO by lazy {
        CountryDAO.getInstance(this.context)
    }

    override fun destroy() {
        super.destroy()
        // Pending DAO requests are cancelled after the base teardown, so a late response does not
        // start a new load for this presenter.
        countryDAO.cancelRequests()
    }

    override fun getCountries() {
        view?.showLoading()
        countryDAO.loadCountries()
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the view calls below run on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CountriesEvent) {
        if (event.isSuccess) {
            val countries = event.countries
            // A null list and an empty list both lead to the empty view.
            if (!countries.isNullOrEmpty()) {
                view?.onCountriesReceived(countries)
                view?.showContent()
            } else
                view?.showEmptyView()
        } else {
            if (event.isNetworkError)
                view?.showConnectionError()
            else {
                // The message is null when the event has no error or no API error, and the view
                // gets that null.
                view?.showGenericErrorView(event.error?.getApiError()?.message)
            }
        }
    }
}
