/*
 * Hosts the password-creation screen. It reads a token from the launching intent and, if the token
 * is non-empty, puts a NewPasswordFragment built with that token into the container frame. The
 * token is saved to and restored from the instance-state bundle under STATE_TOKEN. When creation
 * succeeds, createPasswordSuccessful returns RESULT_OK to the caller and closes the activity.
 */
package es.dravafen.android.app.ui.password

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import cr.legend.base.framework.Presenter

import es.dravafen.android.Globals
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.app.ui.password.new_.NewPasswordFragment
import es.dravafen.android.base.VCFBaseViewActivity
import es.valenciacf.android.app.R

class PasswordActivity : VCFBaseViewActivity(), PasswordContract.View {

    private val presenterInstance by lazy { PasswordPresenter(this, this) }

    private var token: String? = null

    override fun getPresenter(): Presenter<*> {
        return presenterInstance
    }

    private fun setupUI() {
        // A null or empty token adds no fragment, so the container stays empty.
        if (!token.isNullOrEmpty()) {
            showFragment(
                    R.id.containerFrame,
                    NewPasswordFragment.newInstance(token!!),
                    NewPasswordFragment.TAG,
                    false
            )
        }
    }

    override fun readBundle() {
        intent?.let {
            token = it.getStringExtra("extra_password_token")
        } ?: run {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(es.dravafen.android.app.R.layout.activity_password)

        // Analytics
        ValenciaApplication.getInstance(this)?.sendAnalyticsEvent("CreatePassword", Globals.AnalyticsCategory.AUTH.category)

        setupUI()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // Passing the current token as the default keeps it unchanged when the bundle has no saved
        // entry.
        token = savedInstanceState.getString(STATE_TOKEN, token)

        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(STATE_TOKEN, token)

        super.onSaveInstanceState(outState)
    }

    fun createPasswordSuccessful() {
        // The result carries no extras; the caller learns only that creation succeeded.
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    // region BaseView functions
    override fun showEmptyView() {
        /* NA */
    }

    /**
     * These view callbacks are left empty, so presenter calls to them change nothing on this
     * screen.
     */
    override fun showContent() {
        /* NA */
    }

    override fun showLoading() {
        /* NA */
    }

    override fun showConnectionError() {
        /* NA */
    }

    override fun showGenericErrorView(message: String) {
        /* NA */
    }
    // endregion

    companion object {
        private val TAG = PasswordActivity::class.java.canonicalName

        private const val STATE_TOKEN = "token"
    }
}
