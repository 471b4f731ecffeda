/*
 * Handles single sign-on deep links and reports the login result back to the calling app.
 * readBundle reads the link's first path segment and does one of three things: it logs in with a
 * magic-link code through the presenter, it only stores the caller's parameters, or it opens the
 * password screen with a token. The presenter answers through onNewLogin, onTermsNotAccepted or
 * onError. A successful login goes through onLoggedStatusChanged into updateContentProvider, which
 * writes the stored user's name and photo to the content provider and starts SingleSignOnActivity
 * with the saved parameters. Those fields hold useful values only after readBundle has filled
 * them.
 */
package es.dravafen.android.app.ui.main.singlesignon.main

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils

import androidx.fragment.app.Fragment

import cr.legend.base.framework.Presenter

import es.dravafen.android.app.R
import es.dravafen.android.app.ui.main.personalarea.login.LoginFragment
import es.dravafen.android.app.ui.main.singlesignon.SingleSignOnActivity
import es.dravafen.android.app.ui.password.PasswordActivity
import es.dravafen.android.app.ui.session.CompleteSessionActivity
import es.dravafen.android.app.util.SingleSignOnInterface
import es.dravafen.android.app.util.VCFSingleSignOnContentProvider
import es.dravafen.android.base.VCFBaseViewActivity
import es.dravafen.android.dao.model.UserModel

class SignOnMainActivity : VCFBaseViewActivity(), SignOnMainContract.View, SingleSignOnInterface {

    /**
     * Filled from deep-link query parameters by readBundle and passed on unchanged in the URI that
     * updateContentProvider builds. Each stays empty until then.
     */
    private var redirectUrl: String = ""
    private var sourceBundle: String = ""
    private var targetName: String = ""
    /**
     * Only the magiclink branch sets this field. The password branch uses its own local value.
     */
    private var magicLinkCode: String = ""

    //region VIEW LIFECYCLE
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_sign_on_main)

        val transaction = this.supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.fragment_enter_animation, R.anim.fragment_exit_animation)
        // The first LoginFragment is added without going onto the back stack. onError later
        // replaces it rather than stacking another.
        transaction.add(es.dravafen.android.R.id.container, LoginFragment.newInstance(), LoginFragment.TAG).commit()
    }

    override fun readBundle() {
        val deepLink = intent.data

        deepLink?.let {
            val pathSegments = deepLink.pathSegments
            // A link with no path segments, or with an unknown first segment, leaves every field
            // empty and does nothing else.
            when (pathSegments.firstOrNull()) {
                "magiclink" -> {

                    // If source_bundle is absent, a fixed package name is used instead.
                    this.sourceBundle = deepLink.getQueryParameter("source_bundle") ?: "es.valenciacf.android.app"
                    // If redirect_url is missing, finish() is called and readBundle returns at
                    // once. No login starts, but sourceBundle has already been set.
                    this.redirectUrl = deepLink.getQueryParameter("redirect_url") ?: finish().run { return}
                    this.targetName = deepLink.getQueryParameter("source_display_name") ?: ""

                    // The token parameter comes first, then the second path segment. For example,
                    // a link path magiclink/abc with no token parameter gives the code "abc". If
                    // neither exists, the activity finishes.
                    magicLinkCode = deepLink.getQueryParameter("token") ?: pathSegments.getOrNull(1) ?: finish().run { return }

                    presenter.loginWithMagicLinkCode(magicLinkCode, sourceBundle)

                }
                "authorized" -> {

                    // This branch only stores the parameters. They are used later, when
                    // onLoggedStatusChanged runs.
                    this.sourceBundle = deepLink.getQueryParameter("source_bundle") ?: "es.valenciacf.android.app"
                    this.redirectUrl = deepLink.getQueryParameter("redirect_url") ?:  finish().run {return}
                    this.targetName = deepLink.getQueryParameter("source_display_name") ?: ""

                }
                "password"-> {
                    this.sourceBundle = deepLink.getQueryParameter("source_bundle") ?: "es.valenciacf.android.app"
                    this.redirectUrl = deepLink.getQueryParameter("redirect_url") ?: finish().run {return}
                    this.targetName = deepLink.getQueryParameter("source_display_name") ?: ""

                    // This local value hides the field, so the stored magicLinkCode is left
                    // unchanged here.
                    val magicLinkCode = deepLink.getQueryParameter("token") ?: pathSegments.getOrNull(1) ?: finish().run { return }
                    val bundle = Bundle().apply {
                        putString("extra_password_token", magicLinkCode)
                    }
                    val intent = Intent(this, PasswordActivity::class.java).apply {
                        putExtras(bundle)
                    }
                    // PasswordActivity is started for a result with request code 2002.
                    startActivityForResult(intent, 2002)
                }
            }
        }

    }

    private fun updateContentProvider(isLogged: Boolean) {

        if (isLogged) {

            // If getUser returns null, the provider insert is skipped, but the redirect to
            // SingleSignOnActivity still happens.
            val user = presenter.getUser()

            val contentValues = ContentValues()

            user?.let {
                // The name is the first non-empty value among firstName, lastName and middleName,
                // else username. For example, an empty firstName with lastName "Ruiz" gives
                // "Ruiz".
                val name = when {
                    !TextUtils.isEmpty(user.firstName) -> user.firstName
                    !TextUtils.isEmpty(user.lastName) -> user.lastName
                    !TextUtils.isEmpty(user.middleName) -> user.middleName
                    else -> user.username
                }
                contentValues.put("name", name)

                // The photo column is added only when the user has a photo.
                user.photo?.let {
                    val photo = it.image
                    contentValues.put("photo", photo)
                }
                contentResolver.insert(VCFSingleSignOnContentProvider.CONTENT_URI, contentValues)
            }

            // The URI has no scheme or path. Only its query parameters carry data to
            // SingleSignOnActivity.
            val uri = Uri.Builder()
                    .appendQueryParameter("source_bundle", sourceBundle)
                    .appendQueryParameter("redirect_url", redirectUrl)
                    .appendQueryParameter("source_display_name",targetName)

            val intent = Intent(this, SingleSignOnActivity::class.java).apply {
                data = uri.build()
            }

            startActivity(intent)

            // Finishing right after the start keeps this activity out of the back stack.
            finish()
        }else{

            // When logged out, this deletes provider rows matched by the selection and then ends
            // the whole task instead of redirecting.
            contentResolver?.delete(VCFSingleSignOnContentProvider.CONTENT_URI, "name != ?", arrayOf(""))
            finishAndRemoveTask()
        }
    }

    override fun getPresenter(): Presenter<*> {
        return presenter
    }


    /**
     * The presenter is created lazily on first access, such as the first readBundle call or
     * getPresenter.
     */
    private val presenter: SignOnMainPresenter by lazy {
        SignOnMainPresenter(this, this)
    }

    //endregion
    override fun addFragmentToBackStack(fragment: Fragment, tag: String) {

        // Unlike the first fragment, this one goes onto the back stack under its tag, so Back pops
        // it.
        this.supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.fragment_enter_animation, R.anim.fragment_exit_animation)
                .add(es.dravafen.android.R.id.container, fragment, tag)
                .addToBackStack(tag)
                .commit()
    }

    override fun onNewLogin() {
        // A new login is always treated as a logged-in status change, which leads to the provider
        // write and the redirect.
        onLoggedStatusChanged(true)
    }

    override fun onTermsNotAccepted(user: UserModel) {
        // Terms not accepted is handled the same way as an incomplete profile.
        onUserInfoNotCompleted(user)
    }

    override fun onUserInfoNotCompleted(user: UserModel) {
        val intent = CompleteSessionActivity.getIntent(this, user)
        // CompleteSessionActivity is started for a result with request code 2001.
        startActivityForResult(intent, 2001)
    }

    override fun onError() {

        val transaction = this.supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.fragment_enter_animation, R.anim.fragment_exit_animation)
        // A fresh LoginFragment replaces whatever is in the container, including fragments pushed
        // by addFragmentToBackStack.
        transaction.replace(es.dravafen.android.R.id.container, LoginFragment.newInstance(), LoginFragment.TAG).commit()
    }

    override fun onLoggedStatusChanged(isLogged: Boolean) {
        updateContentProvider(isLogged)
    }


}
