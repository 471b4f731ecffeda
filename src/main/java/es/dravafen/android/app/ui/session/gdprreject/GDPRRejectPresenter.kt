/*
 * Supports the reject screen with no business actions. On construction it copies the session DAO's
 * access token into the shared ValenciaBaseDAO token. On destroy it cancels DAO requests after the
 * base teardown.
 */
package es.dravafen.android.app.ui.session.gdprreject

import android.content.Context

import cr.legend.base.framework.BasePresenter

import es.dravafen.android.base.ValenciaBaseDAO
import es.dravafen.android.dao.RestSessionDAO
import es.dravafen.android.dao.SessionDAO

/**
 * GDPR Reject Presenter
 */
class GDPRRejectPresenter(context: Context?, view: GDPRRejectContract.View)
    : BasePresenter<GDPRRejectContract.View>(context, view), GDPRRejectContract.Presenter {
    //DAO
    private val sessionDAO: RestSessionDAO by lazy { SessionDAO.getInstance(this.context) }

    companion object {
        val TAG = GDPRRejectPresenter::class.java.canonicalName
    }

    init {
        // Runs in the constructor, after the BasePresenter constructor has set the context, and
        // forces creation of the lazy DAO.
        setUserToken()
    }

    private fun setUserToken() {
        ValenciaBaseDAO.updateUserToken(sessionDAO.accessToken)
    }

    override fun destroy() {
        super.destroy()
        sessionDAO.cancelRequests()
    }
}
