/*
 * Presenter for the GDPR reject screen that holds no screen logic. Constructing it reads the
 * session's access token and passes it to ValenciaBaseDAO.updateUserToken. destroy cancels the
 * session DAO's pending requests after the base cleanup.
 */
package es.dravafen.android.ui.session.gdprreject

import android.content.Context
import cr.legend.base.framework.BasePresenter
import es.dravafen.android.base.ValenciaBaseDAO
import es.dravafen.android.data.dao.RestSessionDAO
import es.dravafen.android.data.dao.SessionDAO

class GDPRRejectPresenter(ctx: Context?, view: GDPRRejectContract.View) : BasePresenter(ctx, view),
    GDPRRejectContract.Presenter {

    /**
     * Declared lazy, but it is resolved during construction, since init reads it.
     */
    private val sessionDAO: RestSessionDAO by lazy {
        SessionDAO.getInstance(context)
    }

    init {
        setUserToken()
    }

    private fun setUserToken() {
        // Set the session's access token as the user token
        val token = sessionDAO.getAccessToken()
        ValenciaBaseDAO.updateUserToken(token)
    }

    override fun destroy() {
        super.destroy()
        sessionDAO.cancelRequests()
    }

    companion object {
        val TAG = GDPRRejectPresenter::class.java.canonicalName
    }
}
