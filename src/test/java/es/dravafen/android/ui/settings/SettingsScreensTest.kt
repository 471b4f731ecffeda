/*
 * Hosts the terms, language and sticker screens one at a time in SessionTesting's Host activity
 * and checks what each one does. The terms page must load the formatted terms address, which lies
 * on the backend's own address. Picking a language sets the locale and restarts the main deep link
 * in a cleared task. A sticker pack tap asks WhatsApp to add the pack. The backend starts once per
 * class, and cleanUp runs after each test.
 */
package es.dravafen.android.ui.settings

import android.content.Intent
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import es.dravafen.android.R
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.testing.TestBackend
import es.dravafen.android.ui.session.SessionTesting
import es.dravafen.android.ui.session.SessionTesting.context
import es.dravafen.android.ui.session.SessionTesting.host
import es.dravafen.android.ui.session.SessionTesting.idle
import es.dravafen.android.ui.session.SessionTesting.idleUntil
import es.dravafen.android.ui.settings.changelanguage.ChangeLanguageFragment
import es.dravafen.android.ui.settings.stickers.StickersFragment
import es.dravafen.android.ui.settings.terms.TermsFragment
import es.dravafen.android.utils.Globals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.content.pm.PackageInfo
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest {

    @After
    fun cleanUp() = SessionTesting.cleanUp()

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    @Test
    fun termsShowTheTermsPageOfTheApi() {
        val fragment = TermsFragment.newInstance()
        host(fragment)
        val webView = fragment.requireView().findViewById<WebView>(R.id.webView)
        val url = shadowOf(webView).lastLoadedUrl
        // The expected address is the terms template filled in with the default locale's tag.
        assertEquals(String.format(Globals.TERMS_AND_CONDITIONS_URL, Locale.getDefault().toString()), url)
        assertTrue(url.startsWith(TestBackend.start()))
    }

    @Test
    fun choosingALanguageSetsItAndRestartsTheMainScreen() {
        val fragment = ChangeLanguageFragment.newInstance()
        val host = host(fragment)
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // A RecyclerView lays out no rows until it is measured and laid out. Without these calls,
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        // locale_list: es, en, ca
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Position 1 is the second entry of the locale list, so the locale becomes English.
        assertEquals("en", ValenciaApplication.localeManager.getLocale(context.resources).language)
        val restart = shadowOf(host).nextStartedActivity
        assertEquals("valenciacf://app/main", restart.dataString)
        // Only the two flags are masked out of the intent, so other flags the screen adds don't
        // fail the check. The host must also be finishing.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK,
            restart.flags and (Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
        assertTrue(host.isFinishing)
    }

    @Test
    fun stickersAreSentToWhatsAppThroughTheAppsProvider() {
        // Registers WhatsApp as an installed package, so the sticker screen sends the pack request
        // instead of stopping.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "com.whatsapp" })
        val fragment = StickersFragment.newInstance()
        val host = host(fragment)
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The list's adapter is set later, so the test waits for it before laying the list out.
        idleUntil { list.adapter != null }
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The pack request is started for a result. It names pack "1" and the app's sticker
        // provider authority.
        val intent = shadowOf(host).nextStartedActivityForResult.intent
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", intent.action)
        assertEquals("1", intent.getStringExtra("sticker_pack_id"))
        assertEquals("es.valenciacf.android.app.vcfstickercontentprovider", intent.getStringExtra("sticker_pack_authority"))
        // Lets pending work finish before cleanUp ends the host.
        idle()
    }
}
