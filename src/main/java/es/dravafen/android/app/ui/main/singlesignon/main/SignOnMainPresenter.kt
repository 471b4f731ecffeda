/*
 * Drives magic-link login for the sign-on screen. loginWithMagicLinkCode shows loading and asks
 * the session DAO to create a session. The result comes back as EventBus events handled on the
 * main thread. A successful SessionEvent or any NewLoginEvent calls onNewLogin; a failure goes to
 * onTermsNotAccepted or onError. Both DAOs are obtained lazily from the context, and destroy
 * cancels their requests.
 */
package es.dravafen.android.app.ui.main.singlesignon.main

import android.content.Context

import cr.legend.base.framework.BasePresenter

import es.dravafen.android.dao.RestSessionDAO
import es.dravafen.android.dao.RestUserDAO
import es.dravafen.android.dao.SessionDAO
import es.dravafen.android.dao.UserDAO
import es.dravafen.android.dao.events.NewLoginEvent
import es.dravafen.android.dao.events.SessionEvent
import es.dravafen.android.dao.model.UserModel

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SignOnMainPresenter(ctx: Context, view: SignOnMainContract.View) :
        BasePresenter<SignOnMainContract.View>(ctx, view),
        SignOnMainContract.Presenter {

    /**
     * Created on first access. Because destroy touches both DAOs, they may be created only to be
     * cancelled.
     */
    private val userDAO: RestUserDAO by lazy {
        UserDAO.getInstance(context)
    }

    private val sessionDAO: RestSessionDAO by lazy {
        SessionDAO.getInstance(context)
    }

    override fun destroy() {
        super.destroy()

        this.userDAO.cancelRequests()
        this.sessionDAO.cancelRequests()
    }

    override fun getUser(): UserModel? {
        return userDAO.storedUser
    }

    override fun loginWithMagicLinkCode(code: String , sourceBundle : String) {

        // view is nullable. Each view call is skipped when it is null, for example after destroy.
        view?.showLoading()
        sessionDAO.createSessionWithMagicLinkCodeDeeplinking(code , sourceBundle)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NewLoginEvent) {
        view?.onNewLogin()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SessionEvent) {
        if (event.isSuccess) {
            view?.onNewLogin()
        }else{
            // A failure with a null error, a non-custom error, or any other code goes to onError.
            if (event.error != null && event.error!!.isCustomError && event.error!!.apiError.code == 400200) {
                // A custom API error with code 400200 takes the terms-not-accepted path. An empty
                // UserModel is passed when no user is stored.
                view?.onTermsNotAccepted(userDAO.storedUser ?: UserModel())
            } else {
                view?.onError()
            }
        }
    }
}
