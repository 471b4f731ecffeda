/*
 * Hosts the steps a signed-in user must finish before the session is complete, picking the first
 * screen from the user passed in the intent extra: email verification first, then terms
 * acceptance, otherwise the profile step. The user is read from the extra in readBundle, and
 * setupUI runs only on a fresh start. Back presses and unhandled Back keys go through
 * validateBack. On the last back stack entry, it either leaves from the terms screen or treats the
 * session as complete. Completion posts NewLoginEvent, returns RESULT_OK and finishes.
 */
package es.dravafen.android.ui.session

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import cr.legend.base.framework.Presenter

import es.dravafen.android.R
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.VCFBaseViewActivity
import es.dravafen.android.data.events.NewLoginEvent
import es.dravafen.android.data.model.UserModel
import es.dravafen.android.ui.session.gdpr.GDPRFragment
import es.dravafen.android.ui.session.profile.step2.ConfirmProfileStep2Fragment
import es.dravafen.android.ui.session.verify.VerifyEmailFragment
import es.dravafen.android.utils.Globals

import org.greenrobot.eventbus.EventBus

class CompleteSessionActivity : VCFBaseViewActivity(), CompleteSessionContract.View {
    companion object {
        private val TAG = CompleteSessionActivity::class.java.canonicalName

        private const val EXTRA_USER = "extra_user"

        fun getIntent(context: Context, user: UserModel): Intent {
            val intent = Intent(context, CompleteSessionActivity::class.java)
            // readBundle reads this extra back with getParcelable, so the user must travel as a
            // Parcelable.
            intent.putExtra(EXTRA_USER, user)

            return intent
        }
    }

    /**
     * Stays an empty UserModel if the intent has no user extra.
     */
    private var user = UserModel()

    private val presenter: CompleteSessionPresenter by lazy {
        CompleteSessionPresenter(this, this)
    }

    override fun getPresenter(): Presenter {
        return presenter
    }

    private fun setupUI() {
        // The checks run in order, so a user who is neither verified nor has accepted terms sees
        // the verify screen first and reaches the terms screen later.
        if (user.verified == false) {
            showFragment(R.id.containerFrame, VerifyEmailFragment.newInstance(user), VerifyEmailFragment.TAG, true)
        } else if (user.acceptedTerms == false) {
            showFragment(R.id.containerFrame, GDPRFragment.newInstance(user), GDPRFragment.TAG, true)
        } else {
            showFragment(R.id.containerFrame, ConfirmProfileStep2Fragment.newInstance(user), ConfirmProfileStep2Fragment.TAG, true)
        }
    }

    private fun validateBack() {
        // Acts only when one entry is left; with two or more, Back just pops a step.
        if (supportFragmentManager.backStackEntryCount == 1) {
            // Leaving from the terms screen finishes without setResult, so the caller gets no
            // RESULT_OK and no login event is posted.
            if (supportFragmentManager.fragments[0].tag.equals(GDPRFragment.TAG)) {
                finish()
            } else {
                loginSuccessful()
            }
        }
    }

    fun loginSuccessful() {
        // Posted before finish so subscribers learn of the login while this screen is still
        // closing.
        EventBus.getDefault().post(NewLoginEvent())
        setResult(RESULT_OK, Intent())
        finish()
    }

    // region lifecycle
    override fun onBackPressed() {
        validateBack()
        // Still runs after validateBack, even if that already called finish.
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complete_session)

        // Analytics
        ValenciaApplication.getInstance(this)?.sendAnalyticsEvent("OpenAuthConfScreen", Globals.Companion.AnalyticsCategory.NAVIGATION.category)

        // Configure The Status Bar
        window.statusBarColor = ContextCompat.getColor(this, R.color.transparent)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        // On recreation the fragment manager restores the shown fragment, so adding it again would
        // stack a duplicate.
        if (savedInstanceState == null) {
            setupUI()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Key events go to the default handling. Back runs validateBack here only when super leaves
        // it unhandled; otherwise onBackPressed runs it.
        val handled = super.onKeyDown(keyCode, event)
        if (!handled && keyCode == KeyEvent.KEYCODE_BACK) {
            validateBack()
        }

        return handled
    }
    // endregion

    // region navigation
    fun pushFragment(fragment: Fragment, tag: String, addToBackStack: Boolean) {
        // Not animated: the framework's animation ids (AttrResourceIds, 0x7f01…) name no resource here
        showFragment(R.id.containerFrame, fragment, tag, addToBackStack)
    }
    // endregion

    override fun readBundle() {
        super.readBundle()
        user = intent?.extras?.getParcelable(EXTRA_USER) ?: UserModel()
    }

    fun removeAllFragments() {
        // popBackStack is queued rather than run at once, so the count and the indexes stay stable
        // for the whole loop. Popping the first entry inclusively already removes every entry
        // above it.
        for (i in 0 until supportFragmentManager.backStackEntryCount) {
            val entry = supportFragmentManager.getBackStackEntryAt(i)
            supportFragmentManager.popBackStack(entry.id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }
}
