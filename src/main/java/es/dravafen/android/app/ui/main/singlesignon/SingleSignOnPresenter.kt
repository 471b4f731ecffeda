/*
 * Drives the single sign-on view: each request first shows loading, then starts a SessionDAO call
 * whose outcome arrives as an EventBus event on the main thread and is mapped to one view
 * callback. The DAO is created lazily on first use, and its pending requests are cancelled in
 * destroy.
 */
package es.dravafen.android.app.ui.main.singlesignon

import android.content.Context
import android.text.TextUtils

import cr.legend.base.framework.BasePresenter

import es.dravafen.android.dao.RestSessionDAO
import es.dravafen.android.dao.SessionDAO
import es.dravafen.android.dao.events.IntegrationTokenEvent
import es.dravafen.android.dao.events.SessionValidEvent

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SingleSignOnPresenter(ctx: Context, view: SingleSignOnContract.View) :
    BasePresenter<SingleSignOnContract.View>(ctx, view),
    SingleSignOnContract.Presenter {

    private val sessionDAO: RestSessionDAO by lazy {
        SessionDAO.getInstance(context)
    }

    override fun checkIfSessionIsValid() {
        view?.showLoading()
        sessionDAO.checkSessionValid()
    }

    override fun destroy() {
        super.destroy()
        sessionDAO.cancelRequests()
    }

    override fun getIntegrationToken(redirectUrl: String, targetBundle: String) {
        view?.showLoading()
        sessionDAO.getIntegrationToken(redirectUrl, targetBundle)
    }

    /**
     * A failed check that is not a network error is treated as an ended session, which closes the
     * activity's task.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SessionValidEvent) {
        if (event.isSuccess) {
            view?.showContent()
        } else if (event.isNetworkError) {
            view?.showConnectionError()
        } else {
            // probably session token is invalid/session is over
            // finish activity
            view?.onInvalidSession()
        }
    }

    /**
     * Success counts only when the session carries a non-empty access token, which is passed on as
     * the integration token; every other failure except a network error shows the generic error
     * view with an empty message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: IntegrationTokenEvent) {
        if (event.isSuccess) {
            if (event.session != null && !TextUtils.isEmpty(event.session?.accessToken)) {
                val accessToken = event.session?.accessToken
                view?.onIntegrationTokenReceived(accessToken!!)
            } else {
                view?.showGenericErrorView("")
            }
        } else if (event.isNetworkError) {
            view?.showConnectionError()
        } else {
            view?.showGenericErrorView("")
        }
    }
}
