/*
 * Loads the stored user's vouchers through the user DAO and turns the DAO's asynchronous answer
 * into view states. getVouchers only shows loading and starts the request; the result comes back
 * later as a VouchersEvent, handled on the main thread, which picks content, empty,
 * connection-error or generic-error display. Every outcome of that handler also posts an
 * UpdateVoucherNumberEvent, with an empty list whenever nothing usable arrived. Membership refresh
 * events and UpdateVouchersEvent start a new load. destroy cancels the DAO's pending requests.
 */
package es.dravafen.android.app.ui.main.personalarea.edit.vouchers

import android.content.Context
import cr.legend.base.framework.BasePresenter
import es.dravafen.android.app.dao.events.UpdateVoucherNumberEvent
import es.dravafen.android.dao.RestUserDAO
import es.dravafen.android.dao.UserDAO
import es.dravafen.android.dao.events.MembershipRefreshedEvent
import es.dravafen.android.dao.events.StartedRefreshingMembershipEvent
import es.dravafen.android.dao.events.UpdateVouchersEvent
import es.dravafen.android.dao.events.VouchersEvent
import es.dravafen.android.dao.model.VoucherModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList

/**
 * Controller to manage all the related logic to display Vouchers.
 */
class VouchersPresenter : BasePresenter<VouchersContract.View>, VouchersContract.Presenter {

    companion object {
        private val TAG = VouchersPresenter::class.java.canonicalName
    }

    /**
     * Resolved on first access from the presenter's context, then reused.
     */
    private val userDAO: RestUserDAO by lazy { UserDAO.getInstance(context) }

    constructor(context: Context?, view: VouchersContract.View) : super(context, view)

    override fun destroy() {
        super.destroy()
        // Runs after the base teardown so requests still pending in the DAO are cancelled.
        userDAO.cancelRequests()
    }

    override fun getVouchers() {
        view?.showLoading()
        // Returns nothing; the answer arrives as the VouchersEvent handled below.
        userDAO.getVouchers(userDAO.getStoredUser())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: StartedRefreshingMembershipEvent) {
        // Loading stays visible until MembershipRefreshedEvent triggers a fresh load.
        view?.showLoading()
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
        // Success is checked first, then network error; any other failure falls to the generic
        // branch.
        if (event.isSuccess) {
            val vouchers = event.vouchers
            // A null list and an empty list are treated alike.
            if (vouchers == null || vouchers.isEmpty()) {
                // A new empty list rather than null, so listeners always receive a list.
                EventBus.getDefault().post(UpdateVoucherNumberEvent(ArrayList<VoucherModel>()))
                view?.showEmptyView()
            } else {
                // The same list goes to the event and to the view.
                EventBus.getDefault().post(UpdateVoucherNumberEvent(vouchers))
                view?.onVouchersReceived(vouchers)
                view?.showContent()
            }
        } else if (event.isNetworkError) {
            EventBus.getDefault().post(UpdateVoucherNumberEvent(ArrayList<VoucherModel>()))
            view?.showConnectionError()
        } else {
            EventBus.getDefault().post(UpdateVoucherNumberEvent(ArrayList<VoucherModel>()))
            // The message is null when the error or its apiError is missing.
            view?.showGenericErrorView(event.error?.apiError?.message)
        }
    }
}
