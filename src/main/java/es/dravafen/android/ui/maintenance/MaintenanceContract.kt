/*
 * Defines the contract between the maintenance screen and its presenter. The view exposes the
 * flipper states, label updates and exit hooks, and the presenter exposes a single status
 * re-check.
 */
package es.dravafen.android.ui.maintenance

import cr.legend.base.framework.ErrorView
import cr.legend.base.framework.error.ResponseError

interface MaintenanceContract {
    interface View : ErrorView {
        fun showLoading()
        fun showContent()
        fun showEmptyView()
        fun updateMaintenanceMessage(maintenanceTitleStr: String, maintenanceMessageStr: String)
        fun onMaintenanceModeOff()
        fun onServerUnderMaintenance(error: ResponseError)
        override fun onLogout()
        override fun onSessionTokenExpired()
        override fun showConnectionError()
        override fun showGenericErrorView(msg: String?)
    }

    interface Presenter {
        fun checkIfTheAppIsStillInMaintenanceMode()
    }
}
