/*
 * Declares the presenter and view pair for a vouchers list. The presenter's single getVouchers
 * call is answered through view callbacks for the list, the empty, loading and content states,
 * server maintenance and the base errors.
 */
package es.dravafen.android.app.ui.main.personalarea.edit.vouchers

import cr.legend.base.framework.BaseView
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.dao.model.VoucherModel

class VouchersContract {
    interface Presenter {
        fun getVouchers()
    }

    interface View : BaseView {
        fun onVouchersReceived(vouchers: List<VoucherModel>)
        fun showContent()
        fun showLoading()
        fun showEmptyView()
        fun onServerUnderMaintenance(error: ResponseError?)
        override fun showConnectionError()
        override fun showGenericErrorView(message: String?)
        override fun onSessionTokenExpired()
        override fun onLogout()
    }
}
