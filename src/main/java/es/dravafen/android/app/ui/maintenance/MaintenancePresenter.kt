package es.dravafen.android.app.ui.maintenance

import android.content.Context

import cr.legend.base.framework.BasePresenter

import es.dravafen.android.app.dao.RestStatusDAO
import es.dravafen.android.app.dao.StatusDAO
import es.dravafen.android.app.dao.events.StatusEvent

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Maintenance presenter
 * @param ctx Android context
 * @param view Maintenance View
 */
class MaintenancePresenter(
    ctx: Context,
    view: MaintenanceContract.View
) : BasePresenter<MaintenanceContract.View>(ctx, view), MaintenanceContract.Presenter {

    /**
     * Status DAO
     */
    private val statusDAO: RestStatusDAO by lazy { StatusDAO.getInstance(context) }

    //region Abstract
    override fun destroy() {
        // Pending status requests are cancelled so no result reaches a destroyed view.
        statusDAO.cancelRequests()
        super.destroy()
    }
    //endregion

    //region Maintenance contract
    override fun checkIfTheAppIsStillInMaintenanceMode() {
        // The result arrives later as a StatusEvent on the main thread.
        view.showLoading()
        statusDAO.getStatus()
    }

    /**
     * [StatusEvent] subscriber: shows the maintenance message while the maintenance mode lasts,
     * otherwise notifies the view that it is over
     * @param event [StatusEvent] captured
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: StatusEvent) {
        // Any other outcome, including success or a non-maintenance error, is treated as
        // maintenance being over.
        if (event.error?.isMaintenanceModeError == true) {
            // A null title or message becomes "", and the view then shows its default text.
            view?.updateMaintenanceMessage(event.error?.apiError?.title ?: "", event.error?.apiError?.message ?: "")
            view?.showContent()
        } else {
            view?.onMaintenanceModeOff()
        }
    }
    //endregion
}
