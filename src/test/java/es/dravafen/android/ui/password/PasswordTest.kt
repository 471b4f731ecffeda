/*
 * Exercises the password-reset screen end to end. A recovery request makes the backend's sign-in
 * page carry a password link, and the token is cut from that link and passed to PasswordActivity
 * as an extra. Each test then drives NewPasswordFragment by filling both fields and tapping
 * confirm. It then expects one of three outcomes: the activity finishing with RESULT_OK, an error
 * dialog from the server, or a field that stays masked after a plain tap.
 */
package es.dravafen.android.ui.password

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.text.method.PasswordTransformationMethod
import android.view.MotionEvent
import android.view.View
import es.dravafen.android.R
import es.dravafen.android.testing.TestBackend
import es.dravafen.android.ui.session.SessionTesting
import es.dravafen.android.ui.password.new_.NewPasswordFragment
import es.dravafen.android.ui.session.SessionTesting.backend
import es.dravafen.android.ui.session.SessionTesting.context
import es.dravafen.android.ui.session.SessionTesting.idleUntil
import es.dravafen.android.ui.session.SessionTesting.keyboardUp
import es.dravafen.android.utils.membership.VCFAlertDialog
import es.dravafen.android.utils.views.VCFInputEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PasswordTest {

    @After
    fun cleanUp() = SessionTesting.cleanUp()

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    /** A recovery token as the password link of the stand-in's sign-in page carries it. */
    private fun recoveryToken(): String {
        // The recovery POST must come before the GET of the login page so that the page includes
        // the password link; if no link matches, the !! fails the test.
        backend("POST", "v1/users/recover?username=ana.lopez@example.com")
        // The capture stops at the first ?, quote or &, so only the token path segment is kept.
        return Regex("valenciacf://app/password/([^?\"&]+)").find(backend("GET", "login"))!!.groupValues[1]
    }

    private fun open(token: String): Pair<PasswordActivity, NewPasswordFragment> {
        val intent = Intent(context, PasswordActivity::class.java).putExtra("extra_password_token", token)
        val activity = SessionTesting.launch(PasswordActivity::class.java, intent)
        // The fragment is found by its TAG; the cast throws if the activity added none under that
        // tag.
        return activity to activity.supportFragmentManager.findFragmentByTag(NewPasswordFragment.TAG) as NewPasswordFragment
    }

    private fun NewPasswordFragment.type(password: String, repeat: String) {
        requireView().findViewById<VCFInputEditText>(R.id.passwordEditText).setText(password)
        requireView().findViewById<VCFInputEditText>(R.id.repeatPasswordEditText).setText(repeat)
        keyboardUp()
    }

    @Test
    fun theLinksTokenSetsANewPassword() {
        val (activity, fragment) = open(recoveryToken())
        fragment.type("newsecret1", "newsecret1")
        fragment.requireView().findViewById<View>(R.id.confirmButton).performClick()
        idleUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun passwordsMustMatchAndSatisfyTheServer() {
        val (activity, fragment) = open(recoveryToken())
        val confirm = fragment.requireView().findViewById<View>(R.id.confirmButton)
        // Fields that differ keep the button disabled before any request is sent.
        fragment.type("abcdef1", "abcdef2")
        assertFalse(confirm.isEnabled)
        // the server refuses passwords under 6 characters: an error dialog, the screen stays
        fragment.type("abc", "abc")
        assertTrue(confirm.isEnabled)
        confirm.performClick()
        idleUntil { fragment.childFragmentManager.fragments.any { it is VCFAlertDialog } }
        assertTrue(fragment.childFragmentManager.fragments.any { it is VCFAlertDialog })
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aTapInAPasswordFieldWithNoIconKeepsItMasked() {
        val (activity, fragment) = open(recoveryToken())
        val field = fragment.requireView().findViewById<VCFInputEditText>(R.id.passwordEditText).inputEditText
        val now = SystemClock.uptimeMillis()
        // A down and an up at 10,10 in the field's own coordinates, with meta state 0; afterwards
        // the transformation must still be PasswordTransformationMethod.
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10f, 10f, 0))
        assertTrue(field.transformationMethod is PasswordTransformationMethod)
        assertFalse(activity.isFinishing)
    }
}
