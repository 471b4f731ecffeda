/*
 * Checks whether the user has verified their e-mail by revalidating the session. It then turns the
 * result, which arrives on the main thread as a ValidateSessionEvent, into view callbacks. A
 * "terms not accepted" error counts as verified, because the check got past e-mail verification.
 */
package es.dravafen.android.ui.session.verify

import android.content.Context

import cr.legend.base.framework.BasePresenter

import es.dravafen.android.data.dao.RestSessionDAO
import es.dravafen.android.data.dao.SessionDAO
import es.dravafen.android.data.events.ValidateSessionEvent

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Presenter that checks whether the user's e-mail has been verified.
 */
class VerifyEmailPresenter(ctx: Context?, view: VerifyEmailContract.View) : BasePresenter(ctx, view), VerifyEmailContract.Presenter {
    private val sessionDAO: RestSessionDAO by lazy { SessionDAO.getInstance(context) }

    override fun destroy() {
        // Pending session requests are cancelled before the base cleanup.
        sessionDAO.cancelRequests()
        super.destroy()
    }

    // ********** PRESENTER METHODS **********
    override fun getUserProfile(userUuid: String) {
        (view as VerifyEmailContract.View?)?.showLoading()
        // Returns nothing; the result comes back asynchronously through onEvent.
        sessionDAO.validateSession()
    }

    // ********** EVENTS **********
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ValidateSessionEvent) {
        // Ignores validation events started by other DAO instances.
        if (event.isFromDAO(sessionDAO)) {
            (view as VerifyEmailContract.View?)?.showContent()
            val errorCode = event.error?.apiError?.code
            // 400019 means still unverified, 400200 sends the view on as verified, and any other
            // code shows the API message in the generic error dialog.
            if (errorCode == ERROR_CODE_USER_NOT_VERIFIED) {
                (view as VerifyEmailContract.View?)?.onUserStillNotVerified()
            } else if (errorCode == ERROR_CODE_TERMS_NOT_ACCEPTED) {
                (view as VerifyEmailContract.View?)?.onUserVerified()
            } else {
                (view as VerifyEmailContract.View?)?.showGenericErrorView(event.error?.apiError?.message)
            }
        }
    }

    companion object {
        //ERRORS
        private const val ERROR_CODE_USER_NOT_VERIFIED = 400019
        private const val ERROR_CODE_TERMS_NOT_ACCEPTED = 400200
    }
}
