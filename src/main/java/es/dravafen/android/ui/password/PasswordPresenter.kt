/*
 * Backs the password screen by handing the stored session access token to ValenciaBaseDAO as soon
 * as it is constructed. On destroy, it runs the base cleanup first and then cancels the session
 * DAO's pending requests.
 */
package es.dravafen.android.ui.password

import android.content.Context
import cr.legend.base.framework.BasePresenter
import es.dravafen.android.base.ValenciaBaseDAO
import es.dravafen.android.data.dao.RestSessionDAO
import es.dravafen.android.data.dao.SessionDAO

class PasswordPresenter(ctx: Context, view: PasswordContract.View) : BasePresenter(ctx, view), PasswordContract.Presenter {

    companion object {
        private val TAG = PasswordPresenter::class.java.canonicalName
    }

    /**
     * Lazy, but init touches it immediately through setUserToken.
     */
    private val sessionDAO: RestSessionDAO by lazy {
        SessionDAO.getInstance(context)
    }

    init {
        setUserToken()
    }

    /**
     * Passes the access token of the [RestSessionDAO] to [ValenciaBaseDAO]
     * as the user token.
     */

    private fun setUserToken() {
        ValenciaBaseDAO.updateUserToken(sessionDAO.getAccessToken())
    }

    override fun destroy() {
        super.destroy()

        sessionDAO.cancelRequests()
    }
}
