/*
 * Sends a user's terms acceptance through the session DAO and shows loading at once. The outcome
 * comes back as EventBus events delivered on the main thread, and each one is routed to the view
 * as a success, a connection error or a generic error. Unauthorized errors get no response here.
 * destroy cancels pending DAO requests before the base teardown.
 */
package es.dravafen.android.ui.session.gdpr

import android.content.Context

import cr.legend.base.framework.BasePresenter

import es.dravafen.android.data.dao.RestSessionDAO
import es.dravafen.android.data.dao.SessionDAO
import es.dravafen.android.data.events.GDPREvent
import es.dravafen.android.data.events.SessionEvent
import es.dravafen.android.data.events.SuccessEvent
import es.dravafen.android.data.model.UserModel

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GDPRPresenter constructor(ctx: Context?, view: GDPRContract.View) : BasePresenter(ctx, view), GDPRContract.Presenter {

    companion object {
        private val TAG = GDPRPresenter::class.java.canonicalName
    }

    // region sessionDAO
    private val sessionDAO: RestSessionDAO by lazy {
        // Created on first use, so a destroy with no earlier request still creates the DAO just to
        // cancel it.
        SessionDAO.getInstance(context)
    }
    // endregion

    // region GDPRContract.Presenter
    override fun acceptTerms(user: UserModel) {
        (view as GDPRContract.View?)?.showLoading()
        sessionDAO.acceptTerms(user)
    }
    // endregion

    // region lifecycle
    override fun destroy() {
        sessionDAO.cancelRequests()
        super.destroy()
    }
    // endregion

    // region events
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SessionEvent) {
        // Skips session events that came from other DAO instances.
        if (event.isFromDAO(sessionDAO)) {
            when {
                // A success with a null session does nothing, and a session whose user is null
                // throws at the !! call.
                event.isSuccess() -> event.session?.let {
                    (view as GDPRContract.View?)?.onTermsAcceptedSuccessfully(it.user!!)
                }

                event.error.isNetworkError -> (view as GDPRContract.View?)?.showConnectionError()
                event.isUnauthorizedError() -> {
                    // Unauthorized errors are not handled here
                }

                else -> (view as GDPRContract.View?)?.showGenericErrorView(event.error?.apiError?.message)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: GDPREvent) {
        // Not filtered by DAO, so any GDPREvent reaches this view. A success with a null user
        // falls through to the error branches.
        when {
            event.isSuccess() && event.user != null -> (view as GDPRContract.View?)?.onTermsAcceptedSuccessfully(event.user!!)
            event.error.isNetworkError -> (view as GDPRContract.View?)?.showConnectionError()
            event.isUnauthorizedError() -> {
                // Unauthorized errors are not handled here
            }

            else -> (view as GDPRContract.View?)?.showGenericErrorView(event.error?.apiError?.message)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SuccessEvent) {
        // Only handles successful events from this DAO; neither branch calls the view.
        if (event.isFromDAO(sessionDAO) && event.isSuccess) {
            when (event.success) {
                false -> {
                    // No action is taken for a false result
                }
                else -> {}
            }
        }
    }
    // endregion
}
