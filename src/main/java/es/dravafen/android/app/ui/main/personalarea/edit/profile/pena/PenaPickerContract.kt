/*
 * Declares the calls between the pena picker screen and its presenter. The presenter starts
 * loading through getPenasList and reports back through the View methods, which switch the
 * screen's state or deliver the loaded list.
 */
package es.dravafen.android.app.ui.main.personalarea.edit.profile.pena

import cr.legend.base.framework.BaseView
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.dao.model.PenaModel

class PenaPickerContract {
    interface View : BaseView {
        override fun onLogout()
        override fun onSessionTokenExpired()
        override fun showConnectionError()
        override fun showGenericErrorView(error: String?)
        fun showLoading()
        fun showContent()
        fun showEmptyView()
        fun onServerUnderMaintenance(error: ResponseError)
        fun onPenasReceived(penas: List<PenaModel>?)
    }

    interface Presenter {
        fun getPenasList()
    }
}
