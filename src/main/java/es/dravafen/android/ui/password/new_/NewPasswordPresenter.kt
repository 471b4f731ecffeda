/*
 * Creates a new password from a token and shows the outcome on the view. createPassword shows
 * loading and asks the session DAO to create the password, but gets no result back directly. The
 * outcome arrives later as a SuccessEvent, handled on the main thread by onEvent. onEvent acts
 * only on events from this presenter's DAO. It logs an analytics event, then restores the content
 * and shows success, a connection error or a generic error.
 */
package es.dravafen.android.ui.password.new_

import android.content.Context

import cr.legend.base.framework.BasePresenter

import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.ValenciaBaseDAO
import es.dravafen.android.data.dao.RestSessionDAO
import es.dravafen.android.data.dao.SessionDAO
import es.dravafen.android.data.events.SuccessEvent
import es.dravafen.android.utils.Globals.Companion.AnalyticsCategory.RECPASS

import org.greenrobot.eventbus.Subscribe

import org.greenrobot.eventbus.ThreadMode

class NewPasswordPresenter(ctx: Context, view: NewPasswordContract.View): BasePresenter(ctx, view), NewPasswordContract.Presenter {

    companion object {
        private val TAG = NewPasswordPresenter::class.java.canonicalName
    }

    /**
     * Created lazily, but first used in init through setUserToken, so it exists from construction
     * on.
     */
    private val sessionDAO: RestSessionDAO by lazy { SessionDAO.getInstance(context) }

    /**
     * The stored access token is handed to ValenciaBaseDAO at construction, before createPassword
     * can be called.
     */
    init {
        setUserToken()
    }

    private fun setUserToken() =
            ValenciaBaseDAO.updateUserToken(sessionDAO.getAccessToken())

    override fun createPassword(token: String, password: String) {
        (view as NewPasswordContract.View?)?.showLoading()
        // The result is not returned here; it comes back as a SuccessEvent handled by onEvent.
        sessionDAO.createUserPassword(token, password)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SuccessEvent) {
        // Events from any other DAO are ignored, so results meant for other screens never reach
        // this view.
        if (event.isFromDAO(sessionDAO)) {
            if (event.isSuccess) {
                ValenciaApplication.getInstance(context)?.sendAnalyticsEvent("SucessNewPass", RECPASS.category)
                (view as NewPasswordContract.View?)?.showContent()
                (view as NewPasswordContract.View?)?.onCreatedPasswordSuccess()
            } else when {
                // A when takes the first matching branch. A network error is therefore reported as
                // a connection problem even if it is also unauthorized.
                event.error.isNetworkError -> {
                    ValenciaApplication.getInstance(context)?.sendAnalyticsEvent("NewPassError", RECPASS.category, event.error?.apiError?.message)
                    (view as NewPasswordContract.View?)?.showContent()
                    (view as NewPasswordContract.View?)?.showConnectionError()
                }
                // Unauthorized errors send no analytics and leave the view exactly as it is,
                // without calling showContent.
                event.isUnauthorizedError() -> return
                else -> {
                    ValenciaApplication.getInstance(context)?.sendAnalyticsEvent("NewPassError", RECPASS.category, event.error?.apiError?.message)
                    (view as NewPasswordContract.View?)?.showContent()
                    (view as NewPasswordContract.View?)?.showGenericErrorView(event.error?.apiError?.message)
                }
            }
        }
    }
}
