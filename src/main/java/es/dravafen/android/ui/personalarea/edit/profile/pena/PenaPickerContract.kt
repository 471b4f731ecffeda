/*
 * Declares the calls the pena picker presenter makes on its view and the presenter's one entry
 * point. The view extends ErrorView and adds list, loading, empty and maintenance callbacks.
 */
package es.dravafen.android.ui.personalarea.edit.profile.pena

import cr.legend.base.framework.ErrorView
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.data.model.PenaModel

interface PenaPickerContract {
	
	interface View : ErrorView {
		/**
		 * May receive null. The activity treats null as an empty list.
		 */
		fun onPenasReceived(penas: List<PenaModel>?)
		
		fun showContent()
		fun showLoading()
		fun showEmptyView()
		
		override fun onLogout()
		override fun showGenericErrorView(message: String?)
		override fun onSessionTokenExpired()
		override fun showConnectionError()
		
		fun onServerUnderMaintenance (error: ResponseError)
	}
	
	interface Presenter {
		fun getPenasList()
	}
}
