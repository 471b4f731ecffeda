/*
 * Defines the calls between the editable personal area screen and its presenter. The view gets
 * loading, content and error states, plus results for vouchers, cards, membership refresh and
 * balance. The presenter offers only refreshMembership.
 */
package es.dravafen.android.ui.personalarea.edit

import cr.legend.base.framework.ErrorView
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.data.model.VoucherModel

interface PersonalAreaContract {

    interface View: ErrorView {
        fun showLoading()

        fun showContent()

        fun showEmptyView()

        override fun showConnectionError()

        override fun showGenericErrorView(message: String?)

        override fun onSessionTokenExpired()

        /**
         * The presenter replaces a null voucher list with an empty one before calling this.
         */
        fun onVoucherNumberUpdated(vouchers: List<VoucherModel>?)

        fun onCardInfoUpdated(hasCards: Boolean)

        fun onMembershipSuccessfullyRefreshed()

        fun onErrorRefreshingMembership()

        fun onMembershipBeingRefreshedTooManyTimes()

        /**
         * The presenter calls this after every membership refresh result, right after the callback
         * for that result.
         */
        fun onRefreshCompleted()

        /**
         * balanceUpdated receives the event's updated flag, with null treated as false.
         */
        fun updateUserBalance(balance: String?, balanceUpdated: Boolean)

        override fun onLogout()

        fun onServerUnderMaintenance(error: ResponseError)
    }

    interface Presenter {
        fun refreshMembership()
    }
}
