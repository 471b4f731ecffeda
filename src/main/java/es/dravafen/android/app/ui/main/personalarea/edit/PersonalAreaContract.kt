/*
 * Defines how the personal area screen and its presenter talk. The presenter offers one membership
 * refresh action. The view receives loading, error and maintenance states, the outcome of the
 * refresh, and updates to cards, vouchers and balance.
 */
package es.dravafen.android.app.ui.main.personalarea.edit

import cr.legend.base.framework.BaseView
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.dao.model.VoucherModel

class PersonalAreaContract {

    interface Presenter {

        fun refreshMembership()

    }

    interface View : BaseView {

        fun showLoading()

        fun showContent()

        fun showEmptyView()

        override fun showGenericErrorView(message: String)

        fun onServerUnderMaintenance(responseError: ResponseError)

        override fun onLogout()

        override fun onSessionTokenExpired()

        override fun showConnectionError()

        fun onMembershipSuccessfullyRefreshed()

        fun onErrorRefreshingMembership()

        fun onMembershipBeingRefreshedTooManyTimes()

        fun onRefreshCompleted()

        fun onCardInfoUpdated(hasCards: Boolean)

        fun onVoucherNumberUpdated(vouchers: List<VoucherModel>)

        /**
         * forceIt carries the event's updated flag, which the presenter turns into false when the
         * event leaves it null.
         */
        fun updateUserBalance(newBalance: String, forceIt: Boolean)

    }

}
