/*
 * Loads the pena list through PenaDAO and turns the resulting PenasEvent into calls on the view.
 * getPenasList shows the loading state and starts the request, and onEvent later receives the
 * outcome on the main thread.
 */
package es.dravafen.android.app.ui.main.personalarea.edit.profile.pena

import android.content.Context

import cr.legend.base.framework.BasePresenter

import es.dravafen.android.app.dao.PenaDAO
import es.dravafen.android.app.dao.events.PenasEvent

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PenaPickerPresenter(context: Context?, view: PenaPickerContract.View) :
    BasePresenter<PenaPickerContract.View>(context, view),
    PenaPickerContract.Presenter {

    private val penaDAO by lazy { PenaDAO.getInstance(this.context) }

    override fun destroy() {
        super.destroy()
        // Cancels any pending DAO requests once the presenter is destroyed.
        penaDAO.cancelRequests()
    }

    override fun getPenasList() {
        view?.showLoading()
        penaDAO.loadPenas()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PenasEvent) {
        if (event.isSuccess) {
            val penas = event.penas
            // A null or empty list goes to the empty view, so onPenasReceived is called only with
            // at least one item.
            if (!penas.isNullOrEmpty()) {
                view?.onPenasReceived(penas)
                view?.showContent()
            } else {
                // No penas available
                view?.showEmptyView()
            }
        } else {
            if (event.isNetworkError) {
                view?.showConnectionError()
            } else {
                view?.showGenericErrorView(event.error?.apiError?.message)
            }
        }
    }
}
