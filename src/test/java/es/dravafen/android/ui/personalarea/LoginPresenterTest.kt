/*
 * Checks that LoginPresenter.login() opens the backend's sign-in page through a view intent that
 * carries the device locale. It also fetches that page directly over HTTP with the same query and
 * checks that it links back into the app through the magic-link deep link. NoView answers every
 * LoginContract.View callback with a no-op, since only the started intent is inspected.
 */
package es.dravafen.android.ui.personalarea

import android.app.Activity
import android.content.Intent
import android.net.Uri
import es.dravafen.android.testing.TestBackend
import es.dravafen.android.ui.personalarea.login.LoginContract
import es.dravafen.android.ui.personalarea.login.LoginPresenter
import es.dravafen.android.data.model.UserModel
import cr.legend.base.framework.error.ResponseError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class LoginPresenterTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            TestBackend.start()
        }
    }

    private object NoView : LoginContract.View {
        override fun showContent() {}
        override fun showLoading() {}
        override fun showEmptyView() {}
        override fun showGenericErrorView(message: String?) {}
        override fun onServerUnderMaintenance(response: ResponseError) {}
        override fun showConnectionError() {}
        override fun onSuccessfullyLoggedIn() {}
        override fun onUserRegistrationNotCompleted(user: UserModel) {}
        override fun onLogout() {}
        override fun onSessionTokenExpired() {}
    }

    @Test
    fun loginOpensTheSignInPageWhichAnswersWithTheMagicLinkDeepLink() {
        // A plain Activity is enough to give the presenter something to start from, and its shadow
        // records the intent.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        LoginPresenter(activity, NoView).login()

        val opened: Intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        val page = opened.data!!
        assertEquals("/login", page.path)
        // the device language (en under Robolectric) is one the sign-in page supports
        assertEquals("en", page.getQueryParameter("ui_locales"))

        // The sign-in page of the backend stand-in ends in the app's magic-link deep link
        // (read from the stand-in started here: Globals.API_URL is fixed by whichever test of the JVM reads it first)
        val html = URL(TestBackend.start().removeSuffix("v1/") + "login?" + page.encodedQuery).readText()
        // The link is read from an HTML attribute, so &amp; entities are turned back into & before
        // the query is parsed.
        val link = Uri.parse(Regex("href=\"(valenciacf://app/magiclink/[^\"]+)\"").find(html)!!.groupValues[1].replace("&amp;", "&"))
        assertEquals(listOf("magiclink", "MAGIC1234"), link.pathSegments)
        // Only equality is required here: source and target bundle must carry the same value,
        // whatever it is.
        assertTrue(link.getQueryParameter("source_bundle") == link.getQueryParameter("target_bundle"))
    }
}
