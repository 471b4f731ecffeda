/*
 * Sets the contract between the vouchers screen and its presenter. The presenter's getVouchers
 * leads the view to show loading, the received list, an empty state or a maintenance error. The
 * view also re-declares the session and error callbacks it gets from ErrorView.
 */
package es.dravafen.android.ui.personalarea.edit.vouchers

import cr.legend.base.framework.ErrorView
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.data.model.VoucherModel

interface VouchersContract {

    interface View : ErrorView {

        fun showLoading()

        fun showContent()

        fun onVouchersReceived(vouchers: List<VoucherModel>)

        fun showEmptyView()

        fun onServerUnderMaintenance(error: ResponseError)

        override fun onSessionTokenExpired()

        override fun onLogout()

        override fun showGenericErrorView(errorMessage: String?)

        override fun showConnectionError()
    }

    interface Presenter {

        fun getVouchers()

    }

}
