/*
 * Drives the GDPR acceptance screen. acceptTerms shows the loading state and hands the user to the
 * session DAO. The result arrives later as EventBus events, delivered on the main thread.
 * SessionEvent and GDPREvent are handled the same way: success calls onTermsAcceptedSuccessfully,
 * a network error shows the connection error, an unauthorized error is ignored, and anything else
 * shows the generic error. destroy cancels pending DAO requests before the base teardown.
 */
package es.dravafen.android.app.ui.session.gdpr

import android.content.Context

import cr.legend.base.framework.BasePresenter

import es.dravafen.android.dao.RestSessionDAO
import es.dravafen.android.dao.SessionDAO
import es.dravafen.android.dao.events.GDPREvent
import es.dravafen.android.dao.events.SessionEvent
import es.dravafen.android.dao.events.SuccessEvent
import es.dravafen.android.dao.model.UserModel

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * GDPR Presenter
 * This Presenter is the responsible to manage all the business logic of GDPR information
 * For an account management.
 */
class GDPRPresenter(context: Context?, view: GDPRContract.View)
    : BasePresenter<GDPRContract.View>(context, view), GDPRContract.Presenter {

    /**
     * Lazy, so the DAO is fetched on first use, after the BasePresenter constructor has stored the
     * context.
     */
    private val sessionDAO: RestSessionDAO by lazy { SessionDAO.getInstance(this.context) }

    companion object {
        private val TAG = GDPRPresenter::class.java.canonicalName
    }

    //Public functions
    override fun acceptTerms(user: UserModel) {
        view?.showLoading()
        sessionDAO.acceptTerms(user)
    }

    override fun destroy() {
        sessionDAO.cancelRequests()
        super.destroy()
    }

    //EventBus functions
    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SessionEvent) {
        // Only SessionEvents from this presenter's DAO instance are handled; the GDPREvent handler
        // below has no such source check.
        if( event.isFromDAO(sessionDAO) ) {
            if( event.isSuccess ){
                val session = event.getSession()
                // A success with no session makes no view call, so the loading state stays shown.
                if (session != null) {
                    view?.onTermsAcceptedSuccessfully( session.user!!)
                }
            }else if( event.isNetworkError ){
                view?.showConnectionError()
            }else if (event.isUnauthorizedError){
                //Do nothing.
            } else {
                // The message is null when either the error or its apiError is missing, and
                // showGenericErrorView receives that null.
                val message = if( event.getError() != null && event.getError()?.apiError != null) event.getError()?.apiError!!.message else null
                view?.showGenericErrorView(message)
            }
        }
    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: GDPREvent) {
        // A success with a null user falls through to the later checks and ends at the generic
        // error unless another flag is set.
        if( event.isSuccess && event.user != null ) {
            view?.onTermsAcceptedSuccessfully( event.user!! )
        } else if (event.isNetworkError) {
            view?.showConnectionError()
        } else if (event.isUnauthorizedError) {
            //Do nothing.
        } else {
            val message = if( event.getError() != null && event.getError()?.apiError != null) event.getError()?.apiError!!.message else null
            view?.showGenericErrorView(message)
        }
    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SuccessEvent) {
        if (event.isFromDAO(sessionDAO) && event.isSuccess) {
            if (event.success == false) {
                //Do nothing.
            }
        }
    }
}
