/*
 * Runs the app's main screen: a bottom navigation bar that swaps tab fragments inside one
 * container, a radio player that sits in a bottom sheet, and handling for launcher shortcuts and
 * deep links. A tab tap goes from bottomNavigationView to onItemSelected and then to showFragment.
 * showFragment keeps one fragment per tab position in the fragments array and hides or shows those
 * fragments rather than replacing them. MainPresenter supplies user, session, store and radio
 * data, and it calls back through the MainContract.View methods when login, subscription, token
 * expiry or maintenance state changes. onCreate restores the saved tab before setupUI, and it
 * clones originalConstraint before setupRadio, because the radio close action later reapplies that
 * snapshot.
 */
package es.dravafen.android.app.ui.main

import android.animation.ValueAnimator
import android.app.Activity
import android.content.ComponentName
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.google.android.gms.cast.framework.IntroductoryOverlay
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.pushwoosh.Pushwoosh
import com.pushwoosh.tags.Tags

import cr.legend.base.framework.BasePresenter
import cr.legend.base.framework.util.NotificationUtils

import es.dravafen.android.GAInstance
import es.dravafen.android.Globals.Companion.AnalyticsCategory
import es.dravafen.android.app.R
import es.dravafen.android.app.services.radio.VCFRadioService
import es.dravafen.android.app.ui.main.personalarea.edit.PersonalAreaFragment
import es.dravafen.android.app.ui.main.personalarea.login.LoginFragment
import es.dravafen.android.app.ui.main.settings.SettingsFragment
import es.dravafen.android.app.ui.main.singlesignon.SingleSignOnActivity
import es.dravafen.android.app.ui.main.singlesignon.main.SignOnMainActivity
import es.dravafen.android.app.ui.maintenance.MaintenanceActivity
import es.dravafen.android.app.ui.password.PasswordActivity
import es.dravafen.android.app.ui.session.CompleteSessionActivity
import es.dravafen.android.app.util.SingleSignOnInterface
import es.dravafen.android.app.util.VCFSingleSignOnContentProvider
import es.dravafen.android.app.util.stickers.VCFStickerValidator
import es.dravafen.android.app.util.views.VCFBottomNavigationView
import es.dravafen.android.app.util.views.VCFRefreshCardAlertDialog
import es.dravafen.android.app.util.views.VCFStickersAlertDialog
import es.dravafen.android.base.VCFBaseViewActivity
import es.dravafen.android.club.ClubFragment
import es.dravafen.android.dao.events.TokenExpiredEvent
import es.dravafen.android.dao.model.NotificationGroupModel
import es.dravafen.android.dao.model.SubscriptionModel
import es.dravafen.android.dao.model.UserModel
import es.dravafen.android.feed.list.FeedListFragment
import es.dravafen.android.feed.util.RadioButtonListener
import es.dravafen.android.feed.util.media.MediaPlayerCallback
import es.dravafen.android.feed.util.media.VCFCastStateListener
import es.dravafen.android.feed.util.media.VCFFragmentVideoHandler
import es.dravafen.android.feed.util.media.VCFRadioHandler
import es.dravafen.android.feed.util.media.VCFVideoHandler
import es.dravafen.android.feed.util.views.VCFRadioView
import es.dravafen.android.util.MainActivityMethods
import es.dravafen.android.util.TPI18nManager
import es.dravafen.android.util.Utils
import es.dravafen.android.util.tools.KeyboardUtils
import es.dravafen.android.util.views.VCFAlertDialog
import es.dravafen.android.util.views.VCFMediaRouteButton

import kotlinx.android.synthetic.main.activity_main.*

import media.player.core.handler.MediaPlayerHandler

import org.greenrobot.eventbus.EventBus

import java.util.Locale

class MainActivity: VCFBaseViewActivity(), MainContract.View, SingleSignOnInterface,
    MainActivityMethods, RadioButtonListener,
    VCFCastStateListener, MediaPlayerCallback,
    VCFBottomNavigationView.OnItemSelectedListener {

    /**
     * Created on first use. getPresenter, onCreate and most callbacks all share this single
     * presenter instance.
     */
    private val mainPresenter by lazy {
        MainPresenter(this, this)
    }
    /**
     * Assigned only in setupRadio, and only when the radio station has a non-empty source.
     * onDestroy checks isInitialized before using it for that reason.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<VCFRadioView>
    /**
     * Lazy, so the handler that binds to VCFRadioService is first built when setupRadio passes it
     * to VCFRadioHandler.
     */
    private val mediaPlayerHandler: MediaPlayerHandler by lazy {
        initMediaHandler()
    }
    private lateinit var vcfRadioHandler: VCFRadioHandler

    /**
     * One slot per bottom-navigation item, indexed by the POSITION_* constants. It stays null
     * until the first onItemSelected call, and methods that read it before then return early. A
     * null slot means that tab's fragment has not been built yet, or was dropped so it can be
     * rebuilt.
     */
    private var fragments: Array<Fragment?>? = null

    /**
     * The fragment showFragment hides before it shows the next one. It is kept in step with
     * currentFragmentPosition.
     */
    private var currentFragment: Fragment? = null
    private var currentFragmentPosition = 0

    /**
     * Set by readBundle from the launcher shortcut action. setupUI and getFragmentFromIndex read
     * these when choosing the first tab and building its fragment.
     */
    private var shortcutOpenNextMatch = false
    private var shortcutOpenCompetitions = false

    /**
     * Mirrors the last playback state reported to changeTintOnRadioButton, and isRadioPlaying
     * returns it.
     */
    private var radioIsPlaying = false
    private var isWhatsAppStickersDialogVisible = false
    private var installStickers = false

    private var userSubscription: SubscriptionModel? = null

    /**
     * Deep-link values that validateIntent stores. getFragmentFromIndex passes them to the feed or
     * personal area fragment when it creates that fragment.
     */
    private var newsItemId = ""

    private var voucherUuid = ""
    /**
     * Set to true only for the length of one tab selection in goToMembershipTab and
     * goToFreeSeatTab. A PersonalAreaFragment created during that selection gets the flag as an
     * argument.
     */
    private var goToMembership = false
    private var freeSeatAdClick = false
    private var cardId = ""
    /**
     * Constraint snapshot of mainConstraintLayout taken in onCreate. Reapplying it when the sheet
     * is dragged or the radio closes puts the layout back to its first arrangement.
     */
    private lateinit var originalConstraint: ConstraintSet

    /**
     * Keeps the content container's bottom padding in step with the radio sheet, so content is not
     * covered while the sheet is expanded.
     */
    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when (newState) {
                // Collapsed: animates the bottom padding from its current value down to 0 over 300
                // ms. For example, 180 px becomes 0.
                BottomSheetBehavior.STATE_COLLAPSED -> {
                    val initialValue =
                        containerFrame.paddingBottom
                    val finalValue = 0
                    val animator =
                        ValueAnimator.ofInt(initialValue, finalValue)
                    animator.addUpdateListener {
                        containerFrame.setPadding(
                            0,
                            0,
                            0,
                            animator.animatedValue as Int
                        )
                    }
                    animator.duration = 300
                    animator.start()
                    bottomNavigationView.changeBackground()
                }
                // Dragging is not allowed to finish. The state is forced straight back to expanded
                // and the original constraints are reapplied.
                BottomSheetBehavior.STATE_DRAGGING -> {
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                    originalConstraint.applyTo(mainConstraintLayout)
                }
                // Expanded: animates the padding from its current value up to the sheet's height.
                // For example, 0 becomes 180 px for a 180 px sheet, so the last content row sits
                // above the player.
                BottomSheetBehavior.STATE_EXPANDED -> {
                    val initialValue =
                        containerFrame.paddingBottom
                    val finalValue =
                        bottomSheet.height
                    val animator =
                        ValueAnimator.ofInt(initialValue, finalValue)
                    animator.addUpdateListener {
                        containerFrame.setPadding(
                            0,
                            0,
                            0,
                            animator.animatedValue as Int
                        )
                    }
                    animator.duration = 300
                    animator.start()
                    // The cast introduction overlay is offered only when the media route button is
                    // visible in the radio view.
                    if (radioView.isMediaRouteButtonVisible()) {
                        showIntroductoryOverlay()
                    }
                    bottomNavigationView
                        .setBackgroundColor(
                            ContextCompat.getColor(this@MainActivity, R.color.black)
                        )
                }
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }

    override fun getPresenter(): BasePresenter<*> = mainPresenter

    /**
     * setContentView has to run first, because every synthetic view reference below reads from
     * that layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        if (NotificationUtils.areChannelsSupported()) {
            mainPresenter.loadNotificationGroups()
        }

        createRaterDialog()
        showWhatsAppStickersDialog()
        checkAppUpdateDialog()

        val locale = Locale.getDefault().toString()

        // From API N onward, the first entry of the system locale list is used when the list is
        // not empty. Otherwise the default locale string is used, for example "es_ES".
        val language = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> {
                val localeList = Resources.getSystem().configuration.locales

                if (!localeList.isEmpty) {
                    localeList.get(0).toString()
                } else {
                    locale
                }
            }
            else -> locale
        }

        Pushwoosh.getInstance().registerForPushNotifications()
        Pushwoosh.getInstance().sendTags(Tags.stringTag("device_language", language))
        Pushwoosh.getInstance().sendTags(Tags.stringTag("Language", getString(R.string.app_language)))

        // Logged-in devices are tagged with the user's uuid, and others with "guest". The uuid is
        // null if the presenter returns no user.
        val identity = if (isUserLoggedIn()) {
                mainPresenter.getUser()?.uuid
            } else {
                "guest"
            }

        Pushwoosh.getInstance().sendTags(Tags.stringTag("DeviceIdentification", identity))

        // After recreation, the saved tab is restored before setupUI so that setupUI selects that
        // same tab.
        savedInstanceState?.run {
            currentFragmentPosition = getInt(CURRENT_FRAGMENT_POSITION)
            bottomNavigationView.setItemSelected(currentFragmentPosition)
        }

        setupUI()
        // Runs after setupUI, so a deep link can switch the selected tab to the personal area.
        validateIntent()

        // Must come before setupRadio, whose close callback reapplies this snapshot.
        originalConstraint = ConstraintSet().also {
            it.clone(mainConstraintLayout)
        }
        setupRadio()
    }

    /**
     * The bottom navigation stays invisible while the activity is paused, and the radio handler
     * follows the activity lifecycle.
     */
    override fun onPause() {
        bottomNavigationView.visibility = View.INVISIBLE
        vcfRadioHandler.onPause()
        super.onPause()
    }

    override fun onResume() {
        vcfRadioHandler.onResume()
        bottomNavigationView.visibility = View.VISIBLE
        super.onResume()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Restores the tab index written by onSaveInstanceState under CURRENT_FRAGMENT_POSITION.
        currentFragmentPosition = savedInstanceState.getInt(CURRENT_FRAGMENT_POSITION)

        "onRestoreInstanceState $currentFragmentPosition"
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        "onSaveInstanceState $currentFragmentPosition"
        outState.putInt(CURRENT_FRAGMENT_POSITION, currentFragmentPosition)
    }

    /**
     * Releases the shared radio and video handler singletons. The sheet callback is removed only
     * if setupRadio created the behavior.
     */
    override fun onDestroy() {
        vcfRadioHandler.onDestroy()
        VCFVideoHandler.getInstance().onDestroy()
        VCFFragmentVideoHandler.getInstance().onDestroy()
        if (::bottomSheetBehavior.isInitialized) {
            bottomSheetBehavior.removeBottomSheetCallback(bottomSheetCallback)
        }
        super.onDestroy()
    }

    /**
     * Forwards the re-enter event to the feed list, but only when it is currently visible.
     */
    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        val currentFeedFragment = supportFragmentManager.findFragmentByTag(FeedListFragment.TAG)

        if (currentFeedFragment != null) {
            if (currentFeedFragment.isVisible) {
                (currentFeedFragment as FeedListFragment).onActivityReenter()
            }
        }
    }

    /**
     * setIntent comes first so that validateIntent reads the new deep link and not the one that
     * first launched the activity.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        validateIntent()
    }

    /**
     * When CompleteSessionActivity returns OK, the user is loaded again and the same login flow
     * runs as for a fresh login, using the user's subscription.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == COMPLETE_PROFILE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val user = mainPresenter.getUser()
            onUserLoggedStatusChanged(true, user?.subscription)
        }
    }

    /**
     * A null description keeps whatever text the error page already shows.
     */
    override fun showGenericErrorView(description: String?) {
        description?.let {
            flipper.getChildAt(FLIPPER_POSITION_GENERIC_ERROR)
                .findViewById<TextView>(R.id.description).text = it
        }

        // Each FLIPPER_POSITION_* constant is a child index of flipper. They must follow the order
        // of the flipper's children in the layout.
        flipper.displayedChild = FLIPPER_POSITION_GENERIC_ERROR
    }

    override fun showConnectionError() {
        flipper.displayedChild = FLIPPER_POSITION_NO_NETWORK
    }

    override fun showContent() {
        flipper.displayedChild = FLIPPER_POSITION_CONTENT
    }

    override fun showLoading() {
        flipper.displayedChild = FLIPPER_POSITION_LOADING
    }

    override fun showEmptyView() {
        flipper.displayedChild = FLIPPER_POSITION_EMPTY_VIEW
    }

    override fun isUserLoggedIn(): Boolean = mainPresenter.isUserLoggedIn()

    /**
     * On connecting to a cast device, the introduction overlay is shown only while the radio sheet
     * is expanded.
     */
    override fun onCastStateChanged(connected: Boolean) {
        if (connected) {
            val radioButtonBehaviorState = bottomSheetBehavior.state

            if (radioButtonBehaviorState == BottomSheetBehavior.STATE_EXPANDED) {
                showIntroductoryOverlay()
            }
        }
    }

    /**
     * The flags clear the whole task, and finish removes this activity, so Back does not return
     * here from maintenance.
     */
    override fun showMaintenanceMode(title: String, message: String) {
        val intent = MaintenanceActivity.getIntent(this, title, message).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        startActivity(intent)
        finish()
    }

    /**
     * Rebuilds login-dependent state. It does nothing until the fragments array exists.
     */
    override fun onLoggedStatusChanged(logged: Boolean) {
        if (fragments == null) {
            return
        }

        showLoading()

        val backStackCount = supportFragmentManager.backStackEntryCount

        // Pops each entry added by addFragmentToBackStack, so no screen from the previous session
        // stays on top.
        for (i in 0 until backStackCount) {
            val backStackEntry = supportFragmentManager.getBackStackEntryAt(i)
            supportFragmentManager.popBackStack(backStackEntry.id, 1)
        }

        // The personal area fragment comes from the cache or from a tag lookup. It is removed and
        // its slot cleared, so the next build picks LoginFragment or PersonalAreaFragment to match
        // the new login state.
        var personalAreaFragment: Fragment? = fragments!![POSITION_PERSONAL_AREA] ?: supportFragmentManager
            .findFragmentByTag(getTagFromIndex(POSITION_PERSONAL_AREA))
        if (personalAreaFragment != null) {
            supportFragmentManager.beginTransaction().remove(personalAreaFragment).commit()
        }
        fragments!![POSITION_PERSONAL_AREA] = null

        // If the personal area is the visible tab, showFragment rebuilds it now. Its slot is null,
        // so the same-position early return does not apply.
        if (currentFragmentPosition == POSITION_PERSONAL_AREA) {
            showFragment(POSITION_PERSONAL_AREA)
            hideKeyboard(this, Unit)
        }

        showContent()

        var fragment: Fragment? = null

        // The feed fragment is found by its tag among the cached fragments. Its content is
        // refreshed with the subscription stored by onUserLoggedStatusChanged.
        for (item in fragments!!) {
            if (item != null && item.tag == FeedListFragment.TAG) {
                fragment = item
                break
            }
        }

        (fragment as? FeedListFragment)?.updateFeedContent(logged, userSubscription)

        updateContentProvider(logged)
    }

    /**
     * Tags let onItemSelected find fragments again after recreation. The personal area tag follows
     * the current login state. The store position has no fragment, so its tag is empty.
     */
    private fun getTagFromIndex(index: Int): String {
        return when (index) {
            POSITION_FEED -> FeedListFragment.TAG
            POSITION_CLUB -> ClubFragment.TAG
            POSITION_PERSONAL_AREA -> if (!mainPresenter.isUserLoggedIn()) LoginFragment.TAG else PersonalAreaFragment.TAG
            POSITION_STORE -> ""
            POSITION_SETTINGS -> SettingsFragment.TAG
            else -> FeedListFragment.TAG
        }
    }

    /**
     * Builds a fresh fragment for a tab using the pending shortcut and deep-link values. The store
     * entry is never shown, because showFragment opens the web store and returns before reaching
     * this call for that position.
     */
    private fun getFragmentFromIndex(index: Int): Fragment {
        return when (index) {
            POSITION_FEED -> FeedListFragment.newInstance(shortcutOpenNextMatch, newsItemId)
            POSITION_CLUB -> ClubFragment.newInstance(shortcutOpenCompetitions)
            POSITION_PERSONAL_AREA -> if (!mainPresenter.isUserLoggedIn()) {
                LoginFragment.newInstance()
            } else {
                PersonalAreaFragment.newInstance(goToMembership, freeSeatAdClick, cardId, voucherUuid)
            }
            POSITION_STORE -> Fragment()
            POSITION_SETTINGS -> SettingsFragment.newInstance(installStickers)
            else -> FeedListFragment.newInstance(false)
        }
    }

    /**
     * Asks KeyboardUtils to hide the soft keyboard, with a ResultReceiver bound to a Handler on
     * the calling thread. A null activity does nothing.
     */
    private fun hideKeyboard(activity: FragmentActivity?, callback: Unit?) {
        activity?.let {
            val handler = Handler()
            KeyboardUtils.hideKeyboard(activity, object : ResultReceiver(handler) {
                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                    if (resultCode == InputMethodManager.RESULT_HIDDEN && callback != null) {
                        TAG
                    }
                }
            })
        }
    }

    /**
     * The first call fills the array by tag lookup in the fragment manager, so fragments the
     * system restored are reused and not duplicated. Reselecting the feed tab scrolls it to the
     * top. Other reselections are ignored.
     */
    override fun onItemSelected(position: Int, reselected: Boolean) {
        if (fragments == null) {
            fragments = arrayOfNulls<Fragment>(bottomNavigationView.navigationItemsSize).also {
                for (i in it.indices) {
                    it[i] = supportFragmentManager.findFragmentByTag(getTagFromIndex(i))
                }
            }
            currentFragment = fragments!![currentFragmentPosition]
        }

        if (!reselected) {
            showFragment(position)
            hideKeyboard(this, Unit)
        } else {
            if (position == POSITION_FEED) {
                (fragments!![position] as? FeedListFragment)?.scrollToTop()
            }
        }
    }

    /**
     * Reselecting the current tab does nothing once its fragment exists.
     */
    private fun showFragment(position: Int) {
        fragments ?: return

        var fragment: Fragment? = fragments!![position]

        if (currentFragmentPosition == position) {
            if (fragment != null) {
                return
            }
        }

        // The store is an external page and not a tab. The previous tab is selected again so the
        // highlight stays where the user was.
        if (position == POSITION_STORE) {
            showStoreWebView()
            bottomNavigationView.setItemSelected(currentFragmentPosition)
            return
        }

        val fragmentTransaction = supportFragmentManager.beginTransaction()

        val tag = getTagFromIndex(position)

        if (fragment == null) {
            fragment = getFragmentFromIndex(position)
            fragments!![position] = fragment
        }

        // The slide direction follows the tab order. Going from position 0 to 2 enters from the
        // right, and going from 4 to 1 enters from the left.
        if (position > currentFragmentPosition) {
            fragmentTransaction.setCustomAnimations(R.anim.fragment_enter_from_right_animation,
                    R.anim.fragment_exit_to_left_animation)
        } else {
            fragmentTransaction.setCustomAnimations(R.anim.fragment_enter_from_left_animation,
                    R.anim.fragment_exit_to_right_animation)
        }

        // Fragments are hidden, not removed, so each tab keeps its state. Only the first visit
        // adds a fragment, using its tag.
        currentFragment?.let {
            fragmentTransaction.hide(it)
        }

        if (fragment.isAdded) {
            fragmentTransaction.show(fragment)
        } else {
            fragmentTransaction.add(R.id.containerFrame, fragment, tag)
        }

        fragmentTransaction.commit()

        // The position is updated after commit is queued, and showFragment compares against it on
        // the next call.
        currentFragmentPosition = position
        currentFragment = fragment
    }

    /**
     * Back-stack fragments go into the container from the es.dravafen.android R class. They are
     * recorded on the back stack so Back removes them and onLoggedStatusChanged() can clear them.
     */
    override fun addFragmentToBackStack(fragment: Fragment, tag: String) {
        supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(R.anim.fragment_enter_animation,
                R.anim.fragment_exit_animation)
            .add(es.dravafen.android.R.id.container, fragment, tag)
            .addToBackStack(tag)
            .commit()
    }

    /**
     * Selecting the personal area tab shows LoginFragment when the user is logged out, because
     * getFragmentFromIndex chooses the fragment that way.
     */
    override fun goToLoginFragment() {
        bottomNavigationView.setItemSelected(POSITION_PERSONAL_AREA)
    }

    /**
     * An existing PersonalAreaFragment is told to switch tabs directly. The flag stays true during
     * setItemSelected, so a fragment created by that selection opens on the free seat tab. The
     * flag is then reset so later selections are unaffected.
     */
    override fun goToFreeSeatTab() {
        freeSeatAdClick = true
        (fragments!![POSITION_PERSONAL_AREA] as? PersonalAreaFragment)?.showFreeSeatTab()
        bottomNavigationView.setItemSelected(POSITION_PERSONAL_AREA)
        freeSeatAdClick = false

    }

    /**
     * Works like goToFreeSeatTab, but for the membership tab and its own flag.
     */
    override fun goToMembershipTab() {
        goToMembership = true
        (fragments!![POSITION_PERSONAL_AREA] as? PersonalAreaFragment)?.showMembershipTab()
        bottomNavigationView.setItemSelected(POSITION_PERSONAL_AREA)
        goToMembership = false
    }

    /**
     * Compares the intent action with the two shortcut action strings. An empty action leaves both
     * flags false, and any other action is ignored.
     */
    override fun readBundle() {
        intent?.run {
            val nextMatchShortcutString = getString(R.string.shortcut_open_next_match_action)
            val competitionsShortcutString = getString(R.string.shortcut_open_competitions_action)

            if (TextUtils.isEmpty(action)) {
                return
            }

            when (action) {
                nextMatchShortcutString -> shortcutOpenNextMatch = true
                competitionsShortcutString -> shortcutOpenCompetitions = true
            }
        }
    }

    override fun showLoadingView(show: Boolean) {
        mainLoadingView.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * The tint and radioIsPlaying are updated first, so the check below sees whether playback is
     * already running when the controls connect.
     */
    override fun onPlaybackControlsConnected(playbackState: Int) {
        changeTintOnRadioButton(playbackState == PlaybackStateCompat.STATE_PLAYING)

        if (radioIsPlaying) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            vcfRadioHandler.updateRadioState(VCFRadioView.State.PLAYING)
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        changeTintOnRadioButton(playbackState == PlaybackStateCompat.STATE_PLAYING)
    }

    /**
     * Only an added feed fragment gets the new icon. The playing state is recorded even when no
     * feed fragment is present.
     */
    private fun changeTintOnRadioButton(playing: Boolean) {
        val fragment = supportFragmentManager.findFragmentByTag(FeedListFragment.TAG)

        if (fragment != null) {
            if (fragment.isAdded) {
                (fragment as? FeedListFragment)?.changeRadioButtonIcon(playing)
            }
        }

        radioIsPlaying = playing
    }

    /**
     * Unaccepted terms take the same route as missing profile data. The result comes back through
     * onActivityResult with COMPLETE_PROFILE_REQUEST_CODE.
     */
    override fun onTermsNotAccepted(user: UserModel) {
        onUserInfoNotCompleted(user)
    }

    override fun onUserInfoNotCompleted(user: UserModel) {
        val intent = CompleteSessionActivity.getIntent(this, user)
        startActivityForResult(intent, COMPLETE_PROFILE_REQUEST_CODE)
    }

    override fun isRadioPlaying(): Boolean {
        return radioIsPlaying
    }

    /**
     * The subscription is stored before onLoggedStatusChanged runs, because that method passes it
     * to the feed fragment.
     */
    override fun onUserLoggedStatusChanged(logged: Boolean, subscriptionModel: SubscriptionModel?) {
        userSubscription = subscriptionModel

        onLoggedStatusChanged(logged)
    }

    /**
     * Refreshes the feed as a logged-in user with the new subscription. It reads the fragments
     * array without checking whether it has been built.
     */
    override fun onSubscriptionChanged(subscriptionModel: SubscriptionModel?) {
        var fragment: Fragment? = null

        for (item in fragments!!) {
            if (item != null && item.tag == FeedListFragment.TAG) {
                fragment = item
                break
            }
        }

        (fragment as? FeedListFragment)?.updateFeedContent(true, subscriptionModel)
    }

    override fun onNotificationGroupsRetrieved(groupsList: List<NotificationGroupModel>) {
        es.dravafen.android.app.util.Utils.updateNotificationChannels(applicationContext, groupsList)
    }

    /**
     * Clears the session, runs the logged-out flow, and moves to the personal area tab, which now
     * shows login. The dialog cannot be cancelled.
     */
    override fun onSessionTokenExpired() {
        mainPresenter.deleteSession()
        onUserLoggedStatusChanged(false, null)
        bottomNavigationView.setItemSelected(POSITION_PERSONAL_AREA)
        currentFragmentPosition = POSITION_PERSONAL_AREA

        val title = getString(R.string.error_token_expired_title)
        val message = getString(R.string.error_token_expired_message)

        VCFAlertDialog.newInstance()
            .isCancelable(false)
            .setRightButton(getString(R.string.ok), true,
                {
                    // Removing the sticky TokenExpiredEvent stops EventBus from handing it again
                    // to later subscribers, so this dialog is not repeated.
                    EventBus.getDefault().removeStickyEvent(
                        EventBus.getDefault().getStickyEvent(TokenExpiredEvent::class.java)
                    )
                },
                true)
            .setTitle(title)
            .setMessage(message)
            .show(supportFragmentManager, VCFAlertDialog.TAG)
    }

    /**
     * The radio button can be inflated only when the radio view exists and its station source is
     * not empty.
     */
    override fun canRadioButtonBeInflated(): Boolean {
        return when {
            radioView == null -> false
            TextUtils.isEmpty(radioView.info.source) -> false
            else -> true
        }
    }

    /**
     * A first tap expands the player, refreshes the cast session state, starts playback and logs
     * OpenRadio. Later taps while the sheet is expanded only toggle play or pause.
     */
    override fun onRadioButtonClicked() {
        if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            vcfRadioHandler.updateChromecastSessionStatus()
            vcfRadioHandler.performClickOnPlayButton()
            GAInstance(this)
                .sendAnalyticsEvent(
                    "OpenRadio",
                    AnalyticsCategory.RADIO.category
                )
        } else {
            if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                vcfRadioHandler.performClickOnPlayButton()
            }
        }
    }

    /**
     * Connects the media player to VCFRadioService through its component name, using the
     * application context.
     */
    private fun initMediaHandler(): MediaPlayerHandler =
        MediaPlayerHandler(
            this,
            ComponentName(applicationContext, VCFRadioService::class.java)
        )

    /**
     * Links the shared radio handler to this activity and the radio view. The first lambda toggles
     * play and pause, and logs only pauses. The second lambda closes the player by stopping it,
     * restoring the layout, collapsing the sheet and logging CloseRadio.
     */
    private fun setupRadio() {
        vcfRadioHandler = VCFRadioHandler.getInstance()
        vcfRadioHandler.init(this, radioView, mediaPlayerHandler, this, {
            if (mediaPlayerHandler.getPlaybackState() == PlaybackStateCompat.STATE_PLAYING) {
                mediaPlayerHandler.pause()
                GAInstance(this)
                    .sendAnalyticsEvent(
                        "PauseRadio",
                        AnalyticsCategory.RADIO.category
                    )
            } else {
                mediaPlayerHandler.play()
            }
        }, {
            vcfRadioHandler.updateRadioState(VCFRadioView.State.STOPPED)
            originalConstraint.applyTo(mainConstraintLayout)
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            GAInstance(this)
                .sendAnalyticsEvent(
                    "CloseRadio",
                    AnalyticsCategory.RADIO.category
                )
        })

        vcfRadioHandler.setOnCastStateListener(this)

        val radioStation = mainPresenter.createRadioStation()

        // With no station or an empty source, the view keeps its old info and no sheet behavior or
        // callback is attached.
        if (radioStation != null && !TextUtils.isEmpty(radioStation.source)) {
            radioView.info = radioStation

            bottomSheetBehavior = BottomSheetBehavior.from(radioView)
            bottomSheetBehavior.addBottomSheetCallback(bottomSheetCallback)
        }
    }

    /**
     * Either shortcut shows the loading overlay. Only the competitions shortcut moves the start
     * tab to Club. The next-match shortcut stays on the feed and reaches FeedListFragment as an
     * argument.
     */
    private fun setupUI() {
        bottomNavigationView.setOnItemClickListener(this)

        if (shortcutOpenCompetitions || shortcutOpenNextMatch) {
            mainLoadingView.visibility = View.VISIBLE

            if (shortcutOpenCompetitions) {
                currentFragmentPosition = POSITION_CLUB
            }
        }

        bottomNavigationView.setItemSelected(currentFragmentPosition)
    }

    /**
     * Shown until the user dismisses it once. The dismissal is saved in the vcf_overlay
     * preferences.
     */
    private fun showIntroductoryOverlay() {
        val sp = getSharedPreferences("vcf_overlay", Context.MODE_PRIVATE)
        val dismissedDialog = sp.getBoolean("dismissed_chromecast_overlay", false)

        if (dismissedDialog) {
            return
        }

        // The text is resolved through TPI18nManager, with the local string resource passed as the
        // default.
        val overlayText = TPI18nManager.getI18nInstance(this).resolveString(
                getString(R.string.chromecast_help_description),
                R.string.chromecast_help_description_i18n
        )

        val mediaRouteMenuItem =
                radioView.findViewById<VCFMediaRouteButton>(R.id.mediaRouteButton)

        if (mediaRouteMenuItem.canBeDisplayed()) {
            IntroductoryOverlay.Builder(this, mediaRouteMenuItem)
                    .setTitleText(overlayText)
                    .setOverlayColor(R.color.introductory_overlay_color)
                    .setOnOverlayDismissedListener {
                        sp.edit().putBoolean("dismissed_chromecast_overlay", true).apply()
                    }
                    .build()
                    .show()
        }
    }

    private fun showStoreWebView() {
        Utils.openUrl(this, mainPresenter.getStoreUrl())
    }

    /**
     * Reads the current intent's URI and routes by path shape. A card path, a two-segment path or
     * a single "authorized" segment each take a different branch.
     */
    private fun validateIntent() {
        if (intent.data == null) {
            return
        }

        val data = intent.data!!

        val urlParts = data.pathSegments
        val path = data.path

        // For a path containing profile/card/view, the last segment is the card id. For example,
        // ".../profile/card/view/abc" gives "abc". The personal area tab is selected whether or
        // not the user is logged in.
        if (path != null && path.contains("profile/card/view")) {
            if (mainPresenter.isUserLoggedIn()) {
                showLoadingView(true)
                cardId = urlParts.last()
                (fragments?.get(POSITION_PERSONAL_AREA) as? PersonalAreaFragment)?.showCards(cardId)
            }

            bottomNavigationView.setItemSelected(POSITION_PERSONAL_AREA)
            currentFragmentPosition = POSITION_PERSONAL_AREA
        } else if (urlParts.size == 2) {
            when (urlParts[0]) {
                "news" -> newsItemId = urlParts.last()
                "discounts" -> {
                    if (mainPresenter.isUserLoggedIn()) {
                        voucherUuid = urlParts.last()
                        (fragments?.get(POSITION_PERSONAL_AREA) as? PersonalAreaFragment)?.showVouchers(voucherUuid)
                    }
                    bottomNavigationView.setItemSelected(POSITION_PERSONAL_AREA)
                    currentFragmentPosition = POSITION_PERSONAL_AREA
                }
                "magiclink" -> {
                    val sourceBundle = data.getQueryParameter("source_bundle")
                    val targetBundle = data.getQueryParameter("target_bundle")

                    // A link without a source bundle finishes the activity and stops here.
                    if (sourceBundle == null) {
                        finish()
                        return
                    }

                    if (targetBundle == null) {
                        finish()
                    }

                    // A link meant for a different app bundle is handed to SignOnMainActivity with
                    // the same URI on a cleared task, and this activity finishes.
                    if (sourceBundle != targetBundle) {
                        val i = Intent(this, SignOnMainActivity::class.java)
                        i.data = data
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        startActivity(i)
                        finish()
                    } else {
                        // The token comes from the query parameter when it is present, and
                        // otherwise from the second path segment.
                        var token = data.getQueryParameter("token")

                        if (token == null) {
                            token = urlParts[1]
                        }

                        // The activity is already finishing when the link has no source bundle
                        if (sourceBundle != null) {
                            mainPresenter.loginWithMagicLinkCode(token, sourceBundle)
                        }
                    }
                }
                "password" -> {
                    val sourceBundle = data.getQueryParameter("source_bundle")
                    val targetBundle = data.getQueryParameter("target_bundle")

                    if (sourceBundle == null) {
                        finish()
                        return
                    }

                    if (targetBundle == null) {
                        finish()
                    }

                    if (sourceBundle != targetBundle) {
                        val i = Intent(this, SignOnMainActivity::class.java)
                        i.data = data
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        startActivity(i)
                        finish()
                    } else {
                        val token = data.getQueryParameter("token") ?: urlParts[1]

                        val args = Bundle().apply {
                            putString("extra_password_token", token)
                        }

                        val intent = Intent(this, PasswordActivity::class.java).apply {
                            putExtras(args)
                        }
                        startActivityForResult(intent, NEW_PASSWORD_REQUEST_CODE)
                    }
                }
            }
        } else if (urlParts.size == 1 && urlParts[0] == "authorized") {
            // A missing client_id falls back to a fixed bundle id. Missing names and redirects
            // become empty strings.
            val clientId = data.getQueryParameter("client_id")
                ?: "es.valenciacf.android.app"
            val clientName = data.getQueryParameter("client_name") ?: ""
            val redirectUrl = data.getQueryParameter("redirect_uri") ?: ""

            // Rebuilds the URI with the same path but renamed parameters: client_id becomes
            // source_bundle and redirect_uri becomes redirect_url.
            val newUri = Uri.Builder()
                .path(data.path)
                .appendQueryParameter("source_bundle", clientId)
                .appendQueryParameter("source_display_name", clientName)
                .appendQueryParameter("redirect_url", redirectUrl)
                .build()

            // Logged-in users go to SingleSignOnActivity and others to SignOnMainActivity, on a
            // cleared task.
            val i = Intent(this,
                if (mainPresenter.isUserLoggedIn()) SingleSignOnActivity::class.java
                else SignOnMainActivity::class.java)
            i.data = newUri
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(i)
            finish()
        }
    }

    /**
     * Counts launches until dont_show_again is set. A stored count of 4 becomes 5 on this launch,
     * so the count is reset to 0 and the rater opens. That gives one prompt every fifth launch.
     */
    private fun createRaterDialog() {
        val raterLibDialogSharedPreferences =
                getSharedPreferences("tp_rate_app", Context.MODE_PRIVATE)
        val dontShowAgain = raterLibDialogSharedPreferences.getBoolean("dont_show_again", false)

        if (!dontShowAgain) {
            var launchCount = raterLibDialogSharedPreferences.getLong("launch_count", 0)
            launchCount += 1L
            val editor = raterLibDialogSharedPreferences.edit()

            if (launchCount >= 5) {
                editor.putLong("launch_count", 0).apply()
                Utils.openAppRater(this, supportFragmentManager, editor)
            } else {
                editor.putLong("launch_count", launchCount).apply()
            }
        }
    }

    /**
     * Offered once, and only when WhatsApp is installed. Either button marks it as shown. The
     * install button also opens Settings with installStickers set, so SettingsFragment is built
     * with that flag.
     */
    private fun showWhatsAppStickersDialog() {
        if (VCFStickerValidator.isWhatsAppInstalled(this)) {
            val sp = getSharedPreferences("whatsapp_stickers", Context.MODE_PRIVATE)
            val shownDialog = sp.getBoolean("shown_dialog_new_stickers", false)
            if (!shownDialog) {
                isWhatsAppStickersDialogVisible = true
                VCFStickersAlertDialog.newInstance().setButtonsClickListener({
                    installStickers = true
                    sp.edit().putBoolean("shown_dialog_new_stickers", true).apply()
                    bottomNavigationView.setItemSelected(POSITION_SETTINGS)
                }, {
                    sp.edit().putBoolean("shown_dialog_new_stickers", true).apply()
                }).show(supportFragmentManager, VCFStickersAlertDialog.TAG)
            }
        }
    }

    override fun isWhatsAppWarningVisible(): Boolean = isWhatsAppStickersDialogVisible

    /**
     * Starts the Play Core immediate update flow when an update is available and that update type
     * is allowed. The result returns under APP_UPDATE_REQUEST_CODE.
     */
    private fun checkAppUpdateDialog() {
        val appUpdateManager = AppUpdateManagerFactory.create(this)
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo

        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    try {
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo,
                                AppUpdateType.IMMEDIATE,
                                this@MainActivity,
                                APP_UPDATE_REQUEST_CODE)

                    } catch (e: IntentSender.SendIntentException) {
                        "Error updating app version: ${e.message}"
                    }
                }
            }
        }
    }

    /**
     * Shares the logged-in user's display data through VCFSingleSignOnContentProvider. On logout,
     * rows matching the selection are deleted.
     */
    private fun updateContentProvider(logged: Boolean) {
        if (logged) {
            val user = mainPresenter.getUser()

            val contentValues = ContentValues()

            user?.let {
                // The display name is the first non-empty value of first, last or middle name, and
                // otherwise the username. For example, an empty first name and a set last name
                // gives the last name.
                contentValues.put("name",
                    when {
                        !TextUtils.isEmpty(user.firstName) -> user.firstName
                        !TextUtils.isEmpty(user.lastName) -> user.lastName
                        !TextUtils.isEmpty(user.middleName) -> user.middleName
                        else -> user.username
                    }
                )

                if (user.photo != null) {
                    contentValues.put(
                        "photo",
                        user.photo?.image
                    )
                }
                // Nothing is inserted when the presenter returns no user. The photo column is
                // added only when the user has a photo.
                contentResolver.insert(VCFSingleSignOnContentProvider.CONTENT_URI, contentValues)
            }
        } else {
            contentResolver?.delete(VCFSingleSignOnContentProvider.CONTENT_URI,
                "name != ?",
                arrayOf(""))
        }
    }

    /**
     * Shows the refresh-card dialog and passes each of its button clicks to the matching caller
     * lambda.
     */
    fun showRefreshCard(
        onRefreshInfoClicked: () -> Unit,
        onTextLinkClicked: () -> Unit
    ) {
        val dialog = VCFRefreshCardAlertDialog.newInstance()
            .setOnRefreshInfoClicked {
                onRefreshInfoClicked.invoke()
            }
            .setOnTextLinkClicked {
                onTextLinkClicked.invoke()
            }

        dialog.show(supportFragmentManager, VCFRefreshCardAlertDialog.TAG)
    }

    companion object {
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4

        /**
         * Tab indexes shared with the bottom navigation items and the fragments array.
         * POSITION_STORE opens a web page instead of a fragment.
         */
        const val POSITION_FEED = 0
        const val POSITION_CLUB = 1
        const val POSITION_PERSONAL_AREA = 2
        const val POSITION_STORE = 3
        const val POSITION_SETTINGS = 4

        /**
         * Request codes that tell apart results from profile completion, the new password screen
         * and the in-app update flow.
         */
        const val COMPLETE_PROFILE_REQUEST_CODE = 2001
        const val NEW_PASSWORD_REQUEST_CODE = 2002
        const val APP_UPDATE_REQUEST_CODE = 2003

        private val TAG: String = MainActivity::class.java.canonicalName!!

        /**
         * Bundle key under which the current tab index is saved and restored.
         */
        private const val CURRENT_FRAGMENT_POSITION = "currentFragmentPosition"
    }
}
