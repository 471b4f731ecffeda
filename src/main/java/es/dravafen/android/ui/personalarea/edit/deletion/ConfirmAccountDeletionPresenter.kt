/*
 * Deletes the user's account. At construction it passes the session's stored access token to the
 * shared DAO base through updateUserToken. confirmDeletion starts the server deletion, removes the
 * local session and notifies the view without waiting for a response. The delete result arrives
 * later as a SuccessEvent and is used only to log an analytics event on success.
 */
package es.dravafen.android.ui.personalarea.edit.deletion

import android.content.Context

import cr.legend.base.framework.BasePresenter

import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.ValenciaBaseDAO
import es.dravafen.android.data.dao.RestSessionDAO
import es.dravafen.android.data.dao.RestUserDAO
import es.dravafen.android.data.dao.SessionDAO
import es.dravafen.android.data.dao.UserDAO
import es.dravafen.android.data.events.SuccessEvent
import es.dravafen.android.utils.Globals

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ConfirmAccountDeletionPresenter(
    ctx: Context?,
    view: ConfirmAccountDeletionContract.View?
) : BasePresenter(ctx, view),
    ConfirmAccountDeletionContract.Presenter {

    companion object {
        private val TAG = ConfirmAccountDeletionPresenter::class.java.canonicalName
    }

    private val userDAO: RestUserDAO by lazy {
        UserDAO.getInstance(context)
    }

    private val sessionDAO: RestSessionDAO by lazy {
        SessionDAO.getInstance(context)
    }

    /**
     * sessionDAO is lazy, so this call resolves it on first access during construction.
     */
    init {
        setUserToken()
    }
    private fun setUserToken() {
        ValenciaBaseDAO.updateUserToken(sessionDAO.getAccessToken())
    }

    override fun confirmDeletion() {
        // The server request starts before the local session is deleted. The view is told the
        // account is gone before any result arrives.
        userDAO.deleteUser()
        sessionDAO.deleteSessionLocally()
        (view as ConfirmAccountDeletionContract.View?)?.onAccountDeleted()
    }

    override fun destroy() {
        super.destroy()
        userDAO.cancelRequests()
        sessionDAO.cancelRequests()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SuccessEvent) {
        // Failures are not handled here, and only a successful result from this presenter's user
        // DAO is logged.
        if (event.isFromDAO(userDAO) && event.isSuccess) {
            ValenciaApplication.getInstance(context)?.sendAnalyticsEvent(
                "DelAccountSuccess",
                Globals.Companion.AnalyticsCategory.PROFILE.category
            )
        }
    }
}
