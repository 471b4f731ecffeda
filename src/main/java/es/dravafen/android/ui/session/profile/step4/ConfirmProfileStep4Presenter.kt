package es.dravafen.android.ui.session.profile.step4

import android.content.Context

import cr.legend.base.framework.BasePresenter

import es.dravafen.android.base.ValenciaBaseDAO
import es.dravafen.android.data.dao.RestSessionDAO
import es.dravafen.android.data.dao.RestUserDAO
import es.dravafen.android.data.dao.SessionDAO
import es.dravafen.android.data.dao.UserDAO
import es.dravafen.android.data.events.SaveUserEvent
import es.dravafen.android.data.model.UserModel

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ConfirmProfileStep4Presenter(ctx: Context?, view: ConfirmProfileStep4Contract.View) : BasePresenter(ctx, view), ConfirmProfileStep4Contract.Presenter {

    private val sessionDAO: RestSessionDAO by lazy { SessionDAO.getInstance(context) }
    private val userDAO: RestUserDAO by lazy { UserDAO.getInstance(context) }

    /**
     * The stored session token authorizes the profile update.
     */
    init {
        ValenciaBaseDAO.updateUserToken(sessionDAO.getAccessToken())
    }

    override fun completeRegistration(user: UserModel) {
        (view as ConfirmProfileStep4Contract.View?)?.showLoading()
        // The saved user comes back as a SaveUserEvent.
        userDAO.saveUser(user, null)
    }

    override fun destroy() {
        userDAO.cancelRequests()
        super.destroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SaveUserEvent) {
        // Replies to other screens' saves are ignored.
        if (!event.isFromDAO(userDAO)) return
        val view = view as ConfirmProfileStep4Contract.View? ?: return
        view.showContent()
        when {
            event.isSuccess -> view.onSavedUserSuccessfully()
            event.error.isNetworkError -> view.showConnectionError()
            event.isUnauthorizedError() -> {
                // Unauthorized errors are not handled here
            }
            else -> view.showGenericErrorView(event.error?.apiError?.message)
        }
    }
}
