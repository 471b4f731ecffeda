/*
 * Handles sign-on deep links: readBundle reads the intent URI, whose first path segment selects
 * authorized, password or magiclink handling, and stores the source bundle, redirect URL and
 * display name in fields. Password links open the password screen, and magic links ask the
 * presenter to log in with the link's code. When the login status changes, updateContentProvider
 * either writes the stored user's name and photo into the shared content provider and forwards the
 * saved fields to SingleSignOnActivity, or deletes provider rows and closes the task. The fields
 * must be filled by readBundle before a true status arrives, because they are copied into the
 * forwarding URI.
 */
package es.dravafen.android.ui.singlesignon.main

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import cr.legend.base.framework.Presenter
import es.dravafen.android.R
import es.dravafen.android.base.VCFBaseViewActivity
import es.dravafen.android.data.model.UserModel
import es.dravafen.android.ui.password.PasswordActivity
import es.dravafen.android.ui.personalarea.login.LoginFragment
import es.dravafen.android.ui.session.CompleteSessionActivity
import es.dravafen.android.ui.singlesignon.SingleSignOnActivity
import es.dravafen.android.utils.SingleSignOnInterface
import es.dravafen.android.utils.VCFSingleSignOnContentProvider

class SignOnMainActivity : VCFBaseViewActivity(), SignOnMainContract.View, SingleSignOnInterface {

    /**
     * Lazily built with this activity as both context and view.
     */
    private val mainPresenter: SignOnMainPresenter by lazy {
        SignOnMainPresenter(this, this)
    }

    /**
     * These four stay empty until readBundle fills them from the deep link.
     */
    private var redirectUrl: String = ""
    private var sourceBundle: String = ""
    private var targetName: String = ""
    private var magicLinkCode: String = ""

    /**
     * Adds instead of replacing, so pressing back pops this fragment and shows the one beneath.
     */
    override fun addFragmentToBackStack(fragment: Fragment, tag: String) {
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.fragment_enter_animation, R.anim.fragment_exit_animation)
            .add(R.id.container, fragment, tag)
            .addToBackStack(tag)
            .commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_on_main)

        // The first login fragment has no back-stack entry, so pressing back from it leaves the
        // activity.
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.fragment_enter_animation, R.anim.fragment_exit_animation)
            .add(R.id.container, LoginFragment.newInstance(), LoginFragment.TAG).commit()
    }

    override fun getPresenter(): Presenter = mainPresenter

    /**
     * Replacing resets the container to a fresh login fragment after a failed magic-link login.
     */
    override fun onError() {
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.fragment_enter_animation, R.anim.fragment_exit_animation)
            .replace(R.id.container, LoginFragment.newInstance(), LoginFragment.TAG).commit()
    }

    override fun onLoggedStatusChanged(isLogged: Boolean) {
        updateContentProvider(isLogged)
    }

    override fun onNewLogin() {
        // A new login counts as logged in, which triggers the content-provider write and
        // forwarding.
        onLoggedStatusChanged(true)
    }

    override fun onTermsNotAccepted(user: UserModel) {
        // Unaccepted terms go down the same path as an incomplete profile.
        onUserInfoNotCompleted(user)
    }

    override fun onUserInfoNotCompleted(user: UserModel) {
        // Opens CompleteSessionActivity for a result under request code 2001.
        startActivityForResult(CompleteSessionActivity.getIntent(this, user),
            2001)
    }

    override fun readBundle() {
        // With no data URI or no path segments, nothing is read and the fields stay empty.
        val uri = intent.data ?: return
        val pathSegments = uri.pathSegments
        val authorization = pathSegments.firstOrNull() ?: return
        // An unrecognised first segment matches no branch and does nothing.
        when(authorization) {
            "authorized" ->{
                sourceBundle = uri.getQueryParameter("source_bundle") ?: "es.valenciacf.android.app"
                // A missing redirect_url finishes the activity and leaves readBundle, although
                // sourceBundle has already been set.
                redirectUrl = uri.getQueryParameter("redirect_url") ?: run { finish(); return }
                targetName = uri.getQueryParameter("source_display_name") ?: ""
            }
            "password" -> {
                sourceBundle = uri.getQueryParameter("source_bundle") ?: "es.valenciacf.android.app"
                redirectUrl = uri.getQueryParameter("redirect_url") ?: run { finish(); return }
                targetName = uri.getQueryParameter("source_display_name") ?: ""

                // The token comes from the "token" query parameter, or else from the second path
                // segment. For example, a path of /password/abc with no token parameter gives
                // "abc", and if neither exists the activity finishes.
                val token = uri.getQueryParameter("token") ?: pathSegments.getOrNull(1) ?: run { finish(); return }

                val bundle = Bundle()
                bundle.putString("extra_password_token", token)
                val intent = Intent(this, PasswordActivity::class.java)
                intent.putExtras(bundle)
                startActivityForResult(intent, 2002)

            }
            "magiclink" -> {
                sourceBundle = uri.getQueryParameter("source_bundle") ?: "es.valenciacf.android.app"
                redirectUrl = uri.getQueryParameter("redirect_url") ?: run { finish(); return }
                targetName = uri.getQueryParameter("source_display_name") ?: ""

                // The same lookup applies here: /magiclink/xyz yields code "xyz", which is sent
                // with sourceBundle to the presenter.
                magicLinkCode = uri.getQueryParameter("token") ?: pathSegments.getOrNull(1) ?: run { finish(); return }
                mainPresenter.loginWithMagicLinkCode(magicLinkCode, sourceBundle)
            }
        }
    }

    private fun updateContentProvider(isLoggedIn: Boolean) {
        if (isLoggedIn) {
            val user = mainPresenter.getUser()
            val values = ContentValues()
            if (user != null) {
                // Uses the first non-blank of first, last and middle name, and otherwise the
                // username. For example, a blank first name and a set last name gives the last
                // name.
                val name = if (!user.firstName.isNullOrBlank())
                    user.firstName else if (!user.lastName.isNullOrBlank())
                    user.lastName else if (!user.middleName.isNullOrBlank())
                    user.middleName else user.username
                values.put("name", name)
                // A photo entry is added only when the user has one.
                user.photo?.let {
                    values.put("photo", it.image)
                }
                // The insert happens only when a user is stored, but forwarding below runs either
                // way.
                contentResolver.insert(VCFSingleSignOnContentProvider.CONTENT_URI, values)
            }
            // The URI holds only query parameters, with no scheme or path, and carries the three
            // values readBundle saved.
            val uriBuilder = Uri.Builder().appendQueryParameter("source_bundle",sourceBundle)
                .appendQueryParameter("redirect_url", redirectUrl)
                .appendQueryParameter("source_display_name", targetName)
            val intent = Intent(this, SingleSignOnActivity::class.java).apply { data = uriBuilder.build() }
            startActivity(intent)
            // Finishing keeps this activity from staying under the forwarded screen.
            finish()
        } else{//Remove old data from ContentProvider
            // Deletes the rows matched by the selection "name != ?" with an empty-string argument,
            // then closes the activity and removes its task.
            contentResolver?.delete(VCFSingleSignOnContentProvider.CONTENT_URI, "name != ?",
                arrayOf(""))
            finishAndRemoveTask()
        }
    }
}
