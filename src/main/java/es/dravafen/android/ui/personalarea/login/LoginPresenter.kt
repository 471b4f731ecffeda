package es.dravafen.android.ui.personalarea.login

import android.content.Context
import android.net.Uri

import cr.legend.base.framework.BasePresenter

import es.dravafen.android.utils.Globals
import es.dravafen.android.utils.LocaleManager
import es.dravafen.android.utils.openUrl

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

    /** The sign-in page of the API's host, in the user's language. */
    private fun loginUrl(context: Context): String = Uri.parse(Globals.API_URL).buildUpon()
            .path(LOGIN_PATH)
            .appendQueryParameter("ui_locales", LocaleManager(context).getAuth0Locale(context.resources))
            .build().toString()
}
