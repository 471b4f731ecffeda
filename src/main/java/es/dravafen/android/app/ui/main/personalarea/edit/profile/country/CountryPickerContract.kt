/*
 * Defines the country picker's View and Presenter. The presenter's single getCountries call
 * returns nothing, so the list reaches the screen through onCountriesReceived, alongside the
 * View's loading, empty and error states.
 */
package es.dravafen.android.app.ui.main.personalarea.edit.profile.country

import cr.legend.base.framework.BaseView
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.dao.model.CountryModel

class CountryPickerContract {

    interface View : BaseView {
        fun onCountriesReceived(countries: List<CountryModel>)
        fun showLoading()
        fun showContent()
        fun showEmptyView()
        override fun showConnectionError()
        override fun showGenericErrorView(message: String?)
        fun onServerUnderMaintenance(error: ResponseError)
        override fun onSessionTokenExpired()
        override fun onLogout()
    }

    interface Presenter {
        fun getCountries()
    }

}
