/*
 * Presenter for the password activity. On construction it passes the stored session access token
 * to ValenciaBaseDAO.updateUserToken. On destroy it cancels the session DAO's requests.
 */
package es.dravafen.android.app.ui.password

import android.content.Context

import cr.legend.base.framework.BasePresenter

import es.dravafen.android.base.ValenciaBaseDAO
import es.dravafen.android.dao.RestSessionDAO
import es.dravafen.android.dao.SessionDAO

class PasswordPresenter(ctx: Context, view: PasswordContract.View) : BasePresenter<PasswordContract.View>(ctx, view), PasswordContract.Presenter {

    private val sessionDAO: RestSessionDAO by lazy { SessionDAO.getInstance(context) }

    init {
        // Reading sessionDAO here triggers its lazy creation from the base presenter's context
        // during construction.
        setUserToken()
    }

    private fun setUserToken() {
        ValenciaBaseDAO.updateUserToken(sessionDAO.accessToken)
    }

    override fun destroy() {
        super.destroy()
        // Requests are cancelled after the base destroy has run.
        sessionDAO.cancelRequests()
    }

    companion object {
        private val TAG = PasswordPresenter::class.java.canonicalName
    }
}
