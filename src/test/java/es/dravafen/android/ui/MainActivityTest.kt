package es.dravafen.android.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.media.MediaBrowserServiceCompat
import androidx.mediarouter.media.MediaRouteProvider
import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter
import androidx.test.platform.app.InstrumentationRegistry
import es.dravafen.android.R
import es.dravafen.android.data.dao.SessionDAO
import es.dravafen.android.testing.BoundServices
import es.dravafen.android.testing.TestBackend
import es.dravafen.android.ui.MainTesting.open
import es.dravafen.android.ui.MainTesting.settle
import es.dravafen.android.ui.MainTesting.tab
import es.dravafen.android.ui.club.ClubFragment
import es.dravafen.android.ui.feed.list.FeedListFragment
import es.dravafen.android.ui.feed.pauseFrames
import es.dravafen.android.ui.feed.signOut
import es.dravafen.android.ui.maintenance.MaintenanceActivity
import es.dravafen.android.ui.password.PasswordActivity
import es.dravafen.android.ui.personalarea.edit.PersonalAreaFragment
import es.dravafen.android.ui.personalarea.edit.card.CardFragment
import es.dravafen.android.ui.personalarea.login.LoginFragment
import es.dravafen.android.ui.session.SessionTesting.backend
import es.dravafen.android.ui.session.SessionTesting.idleUntil
import es.dravafen.android.ui.settings.SettingsFragment
import es.dravafen.android.ui.singlesignon.main.SignOnMainActivity
import es.dravafen.android.utils.views.VCFBottomNavigationView
import es.dravafen.android.utils.views.VCFMediaRouteButton
import es.dravafen.android.utils.views.card.CardsQrCodeDialog
import es.dravafen.android.utils.views.card.RefreshCardDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }

        /**
         * Source and target name the same package; thePasswordLink test shows that a different
         * source bundle sends the link to SignOnMainActivity instead.
         */
        private const val BUNDLES = "source_bundle=com.example.android.app&target_bundle=com.example.android.app"
    }

    /** Every test starts signed out; [logIn] signs in where one needs it. */
    @Before
    fun signedOut() = signOut()

    /** The next screen the activity started, past its request for the notification permission. */
    private fun started(activity: MainActivity): Intent? = generateSequence { shadowOf(activity).nextStartedActivity }
        .firstOrNull { it.action != "android.content.pm.action.REQUEST_PERMISSIONS" }

    /**
     * Selecting through the bar runs the same path as a tap; settle then lets the fragment
     * transaction finish, so tab() finds the new visible fragment.
     */
    private fun select(activity: MainActivity, position: Int) {
        activity.findViewById<VCFBottomNavigationView>(R.id.bottomNavigationView).setItemSelected(position)
        settle()
    }

    private fun logIn() {
        val app = RuntimeEnvironment.getApplication()
        // the magic link of the stand-in's user, as the sign-in page hands it out
        open("valenciacf://app/magiclink/MAGIC1234?$BUNDLES")
        // Fails here if the link signed no one in, rather than later on a screen that expected a
        // user.
        assertTrue(SessionDAO.getInstance(app).isUserLoggedIn())
    }

    @Test
    fun eachTabShowsItsScreen() {
        // The screen opens on the feed; the personal area shows LoginFragment because @Before
        // signed the user out.
        val activity = open()
        assertTrue(tab(activity) is FeedListFragment)
        select(activity, MainActivity.POSITION_CLUB)
        assertTrue(tab(activity) is ClubFragment)
        select(activity, MainActivity.POSITION_PERSONAL_AREA)
        assertTrue(tab(activity) is LoginFragment)
        select(activity, MainActivity.POSITION_SETTINGS)
        assertTrue(tab(activity) is SettingsFragment)

        // The store is a web page, not a tab: the settings tab stays.
        select(activity, MainActivity.POSITION_STORE)
        // The store only starts an ACTION_VIEW intent whose data must carry a session= parameter,
        // and the selected tab does not change.
        val store = started(activity)
        assertEquals(Intent.ACTION_VIEW, store!!.action)
        assertTrue(store.dataString, store.dataString!!.contains("session="))
        assertTrue(tab(activity) is SettingsFragment)
    }

    /** The bar's sliding indicator shows unless the layout turns it off; the icons' colour has no say in it. */
    @Test
    fun theBottomBarIndicatorFollowsItsOwnAttribute() {
        // Builds a bar from the main navigation menu plus one attribute and counts its direct
        // children.
        fun layers(attr: Int, value: String) = VCFBottomNavigationView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
            .addAttribute(R.attr.navigation_items_resource, "@menu/main_navigation").addAttribute(attr, value).build()).childCount
        // the indicator's layer under the row of items
        assertEquals(2, layers(R.attr.default_icon_color, "#00000000"))
        // A transparent icon colour still leaves two children, the indicator's layer and the row
        // of items, while has_animation=false leaves only the row.
        assertEquals(1, layers(R.attr.has_animation, "false"))
    }

    /** The radio's cast chooser scans for the devices of the selector its button hands it. */
    @Test
    fun theCastChooserScansForItsSelector() {
        // the router is held statically, on the platform router of an earlier test: start a fresh one
        MediaRouter::class.java.getDeclaredField("sGlobal").apply { isAccessible = true }.set(null, null)
        // The activity is opened first so it exists as the context for the provider and for the
        // chooser dialog.
        val activity = open()
        // An empty provider has no routes, but the router still hands it the discovery request,
        // which is what the assertion reads.
        val provider = object : MediaRouteProvider(activity) {}
        MediaRouter.getInstance(activity).addProvider(provider)
        val chooser = VCFMediaRouteButton.VCFMediaRouteChooser().onCreateChooserDialog(activity, null)
        chooser.routeSelector = MediaRouteSelector.Builder().addControlCategory("es.dravafen.android.test.CAST").build()
        chooser.show()
        settle()
        // A null here means showing the chooser started no discovery at all, and !! fails the test
        // at this point.
        val scan = provider.discoveryRequest!!
        // The dialog is closed and the provider removed before asserting, so a failed assertion
        // does not leave the provider on the statically held router.
        chooser.dismiss()
        MediaRouter.getInstance(activity).removeProvider(provider)
        assertTrue(scan.isActiveScan && scan.selector.hasControlCategory("es.dravafen.android.test.CAST"))
    }

    /** On a first run the feed's toolbar holds the cast button under the radio's tooltip; dismissing it brings the radio button. */
    @Test
    fun dismissingTheRadioTooltipShowsTheRadioButton() {
        val activity = open()
        val tooltips = ArrayList<View>()
        // Finds the tooltip by its description text; single() fails if it is missing or shown more
        // than once.
        activity.window.decorView.findViewsWithText(tooltips, activity.getString(R.string.radio_help_description), View.FIND_VIEWS_WITH_TEXT)
        tooltips.single().performClick()
        val toolbar = (tab(activity) as FeedListFragment).requireView().findViewById<Toolbar>(R.id.toolbar)
        assertNotNull(toolbar.menu.findItem(R.id.btnRadio))
    }

    /** The launcher's competitions shortcut (res/xml/shortcuts.xml) opens the club tab. */
    @Test
    fun theCompetitionsShortcutOpensTheClubTab() {
        val app = RuntimeEnvironment.getApplication()
        // Builds the shortcut's intent from its action string, aimed explicitly at MainActivity.
        val shortcut = Intent(app.getString(R.string.shortcut_open_competitions_action)).setClassName(app, MainActivity::class.java.name)
        assertTrue(tab(open(shortcut)) is ClubFragment)
    }

    /** The news link opens the article over the feed, on a cold start and on a new intent. */
    @Test
    fun theNewsLinkOpensTheArticle() {
        val activity = open("valenciacf://app/news/n1")
        // started consumes the intents it reads, so the next check sees only what the new intent
        // started.
        assertEquals("valenciacf://app/details.news/n1/-1", started(activity)?.dataString)
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, Intent(Intent.ACTION_VIEW, Uri.parse("valenciacf://app/news/n2")))
        // The new intent's navigation runs on the main looper, so it has to be settled before it
        // is read.
        settle()
        assertEquals("valenciacf://app/details.news/n2/-1", started(activity)?.dataString)
    }

    /** The card link opens the card's entrance code; the card's more options offer its refresh, with the support link. */
    @Test
    fun theMagicLinkLogsInAndTheCardLinkShowsTheCard() {
        // The card link needs a signed-in user.
        logIn()
        val activity = open("valenciacf://app/profile/card/view/c-1")
        // The card screen sits as a child fragment of the personal area, and the dialogs are its
        // own child fragments.
        val cards = (tab(activity) as PersonalAreaFragment).childFragmentManager.fragments.filterIsInstance<CardFragment>().single()
        idleUntil { cards.childFragmentManager.fragments.any { it is CardsQrCodeDialog && it.view != null } }
        val codes = cards.childFragmentManager.fragments.filterIsInstance<CardsQrCodeDialog>().single().requireView()
        // The QR image is drawn after the dialog's view exists, so the test waits for the drawable
        // as well.
        idleUntil { codes.findViewById<ImageView>(R.id.qrCode)?.drawable != null }
        // The code dialog is closed before the options are opened, as a user would do.
        codes.findViewById<View>(R.id.closeButton).performClick()

        activity.findViewById<View>(R.id.moreOptions).performClick()
        idleUntil { cards.childFragmentManager.fragments.any { it is RefreshCardDialog && it.view != null } }
        val refresh = cards.childFragmentManager.fragments.filterIsInstance<RefreshCardDialog>().single().requireView()
        val message = refresh.findViewById<TextView>(R.id.supportTeamMessage).text as Spanned
        // The support message must hold exactly one clickable span, and clicking it must start an
        // ACTION_SENDTO intent.
        message.getSpans(0, message.length, ClickableSpan::class.java).single().onClick(refresh)
        assertEquals(Intent.ACTION_SENDTO, started(activity)?.action)
    }

    @Test
    fun theDiscountsLinkOpensThePersonalAreaOrTheLogin() {
        // Each open builds a new activity: when signed out the link shows the login tab, and after
        // logIn the same link shows the personal area.
        assertTrue(tab(open("valenciacf://app/discounts/v-1")) is LoginFragment)
        logIn()
        assertTrue(tab(open("valenciacf://app/discounts/v-1")) is PersonalAreaFragment)
    }

    @Test
    fun thePasswordLinkOpensThePasswordScreenOrTheOtherAppsSignOn() {
        // With matching bundles the app's own password screen opens, and the token from the path
        // is passed as an extra.
        val own = started(open("valenciacf://app/password/T0K3N?$BUNDLES"))
        assertEquals(PasswordActivity::class.java.name, own!!.component?.className)
        assertEquals("T0K3N", own.getStringExtra("extra_password_token"))

        // When the source bundle names another app, the screen hands over to SignOnMainActivity
        // and finishes.
        val other = open("valenciacf://app/password/T0K3N?source_bundle=com.other.app&target_bundle=com.example.android.app")
        assertEquals(SignOnMainActivity::class.java.name, started(other)?.component?.className)
        assertTrue(other.isFinishing)
    }

    /** A magic link that names no bundle closes the screen and signs no one in. */
    @Test
    fun aMagicLinkWithoutBundlesClosesTheScreen() {
        val activity = open("valenciacf://app/magiclink/MAGIC1234")
        assertTrue(activity.isFinishing)
        assertFalse(SessionDAO.getInstance(RuntimeEnvironment.getApplication()).isUserLoggedIn())
    }

    /** Recreated (as on a rotation), the screen keeps one fragment a tab and shows only the chosen one. */
    @Test
    fun aRecreatedScreenKeepsOneFragmentATab() {
        // Builds the activity directly because it must be restored from saved state, so the
        // pauseFrames and service registration that open() does are repeated here.
        val app = RuntimeEnvironment.getApplication()
        pauseFrames()
        BoundServices.register(app, MediaBrowserServiceCompat.SERVICE_INTERFACE)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("valenciacf://app/main")).setPackage(app.packageName)
        val state = Bundle()
        val first = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        settle()
        // The first instance saves its state and is torn down, as before a rotation.
        first.saveInstanceState(state).pause().stop().destroy()
        // The saved bundle brings back the first instance's fragments into the new fragment
        // manager.
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup(state).get()
        settle()
        // Moving away from the feed and back would leave two FeedListFragments in the container if
        // the restored one were not reused.
        select(activity, MainActivity.POSITION_CLUB)
        select(activity, MainActivity.POSITION_FEED)
        val tabs = activity.supportFragmentManager.fragments.filter { it.id == R.id.containerFrame }
        assertEquals(1, tabs.count { it is FeedListFragment })
        assertEquals(listOf(FeedListFragment::class.java), tabs.filter { it.isVisible }.map { it.javaClass })
    }

    @Test
    fun theAuthorizedLinkAsksToSignOnWhenLoggedOut() {
        // When signed out the link goes to sign-on: client_id becomes source_bundle and
        // redirect_uri becomes redirect_url.
        val activity = open("valenciacf://app/authorized?client_id=com.other.app&client_name=Other&redirect_uri=other://back")
        val next = started(activity)
        assertEquals(SignOnMainActivity::class.java.name, next!!.component?.className)
        assertEquals("com.other.app", next.data?.getQueryParameter("source_bundle"))
        assertEquals("other://back", next.data?.getQueryParameter("redirect_url"))
    }

    @Test
    fun maintenanceOpensTheMaintenanceScreen() {
        backend("POST", "admin/maintenance?on=true")
        try {
            val activity = open()
            assertEquals(MaintenanceActivity::class.java.name, started(activity)?.component?.className)
            assertTrue(activity.isFinishing)
        } finally {
            backend("POST", "admin/maintenance?on=false")
        }
    }
}
