package es.dravafen.android.app.ui.session.verify

import android.content.Context

import cr.legend.base.framework.BasePresenter

import es.dravafen.android.dao.RestSessionDAO
import es.dravafen.android.dao.SessionDAO
import es.dravafen.android.dao.events.ValidateSessionEvent

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VerifyEmailPresenter(context: Context?, view: VerifyEmailContract.View) : BasePresenter<VerifyEmailContract.View>(context, view), VerifyEmailContract.Presenter {

    // region DAOs
    private val sessionDAO: RestSessionDAO by lazy {
        SessionDAO.getInstance(this.context)
    }
    // endregion

    // region overrided
    override fun destroy() {
        // Pending requests are cancelled before the base teardown.
        sessionDAO.cancelRequests()
        super.destroy()
    }
    // endregion

    // region VerifyEmailContract.Presenter implementation
    override fun getUserProfile(userUuid: String) {
        // show loading view
        view?.showLoading()

        // call the validate end-point
        this.sessionDAO.validateSession()
    }
    // endregion

    // region DAO results
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ValidateSessionEvent) {
        // Only validation events tagged with this presenter's DAO are handled; events for other
        // subscribers are ignored.
        if (event.isFromDAO(this.sessionDAO)) {
            // show content
            view?.showContent()

            // validate error
            when (event.error?.apiError?.code) {
                // This code is the success path: the user is past email verification and still has
                // to accept terms.
                ERROR_CODE_TERMS_NOT_ACCEPTED -> {
                    // user is ready, continue with the complete session flow
                    view.onUserVerified()
                }
                ERROR_CODE_USER_NOT_VERIFIED -> {
                    // user are not verified
                    view.onUserStillNotVerified()
                }
                else -> {
                    // error
                    view?.showGenericErrorView(event.error?.apiError?.message)
                }
            }
        }
    }
    // endregion

    // region static const
    companion object {
        /**
         * Compared against apiError.code of the validation response.
         */
        private const val ERROR_CODE_TERMS_NOT_ACCEPTED = 400200
        private const val ERROR_CODE_USER_NOT_VERIFIED = 400019
    }
    // endregion
}
