/*
 * Runs the password-recovery screen. recoverPassword puts the view into loading and asks the
 * session DAO for a forgot-password request. Outcomes come back as RecoverPasswordEvent or
 * ResendPasswordEvent, handled on the main thread through EventBus. Each handler drops events from
 * other DAO instances, sends a named analytics event in most branches and switches the view back
 * to content alongside a success or error callback. Construction pushes the session's access token
 * to ValenciaBaseDAO, and destroy cancels pending requests on both DAOs.
 */
package es.dravafen.android.app.ui.main.personalarea.edit.resetpassword

import android.content.Context

import cr.legend.base.framework.BasePresenter

import es.dravafen.android.Globals.Companion.AnalyticsCategory
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.app.R
import es.dravafen.android.base.ValenciaBaseDAO
import es.dravafen.android.dao.RestSessionDAO
import es.dravafen.android.dao.RestUserDAO
import es.dravafen.android.dao.SessionDAO
import es.dravafen.android.dao.UserDAO
import es.dravafen.android.dao.events.RecoverPasswordEvent
import es.dravafen.android.dao.events.ResendPasswordEvent

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ResetPasswordPresenter(context: Context?, view: ResetPasswordContract.View) : BasePresenter<ResetPasswordContract.View?>(context, view), ResetPasswordContract.Presenter {
    /**
     * Property delegates are created before the init block runs, so setUserToken can already
     * resolve this lazy DAO during construction.
     */
    private val sessionDAO: RestSessionDAO by lazy {  SessionDAO.getInstance(this.context) }
    private val userDAO: RestUserDAO by lazy {  UserDAO.getInstance(this.context) }

    init {
        setUserToken()
    }

    private fun setUserToken() {
        // The token is copied once, at construction; a token that changes later is not picked up
        // by this presenter.
        ValenciaBaseDAO.updateUserToken(sessionDAO.accessToken)
    }

    override fun destroy() {
        super.destroy()
        // Both DAOs are cancelled after the base class teardown.
        userDAO.cancelRequests()
        sessionDAO.cancelRequests()
    }

    override val temporaryEmail: String?
        get() {
            // With no temporary user this yields null rather than an empty email.
            val tempUser = sessionDAO.temporaryUser
            return tempUser?.username
        }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RecoverPasswordEvent) {
        // Only results from this presenter's own sessionDAO instance are handled; the same event
        // type from any other DAO is ignored.
        if (!event.isFromDAO(sessionDAO)) {
            return
        }
        if (event.isSuccess) {
            var application = ValenciaApplication.getInstance(context)
            if (application != null) {
                application.sendAnalyticsEvent(
                    "SucessRecovPass",
                    AnalyticsCategory.RECPASS.category
                )
            }
            view?.showContent()
            view?.onRecoverPasswordSuccess()
        } else if (event.isNetworkError) {
            var application = ValenciaApplication.getInstance(context)
            if (application != null) {
                application.sendAnalyticsEvent(
                    "RecovPassError",
                    AnalyticsCategory.RECPASS.category
                )
            }
            view?.showContent()
            view?.showConnectionError()
        } else if (event.isUnauthorizedError) {
            // Unauthorized errors are ignored here.
        } else {
            var application = ValenciaApplication.getInstance(context)
            if (application != null) {
                application.sendAnalyticsEvent(
                    "RecovPassError",
                    AnalyticsCategory.RECPASS.category
                )
            }
            view?.showContent()
            // The message is null whenever the event has no error or no apiError, so the view must
            // cope with a null text.
            view?.showGenericErrorView(event.error?.apiError?.message)
        }
    }

    override fun recoverPassword(email: String, sourceBundle: String, canAutologin: Boolean) {
        view?.showLoading()
        // Loading stays visible until a handler calls showContent, and an unauthorized result
        // never does, so that case leaves the spinner showing.
        sessionDAO.forgotPassword(email, sourceBundle, canAutologin)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ResendPasswordEvent) {
        if (!event.isFromDAO(sessionDAO)) {
            return
        }
        if (event.isSuccess) {
            var application = ValenciaApplication.getInstance(context)
            if (application != null) {
                application.sendAnalyticsEvent(
                    "ReseRecvPass",
                    AnalyticsCategory.RECPASS.category
                )
            }
            view?.showContent()
            view?.onRecoverPasswordSuccess()
        } else if (event.isNetworkError) {
            // Unlike the recover handler, the network case shows a localized string through the
            // generic error view and calls showContent afterwards.
            view?.showGenericErrorView(context.getString(R.string.error_message_internet_message))
            view?.showContent()
        } else if (event.isUnauthorizedError) {
            // Unauthorized errors are ignored here.
        } else {
            // Non-network failures pass an empty message instead of the API error text.
            view?.showGenericErrorView("")
            view?.showContent()
        }
    }

    companion object {
        private val TAG = ResetPasswordPresenter::class.java.canonicalName
    }
}
