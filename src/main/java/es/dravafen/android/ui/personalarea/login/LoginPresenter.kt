package es.dravafen.android.ui.personalarea.login

import android.content.Context
import android.net.Uri

import cr.legend.base.framework.BasePresenter

import es.dravafen.android.data.events.SessionEvent
import es.dravafen.android.utils.Globals
import es.dravafen.android.utils.LocaleManager
import es.dravafen.android.utils.openUrl

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Login goes through the sign-in web page: it ends in the magic-link deep link
 * (`<scheme>://app/magiclink/<code>?source_bundle&target_bundle`), which MainActivity or SignOnMainActivity turn
 * into a session through sessions/magic-link.
 */
class LoginPresenter(ctx: Context, view: LoginContract.View) : BasePresenter(ctx, view), LoginContract.Presenter {

    companion object {
        private const val LOGIN_PATH = "login"
    }

    override fun login() {
        val context = context ?: return
        openUrl(context, loginUrl(context))
    }

    /**
     * The session the magic link brings: the host's presenter takes the login in; a user whose terms are not
     * accepted yet completes the registration first, with the session's token.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SessionEvent) {
        val user = event.session?.user?.copy(accessToken = event.session.accessToken) ?: return
        if (user.acceptedTerms == false) (view as LoginContract.View?)?.onUserRegistrationNotCompleted(user)
    }

    /** The sign-in page of the API's host, in the user's language. */
    private fun loginUrl(context: Context): String = Uri.parse(Globals.API_URL).buildUpon()
            .path(LOGIN_PATH)
            .appendQueryParameter("ui_locales", LocaleManager(context).getAuth0Locale(context.resources))
            .build().toString()
}
