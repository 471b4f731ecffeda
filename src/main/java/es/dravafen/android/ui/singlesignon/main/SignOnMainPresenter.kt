/*
 * Runs magic-link login for the sign-on main screen. loginWithMagicLinkCode shows loading and asks
 * the session DAO to create a session, and the result comes back as a SessionEvent. A
 * NewLoginEvent can also arrive, and both events are handled on the main thread. Success or a new
 * login calls onNewLogin, a failure with API code 400200 calls onTermsNotAccepted, and any other
 * failure calls onError. getUser reads the user stored by the user DAO, which the activity uses to
 * fill the content provider.
 */
package es.dravafen.android.ui.singlesignon.main

import android.content.Context
import cr.legend.base.framework.BasePresenter
import es.dravafen.android.data.dao.RestSessionDAO
import es.dravafen.android.data.dao.RestUserDAO
import es.dravafen.android.data.dao.SessionDAO
import es.dravafen.android.data.dao.UserDAO
import es.dravafen.android.data.events.NewLoginEvent
import es.dravafen.android.data.events.SessionEvent
import es.dravafen.android.data.model.UserModel
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SignOnMainPresenter(
        ctx: Context,
        userPresView: SignOnMainContract.View
): BasePresenter(ctx, userPresView), SignOnMainContract.Presenter {

    /**
     * Both DAOs are lazy, so calling destroy creates any DAO that was never used just to cancel
     * its requests.
     */
    private val userDAO: RestUserDAO by lazy { UserDAO.getInstance(context) }
    private val sessionDAO: RestSessionDAO by lazy { SessionDAO.getInstance(context) }

    override fun destroy() {
        super.destroy()
        userDAO.cancelRequests()
        sessionDAO.cancelRequests()
    }

    override fun getUser(): UserModel? {
        return userDAO.storedUser
    }

    override fun loginWithMagicLinkCode(magicLinkCode: String, sourceBundle: String) {
        (view as SignOnMainContract.View?)?.showLoading()
        // Loading stays shown until a SessionEvent or NewLoginEvent reaches the view.
        sessionDAO.createSessionWithMagicLinkCodeDeeplinking(magicLinkCode, sourceBundle)
    }
    /**
     * The event's contents are ignored, since its arrival alone signals a login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("UNUSED_PARAMETER")
    fun onEvent(event: NewLoginEvent) {
        (view as SignOnMainContract.View?)?.onNewLogin()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SessionEvent) {
        // The terms branch needs a non-null custom error whose apiError code equals 400200. A null
        // error, a non-custom error or any other code falls through to onError.
        if (event.isSuccess) {
            (view as SignOnMainContract.View?)?.onNewLogin()
        } else {
            // 400200: terms and conditions not accepted yet
            if (event.error != null && event.error!!.isCustomError
                && event.error!!.apiError != null && event.error!!.apiError?.code != null
                && event.error!!.apiError?.code == 400200) {
                // If no user is stored, an empty UserModel is passed, so the view always gets a
                // non-null user.
                val user = userDAO.storedUser
                (view as SignOnMainContract.View?)?.onTermsNotAccepted(user ?: UserModel())
            } else {
                (view as SignOnMainContract.View?)?.onError()
            }
        }
    }
}
