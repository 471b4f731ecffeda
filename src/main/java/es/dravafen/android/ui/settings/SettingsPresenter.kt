/*
 * Presenter for the settings screen that links its two toggles to values kept by the user DAO.
 * Construction pushes the session access token to ValenciaBaseDAO. Each resume reads both stored
 * states and hands them to the view. The setters write changes straight back without notifying the
 * view, and destroy cancels pending requests on both DAOs.
 */
package es.dravafen.android.ui.settings

import android.content.Context

import cr.legend.base.framework.BasePresenter

import es.dravafen.android.base.ValenciaBaseDAO
import es.dravafen.android.data.dao.RestSessionDAO
import es.dravafen.android.data.dao.RestUserDAO
import es.dravafen.android.data.dao.SessionDAO
import es.dravafen.android.data.dao.UserDAO

class SettingsPresenter(ctx: Context?, view: SettingsContract.View): BasePresenter(ctx, view), SettingsContract.Presenter {

    private val sessionDAO: RestSessionDAO by lazy { SessionDAO.getInstance(context) }
    private val userDAO: RestUserDAO by lazy { UserDAO.getInstance(context) }

    /**
     * Runs at construction, so the token is set before resume or any setter runs.
     */
    init {
        setUserToken()
    }

    private fun setUserToken() {
        ValenciaBaseDAO.updateUserToken(sessionDAO.getAccessToken())
    }

    override fun destroy() {
        super.destroy()
        userDAO.cancelRequests()
        sessionDAO.cancelRequests()
    }

    override fun resume() {
        super.resume()
        checkNotificationsState()
        checkLiveStreamMobileDataState()
    }

    /**
     * Reports nothing if the view is gone, because the cast is nullable and the call is
     * safe-called.
     */
    private fun checkNotificationsState() {
        val isEnabled = userDAO.getNotificationsState()

        (view as SettingsContract.View?)?.onNotificationsStateChanged(isEnabled)
    }

    private fun checkLiveStreamMobileDataState() {
        val isEnabled = userDAO.getLiveStreamMobileDataState()

        (view as SettingsContract.View?)?.onLiveStreamMobileDataStateChanged(isEnabled)
    }

    override fun setNotificationsState(setEnabled: Boolean) {
        userDAO.setNotificationsState(setEnabled)
    }

    override fun setLiveStreamMobileDataState(setEnabled: Boolean) {
        userDAO.setLiveStreamMobileData(setEnabled)
    }

    companion object {
        private val TAG = SettingsPresenter::class.java.canonicalName
    }
}
