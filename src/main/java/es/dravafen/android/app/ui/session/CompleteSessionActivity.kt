/*
 * Hosts the steps that complete a session, all shown in one fragment container. The user arrives
 * through getIntent's extra, and readBundle reads it back. The user's flags pick the first
 * fragment. On back, the activity either finishes with no result or posts a NewLoginEvent and
 * finishes with RESULT_OK. Hosted fragments drive later steps through pushFragment and
 * removeAllFragments.
 */
package es.dravafen.android.app.ui.session

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import cr.legend.base.framework.Presenter
import es.dravafen.android.Globals
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.app.R
import es.dravafen.android.app.ui.session.gdpr.GDPRFragment
import es.dravafen.android.app.ui.session.profile.step2.ConfirmProfileStep2Fragment
import es.dravafen.android.app.ui.session.verify.VerifyEmailFragment
import es.dravafen.android.base.VCFBaseViewActivity
import es.dravafen.android.dao.events.NewLoginEvent
import es.dravafen.android.dao.model.UserModel
import org.greenrobot.eventbus.EventBus

class CompleteSessionActivity : VCFBaseViewActivity(), CompleteSessionContract.View {

    private val activityPresenter: CompleteSessionPresenter by lazy {
        CompleteSessionPresenter(this, this)
    }

    private var user: UserModel = UserModel()

    override fun readBundle() {
        super.readBundle()
        // A missing extra yields an empty UserModel, so setupUI still has a user to branch on.
        user = intent?.extras?.getParcelable(EXTRA_USER) ?: UserModel()
    }

    override fun getPresenter(): Presenter<*> {
        return activityPresenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_complete_session)

        ValenciaApplication.getInstance(this)?.sendAnalyticsEvent(
            "OpenAuthConfScreen",
            Globals.Companion.AnalyticsCategory.NAVIGATION.category
        )
        window.apply {
            statusBarColor = ContextCompat.getColor(this@CompleteSessionActivity, R.color.transparent)
            addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        // Only on first creation; after recreation the fragment manager restores the shown
        // fragments, and adding again would duplicate them.
        if (savedInstanceState == null) {
            setupUI()
        }
    }

    private fun setupUI() {
        // The checks run in order: unverified email, then unaccepted terms, then profile step 2.
        // Only an explicit false matches, so a null flag counts as done. With verified true and
        // acceptedTerms false, the GDPR fragment is shown.
        if (user.verified == false) {
            showFragment(
                es.valenciacf.android.app.R.id.containerFrame,
                VerifyEmailFragment.newInstance(user),
                VerifyEmailFragment.TAG,
                true
            )
        } else if (user.acceptedTerms == false) {
            showFragment(
                es.valenciacf.android.app.R.id.containerFrame,
                GDPRFragment.newInstance(user),
                GDPRFragment.TAG,
                true
            )
        } else {
            showFragment(
                es.valenciacf.android.app.R.id.containerFrame,
                ConfirmProfileStep2Fragment.newInstance(user),
                ConfirmProfileStep2Fragment.TAG,
                true
            )
        }
    }

    private fun validateBack() {
        // Acts only when one back-stack entry remains, meaning this back press leaves the last
        // step. Leaving the GDPR step finishes without a result. Leaving any other step completes
        // the login.
        if (supportFragmentManager.backStackEntryCount == 1) {
            val currentFragment = supportFragmentManager.fragments[0]
            if (currentFragment.tag.equals(GDPRFragment.TAG)) {
                finish()
            } else {
                loginSuccessful()
            }
        }
    }

    /**
     * The event is posted before finish so subscribers learn of the login while the caller
     * receives RESULT_OK with an empty intent.
     */
    fun loginSuccessful() {
        EventBus.getDefault().post(NewLoginEvent())
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    /**
     * validateBack may already have called finish; super still runs the normal back handling.
     */
    override fun onBackPressed() {
        validateBack()
        super.onBackPressed()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Key presses go to the default handling; back that super leaves unhandled runs validateBack.
        val handled = super.onKeyDown(keyCode, event)
        if (!handled && keyCode == KeyEvent.KEYCODE_BACK) {
            validateBack()
        }
        return handled
    }

    fun pushFragment(fragment: Fragment, tag: String, addToBackStack: Boolean) {
        showFragment(es.valenciacf.android.app.R.id.containerFrame, fragment, tag, true, addToBackStack)
    }

    fun removeAllFragments() {
        // Each popBackStack with POP_BACK_STACK_INCLUSIVE removes that entry and all entries above
        // it. Pops are queued rather than run at once, so getBackStackEntryAt still reads the
        // unchanged stack inside the loop.
        val stackCount = supportFragmentManager.backStackEntryCount
        if (stackCount > 0) {
            for (i in 0 until stackCount) {
                val id = supportFragmentManager.getBackStackEntryAt(i).id
                supportFragmentManager.popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        }
    }

    companion object {

        private const val EXTRA_USER = "extra_user"
        private val TAG = CompleteSessionActivity::class.java.canonicalName

        /**
         * Packs the user under EXTRA_USER, which is the key readBundle reads on the other side.
         */
        fun getIntent(context: Context, user: UserModel): Intent {
            val intent = Intent(context, CompleteSessionActivity::class.java)
            intent.putExtra(EXTRA_USER, user)
            return intent
        }
    }
}
