/*
 * Keeps the settings screen in step with stored user preferences: construction pushes the session
 * access token to the shared DAO base, each resume hands the stored notification and mobile-data
 * streaming flags to the view, and the setters write choices back through the user DAO.
 */
package es.dravafen.android.app.ui.main.settings

import android.content.Context
import cr.legend.base.framework.BasePresenter
import es.dravafen.android.base.ValenciaBaseDAO
import es.dravafen.android.dao.SessionDAO
import es.dravafen.android.dao.UserDAO

class SettingsPresenter(context: Context?, view: SettingsContract.View) : BasePresenter<SettingsContract.View>(context, view),
        SettingsContract.Presenter {

    companion object {
        private val TAG = SettingsPresenter::class.java.canonicalName
    }

    private val userDAO by lazy { UserDAO.getInstance(this.context) }
    private val sessionDAO by lazy { SessionDAO.getInstance(this.context) }

    /**
     * Runs after the lazy delegates above are set up, because init blocks and property
     * initializers execute in source order; placed above them, sessionDAO would not yet exist.
     */
    init {
        setUserToken()
    }

    private fun setUserToken() {
        ValenciaBaseDAO.updateUserToken(sessionDAO.accessToken)
    }

    override fun destroy() {
        super.destroy()
        userDAO.cancelRequests()
        sessionDAO.cancelRequests()
    }

    private fun checkNotificationsState() {
        val notificationState = userDAO.notificationsState
        view?.onNotificationsStateChanged(notificationState)
    }

    private fun checkLiveStreamMobileDataState() {
        val liveStreamMobileDataState = userDAO.liveStreamMobileDataState
        view?.onLiveStreamMobileDataStateChanged(liveStreamMobileDataState)
    }

    /**
     * Re-reading here refreshes both toggles whenever the screen returns to the foreground.
     */
    override fun resume() {
        super.resume()
        checkNotificationsState()
        checkLiveStreamMobileDataState()
    }

    override fun setLiveStreamMobileDataState(enabled: Boolean) {
        userDAO.setLiveStreamMobileData(enabled)
    }

    override fun setNotificationsState(enabled: Boolean) {
        userDAO.setNotificationsState(enabled)
    }
}
