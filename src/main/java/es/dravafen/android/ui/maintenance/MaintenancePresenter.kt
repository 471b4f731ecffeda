/*
 * Re-checks the server status and routes the result back to the maintenance view. A check shows
 * loading and starts a status request whose outcome arrives as a StatusEvent on the main thread. A
 * maintenance error keeps the screen and refreshes its text, while any other outcome, success or a
 * different error, ends maintenance mode.
 */
package es.dravafen.android.ui.maintenance

import android.content.Context
import cr.legend.base.framework.BasePresenter
import es.dravafen.android.data.dao.RestStatusDAO
import es.dravafen.android.data.dao.StatusDAO
import es.dravafen.android.data.events.StatusEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MaintenancePresenter(ctx: Context, view: MaintenanceContract.View) : BasePresenter(ctx, view), MaintenanceContract.Presenter {
    private val statusDAO: RestStatusDAO by lazy { StatusDAO.getInstance(context) }

    override fun checkIfTheAppIsStillInMaintenanceMode() {
        (view as MaintenanceContract.View).showLoading()
        statusDAO.getStatus()
    }

    /**
     * Pending status requests are cancelled before the base teardown runs.
     */
    override fun destroy() {
        statusDAO.cancelRequests()
        super.destroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: StatusEvent) {
        val callErrorModel = event.error
        if (callErrorModel != null && callErrorModel.isMaintenanceModeError()) {
            // A missing title or message becomes empty, which the view then replaces with its
            // default resource text.
            val title = event.error?.apiError?.title ?: ""
            val message = event.error?.apiError?.message ?: ""
            (view as MaintenanceContract.View?)?.updateMaintenanceMessage(title, message)
            (view as MaintenanceContract.View?)?.showContent()
        } else {
            (view as MaintenanceContract.View?)?.onMaintenanceModeOff()
        }
    }
}
