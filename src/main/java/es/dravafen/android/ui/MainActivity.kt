/*
 * Hosts the main screen: a bottom navigation bar that switches among five tab fragments in
 * containerFrame, a radio player bottom sheet, and a view flipper for loading, content and error
 * states. onCreate runs the one-off prompts (rating counter, stickers dialog, in-app update, push
 * registration, notification permission), then setupUI picks the starting tab and validateIntent
 * routes deep links. onItemSelected builds the fragments array on its first call, and showFragment
 * creates each tab on demand, caches it by position and hides or shows it. Login changes arrive
 * from MainPresenter through the View callbacks; they rebuild the personal area tab, update the
 * feed and write the user's name and photo to a content provider. Radio playback goes through a
 * MediaConnector to VCFRadioService, while VCFRadioHandler drives the radio view and this activity
 * reacts to playback and cast state.
 */
package es.dravafen.android.ui

import android.animation.ValueAnimator
import android.app.Activity
import android.content.ComponentName
import android.content.ContentValues
import android.content.Intent
import android.content.IntentSender
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.google.android.gms.cast.framework.IntroductoryOverlay
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType.IMMEDIATE
import com.google.android.play.core.install.model.UpdateAvailability
import com.pushwoosh.Pushwoosh
import com.pushwoosh.tags.Tags

import es.dravafen.android.R
import es.dravafen.android.base.VCFBaseViewActivity
import es.dravafen.android.data.events.TokenExpiredEvent
import es.dravafen.android.data.model.NotificationGroupModel
import es.dravafen.android.data.model.SubscriptionModel
import es.dravafen.android.data.model.UserModel
import es.dravafen.android.databinding.ActivityMainBinding
import es.dravafen.android.services.radio.VCFRadioService
import es.dravafen.android.ui.club.ClubFragment
import es.dravafen.android.ui.feed.list.FeedListFragment
import es.dravafen.android.ui.feed.util.RadioButtonListener
import es.dravafen.android.ui.feed.util.media.MediaPlayerCallback
import es.dravafen.android.ui.feed.util.media.VCFCastStateListener
import es.dravafen.android.ui.feed.util.media.VCFFragmentVideoHandler
import es.dravafen.android.ui.feed.util.media.VCFRadioHandler
import es.dravafen.android.ui.feed.util.media.VCFVideoHandler
import es.dravafen.android.ui.feed.util.views.VCFRadioView
import es.dravafen.android.ui.maintenance.MaintenanceActivity
import es.dravafen.android.ui.password.PasswordActivity
import es.dravafen.android.ui.personalarea.edit.PersonalAreaFragment
import es.dravafen.android.ui.personalarea.login.LoginFragment
import es.dravafen.android.ui.session.CompleteSessionActivity
import es.dravafen.android.ui.settings.SettingsFragment
import es.dravafen.android.ui.singlesignon.SingleSignOnActivity
import es.dravafen.android.ui.singlesignon.main.SignOnMainActivity
import es.dravafen.android.utils.GAInstance
import es.dravafen.android.utils.Globals
import es.dravafen.android.utils.MainActivityMethods
import es.dravafen.android.utils.SingleSignOnInterface
import es.dravafen.android.utils.TPI18nManager
import es.dravafen.android.utils.Utils
import es.dravafen.android.utils.VCFSingleSignOnContentProvider
import es.dravafen.android.utils.membership.VCFAlertDialog
import es.dravafen.android.utils.openAppRater
import es.dravafen.android.utils.openUrl
import es.dravafen.android.utils.showChildAtIndex
import es.dravafen.android.utils.stickers.VCFStickerValidator
import es.dravafen.android.utils.tools.KeyboardUtils
import es.dravafen.android.utils.views.VCFBottomNavigationView
import es.dravafen.android.utils.views.VCFMediaRouteButton
import es.dravafen.android.utils.views.VCFRefreshCardAlertDialog
import es.dravafen.android.utils.views.VCFStickersAlertDialog

import org.greenrobot.eventbus.EventBus

import utils.BuildUtils

import app.media.MediaConnector

import cr.legend.base.framework.Presenter

import java.util.Locale

/**
 * Implements the presenter contract, sign-on, navigation and media callbacks so the presenter, the
 * radio handler and the bottom bar all call back into this one instance, which shares state
 * between them through the fields below.
 */
class MainActivity :
  VCFBaseViewActivity(),
  MainContract.View,
  SingleSignOnInterface,
  MainActivityMethods,
  RadioButtonListener,
  VCFCastStateListener,
  MediaPlayerCallback,
  VCFBottomNavigationView.OnItemSelectedListener {

  /**
   * Set in onCreate before anything else reads it, and the lazy properties below depend on it, so
   * none of them may be touched before setContentView.
   */
  private lateinit var binding: ActivityMainBinding

  // Fragments
  private var fragments: Array<Fragment?>? = null
  /**
   * The tab fragment now on screen, which showFragment hides before showing the next one; it stays
   * null until the first onItemSelected fills it from the fragments array.
   */
  private var currentFragment: Fragment? = null
  /**
   * Index into fragments, one of the POSITION_ constants; it is written to the instance state
   * bundle and read back so a recreated activity reopens the same tab.
   */
  private var currentFragmentPosition = 0
  /**
   * Set by the install button of the stickers dialog and passed to SettingsFragment.newInstance,
   * so it only takes effect if the settings tab is built after the tap.
   */
  private var installStickers = false

  // Dialogs
  private var isWhatsAppStickersDialogVisible = false

  // Radio Handler
  private lateinit var vcfRadioHandler: VCFRadioHandler
  /**
   * Last playback state seen by changeTintOnRadioButton, which onPlaybackControlsConnected and
   * isRadioPlaying read.
   */
  private var radioIsPlaying = false

  // Original layout constraints
  private lateinit var originalConstraint: ConstraintSet

  // Presenter
  private val mainPresenter by lazy {
    // Created on first access; in onCreate that is loadNotificationGroups on Oreo and later,
    // otherwise configurePushwoosh.
    MainPresenter(this, this)
  }

  /**
   * Built on first access, which is the init call in setupRadio.
   */
  private val mediaPlayerHandler: MediaConnector by lazy { initMediaHandler() }

  // Bundle
  private var shortcutOpenNextMatch = false
  /**
   * readBundle sets these two flags from the intent action; setupUI and the tab factories read
   * them.
   */
  private var shortcutOpenCompetitions = false
  /**
   * Id from a news deep link, passed to FeedListFragment.newInstance when the feed tab is built.
   */
  private var newsItemId = ""
  /**
   * Last path segment of a profile/card/view link, passed to PersonalAreaFragment when that tab is
   * built for a logged-in user.
   */
  private var cardId = ""
  /**
   * Last segment of a discounts link, stored only when the user is logged in.
   */
  private var voucherUuid = ""
  /**
   * Like goToMembership below, this is true only while goToFreeSeatTab runs.
   */
  private var freeSeatAdClick = false
  /**
   * True only while goToMembershipTab selects the tab, so only a PersonalAreaFragment built during
   * that call receives it.
   */
  private var goToMembership = false
  /**
   * Kept by onUserLoggedStatusChanged so onLoggedStatusChanged can hand it to the feed.
   */
  private var userSubscription: SubscriptionModel? = null

  // Bottom Sheet Behavior
  private val bottomSheetBehavior: BottomSheetBehavior<VCFRadioView> by lazy {
    // BottomSheetBehavior.from throws unless radioView sits in a CoordinatorLayout with a bottom
    // sheet behavior set in the layout.
    BottomSheetBehavior.from(binding.radioView)
  }

  // Bottom Sheet Listeners
  private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
    // Only the settled states below change the layout.
    override fun onSlide(bottomSheet: View, slideOffset: Float) {}

    override fun onStateChanged(bottomSheet: View, newState: Int) {
      // Settling and hidden states leave the padding and colors as they are.
      when (newState) {
        BottomSheetBehavior.STATE_EXPANDED -> {
          // Move the view
          val originalPadding = binding.containerFrame.paddingBottom
          // Padding grows to the sheet height so the tab content ends above the expanded player;
          // with a 180 px sheet and no padding yet, it animates from 0 to 180 over 300 ms.
          val newPadding = bottomSheet.height
          // Starting from the current padding, not zero, lets an expand that interrupts a collapse
          // continue smoothly from where it stopped.
          ValueAnimator.ofInt(originalPadding, newPadding).apply {
            addUpdateListener { va ->
              binding.containerFrame.setPadding(0, 0, 0, va.animatedValue as Int)
            }
            duration = 300
            start()
          }

          // The cast overlay needs the route button on screen to anchor to.
          if (binding.radioView.isMediaRouteButtonVisible) {
            showIntroductoryOverlay()
          }
          // The bar stays black while the player is open; the collapsed branch calls
          // changeBackground instead.
          binding.bottomNavigationView.setBackgroundColor(ContextCompat.getColor(this@MainActivity, R.color.black))
        }
        BottomSheetBehavior.STATE_DRAGGING -> {
          // Any drag snaps the sheet back to expanded, so the user cannot swipe it away; only the
          // close button collapses it.
          bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
          // Reapplies the constraint snapshot taken in onCreate, which must already exist when
          // this runs.
          originalConstraint.applyTo(binding.mainConstraintLayout)
        }
        BottomSheetBehavior.STATE_COLLAPSED -> {
          // Move the view
          val originalPadding = binding.containerFrame.paddingBottom
          // Collapsing removes the padding again, animated the same way.
          val newPadding = 0
          ValueAnimator.ofInt(originalPadding, newPadding).apply {
            addUpdateListener { va ->
              binding.containerFrame.setPadding(0, 0, 0, va.animatedValue as Int)
            }
            duration = 300
            start()
          }

          // Replaces the black set on expansion with whatever changeBackground applies.
          binding.bottomNavigationView.changeBackground()
        }
      }
    }
  }

  // region LIFECYCLE METHODS
  override fun onCreate(savedInstanceState: Bundle?) {
    // Order matters below: the tab position is restored before setupUI, and the constraint
    // snapshot is taken before setupRadio registers callbacks that reapply it.
    super.onCreate(savedInstanceState)
    binding = ActivityMainBinding.inflate(layoutInflater)
    setContentView(binding.root)

    // Notifications
    if (BuildUtils.hasOreo()) {
      // Notification channels exist only from Oreo; the presenter answers through
      // onNotificationGroupsRetrieved, which updates the channels.
      mainPresenter.loadNotificationGroups()
    }

    // Rater
    createRaterDialog()
    // WhatsApp
    showWhatsAppStickersDialog()

    // App update
    checkAppUpdateDialog()

    // Pushwoosh
    configurePushwoosh()

    // Saved instance
    if (savedInstanceState != null) {
      // Restores the tab before setupUI selects it again, so a rotation keeps the user on the same
      // tab.
      currentFragmentPosition = savedInstanceState.getInt(CURRENT_FRAGMENT_POSITION)
      binding.bottomNavigationView.setItemSelected(currentFragmentPosition)
    }

    // A competitions shortcut still overrides the restored position inside setupUI.
    setupUI()
    // Bundle
    validateIntent()

    // Notifications
    askForNotificationsPermission()

    // Radio
    originalConstraint = ConstraintSet()
    // Snapshot of the layout before the radio changes it; the close button and the dragging branch
    // put it back.
    originalConstraint.clone(binding.mainConstraintLayout)
    // Must come after the snapshot, because originalConstraint is lateinit and the radio callbacks
    // read it.
    setupRadio()
  }

  /**
   * Maps the launch action to at most one flag; any other action, or no intent, leaves both false.
   */
  override fun readBundle() {
    intent?.let {
      val actionNextMatch = getString(R.string.shortcut_open_next_match_action)
      val actionCompetitions = getString(R.string.shortcut_open_competitions_action)

      if (it.action == actionNextMatch) {
        shortcutOpenNextMatch = true
      } else if (it.action == actionCompetitions) {
        shortcutOpenCompetitions = true
      }
    }
  }

  override fun onPause() {
    // The bar is hidden while paused and shown again in onResume, each around the matching radio
    // handler call.
    binding.bottomNavigationView.setVisibility(View.INVISIBLE) // Hide the bottom navigation
    vcfRadioHandler.onPause()
    super.onPause()
  }

  override fun onResume() {
    vcfRadioHandler.onResume()
    binding.bottomNavigationView.setVisibility(View.VISIBLE) // Show the bottom navigation
    super.onResume()
  }

  /**
   * Saves the tab index so onCreate and onRestoreInstanceState can read it back after recreation.
   */
  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    outState.putInt(CURRENT_FRAGMENT_POSITION, currentFragmentPosition)
  }

  override fun onRestoreInstanceState(savedInstanceState: Bundle) {
    super.onRestoreInstanceState(savedInstanceState)
    // Reads the same key onCreate already read, after onCreate has run.
    currentFragmentPosition = savedInstanceState.getInt(CURRENT_FRAGMENT_POSITION)
  }

  override fun onNewIntent(intent: Intent?) {
    super.onNewIntent(intent)
    // Replaces the activity's intent so validateIntent, which reads intent, sees the new link and
    // not the launch one.
    setIntent(intent)
    validateIntent()
  }

  override fun onDestroy() {
    // Releases the shared handlers and unhooks the sheet callback, which holds a reference to this
    // activity.
    vcfRadioHandler.onDestroy()
    VCFVideoHandler.getInstance().onDestroy()
    VCFFragmentVideoHandler.getInstance().onDestroy()
    bottomSheetBehavior.removeBottomSheetCallback(bottomSheetCallback)
    super.onDestroy()
  }
  // endregion

  // region SETUP METHODS
  private fun setupUI() {
    // Taps on the bar are routed to onItemSelected.
    binding.bottomNavigationView.setOnItemClickListener(this)

    // Either shortcut shows the loading overlay, but only the competitions one moves to the club
    // tab; the next-match one stays on the current tab and reaches the feed through its factory.
    val initShowTimeMatches = shortcutOpenNextMatch || shortcutOpenCompetitions
    if (initShowTimeMatches) {
      binding.mainLoadingView.setVisibility(View.VISIBLE)
      if (shortcutOpenCompetitions) {
        currentFragmentPosition = POSITION_CLUB
      }
    }
    binding.bottomNavigationView.setItemSelected(currentFragmentPosition)
  }

  private fun createRaterDialog() {
    // Counts launches until the rater is due; once dont_show_again is true the counter is no
    // longer touched.
    val pref = getSharedPreferences("tp_rate_app", MODE_PRIVATE)
    val rateApp = pref.getBoolean("dont_show_again", false)
    if (!rateApp) {
      var launchCount = pref.getLong("launch_count", 0)
      launchCount += 1
      val editor = pref.edit()
      // Every fifth counted launch resets the count and opens the rater: a stored 4 becomes 5, so
      // 0 is saved and the dialog opens, while a stored 2 just becomes 3.
      if (launchCount >= 5) {
        editor.putLong("launch_count", 0).apply()
        // The editor is handed over so the rater can write its own choices to the same
        // preferences.
        openAppRater(this@MainActivity, supportFragmentManager, editor)
      } else {
        editor.putLong("launch_count", launchCount).apply()
      }
    }
  }

  private fun configurePushwoosh() {
    // On Nougat and later the first device locale from the system configuration is used, falling
    // back to the default locale when the list is empty; toString gives forms such as es_ES.
    val language = if (BuildUtils.hasNougat()) {
      val languageList = Resources.getSystem().configuration.locales
      if (!languageList.isEmpty) {
        languageList.get(0).toString()
      } else {
        Locale.getDefault().toString()
      }
    } else {
      Locale.getDefault().toString()
    }

    Pushwoosh.getInstance().registerForPushNotifications()
    Pushwoosh.getInstance().sendTags(Tags.stringTag("device_language", language))
    // A second tag carries the app's configured language next to the device language.
    Pushwoosh.getInstance().sendTags(Tags.stringTag("Language", getString(R.string.app_language)))

    // Logged-in users are tagged with their uuid, others with the literal guest; a logged-in state
    // with no stored user sends null.
    val pushwooshId: String? = if (mainPresenter.isUserLoggedIn()) {
      mainPresenter.getUser()?.uuid
    } else {
      "guest"
    }

    Pushwoosh.getInstance().sendTags(Tags.stringTag("DeviceIdentification", pushwooshId))
  }
  // endregion

  // region LOGIN METHODS
  override fun onUserLoggedStatusChanged(isUserLogged: Boolean, subscription: SubscriptionModel?) {
    // Stored before onLoggedStatusChanged, which passes it to the feed.
    userSubscription = subscription
    onLoggedStatusChanged(isUserLogged)
  }

  override fun onLoggedStatusChanged(isUserLogged: Boolean) {
    // Before the first onItemSelected there are no tabs to rebuild, and the content provider is
    // not updated either; later tabs read the login state when they are built.
    if (fragments == null) return // Tabs not created yet

    // The flipper shows loading while the personal area is torn down and showContent at the end
    // restores it.
    showLoading()

    // Drop personal area fragment
    supportFragmentManager.let {
      // Pops the entries pushed by addFragmentToBackStack so no screen from the old session stays
      // on top.
      for (i in 0 until it.backStackEntryCount) {
        it.popBackStack(it.getBackStackEntryAt(i).id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
      }

      (fragments!![POSITION_PERSONAL_AREA] ?: it.findFragmentByTag(getTagFromIndex(POSITION_PERSONAL_AREA)))
        ?.let { personalAreaFragment ->
        it.beginTransaction()
          .remove(personalAreaFragment)
          .commit()
      }
    }

    // Clearing the slot makes showFragment build a new fragment for the new login state,
    // LoginFragment or PersonalAreaFragment, under the matching tag.
    fragments!![POSITION_PERSONAL_AREA] = null // Clean cache
    // Only a visible personal area tab is rebuilt now; because its slot is null, showFragment does
    // not take its same-position early return. Otherwise it is built on the next visit.
    if (currentFragmentPosition == POSITION_PERSONAL_AREA) {
      showFragment(POSITION_PERSONAL_AREA)
      hideKeyboard(this, Unit)
    }

    showContent()

    // Update Feed tab
    fragments!!.filterNotNull().firstOrNull { it.tag == FeedListFragment.TAG }?.let {
      (it as? FeedListFragment)?.updateFeedContent(isUserLogged, userSubscription)
    }
    // Runs after the UI so the shared name and photo follow the new login state.
    updateContentProvider(isUserLogged)
  }

  override fun onUserInfoNotCompleted(user: UserModel) {
    // The result comes back to onActivityResult, where RESULT_OK replays the logged-in transition.
    val intent = CompleteSessionActivity.getIntent(this, user)
    startActivityForResult(intent, COMPLETE_PROFILE_REQUEST_CODE)
  }

  override fun onTermsNotAccepted(user: UserModel) {
    // Unaccepted terms go through the same completion screen.
    onUserInfoNotCompleted(user)
  }

  /**
   * The session is deleted first so the rebuild in onUserLoggedStatusChanged sees a logged-out
   * user and shows the login fragment on the personal area tab.
   */
  override fun onSessionTokenExpired() {
    mainPresenter.deleteSession()
    onUserLoggedStatusChanged(false, null)
    binding.bottomNavigationView.setItemSelected(POSITION_PERSONAL_AREA)
    currentFragmentPosition = POSITION_PERSONAL_AREA

    val title = getString(R.string.error_token_expired_title)
    val message = getString(R.string.error_token_expired_message)
    // The dialog cannot be cancelled, so the OK button is the only way out, and it clears the
    // sticky TokenExpiredEvent so later subscribers do not receive it again.
    val dialog =
      VCFAlertDialog.newInstance().isCancelable(false)
        .setRightButton(getString(R.string.ok), true, {
          EventBus.getDefault().removeStickyEvent(EventBus.getDefault().getStickyEvent(TokenExpiredEvent::class.java))
        })
        .setTitle(title)
        .setMessage(message)

    dialog.show(supportFragmentManager)
  }

  /**
   * Delegates to the presenter so fragments get the same answer the activity uses.
   */
  override fun isUserLoggedIn(): Boolean = mainPresenter.isUserLoggedIn()

  override fun onSubscriptionChanged(subscriptionModel: SubscriptionModel?) {
    // Finds the feed by tag among the tabs already built and always reports a logged-in user with
    // the new subscription.
    fragments!!.firstOrNull { it != null && it.tag == FeedListFragment.TAG }?.let {
      (it as? FeedListFragment)?.updateFeedContent(true, subscriptionModel)
    }
  }
  // endregion

  private fun validateIntent() {
    // Only intents carrying a data Uri are routed; the path is split into segments, so /news/123
    // gives news and 123.
    intent?.data?.let { data ->
      val segments = data.pathSegments
      // Card links match by path substring and take the last segment as the id, so
      // .../profile/card/view/abc gives abc.
      if (data.path?.contains("profile/card/view") == true) {
        // A logged-out user only lands on the personal area tab, where the login fragment is
        // shown, and the card id is not kept.
        if (mainPresenter.isUserLoggedIn()) {
          showLoadingView(true)
          cardId = segments.last()
          (fragments?.get(POSITION_PERSONAL_AREA) as? PersonalAreaFragment)?.showCards(cardId)
        }
        binding.bottomNavigationView.setItemSelected(POSITION_PERSONAL_AREA)
        currentFragmentPosition = POSITION_PERSONAL_AREA
      } else if (segments.size == 2) {
        when (segments[0]) {
          "news" -> {
            // Read when the feed fragment is created in getFragmentFromIndex. An already built
            // feed tab is told directly.
            (fragments?.get(POSITION_FEED) as? FeedListFragment)?.showNewsItem(segments.last())
            newsItemId = segments.last()
          }
          "discounts" -> {
            if (mainPresenter.isUserLoggedIn()) {
              // Logged-out users get the tab switch but no stored voucher.
              voucherUuid = segments.last()
              (fragments?.get(POSITION_PERSONAL_AREA) as? PersonalAreaFragment)?.let {
                it.showVouchers(voucherUuid)
              }
            }
            binding.bottomNavigationView.setItemSelected(POSITION_PERSONAL_AREA)
            currentFragmentPosition = POSITION_PERSONAL_AREA
          }
          "password" -> {
            // Password links need the source_bundle query parameter, and without it the activity
            // finishes.
            val sourceBundle = data.getQueryParameter("source_bundle")
            val targetBundle = data.getQueryParameter("target_bundle")
            if (sourceBundle == null) {
              finish()
              return
            }
            if (targetBundle == null) finish()

            // If we are in another entry point
            if (sourceBundle != targetBundle) {
              val intent = Intent(this, SignOnMainActivity::class.java)
              intent.data = data
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
              startActivity(intent)
              finish()
              return
            }

            // A token query parameter wins over the path; /password/xyz without one yields xyz.
            val token = data.getQueryParameter("token") ?: segments[1]

            val passwordBundle =
              Bundle().apply {
                putString("extra_password_token", token)
              }

            val passwordIntent =
              Intent(this, PasswordActivity::class.java).apply {
                putExtras(passwordBundle)
              }

            // The request code marks this result for onActivityResult, which acts only on the
            // profile completion request.
            startActivityForResult(
              passwordIntent,
              NEW_PASSWORD_REQUEST_CODE,
            )
          }
          "magiclink" -> {
            // Magic links use the same bundle checks and hand-off as password links.
            val sourceBundle = data.getQueryParameter("source_bundle")
            val targetBundle = data.getQueryParameter("target_bundle")
            if (sourceBundle == null) {
              finish()
              return
            }
            if (targetBundle == null) finish()

            // If we are in another entry point
            if (sourceBundle != targetBundle) {
              val intent = Intent(this, SignOnMainActivity::class.java)
              intent.data = data
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
              startActivity(intent)
              finish()
              return
            }

            val token = data.getQueryParameter("token") ?: segments[1]
            // sourceBundle is non-null here because the null case returned above.
            mainPresenter.loginWithMagicLinkCode(token, sourceBundle!!)
          }
        }
      } else if (segments.size == 1 && segments[0] == "authorized") {
        val sourceBundle = data.getQueryParameter("client_id") ?: "YOUR_CLIENT_ID"
        val displayName = data.getQueryParameter("client_name") ?: ""
        val redirectUrl = data.getQueryParameter("redirect_uri") ?: ""

        val uri =
          Uri
            .Builder()
            .path(data.path)
            .appendQueryParameter("source_bundle", sourceBundle)
            .appendQueryParameter("source_display_name", displayName)
            .appendQueryParameter("redirect_url", redirectUrl)
            .build()

        // Logged-in users go straight to the sign-on screen; others start at the sign-on entry
        // point.
        val ssoActivity =
          if (mainPresenter.isUserLoggedIn()) {
            SingleSignOnActivity::class.java
          } else {
            SignOnMainActivity::class.java
          }

        val intent = Intent(this, ssoActivity)
        intent.data = uri
        // The target opens in a cleared new task and this activity finishes, so back does not
        // return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
      }
    }
  }

  override fun onNotificationGroupsRetrieved(groupsList: List<NotificationGroupModel>) {
    // Uses the application context so the channel update does not hold this activity.
    Utils.updateNotificationChannels(applicationContext, groupsList)
  }

  // region Radio
  private fun setupRadio() {
    // The handler is shared, so init rebinds it to this activity's radio view and connector on
    // every onCreate. The close listener stops the radio, restores the constraints and collapses
    // the sheet, and the collapsed callback then removes the padding.
    vcfRadioHandler = VCFRadioHandler.getInstance()
    vcfRadioHandler.init(
      context = this,
      radioView = binding.radioView,
      playerHandler = mediaPlayerHandler,
      playHandlerCallback = this,
      playButtonClickListener = {
        if (mediaPlayerHandler.playbackState == PlaybackStateCompat.STATE_PLAYING) {
          // The play button toggles on the connector's current state; only pausing is logged here.
          mediaPlayerHandler.pauseMedia()
          GAInstance(this).sendAnalyticsEvent("PauseRadio", Globals.Companion.AnalyticsCategory.RADIO.category)
        } else {
          mediaPlayerHandler.playMedia()
        }
      },
      closeButtonClickListener = {
        vcfRadioHandler.updateRadioState(VCFRadioView.State.STOPPED)
        originalConstraint.applyTo(binding.mainConstraintLayout)
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
        GAInstance(this).sendAnalyticsEvent("CloseRadio", Globals.Companion.AnalyticsCategory.RADIO.category)
      },
    )
    // Cast availability changes arrive in onCastStateChanged.
    vcfRadioHandler.setOnCastStateListener(this)

    val radioStation = mainPresenter.createRadioStation()
    // Without a station or with a blank source, the radio info is not set and the sheet callback
    // is never registered, so the sheet never moves the content.
    if (radioStation == null || radioStation.source.isNullOrBlank()) return

    binding.radioView.info = radioStation
    // Registered only for a usable station and removed again in onDestroy.
    bottomSheetBehavior.addBottomSheetCallback(bottomSheetCallback)
  }

  /**
   * The feed's radio button opens the sheet, refreshes the cast session status and presses play;
   * on an already open sheet it only presses play.
   */
  override fun onRadioButtonClicked() {
    val bottomSheetState = bottomSheetBehavior.getState()
    if (bottomSheetState != BottomSheetBehavior.STATE_EXPANDED) {
      bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
      vcfRadioHandler.updateChromecastSessionStatus()
      vcfRadioHandler.performClickOnPlayButton()
      GAInstance(this).sendAnalyticsEvent("OpenRadio", Globals.Companion.AnalyticsCategory.RADIO.category)
    } else if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
      vcfRadioHandler.performClickOnPlayButton()
    }
  }

  override fun onPlaybackControlsConnected(state: Int) {
    // changeTintOnRadioButton updates radioIsPlaying first, so the check below reads the state
    // just received: a connection made while playing reopens the sheet in the PLAYING state.
    changeTintOnRadioButton(state == PlaybackStateCompat.STATE_PLAYING)
    if (radioIsPlaying) {
      bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
      vcfRadioHandler.updateRadioState(VCFRadioView.State.PLAYING)
    }
  }

  override fun onPlaybackStateChanged(state: Int) {
    changeTintOnRadioButton(state == PlaybackStateCompat.STATE_PLAYING)
  }

  private fun changeTintOnRadioButton(radioIsPlaying: Boolean) {
    // Looks the feed up in the fragment manager, so it works even before the fragments array
    // exists.
    val fragment = supportFragmentManager.findFragmentByTag(FeedListFragment.TAG)
    fragment?.let {
      if (it.isAdded)
        (it as? FeedListFragment)?.changeRadioButtonIcon(radioIsPlaying)
    }

    // Stored even when no feed is added, so isRadioPlaying and later connections see it.
    this.radioIsPlaying = radioIsPlaying
  }

  override fun isRadioPlaying(): Boolean = radioIsPlaying

  /**
   * Points the connector at VCFRadioService in this app's package.
   */
  private fun initMediaHandler(): MediaConnector =
    MediaConnector(
      this,
      ComponentName(applicationContext, VCFRadioService::class.java),
    )

  override fun onCastStateChanged(isChromecastDevicesAvailable: Boolean) {
    // The overlay appears only over an expanded sheet; a collapsed one checks again when it next
    // expands.
    if (isChromecastDevicesAvailable) {
      if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
        showIntroductoryOverlay()
      }
    }
  }

  private fun showIntroductoryOverlay() {
    // Shows the cast `IntroductoryOverlay` until it is dismissed once,
    // if the "Find a cast device" button can be displayed.

    val pref = getSharedPreferences("vcf_overlay", MODE_PRIVATE)
    // Set only by the dismiss listener below, so the overlay keeps appearing until dismissed once.
    val hasOverlayBeenDismissed = pref.getBoolean("dismissed_chromecast_overlay", false)
    if (hasOverlayBeenDismissed) return

    // A null translation becomes an empty title.
    val text = TPI18nManager.getI18nInstance(this)
      .resolveString(getString(R.string.chromecast_help_description), R.string.chromecast_help_description_i18n) ?: ""

    val mediaRouteButton = binding.radioView.findViewById<VCFMediaRouteButton>(R.id.mediaRouteButton)

    // No overlay is built when the route button cannot be shown.
    if (mediaRouteButton.canBeDisplayed()) {
      val overlay =
        IntroductoryOverlay.Builder(this, mediaRouteButton)
          .setTitleText(text)
          .setOverlayColor(R.color.introductory_overlay_color)
          .setOnOverlayDismissedListener {
            // This callback is called when the overlay is dismissed
            // Avoid showing overlay if it has already been dismissed when navigating back to main activity
            pref.edit { putBoolean("dismissed_chromecast_overlay", true) }
          }.build()

      overlay.show()
    }
  }
  // endregion

  // region Bottom Navigation View
  @Suppress("MagicNumber")
  private fun getFragmentFromIndex(position: Int): Fragment =
    when (position) {
      // A feed tab is built once per slot, so these arguments apply only to its first creation.
      POSITION_FEED -> FeedListFragment.newInstance(shortcutOpenNextMatch, newsItemId)
      POSITION_CLUB -> ClubFragment.newInstance(shortcutOpenCompetitions)
      // Chosen by the login state at build time; onLoggedStatusChanged clears this slot so the
      // right kind replaces it.
      POSITION_PERSONAL_AREA ->
        if (!mainPresenter.isUserLoggedIn()) {
          LoginFragment.newInstance()
        } else {
          PersonalAreaFragment.newInstance(goToMembership, freeSeatAdClick, cardId, voucherUuid)
        }
      // showFragment opens the store URL for this position and never adds this fragment.
      POSITION_STORE -> Fragment()
      POSITION_SETTINGS -> SettingsFragment.newInstance(installStickers)
      else -> FeedListFragment.newInstance(false)
    }

  /**
   * Must give the tag each fragment is added under, since restore and onLoggedStatusChanged find
   * tabs by it; the personal area tag follows the same login test as getFragmentFromIndex.
   */
  private fun getTagFromIndex(position: Int): String =
    when (position) {
      POSITION_FEED -> FeedListFragment.TAG
      POSITION_CLUB -> ClubFragment.getTAG()
      POSITION_PERSONAL_AREA ->
        if (!mainPresenter.isUserLoggedIn()) {
          LoginFragment.TAG!!
        } else {
          PersonalAreaFragment.TAG
        }
      POSITION_STORE -> ""
      POSITION_SETTINGS -> SettingsFragment.TAG
      else -> FeedListFragment.TAG
    }

  override fun onItemSelected(
    position: Int,
    isFromTabSelected: Boolean,
  ) {
    // On a fresh start every slot is null; after a restore the slots pick up the existing
    // fragments.
    if (fragments == null) {
      // After a restore the fragment manager already holds the tabs under their tags.
      fragments = Array(binding.bottomNavigationView.getNavigationItemsSize()) {
        supportFragmentManager.findFragmentByTag(getTagFromIndex(it))
      }
      // Read before showFragment so the outgoing tab is the one hidden.
      currentFragment = fragments!![currentFragmentPosition]
    }

    // A new selection switches tabs; a reselection only scrolls the feed and does nothing on other
    // tabs.
    if (!isFromTabSelected) {
      showFragment(position)
      hideKeyboard(this, Unit)
    } else if (position == POSITION_FEED) {
      // A tab restored with the activity has no view yet when it is first reselected.
      (fragments!![position] as? FeedListFragment)?.takeIf { it.view != null }?.scrollToTop()
    }
  }

  override fun goToLoginFragment() {
    // Selecting the personal area tab shows the login fragment when nobody is logged in.
    binding.bottomNavigationView.setItemSelected(POSITION_PERSONAL_AREA)
  }

  override fun goToMembershipTab() {
    // An existing personal area fragment is told directly; the flag covers one built during the
    // selection.
    goToMembership = true
    (fragments!![POSITION_PERSONAL_AREA] as? PersonalAreaFragment)?.showMembershipTab()
    binding.bottomNavigationView.setItemSelected(POSITION_PERSONAL_AREA)
    goToMembership = false
  }

  override fun goToFreeSeatTab() {
    freeSeatAdClick = true
    (fragments!![POSITION_PERSONAL_AREA] as? PersonalAreaFragment)?.showFreeSeatTab()
    binding.bottomNavigationView.setItemSelected(POSITION_PERSONAL_AREA)
    freeSeatAdClick = false
  }

  private fun showFragment(position: Int) {
    // Does nothing until onItemSelected has built the array.
    val currentFragments = fragments ?: return

    var fragment = currentFragments[position]
    // A same-position call with a cleared slot continues and builds the tab again.
    if (currentFragmentPosition == position && fragment != null) return // Skip if the current selected Fragment is the same

    if (position == POSITION_STORE) {
      // The store opens outside the app, so the bar is set back to the tab still on screen.
      showStoreWebView()
      binding.bottomNavigationView.setItemSelected(currentFragmentPosition)
    } else {
      val ft = supportFragmentManager.beginTransaction()
      val tag = getTagFromIndex(position)

      if (fragment == null) {
        fragment = getFragmentFromIndex(position)
        // Caches the new fragment so later visits show it instead of creating another.
        currentFragments[position] = fragment
      }

      // Higher positions slide in from the right: feed 0 to settings 4 enters from the right,
      // settings 4 to club 1 from the left, and a rebuild at the same position uses the left
      // animation.
      if (position > currentFragmentPosition) {
        ft.setCustomAnimations(
          R.anim.fragment_enter_from_right_animation,
          R.anim.fragment_exit_to_left_animation,
        )
      } else {
        ft.setCustomAnimations(
          R.anim.fragment_enter_from_left_animation,
          R.anim.fragment_exit_to_right_animation,
        )
      }

      // Hiding instead of removing keeps each tab's state between visits.
      currentFragment?.let { ft.hide(it) }

      // A fragment is added under its tag once and only shown afterwards.
      if (fragment.isAdded) {
        ft.show(fragment)
      } else {
        ft.add(R.id.containerFrame, fragment, tag)
      }

      // commit schedules the transaction, so the fields below change before the fragments actually
      // switch.
      ft.commit()

      currentFragmentPosition = position
      currentFragment = fragment
    }
  }

  private fun showStoreWebView() {
    openUrl(this, mainPresenter.getStoreUrl())
  }

  override fun addFragmentToBackStack(
    fragment: Fragment,
    tag: String,
  ) {
    // Goes into R.id.container, not containerFrame, and onto the back stack that
    // onLoggedStatusChanged pops.
    supportFragmentManager
      .beginTransaction()
      .setCustomAnimations(
        R.anim.fragment_enter_animation,
        R.anim.fragment_exit_animation,
      )
      .add(R.id.container, fragment, tag)
      .addToBackStack(tag) // Back returns to the previous fragment
      .commit()
  }

  override fun onActivityReenter(
    resultCode: Int,
    data: Intent?,
  ) {
    // Only a visible feed is told the user came back from a shared-element transition.
    supportFragmentManager.findFragmentByTag(FeedListFragment.TAG)?.let {
      if (it.isVisible) {
        (it as FeedListFragment).onActivityReenter()
      }
    }
  }
  // endregion

  override fun onActivityResult(
    requestCode: Int,
    resultCode: Int,
    data: Intent?,
  ) {
    super.onActivityResult(requestCode, resultCode, data)

    // Only a completed profile is handled: the user counts as logged in with their stored
    // subscription.
    if (requestCode == COMPLETE_PROFILE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
      onUserLoggedStatusChanged(true, mainPresenter.getUser()?.subscription)
    }
  }

  // region WhatsApp
  private fun showWhatsAppStickersDialog() {
    val isWhatsAppInstalled = VCFStickerValidator.isWhatsAppInstalled(this)
    // The dialog is offered only when VCFStickerValidator reports the sticker target app
    // installed.
    if (!isWhatsAppInstalled) return

    val pref = getSharedPreferences("whatsapp_stickers", MODE_PRIVATE)
    // Both buttons set this flag, so the dialog appears at most once per install.
    val shownDialog = pref.getBoolean("shown_dialog_new_stickers", false)

    if (!shownDialog) {
      // Stays true for this activity instance and is what isWhatsAppWarningVisible returns.
      isWhatsAppStickersDialogVisible = true
      val dialog =
        VCFStickersAlertDialog
          .newInstance()
          .setButtonsClickListener(
            onInstallListener = {
              installStickers = true
              pref.edit().putBoolean("shown_dialog_new_stickers", true).apply()
              binding.bottomNavigationView.setItemSelected(POSITION_SETTINGS)
            },
            onDismissListener = {
              pref.edit().putBoolean("shown_dialog_new_stickers", true).apply()
            },
          )

      dialog.show(supportFragmentManager)
    }
  }

  override fun isWhatsAppWarningVisible(): Boolean = isWhatsAppStickersDialogVisible
  // endregion

  // region Hides Keyboard
  private fun hideKeyboard(
    activity: FragmentActivity?,
    functionToExecute: Unit?,
  ) {
    activity?.let {
      // Handler() binds to the calling thread's looper, the main one here, so the result arrives
      // on the UI thread.
      val handler = Handler()
      KeyboardUtils.hideKeyboard(
        activity,
        object : ResultReceiver(handler) {
          override fun onReceiveResult(
            resultCode: Int,
            resultData: Bundle?,
          ) {
            if (resultCode == InputMethodManager.RESULT_HIDDEN && functionToExecute != null) {
              // Keyboard hidden; nothing further to run
            }
          }
        },
      )
    }
  }
  // endregion

  // region UI
  override fun showLoading() {
    // Each flipper index must match the child order in the layout.
    showChildAtIndex(binding.flipper, FLIPPER_POSITION_LOADING)
  }

  override fun showLoadingView(show: Boolean) {
    binding.mainLoadingView.visibility = if (show) View.VISIBLE else View.GONE
  }

  override fun showContent() {
    showChildAtIndex(binding.flipper, FLIPPER_POSITION_CONTENT)
  }

  override fun showConnectionError() {
    showChildAtIndex(binding.flipper, FLIPPER_POSITION_NO_NETWORK)
  }

  /**
   * Maintenance opens in a cleared new task and this activity finishes, so back does not return to
   * it.
   */
  override fun showMaintenanceMode(
    title: String,
    message: String,
  ) {
    val intent = MaintenanceActivity.getIntent(this, title, message)
    intent.flags =
      Intent.FLAG_ACTIVITY_CLEAR_TOP or
        Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT or
        Intent.FLAG_ACTIVITY_CLEAR_TASK or
        Intent.FLAG_ACTIVITY_NEW_TASK
    startActivity(intent)
    finish()
  }

  override fun showGenericErrorView(message: String?) {
    message?.let {
      // A null message keeps whatever description the error view already shows.
      binding.flipper.getChildAt(FLIPPER_POSITION_GENERIC_ERROR).findViewById<TextView>(R.id.description).text =
        it
    }
    showChildAtIndex(binding.flipper, FLIPPER_POSITION_GENERIC_ERROR)
  }

  override fun showEmptyView() {
    showChildAtIndex(binding.flipper, FLIPPER_POSITION_EMPTY_VIEW)
  }

  /**
   * Same blank-source test that setupRadio uses before enabling the sheet.
   */
  override fun canRadioButtonBeInflated(): Boolean = !binding.radioView.info.source.isNullOrBlank()

  fun showRefreshCard(
    onRefreshInfoClicked: () -> Unit,
    onTextLinkClicked: () -> Unit,
  ) {
    // Wraps the caller's callbacks so the dialog invokes them on its buttons.
    val dialog = VCFRefreshCardAlertDialog.newInstance()
      .setOnRefreshInfoClicked {
        onRefreshInfoClicked()
      }
      .setOnTextLinkClicked { onTextLinkClicked() }

    dialog.show(supportFragmentManager)
  }
  // endregion

  // region App Update
  private fun checkAppUpdateDialog() {
    // Asks Play for update info asynchronously; the listener runs only on success.
    val appUpdateManager = AppUpdateManagerFactory.create(this)
    val appUpdateInfoTask = appUpdateManager.appUpdateInfo

    appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
      val updateAvailable = appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
      // An update starts only when one is available and the immediate type is allowed; the result
      // uses APP_UPDATE_REQUEST_CODE.
      val stalePriority = appUpdateInfo.isUpdateTypeAllowed(IMMEDIATE)

      if (updateAvailable && stalePriority) {
        try {
          appUpdateManager.startUpdateFlowForResult(
            appUpdateInfo,
            IMMEDIATE,
            this,
            APP_UPDATE_REQUEST_CODE,
          )
        } catch (e: IntentSender.SendIntentException) {
          // The update flow could not be started
        }
      }
    }
  }
  // endregion

  // region Notifications
  private fun askForNotificationsPermission() {
    // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions skip the
    // request.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return

    // Here, request the permission.
    ActivityCompat.requestPermissions(
      this,
      arrayOf(android.Manifest.permission.POST_NOTIFICATIONS),
      REQUEST_CODE_PERMISSIONS_NOTIFICATION,
    )
  }
  // endregion

  // region Content provider To share user Info
  private fun updateContentProvider(isLoginIn: Boolean) {
    if (isLoginIn) {
      // Logging in shares the user's display name and photo through the sign-on provider.
      val user = mainPresenter.getUser()
      val values = ContentValues()
      if (user != null) {
        // Takes the first non-blank of first, last and middle name, else the username: a blank
        // first name and a last name of Pérez give Pérez.
        val nameToSign =
          when {
            !user.firstName.isNullOrBlank() -> user.firstName
            !user.lastName.isNullOrBlank() -> user.lastName
            !user.middleName.isNullOrBlank() -> user.middleName
            else -> user.username
          }
        values.put("name", nameToSign)
        user.photo?.let {
          values.put("photo", it.image)
        }
        contentResolver.insert(VCFSingleSignOnContentProvider.CONTENT_URI, values)
      }
    } else {
      // Logging out removes the shared rows through the same URI.
      contentResolver?.delete(
        VCFSingleSignOnContentProvider.CONTENT_URI,
        "name != ?",
        arrayOf(""),
      )
    }
  }
  // endregion

  override fun getPresenter(): Presenter = mainPresenter

  companion object {
    /**
     * Canonical class name, usable as a tag by other code.
     */
    val TAG: String = MainActivity::class.java.canonicalName

    // Flipper Positions
    private const val FLIPPER_POSITION_CONTENT = 0
    /**
     * These indexes address the flipper's children in layout order.
     */
    private const val FLIPPER_POSITION_LOADING = 1
    private const val FLIPPER_POSITION_NO_NETWORK = 2
    private const val FLIPPER_POSITION_GENERIC_ERROR = 3
    private const val FLIPPER_POSITION_EMPTY_VIEW = 4

    // Positions Tabs
    const val POSITION_FEED = 0
    /**
     * Tab positions must match the order of the bottom bar items and index the fragments array.
     */
    const val POSITION_CLUB = 1
    const val POSITION_PERSONAL_AREA = 2
    const val POSITION_STORE = 3
    const val POSITION_SETTINGS = 4

    // Bundles
    private const val CURRENT_FRAGMENT_POSITION = "currentFragmentPosition"

    // Permissions
    private const val REQUEST_CODE_PERMISSIONS_NOTIFICATION = 100

    // Requests
    const val NEW_PASSWORD_REQUEST_CODE = 2002
    /**
     * Request codes keep the activity results apart; onActivityResult checks only this one.
     */
    const val COMPLETE_PROFILE_REQUEST_CODE = 2001
    const val APP_UPDATE_REQUEST_CODE = 2003
  }
}
