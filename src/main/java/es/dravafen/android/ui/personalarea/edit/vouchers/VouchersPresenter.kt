/*
 * Loads the vouchers of the stored user through the user DAO and turns the outcome into calls on
 * the view. The outcome arrives as EventBus events handled on the main thread. getVouchers shows
 * loading and starts the request, and the result comes back as a VouchersEvent. Every outcome also
 * posts an UpdateVoucherNumberEvent, carrying the vouchers on success or an empty list otherwise.
 * A membership refresh start shows loading, while a finished refresh or an UpdateVouchersEvent
 * starts a new load.
 */
package es.dravafen.android.ui.personalarea.edit.vouchers

import android.content.Context
import cr.legend.base.framework.BasePresenter
import es.dravafen.android.data.dao.RestUserDAO
import es.dravafen.android.data.dao.UserDAO
import es.dravafen.android.data.events.MembershipRefreshedEvent
import es.dravafen.android.data.events.StartedRefreshingMembershipEvent
import es.dravafen.android.data.events.UpdateVoucherNumberEvent
import es.dravafen.android.data.events.UpdateVouchersEvent
import es.dravafen.android.data.events.VouchersEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VouchersPresenter(ctx: Context?,
                        view: VouchersContract.View) : BasePresenter(ctx, view),
                                                       VouchersContract.Presenter {

    /**
     * DAO instance for the presenter's context, fetched on first use.
     */
    private val userDAO: RestUserDAO by lazy {
        UserDAO.getInstance(context)
    }

    override fun destroy() {
        super.destroy()

        // Pending DAO requests are cancelled after the base teardown.
        userDAO.cancelRequests()
    }

    override fun getVouchers() {
        (view as VouchersContract.View?)?.showLoading()

        userDAO.getVouchers(userDAO.storedUser)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: StartedRefreshingMembershipEvent) {
        (view as VouchersContract.View?)?.showLoading()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MembershipRefreshedEvent) {
        getVouchers()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UpdateVouchersEvent) {
        getVouchers()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: VouchersEvent) {
        val view = view as VouchersContract.View?
        if (event.isSuccess) {
            val vouchers = event.vouchers
            // A null list and an empty list both go to the empty branch, which posts an empty list
            // so the count drops to zero.
            if (!vouchers.isNullOrEmpty()) {
                EventBus.getDefault().post(UpdateVoucherNumberEvent(vouchers))
                // This must come before showContent. showContent checks the pages built here, and
                // falls back to the empty view when every voucher lacked codes.
                view?.onVouchersReceived(vouchers)
                view?.showContent()
            } else {
                EventBus.getDefault().post(UpdateVoucherNumberEvent(arrayListOf()))
                view?.showEmptyView()
            }
        } else {
            // Reset the vouchers count
            if (event.isNetworkError) {
                // Both failure branches post an empty list, so the count resets whatever the cause
                // of the failure.
                EventBus.getDefault().post(UpdateVoucherNumberEvent(arrayListOf()))
                view?.showConnectionError()
            } else {
                EventBus.getDefault().post(UpdateVoucherNumberEvent(arrayListOf()))
                view?.showGenericErrorView(event.error?.apiError?.message)
            }
        }
    }

    companion object {
        private val TAG = VouchersPresenter::class.java.canonicalName
    }
}
