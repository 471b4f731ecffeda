/*
 * Declares the states a free-seat info screen must be able to show (loading, content, empty,
 * maintenance and the error callbacks inherited from ErrorView), alongside an empty presenter
 * role.
 */
package es.dravafen.android.ui.personalarea.edit.freeseat.info

import cr.legend.base.framework.ErrorView
import cr.legend.base.framework.error.ResponseError

interface FreeSeatInfoContract {

    interface Presenter

    interface View : ErrorView {

        fun showLoading()

        fun showContent()

        fun showEmptyView()

        fun onServerUnderMaintenance(error: ResponseError?)

        override fun onSessionTokenExpired()

        override fun onLogout()

        override fun showConnectionError()

        override fun showGenericErrorView(message: String?)
    }
}
