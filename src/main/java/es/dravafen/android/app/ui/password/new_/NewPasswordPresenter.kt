/*
 * Runs the set-new-password screen. On construction it copies the session's stored access token
 * into the shared DAO base. createPassword shows loading and asks SessionDAO to create the
 * password. The outcome arrives later as a SuccessEvent on the main thread, where onEvent logs
 * analytics and moves the view to success or an error state.
 */
package es.dravafen.android.app.ui.password.new_

import android.content.Context
import cr.legend.base.framework.BasePresenter
import es.dravafen.android.Globals
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.ValenciaBaseDAO
import es.dravafen.android.dao.SessionDAO
import es.dravafen.android.dao.events.SuccessEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewPasswordPresenter(context: Context?, view: NewPasswordContract.View) :
    BasePresenter<NewPasswordContract.View>(context, view), NewPasswordContract.Presenter {

    /**
     * Built lazily, but the init block touches it at once, so it is effectively created with the
     * presenter.
     */
    private val sessionDAO by lazy {
        SessionDAO.getInstance(this.context)
    }

    /**
     * Runs before any request so that calls made through SessionDAO carry the current access
     * token.
     */
    init {
        setUserToken()
    }

    private fun setUserToken() {
        ValenciaBaseDAO.updateUserToken(sessionDAO.accessToken)
    }

    override fun createPassword(token: String, email: String) {
        view?.showLoading()
        sessionDAO.createUserPassword(token, email)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SuccessEvent) {
        // Every DAO's SuccessEvent reaches this subscriber, so results from other DAOs are dropped
        // here.
        if (!event.isFromDAO(sessionDAO)) {
            return
        }

        if (event.isSuccess) {
            val application = ValenciaApplication.getInstance(context)
            application?.sendAnalyticsEvent("SucessNewPass", Globals.Companion.AnalyticsCategory.RECPASS.category)

            view?.showContent()
            view?.onCreatedPasswordSuccess()
        } else {
            if (event.isNetworkError) {
                val application = ValenciaApplication.getInstance(context)
                application?.sendAnalyticsEvent(
                    "NewPassError",
                    Globals.Companion.AnalyticsCategory.RECPASS.category,
                    event.error?.apiError?.message
                )

                view?.showContent()
                view?.showConnectionError()
            } else if (!event.isUnauthorizedError) {
                val application = ValenciaApplication.getInstance(context)
                application?.sendAnalyticsEvent(
                    "NewPassError",
                    Globals.Companion.AnalyticsCategory.RECPASS.category,
                    event.error?.apiError?.message
                )

                view?.showContent()
                view?.showGenericErrorView(event.error?.apiError?.message.orEmpty())
            }
        }
    }

    companion object {
        private val TAG = NewPasswordPresenter::class.java.canonicalName
    }
}
