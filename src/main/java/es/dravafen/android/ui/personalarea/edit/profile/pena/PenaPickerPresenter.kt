/*
 * Loads the pena list through the DAO and turns the resulting PenasEvent into view calls.
 * getPenasList shows the loading state and then starts the load. The result arrives later through
 * the EventBus subscriber. destroy cancels the DAO's pending requests.
 */
package es.dravafen.android.ui.personalarea.edit.profile.pena

import android.content.Context
import cr.legend.base.framework.BasePresenter
import es.dravafen.android.data.dao.PenaDAO
import es.dravafen.android.data.dao.RestPenaDAO
import es.dravafen.android.data.events.PenasEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PenaPickerPresenter(ctx: Context, view: PenaPickerContract.View) : BasePresenter(ctx, view), PenaPickerContract.Presenter {
	
	/**
	 * Created only on first use, from the presenter's context.
	 */
	private val penaDAO: RestPenaDAO by lazy { PenaDAO.getInstance(this.context) }
	
	override fun destroy() {
		super.destroy()
		penaDAO.cancelRequests()
	}
	
	override fun getPenasList() {
		(view as? PenaPickerContract.View)?.showLoading()
		penaDAO.loadPenas()
	}
	
	/**
	 * Delivered on the main thread, so the view calls below can touch the UI directly.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onEvent(event: PenasEvent) {
		(view as? PenaPickerContract.View)?.run {
			// A success with a non-empty list gives data then content, and with a null or empty
			// list gives the empty view. Network errors give the connection view. Any other
			// failure gives the generic view with the API message, which may be null.
			if (event.isSuccess) {
				val penas = event.penas
				if (penas?.isNotEmpty() == true) {
					// This call comes before showContent, so the adapter is set before the content
					// child is shown.
					onPenasReceived(penas)
					showContent()
				} else showEmptyView()
			}
			else if (event.isNetworkError) showConnectionError()
			else showGenericErrorView(event.error?.apiError?.message)
		}
	}
}
