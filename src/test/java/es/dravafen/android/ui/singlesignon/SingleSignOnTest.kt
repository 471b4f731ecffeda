/*
 * Covers single sign-on for another app. A magic link with a code signs in, shares the user
 * through the content provider and starts the authorization screen with the caller's parameters. A
 * link without a code closes the sign-on screen. The authorization screen sends a token to the
 * caller's redirect address when there is a session, and closes when there is none. Tests share
 * one query string and the backend, and cleanUp after each test removes the stored session.
 */
package es.dravafen.android.ui.singlesignon

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ViewFlipper
import es.dravafen.android.R
import es.dravafen.android.testing.TestBackend
import es.dravafen.android.ui.session.SessionTesting
import es.dravafen.android.ui.session.SessionTesting.context
import es.dravafen.android.ui.session.SessionTesting.idleUntil
import es.dravafen.android.ui.session.SessionTesting.logIn
import es.dravafen.android.ui.singlesignon.main.SignOnMainActivity
import es.dravafen.android.utils.VCFSingleSignOnContentProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SingleSignOnTest {

    @After
    fun cleanUp() = SessionTesting.cleanUp()

    companion object {
        // Caller parameters used by every test: the source package, the redirect address in
        // URL-encoded form, and a display name.
        private const val QUERY = "source_bundle=es.partner.app&redirect_url=https%3A%2F%2Fpartner.example%2Fcb&source_display_name=Partner"

        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    @Test
    fun theMagicLinkSignsInSharesTheUserAndAsksForAuthorization() {
        // as the main screen hands over a magic link meant for another entry point
        val link = Intent(context, SignOnMainActivity::class.java).setData(Uri.parse("valenciacf://app/magiclink/MAGIC1234?$QUERY"))
        val activity = SessionTesting.launch(SignOnMainActivity::class.java, link)
        // peekNextStartedActivity waits without consuming, so the intent can then be read and
        // checked.
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }

        val next = shadowOf(activity).nextStartedActivity
        assertEquals(SingleSignOnActivity::class.java.name, next.component?.className)
        // The redirect address arrives decoded, which shows the parameters were read from the link
        // and passed on.
        assertEquals("https://partner.example/cb", next.data?.getQueryParameter("redirect_url"))
        assertEquals("es.partner.app", next.data?.getQueryParameter("source_bundle"))
        // The provider's first row holds the name of the user the code signed in as.
        context.contentResolver.query(VCFSingleSignOnContentProvider.CONTENT_URI, null, null, null, null)!!.use {
            assertTrue(it.moveToFirst())
            assertEquals("Ana", it.getString(it.getColumnIndexOrThrow(VCFSingleSignOnContentProvider.DATABASE_COLUMN_NAME)))
        }
    }

    @Test
    fun aMagicLinkWithoutItsCodeClosesTheScreen() {
        val link = Intent(context, SignOnMainActivity::class.java).setData(Uri.parse("valenciacf://app/magiclink?$QUERY"))
        // The activity is already finishing when setup returns, with no looper run needed.
        assertTrue(SessionTesting.launch(SignOnMainActivity::class.java, link).isFinishing)
    }

    /**
     * The data is only a query, and the screen reads its caller parameters from it.
     */
    private fun openSingleSignOn(): SingleSignOnActivity =
        SessionTesting.launch(SingleSignOnActivity::class.java, Intent(context, SingleSignOnActivity::class.java).setData(Uri.parse("?$QUERY")))

    @Test
    fun aValidSessionGivesTheRedirectAnIntegrationToken() {
        // Stores a session, so the screen has a user to authorize.
        logIn("MAGIC1234")
        val activity = openSingleSignOn()
        val flipper = activity.findViewById<ViewFlipper>(R.id.flipper)
        // Waits until the flipper shows child 0 before pressing continue.
        idleUntil { flipper.displayedChild == 0 }
        activity.findViewById<View>(R.id.continueButton).performClick()
        idleUntil { activity.isFinishing }
        val redirect = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, redirect.action)
        // The redirect is the caller's address with a token query parameter made of word
        // characters only.
        assertTrue(redirect.dataString!!.matches(Regex("https://partner\\.example/cb\\?token=\\w+")))
    }

    @Test
    fun withoutASessionTheScreenCloses() {
        // No session is stored, because cleanUp deleted it after the previous test, so the screen
        // closes by itself.
        val activity = openSingleSignOn()
        idleUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }
}
