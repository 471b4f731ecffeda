/*
 * Runs the password-recovery screen. recoverPassword shows a loading state and asks the session
 * DAO for a forgot-password request. The result comes back later as a RecoverPasswordEvent or a
 * ResendPasswordEvent, delivered on the main thread by EventBus. Each handler sends an analytics
 * event on most outcomes and puts the view back to its content with a success or error state.
 * Building the presenter pushes the stored access token into ValenciaBaseDAO before any request is
 * made, and destroy cancels the pending requests of both DAOs.
 */
package es.dravafen.android.ui.personalarea.edit.resetpassword

import android.content.Context

import cr.legend.base.framework.BasePresenter

import es.dravafen.android.R
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.ValenciaBaseDAO
import es.dravafen.android.data.dao.RestSessionDAO
import es.dravafen.android.data.dao.RestUserDAO
import es.dravafen.android.data.dao.SessionDAO
import es.dravafen.android.data.dao.UserDAO
import es.dravafen.android.data.events.RecoverPasswordEvent
import es.dravafen.android.data.events.ResendPasswordEvent
import es.dravafen.android.utils.Globals.Companion.AnalyticsCategory

import org.greenrobot.eventbus.Subscribe

import org.greenrobot.eventbus.ThreadMode

class ResetPasswordPresenter(ctx: Context, view: ResetPasswordContract.View) : BasePresenter(ctx, view), ResetPasswordContract.Presenter {

    companion object {
        private val TAG = ResetPasswordPresenter::class.java.canonicalName
    }

    private val sessionDAO: RestSessionDAO by lazy {
        SessionDAO.getInstance(context)
    }

    private val userDAO: RestUserDAO by lazy {
        UserDAO.getInstance(context)
    }

    init {
        setUserToken()
    }

    /**
     * Reading the token forces the lazy sessionDAO to resolve. The token is then handed to
     * ValenciaBaseDAO's static updater.
     */
    private fun setUserToken() {
        ValenciaBaseDAO.updateUserToken(sessionDAO.getAccessToken())
    }

    /**
     * Cancels the requests of both DAOs after the base teardown, so requests still in flight stop
     * once the screen is gone.
     */
    override fun destroy() {
        super.destroy()
        userDAO.cancelRequests()
        sessionDAO.cancelRequests()
    }

    /**
     * This is null when no temporary user is stored.
     */
    override val temporaryEmail: String?
        get() = sessionDAO.getTemporaryUser()?.username

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RecoverPasswordEvent) {

        // Events of this type may come from other DAO instances, so only events raised by
        // sessionDAO are handled.
        if (!event.isFromDAO(sessionDAO)) return

        if (event.isSuccess) {
            ValenciaApplication.getInstance(context)?.sendAnalyticsEvent("SucessRecovPass",AnalyticsCategory.RECPASS.category)
            (view as ResetPasswordContract.View?)?.showContent()
            (view as ResetPasswordContract.View?)?.onRecoverPasswordSuccess()
        } else if (event.isNetworkError) {
            ValenciaApplication.getInstance(context)?.sendAnalyticsEvent("RecovPassError",AnalyticsCategory.RECPASS.category)
            (view as ResetPasswordContract.View?)?.showContent()
            (view as ResetPasswordContract.View?)?.showConnectionError()
        } else if (!event.isUnauthorizedError()) {
            ValenciaApplication.getInstance(context)?.sendAnalyticsEvent("RecovPassError",AnalyticsCategory.RECPASS.category)
            (view as ResetPasswordContract.View?)?.showContent()
            (view as ResetPasswordContract.View?)?.showGenericErrorView(event.error?.apiError?.message)
        }
    }

    /**
     * Nothing is returned here, because the outcome arrives through onEvent. The resend flag is
     * passed to the DAO unchanged.
     */
    override fun recoverPassword(email: String, sourceBundle: String, resend: Boolean) {

        (view as ResetPasswordContract.View?)?.showLoading()
        sessionDAO.forgotPassword(email, sourceBundle, resend)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ResendPasswordEvent) {

        if (!event.isFromDAO(sessionDAO)) return

        // Unlike the recover handler, the error branches here send no analytics. They show the
        // error before calling showContent, and the generic error gets an empty message.
        if (event.isSuccess) {
            ValenciaApplication.getInstance(context)?.sendAnalyticsEvent("ReseRecvPass",AnalyticsCategory.RECPASS.category)
            (view as ResetPasswordContract.View?)?.showContent()
            (view as ResetPasswordContract.View?)?.onRecoverPasswordSuccess()
        } else if (event.isNetworkError) {

            (view as ResetPasswordContract.View?)?.showGenericErrorView(context.getString(R.string.error_message_internet_message))
            (view as ResetPasswordContract.View?)?.showContent()

        } else if (!event.isUnauthorizedError()) {

            (view as ResetPasswordContract.View?)?.showGenericErrorView("")
            (view as ResetPasswordContract.View?)?.showContent()

        }
    }
}
