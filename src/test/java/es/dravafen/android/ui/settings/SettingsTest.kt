/*
 * Checks that each settings panel does its own job, with the settings fragment hosted in
 * SessionTesting's Host activity. The live stream panel toggles its switch and the stored value
 * together. Notifications and support start system intents. Terms, language and stickers go to the
 * host's back stack, which Host records in order. Panels are clicked in sequence on one fragment,
 * and each started intent is consumed as it is read.
 */
package es.dravafen.android.ui.settings

import android.content.Intent
import android.provider.Settings
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import es.dravafen.android.R
import es.dravafen.android.data.dao.UserDAO
import es.dravafen.android.testing.TestBackend
import es.dravafen.android.ui.session.SessionTesting
import es.dravafen.android.ui.session.SessionTesting.context
import es.dravafen.android.ui.session.SessionTesting.host
import es.dravafen.android.ui.settings.changelanguage.ChangeLanguageFragment
import es.dravafen.android.ui.settings.stickers.StickersFragment
import es.dravafen.android.ui.settings.terms.TermsFragment
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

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
    fun settingsPanelsActOnTheirSettings() {
        // The false argument is passed as the test's setting and not checked otherwise.
        val fragment = SettingsFragment.newInstance(false)
        val host = host(fragment)
        val view = fragment.requireView()

        // live stream on mobile data: the switch and the stored setting follow the panel
        val liveStream = view.findViewById<SwitchCompat>(R.id.settingsLiveStreamPanelSwitch)
        // The check is made against the switch's state at the start, so it holds whatever value
        // was stored before.
        val before = liveStream.isChecked
        view.findViewById<View>(R.id.settingsLiveStreamPanel).performClick()
        assertEquals(!before, liveStream.isChecked)
        // The stored mobile-data setting must follow the switch right away, with no looper run in
        // between.
        assertEquals(!before, UserDAO.getInstance(context).getLiveStreamMobileDataState())

        // notifications: the system settings of the app
        view.findViewById<View>(R.id.settingsNotificationsPanel).performClick()
        // Reading the started intent consumes it, so the support check that follows sees only its
        // own intent.
        val notifications = shadowOf(host).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notifications.action)
        assertEquals(context.packageName, notifications.getStringExtra(Settings.EXTRA_APP_PACKAGE))

        // support: a mail to the support address
        view.findViewById<View>(R.id.settingsSupportPanel).performClick()
        val mail = shadowOf(host).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // The support panel must start a mailto intent to the support address.
        assertEquals("mailto:support@club.example", mail.dataString)

        // terms, language and stickers open on the main screen's back stack
        view.findViewById<View>(R.id.settingsTermsPanel).performClick()
        view.findViewById<View>(R.id.settingsChangeAppLanguagePanel).performClick()
        view.findViewById<View>(R.id.settingsStickersPanel).performClick()
        // Host.addFragmentToBackStack only appends to a list, so the list shows the order of the
        // three panel clicks.
        assertEquals(listOf(TermsFragment::class.java, ChangeLanguageFragment::class.java, StickersFragment::class.java),
            host.backStack.map { it.javaClass })
    }
}
