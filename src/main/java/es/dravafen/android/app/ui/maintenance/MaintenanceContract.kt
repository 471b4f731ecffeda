package es.dravafen.android.app.ui.maintenance

import cr.legend.base.framework.BaseView
import cr.legend.base.framework.error.ResponseError

/**
 * Maintenance screen contract. Declares the actions of the view, which extends [BaseView], and the actions
 * of the presenter, implemented by the [MaintenancePresenter]
 */
class MaintenanceContract {
    /**
     * Contains actions that can trigger the presenter
     */
    interface Presenter {
        /**
         * Checks the status API to know if the app is still in maintenance mode
         */
        fun checkIfTheAppIsStillInMaintenanceMode()
    }

    /**
     * Contains actions that can trigger the view
     */
    interface View : BaseView {
        /**
         * Method fired when the maintenance mode is over and we can use the app fully
         */
        fun onMaintenanceModeOff()

        /**
         * Method fired when the server is in maintenance
         * @param error Error of the service response
         */
        fun onServerUnderMaintenance(error: ResponseError)

        /**
         * Updates UI to show the new title and message for the current maintenance
         * @param maintenanceTitle Title of the maintenance message
         * @param maintenanceMessage Maintenance message
         */
        fun updateMaintenanceMessage(maintenanceTitle: String, maintenanceMessage: String)

        /**
         * Shows content view
         */
        fun showContent()

        /**
         * Shows loading element
         */
        fun showLoading()

        /**
         * Shows an empty view
         */
        fun showEmptyView()
    }
}
