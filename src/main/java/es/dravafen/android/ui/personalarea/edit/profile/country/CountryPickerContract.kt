/*
 * Defines the exchange between the country picker screen and its presenter: the presenter is only
 * asked to load countries, and it reports back through these view callbacks, which include
 * ErrorView's session, logout and error hooks.
 */
package es.dravafen.android.ui.personalarea.edit.profile.country

import cr.legend.base.framework.ErrorView
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.data.model.CountryModel

interface CountryPickerContract {
    interface View : ErrorView {
        override fun onSessionTokenExpired()

        override fun onLogout()

        fun onServerUnderMaintenance(apiError: ResponseError)

        fun showLoading()

        fun showContent()

        fun showEmptyView()

        override fun showConnectionError()

        override fun showGenericErrorView(message: String?)

        fun onCountriesReceived(countriesList: MutableList<CountryModel>)
    }

    interface Presenter {
        fun getCountries()
    }

}
