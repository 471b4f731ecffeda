/*
 * Handles the confirmation by asking the user DAO to delete the account, clearing the stored
 * session and telling the view straight away. The session's access token is pushed to the base DAO
 * at construction so later requests carry it. A main-thread event handler logs an analytics event
 * only when a successful result comes from this presenter's user DAO. Pending requests on both
 * DAOs are cancelled on destroy.
 */
package es.dravafen.android.app.ui.main.personalarea.edit.deletion

import android.content.Context

import cr.legend.base.framework.BasePresenter

import es.dravafen.android.Globals
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.ValenciaBaseDAO
import es.dravafen.android.dao.RestSessionDAO
import es.dravafen.android.dao.RestUserDAO
import es.dravafen.android.dao.SessionDAO
import es.dravafen.android.dao.UserDAO
import es.dravafen.android.dao.events.SuccessEvent

import kotlin.lazy

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * This is ConfirmAccountDeletionContract.Presenter implementation in charge of updating the
 * ConfirmAccountDeletionFragment
 */
class ConfirmAccountDeletionPresenter(context: Context?, view: ConfirmAccountDeletionContract.View)
    : BasePresenter<ConfirmAccountDeletionContract.View>(context, view),
        ConfirmAccountDeletionContract.Presenter {

    companion object {
        private val TAG = ConfirmAccountDeletionPresenter::class.java.canonicalName
    }

    private val userDAO: RestUserDAO by lazy { UserDAO.getInstance(this.context) }
    private val sessionDAO: RestSessionDAO by lazy { SessionDAO.getInstance(this.context) }

    /**
     * Runs during construction, so sessionDAO is created here and needs a usable context by then.
     */
    init {
        setUserToken()
    }

    /**
     * Method to set the token of the logged user on the base DAO
     */
    private fun setUserToken() {
        ValenciaBaseDAO.updateUserToken(sessionDAO.accessToken)
    }

    override fun confirmDeletion() {
        // The view is notified right after the request is issued, without waiting for its result.
        userDAO.deleteUser()
        sessionDAO.deleteSessionLocally()
        view?.onAccountDeleted()
    }

    override fun destroy() {
        super.destroy()
        userDAO.cancelRequests()
        sessionDAO.cancelRequests()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SuccessEvent) {
        if (event.isFromDAO(userDAO) && event.isSuccess) {
            (ValenciaApplication.getInstance(context))?.sendAnalyticsEvent(
                        "DelAccountSuccess",
                        Globals.Companion.AnalyticsCategory.PROFILE.category
            )
        }
    }

}
