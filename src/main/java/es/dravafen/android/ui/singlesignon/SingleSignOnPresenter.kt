/*
 * Drives a single sign-on screen by pairing view requests with session-DAO calls and DAO results
 * with view callbacks. Each request method shows loading and starts a DAO call, and its result
 * comes back as an event handled by one of the @Subscribe methods on the main thread. Each handler
 * maps an outcome to exactly one view callback: success, network error or other failure. destroy
 * runs the base teardown and then cancels outstanding DAO requests.
 */
package es.dravafen.android.ui.singlesignon

import android.content.Context
import cr.legend.base.framework.BasePresenter
import es.dravafen.android.data.dao.RestSessionDAO
import es.dravafen.android.data.dao.SessionDAO
import es.dravafen.android.data.events.IntegrationTokenEvent
import es.dravafen.android.data.events.SessionValidEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SingleSignOnPresenter(
    ctx: Context,
    view: SingleSignOnContract.View
) : BasePresenter(ctx, view), SingleSignOnContract.Presenter {

    /**
     * Resolved from the presenter's context on first use, so building the presenter does no DAO
     * lookup.
     */
    private val sessionDAO: RestSessionDAO by lazy {
        SessionDAO.getInstance(context)
    }

    override fun checkIfSessionIsValid() {
        (view as SingleSignOnContract.View?)?.showLoading()
        // The result arrives later as a SessionValidEvent, and the loading state stays until that
        // handler swaps it out.
        sessionDAO.checkSessionValid()
    }

    override fun getIntegrationToken(redirectUrl: String, targetBundle: String) {
        (view as SingleSignOnContract.View?)?.showLoading()
        sessionDAO.getIntegrationToken(redirectUrl, targetBundle)
    }

    override fun destroy() {
        super.destroy()
        sessionDAO.cancelRequests()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SessionValidEvent) {
        // Network errors get their own view; every other failure is treated as an invalid session.
        if (event.isSuccess) {
            (view as SingleSignOnContract.View?)?.showContent()
        } else if (event.error.isNetworkError) {
            (view as SingleSignOnContract.View?)?.showConnectionError()
        } else {
            (view as SingleSignOnContract.View?)?.onInvalidSession()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: IntegrationTokenEvent) {
        if (event.isSuccess) {
            // A successful event is still treated as a failure if the session is null or its token
            // is blank, and the view gets a generic error with an empty message.
            val accessToken = event.session?.accessToken
            if (accessToken.isNullOrBlank()) {
                (view as SingleSignOnContract.View?)?.showGenericErrorView("")
            } else {
                (view as SingleSignOnContract.View?)?.onIntegrationTokenReceived(accessToken)
            }
        } else if (event.error.isNetworkError) {
            (view as SingleSignOnContract.View?)?.showConnectionError()
        } else {
            (view as SingleSignOnContract.View?)?.showGenericErrorView("")
        }
    }
}
