/*
 * Hosts the password-creation screen by reading a token from the launching intent, saving it with
 * the instance state, and showing NewPasswordFragment in containerFrame when the token is usable.
 * onCreate inflates the layout, sends a "CreatePassword" analytics event, then calls setupUI, so
 * the fragment appears only if token is already non-blank at that point. createPasswordSuccessful
 * reports success to the caller and closes the screen; the view callbacks do nothing here.
 */
package es.dravafen.android.ui.password

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import cr.legend.base.framework.Presenter
import es.dravafen.android.R
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.VCFBaseViewActivity
import es.dravafen.android.databinding.ActivityPasswordBinding
import es.dravafen.android.ui.password.new_.NewPasswordFragment
import es.dravafen.android.utils.Globals

class PasswordActivity : VCFBaseViewActivity(), PasswordContract.View {

    companion object {
        private val TAG = PasswordActivity::class.java.canonicalName

        private const val STATE_TOKEN = "token"
    }

    private lateinit var binding: ActivityPasswordBinding

    private var token: String? = null

    /**
     * Built on first use; the activity serves as both its Context and its View.
     */
    private val passwordPresenter: PasswordPresenter by lazy {
        PasswordPresenter(this, this)
    }

    override fun getPresenter(): Presenter = passwordPresenter

    private fun setupUI() {
        // A null or blank token adds no fragment, leaving the container empty.
        if (!token.isNullOrBlank()) {
            showFragment(
                    R.id.containerFrame,
                    NewPasswordFragment.newInstance(token!!),
                    NewPasswordFragment.TAG,
                    false)
        }
    }

    fun createPasswordSuccessful() {
        // The caller receives RESULT_OK with an empty Intent, carrying no extra data.
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val application = ValenciaApplication.getInstance(this)
        application?.sendAnalyticsEvent("CreatePassword", Globals.Companion.AnalyticsCategory.AUTH.category)
        setupUI()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // Falls back to the current token when the key is missing; this runs after onCreate, so it
        // does not change what setupUI showed.
        token = savedInstanceState.getString(STATE_TOKEN, token)
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(STATE_TOKEN, token)
        super.onSaveInstanceState(outState)
    }

    override fun readBundle() {
        val intent = intent
        if (intent != null) {
            token = intent.getStringExtra("extra_password_token")
        } else {
            // With no intent there is no token, so the screen closes.
            finish()
        }
    }

    override fun showContent() {}

    override fun showConnectionError() {}

    override fun showEmptyView() {}

    override fun showGenericErrorView(message: String?) {}

    override fun showLoading() {}

}
