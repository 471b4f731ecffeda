/*
 * Plays a single feed video in a full-screen player. The video comes either from a deep link that
 * carries the video address directly, or from an item ID that the presenter resolves and returns
 * through onItemLoaded. onCreate builds the toolbar and the cast button, then either starts
 * playback at once or asks the presenter for the item. onItemLoaded checks subscription access
 * before it creates the ExoPlayerManager; if access is denied it flips to the membership panel
 * instead. Player callbacks drive the visible flipper child, the screen orientation and the
 * picture-in-picture actions. While in picture-in-picture, a broadcast receiver turns the action
 * taps back into pause and resume calls.
 */
package es.dravafen.android.feed.details.video

import android.app.Activity
import android.app.AppOpsManager
import android.app.PendingIntent
import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Rational
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ViewFlipper

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat

import com.github.rubensousa.previewseekbar.exoplayer.PreviewTimeBar
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.material.appbar.AppBarLayout

import cr.legend.base.framework.BasePresenter2
import cr.legend.base.framework.platform.PlatformVersion

import es.dravafen.android.GAInstance
import es.dravafen.android.Globals
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.VCFBaseViewActivity
import es.dravafen.android.dao.model.FeedMediumModel
import es.dravafen.android.dao.model.FeedSocialNetworkModel
import es.dravafen.android.dao.model.UserModel
import es.dravafen.android.feed.R
import es.dravafen.android.feed.abonado.AddAbonadoCardActivity
import es.dravafen.android.feed.util.media.VCFCastStateListener
import es.dravafen.android.feed.util.media.VCFChromecastMediaHandler
import es.dravafen.android.feed.util.media.VCFVideoHandler
import es.dravafen.android.feed.util.video.ExoPlayerManager
import es.dravafen.android.feed.util.video.IExoPlayerManager
import es.dravafen.android.feed.util.views.FeedItemMembershipStateView
import es.dravafen.android.feed.util.views.VCFEmojiTextView
import es.dravafen.android.util.LocaleManager
import es.dravafen.android.util.TPI18nManager
import es.dravafen.android.util.Utils
import es.dravafen.android.util.tools.ExtensionUtils
import es.dravafen.android.util.views.VCFMediaRouteButton

import java.net.URLDecoder

/**
 * A single object receives the presenter view calls, player events, toolbar clicks and cast
 * callbacks, so all of them act on the shared fields below.
 */
class FeedItemVideoDetailsActivity :
    VCFBaseViewActivity(),
    FeedItemVideoDetailsContract.View,
    IExoPlayerManager,
    View.OnClickListener,
    Toolbar.OnMenuItemClickListener,
    VCFVideoHandler.IVCFVideoHandler,
    VCFCastStateListener {

    /**
     * Null until playback starts. Each call to playContent or onItemLoaded replaces it with a new
     * manager. onStart and onStop forward to it only while it is set.
     */
    private var exoPlayerManager: ExoPlayerManager? = null
    /**
     * Used as the label for the open, close and pause analytics events. It stays empty unless an
     * item with a video address loaded, so the close event for a blocked item is sent with an
     * empty label.
     */
    private var analyticsLabel: String = ""
    /**
     * Replaced by readBundle with the deep link's last path segment, and by restored state. The
     * presenter looks the item up by this value.
     */
    private var itemID: String = "0"
    /**
     * Blank means the address is not yet known. onCreate then loads the item from the database,
     * and playContent finishes the activity if the address is still blank.
     */
    private var videoUrl: String = ""
    private var videoImage: String? = ""
    /**
     * Assigned in setupUI. onConfigurationChanged swaps its icon, so setupUI must run before any
     * configuration change reaches this activity.
     */
    private lateinit var fullScreenButton: ImageView
    private var initialLayoutParams: ViewGroup.LayoutParams? = null
    /**
     * Makes the deep-link start position apply only on the first onStartPlayback. readBundle
     * resets it whenever a new link is read.
     */
    private var hasSetPosition = false

    /**
     * Shared instance obtained from VCFVideoHandler.getInstance in setupChromecast. onResume and
     * onDestroy check isInitialized before using it.
     */
    private lateinit var vcfVideoHandler: VCFVideoHandler
    private var previewTimeBar: PreviewTimeBar? = null
    private lateinit var mediaRouteButton: VCFMediaRouteButton
    /**
     * True between entering and leaving picture-in-picture, as reported by
     * onPictureInPictureModeChanged. onCompletePlayback closes the screen only while it is true.
     */
    private var isInPipMode: Boolean = false
    /**
     * Once the user taps full screen, the buffering and start callbacks stop releasing the
     * orientation lock. Nothing sets it back to false.
     */
    private var userFullScreenClicked: Boolean = false
    /**
     * Start position taken from the deep link and passed unchanged to setCurrentPosition. It is 0
     * when the link has none.
     */
    private var videoPosition: Int = 0
    /**
     * Non-null only while in picture-in-picture. It is unregistered when that mode ends or in
     * onDestroy, whichever comes first.
     */
    private var receiver: BroadcastReceiver? = null
    /**
     * True only on API 26 or later on devices that report the picture-in-picture feature.
     */
    private var hasPip = false
    /**
     * Null when picture-in-picture is unavailable. A single builder is reused, so the aspect ratio
     * and actions set on it carry over into every later build.
     */
    private var pictureInPictureParamsBuilder: PictureInPictureParams.Builder? = null
    /**
     * Menu item that stays as the menu defines it until onStartPlayback makes it visible, which
     * happens only when picture-in-picture is allowed.
     */
    private var minimizeButton: MenuItem? = null

    /**
     * Asks the item whether the user's subscription type satisfies it; a null user or subscription
     * is passed as an empty string. When access is denied, it wires the membership panel's click
     * handler and returns false, and the caller then calls showMembershipState to reveal the
     * panel. Any item that is not a FeedSocialNetworkModel is cast to FeedMediumModel, so any
     * other type throws ClassCastException.
     */
    private fun canUserWatchContent(contentItem: Any): Boolean {
        val user = presenter.getUser()
        val token = presenter.getAccessToken()

        val hasSubscription =
            if (contentItem is FeedSocialNetworkModel) {
                contentItem.hasSubscription(user?.subscription?.type ?: "")
            } else {
                (contentItem as FeedMediumModel).hasSubscription(user?.subscription?.type ?: "")
            }

        return if (hasSubscription) {
            true
        } else {
            // The panel is only configured here; it becomes visible when showMembershipState
            // switches the flipper to it.
            findViewById<FeedItemMembershipStateView>(R.id.membershipState)
                .configureMembershipState(null, R.string.membership_exclusive_content_title, R.string.membership_label_manage_subscription) {
                    // The type check is repeated inside the lambda so that the overload for the
                    // concrete model class is chosen at compile time.
                    if (contentItem is FeedSocialNetworkModel) {
                        handleMembershipClick(user, token, contentItem)
                    } else {
                        handleMembershipClick(user, token, contentItem as FeedMediumModel)
                    }
                }
            false
        }
    }

    /**
     * Chooses one of three destinations. Member-only content opens the membership page.
     * Season-ticket content sends regular fans to AddAbonadoCardActivity and everyone else to the
     * support page. Any other content opens the membership page. The membership URL is built in a
     * fixed order: %lan% is filled with the converted locale (for example "en"), then
     * resolveSetting may swap in a localized template, and only then is %session% replaced with
     * the token, so the token lands in whichever template was returned.
     */
    private fun handleMembershipClick(
        user: UserModel?,
        token: String,
        contentItem: FeedMediumModel
    ) {
        if (contentItem.hasMemberSubscription()) {
            var urlToLoad = "https://www.football-club.example/%lan%/membership/types?mobile_app=1&session=%session%".replace("%lan%", LocaleManager(this).getConvertedLocale(resources))
            urlToLoad = TPI18nManager.getI18nInstance(this)
                .resolveSetting(urlToLoad, R.string.become_member_url_i18n)
            // The safe call allows for resolveSetting returning null; in that case null is passed
            // on to openUrl.
            urlToLoad = urlToLoad?.replace("%session%", token)
            Utils.openUrl(this, urlToLoad)
        } else if (contentItem.hasAbonadoSubscription()) {
            // Comparing to true makes a null user count as not a regular fan, which routes them to
            // the support page.
            if (user?.isRegularFan() == true) {
                val intent = Intent(this, AddAbonadoCardActivity::class.java)
                startActivity(intent)
            } else {
                val urlToLoad = TPI18nManager.getI18nInstance(this)
                    .resolveSetting(
                        "https://support.football-club.example/hc/es/categories/4403408321170-ABONOS-21-22",
                        R.string.become_abonado_url_i18n
                    )
                Utils.openUrl(this, urlToLoad)
            }
        } else {
            var urlToLoad = "https://www.football-club.example/%lan%/membership/types?mobile_app=1&session=%session%".replace("%lan%", LocaleManager(this).getConvertedLocale(resources))
            urlToLoad = TPI18nManager.getI18nInstance(this)
                .resolveSetting(urlToLoad, R.string.become_member_url_i18n)
            urlToLoad = urlToLoad?.replace("%session%", token)
            Utils.openUrl(this, urlToLoad)
        }
    }

    /**
     * Same routing as the FeedMediumModel overload, written against FeedSocialNetworkModel. The
     * lambda in canUserWatchContent picks between the two overloads by the item's type.
     */
    private fun handleMembershipClick(
        user: UserModel?,
        token: String,
        contentItem: FeedSocialNetworkModel
    ) {
        if (contentItem.hasMemberSubscription()) {
            var urlToLoad = "https://www.football-club.example/%lan%/membership/types?mobile_app=1&session=%session%".replace("%lan%", LocaleManager(this).getConvertedLocale(resources))
            urlToLoad = TPI18nManager.getI18nInstance(this)
                .resolveSetting(urlToLoad, R.string.become_member_url_i18n)
            urlToLoad = urlToLoad?.replace("%session%", token)
            Utils.openUrl(this, urlToLoad)
        } else if (contentItem.hasAbonadoSubscription()) {
            if (user?.isRegularFan() == true) {
                val intent = Intent(this, AddAbonadoCardActivity::class.java)
                startActivity(intent)
            } else {
                val urlToLoad = TPI18nManager.getI18nInstance(this)
                    .resolveSetting(
                        "https://support.football-club.example/hc/es/categories/4403408321170-ABONOS-21-22",
                        R.string.become_abonado_url_i18n
                    )
                Utils.openUrl(this, urlToLoad)
            }
        } else {
            var urlToLoad = "https://www.football-club.example/%lan%/membership/types?mobile_app=1&session=%session%".replace("%lan%", LocaleManager(this).getConvertedLocale(resources))
            urlToLoad = TPI18nManager.getI18nInstance(this)
                .resolveSetting(urlToLoad, R.string.become_member_url_i18n)
            urlToLoad = urlToLoad?.replace("%session%", token)
            Utils.openUrl(this, urlToLoad)
        }
    }

    companion object {
        /**
         * The flipper indices must match the order of the children inside the layout's
         * ViewFlipper.
         */
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4
        private const val FLIPPER_POSITION_MEMBERSHIP_STATE = 5

        private const val STATE_ITEM_ID = "itemID"
        private const val STATE_ITEM_VIDEO_URL = "itemUrl"
        /**
         * Android rejects picture-in-picture aspect ratios outside roughly 1/2.39 to 2.39. 0.41841
         * is 1/2.39.
         */
        private const val MAXIMUM_ASPECT_RATIO = 2.39f
        private const val MINIMUM_ASPECT_RATIO = 0.41841f
        private const val ASPECT_RATIO_DEFAULT_WIDTH = 16
        private const val ASPECT_RATIO_DEFAULT_HEIGHT = 9
        /**
         * The request codes differ so that the play and pause PendingIntents stay distinct.
         * Intents that differ only in their extras would otherwise match and be treated as the
         * same PendingIntent.
         */
        private const val REQUEST_PLAY = 1
        private const val CONTROL_TYPE_PLAY = 1
        private const val REQUEST_PAUSE = 2
        private const val CONTROL_TYPE_PAUSE = 2
        /**
         * The same action string is used for the broadcast sent by the picture-in-picture button
         * and for the receiver's IntentFilter.
         */
        private const val ACTION_MEDIA_CONTROL = "media_control"
        private const val EXTRA_CONTROL_TYPE = "control_type"
        private val TAG = FeedItemVideoDetailsActivity::class.java.canonicalName
    }

    /**
     * Created lazily on first access. The activity passes itself both as the Context and as the
     * view the presenter reports to.
     */
    private val presenter: FeedItemVideoDetailsPresenter by lazy {
        FeedItemVideoDetailsPresenter(this, this)
    }

    override fun getPresenter(): BasePresenter2<*> {
        return presenter
    }

    /**
     * Check if the app has permission to enter pip mode.
     */
    private fun isPipAllowed(): Boolean {
        // Even on devices that support picture-in-picture, the user can turn it off per app.
        // checkOpNoThrow reports the mode instead of throwing, and any mode other than
        // MODE_ALLOWED counts as not allowed.
        val appOpsManager = getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val mode: Int = appOpsManager.checkOpNoThrow(
            AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
            android.os.Process.myUid(),
            packageName
        )
        return mode == AppOpsManager.MODE_ALLOWED
    }

    private fun loadContentFromDB() {
        // The result comes back asynchronously through onItemLoaded, or through one of the show
        // methods.
        presenter.getItemDetails(itemID)
    }

    /**
     * Sets the video to Mini mode (Picture in Picture)
     */
    private fun minimize() {
        // Starts from 16:9 and is replaced by the video's own ratio when a player exists.
        // Out-of-range values fall back to 16:9. For example, 1920x1080 gives 1.78 and is kept,
        // while 400x2000 gives 0.2, which is below the minimum, so 16:9 is used.
        var aspectRatio = Rational(ASPECT_RATIO_DEFAULT_WIDTH, ASPECT_RATIO_DEFAULT_HEIGHT)
        exoPlayerManager?.run {
            val width = videoWidth
            val height = videoHeight
            aspectRatio = Rational(width, height)
            if (aspectRatio.toFloat() < MINIMUM_ASPECT_RATIO || aspectRatio.toFloat() > MAXIMUM_ASPECT_RATIO) {
                aspectRatio = Rational(ASPECT_RATIO_DEFAULT_WIDTH, ASPECT_RATIO_DEFAULT_HEIGHT)
            }
        }
        // The builder is null when picture-in-picture is unavailable, and the whole call then does
        // nothing.
        val pipParams: PictureInPictureParams? =
            pictureInPictureParamsBuilder
                ?.setAspectRatio(aspectRatio)
                ?.build()
        pipParams?.let {
            // If the platform still rejects the parameters with IllegalArgumentException, it
            // retries once with 16:9; if the builder is missing, it returns without entering
            // picture-in-picture.
            try {
                enterPictureInPictureMode(it)
            } catch (e: IllegalArgumentException) {
                val fallbackParams: PictureInPictureParams =
                    pictureInPictureParamsBuilder?.setAspectRatio(Rational(ASPECT_RATIO_DEFAULT_WIDTH, ASPECT_RATIO_DEFAULT_HEIGHT))?.build()
                        ?: return
                enterPictureInPictureMode(fallbackParams)
            }
        }
    }

    /**
     * Fires the EXoPlayer
     */
    private fun playContent() {
        // This direct-link path skips the database lookup and the subscription check. A blank
        // address closes the screen.
        if (videoUrl.isBlank()) {
            finish()
        } else {
            val exoPlayer = findViewById<PlayerView>(R.id.liveStreamVideo)
            // The setup order is the same as in onItemLoaded: create the manager, play, attach it
            // as the preview loader, start it, then register the video with the cast handler.
            // vcfVideoHandler is lateinit, so setupChromecast must have run before this.
            exoPlayerManager = ExoPlayerManager(this, exoPlayer, previewTimeBar, this)
            exoPlayerManager?.let {
                it.play(Uri.parse(videoUrl))
            }
            previewTimeBar?.setPreviewLoader(exoPlayerManager)
            exoPlayerManager?.onStart()

            // The current toolbar title is passed along; on this path it has not been filled from
            // a loaded item.
            vcfVideoHandler.setVideoInfo(exoPlayerManager, findViewById<VCFEmojiTextView>(R.id.toolbarTitle).text?.toString(), "", videoUrl, videoImage)
        }
    }

    private fun setActivityResult() {
        // Called from both onBackPressed and finishAfterTransition, so the caller sees RESULT_OK
        // on either exit.
        setResult(Activity.RESULT_OK)
    }

    /**
     * Needs the mediaRouteButton found in setupUI, which is why onCreate calls setupUI first. The
     * handler gets this activity as both its video callback and its cast-state listener.
     */
    private fun setupChromecast() {
        mediaRouteButton.setDialogFactory(VCFMediaRouteButton.VCFMediaRouteDialogFactory())
        CastButtonFactory.setUpMediaRouteButton(this, mediaRouteButton)
        vcfVideoHandler = VCFVideoHandler.getInstance()
        vcfVideoHandler.init(this, mediaRouteButton, this)
        vcfVideoHandler.setOnCastStateListener(this)
    }

    private fun setupUI() {
        // The preview time bar lives inside the PlayerView's controller layout, so it is looked up
        // from the player view rather than from the activity.
        previewTimeBar = findViewById<PlayerView>(R.id.liveStreamVideo).findViewById(R.id.exo_progress)
        fullScreenButton = findViewById(R.id.exo_full_screen)
        initialLayoutParams = findViewById<AppBarLayout>(R.id.appBar).layoutParams
        fullScreenButton.setOnClickListener(this)
        findViewById<Toolbar>(R.id.toolbar).inflateMenu(R.menu.video_details)
        findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener(this)
        // The cast button is the action view of a menu item, so the menu must be inflated before
        // this lookup.
        mediaRouteButton = findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.mediaRouteButton).actionView as VCFMediaRouteButton
        mediaRouteButton.setRemoteIndicatorDrawable(ContextCompat.getDrawable(this, R.drawable.ic_chromecast))
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_close)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener({ onBackPressed() })

        // On older platforms, or without the system feature, the builder and the minimize item
        // stay null, and the minimize path does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            hasPip = packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
            if (hasPip) {
                pictureInPictureParamsBuilder = PictureInPictureParams.Builder()
                minimizeButton = findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.video_minimize)
            }
        }
        // Starts with an opaque status bar. onConfigurationChanged adds or clears the translucent
        // flag as the orientation changes.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }

    private fun showMembershipState() {
        findViewById<ViewFlipper>(R.id.flipper).displayedChild = FLIPPER_POSITION_MEMBERSHIP_STATE
    }

    /**
     * Unspecified or portrait becomes landscape; any other value becomes portrait. Because
     * onConfigurationChanged resets a portrait request to unspecified, the next tap after
     * returning to portrait asks for landscape again.
     */
    private fun toggleFullScreen() {
        userFullScreenClicked = true
        requestedOrientation =
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            } else {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
    }

    override fun finishAfterTransition() {
        setActivityResult()
        super.finishAfterTransition()
    }

    override fun onBackPressed() {
        setActivityResult()
        super.onBackPressed()
    }

    override fun onBufferEnd() {
        showContent()
    }

    /**
     * Until the user has toggled full screen, each buffering phase releases the orientation lock
     * so the device's rotation applies. The loading child is shown until onBufferEnd or
     * onStartPlayback switches back to content.
     */
    override fun onBufferStart() {
        if (!userFullScreenClicked)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        showLoading()
    }

    /**
     * Shows or hides the cast menu item; nothing happens if the item is not found.
     */
    override fun onCastStateChanged(visible: Boolean) {
        val item = findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.mediaRouteButton)
        item?.run {
            this.setVisible(visible)
        }
    }

    override fun onChromecastPaused() {
        showContent()
    }

    override fun onChromecastPlaying() {
        showContent()
    }

    /**
     * Only the device-not-supported code shows a dialog; both strings go through the i18n lookup
     * and fall back to the bundled text. Every code, including that one, returns the flipper to
     * content.
     */
    override fun onChromecastPlayingError(result: Int) {
        if (result == VCFChromecastMediaHandler.ERROR_PLAYING_DEVICE_NOT_SUPPORTED) {
            val title = TPI18nManager.getI18nInstance(this@FeedItemVideoDetailsActivity)
                .resolveString(
                    getString(R.string.error_message_cast_device_not_supported_title),
                    R.string.error_message_cast_device_not_supported_title_i18n
                ) ?: getString(R.string.error_message_cast_device_not_supported_title)
            val message = TPI18nManager.getI18nInstance(this@FeedItemVideoDetailsActivity)
                .resolveString(
                    getString(R.string.error_message_cast_device_not_supported_message),
                    R.string.error_message_cast_device_not_supported_message_i18n
                ) ?: getString(R.string.error_message_cast_device_not_supported_message)
            with(ExtensionUtils) {
                supportFragmentManager.showErrorDialog(title, message, getString(R.string.ok))
            }
        }
        showContent()
    }

    override fun onChromecastStopped() {
    }

    override fun onClick(view: View?) {
        // Only the full-screen button registers this listener.
        if (view?.id == R.id.exo_full_screen) {
            toggleFullScreen()
        }
    }

    /**
     * Completion forces portrait. Inside picture-in-picture, on platforms that support
     * picture-in-picture actions, it also closes the activity.
     */
    override fun onCompletePlayback() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        if (PlatformVersion.supportsPictureInPictureActions() && hasPip && isInPipMode) {
            this.finish()
        }
    }

    /**
     * Portrait shows the app bar and normal system bars, fits the video with letterboxing and
     * releases the orientation lock. Any other orientation hides the app bar, zooms the video to
     * fill (cropping its edges) and uses sticky immersive flags, which keep the status and
     * navigation bars hidden until the user swipes.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            findViewById<AppBarLayout>(R.id.appBar).visibility = View.VISIBLE
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            findViewById<CoordinatorLayout>(R.id.mainContainer).systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
            window.navigationBarColor = ContextCompat.getColor(this, android.R.color.black)
            findViewById<PlayerView>(R.id.liveStreamVideo).setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT)
            fullScreenButton.setImageResource(R.drawable.ic_fullscreen)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            findViewById<AppBarLayout>(R.id.appBar).visibility = View.GONE
            window.navigationBarColor = ContextCompat.getColor(this, android.R.color.transparent)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            findViewById<PlayerView>(R.id.liveStreamVideo).setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM)
            fullScreenButton.setImageResource(R.drawable.ic_fullscreen_exit)
            findViewById<CoordinatorLayout>(R.id.mainContainer).systemUiVisibility =
                (
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LOW_PROFILE
                    )
        }
    }

    /**
     * The order matters. Views come first, then the loading child, then the cast setup, which
     * needs mediaRouteButton and must initialize vcfVideoHandler before playContent uses it.
     * Finally it either plays the known address or loads the item.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed_video_item_details)
        setupUI()
        showLoading()
        setupChromecast()
        if (videoUrl.isBlank()) {
            loadContentFromDB()
        } else {
            playContent()
        }
    }

    override fun onDestroy() {
        // Detaches this activity from the shared handler so that no later cast-state change
        // reaches it. The receiver is unregistered here only if the activity is destroyed while
        // still in picture-in-picture.
        if (::vcfVideoHandler.isInitialized) {
            vcfVideoHandler.setOnCastStateListener(null)
        }
        receiver?.let {
            unregisterReceiver(it)
            receiver = null
        }
        GAInstance(this).sendAnalyticsEvent(
            "CloseVidArticle",
            Globals.Companion.AnalyticsCategory.FEED.category,
            analyticsLabel
        )
        super.onDestroy()
    }

    /**
     * Shows a dialog only; the flipper keeps whatever child is currently displayed.
     */
    override fun onError() {
        val title = TPI18nManager.getI18nInstance(this@FeedItemVideoDetailsActivity)
            .resolveString(
                getString(R.string.error_message_video_error_title),
                R.string.error_message_video_error_title_i18n
            ) ?: getString(R.string.error_message_video_error_title)
        val message = TPI18nManager.getI18nInstance(this@FeedItemVideoDetailsActivity)
            .resolveString(
                getString(R.string.error_message_video_error_message),
                R.string.error_message_video_error_message_i18n
            ) ?: getString(R.string.error_message_video_error_message)
        with(ExtensionUtils) {
            supportFragmentManager.showErrorDialog(title, message, getString(R.string.ok))
        }
    }

    /**
     * Takes the title, address and image from either model type and sets the analytics screen name
     * to match. The access check comes next. An empty address shows the generic error, a denied
     * user sees the membership panel, and otherwise the open event is sent and playback starts as
     * in playContent.
     */
    override fun onItemLoaded(item: Any) {
        if (item is FeedSocialNetworkModel) {
            ValenciaApplication.getInstance(this)?.setScreenName(this, "Content - Social Network", null)
            findViewById<VCFEmojiTextView>(R.id.toolbarTitle).text = item.cover?.title
            videoUrl = item.cover?.url ?: ""
            videoImage = item.cover?.image
        } else {
            ValenciaApplication.getInstance(this)?.setScreenName(this, "Content - Video", null)
            findViewById<VCFEmojiTextView>(R.id.toolbarTitle).text = (item as FeedMediumModel).title
            videoUrl = item.cover?.url ?: ""
            videoImage = item.cover?.image
        }

        if (canUserWatchContent(item)) {
            // Only an empty string counts here; a whitespace-only address goes on to the player.
            if (TextUtils.isEmpty(videoUrl)) {
                showGenericErrorView("")
            } else {
                analyticsLabel = findViewById<VCFEmojiTextView>(R.id.toolbarTitle).text?.toString() ?: ""
                GAInstance(this).sendAnalyticsEvent(
                    "OpenVidArticle",
                    Globals.Companion.AnalyticsCategory.FEED.category,
                    analyticsLabel
                )
                val exoPlayer = findViewById<PlayerView>(R.id.liveStreamVideo)
                exoPlayerManager = ExoPlayerManager(this, exoPlayer, previewTimeBar, this)
                exoPlayerManager?.let {
                    it.play(Uri.parse(videoUrl))
                }
                previewTimeBar?.setPreviewLoader(exoPlayerManager)
                exoPlayerManager?.onStart()

                vcfVideoHandler.setVideoInfo(exoPlayerManager, findViewById<VCFEmojiTextView>(R.id.toolbarTitle).text?.toString(), "", videoUrl, videoImage)
            }
        } else {
            showMembershipState()
        }
    }

    /**
     * Returns true for every item, so every click is consumed. Minimizing is only attempted on API
     * 26 or later.
     */
    override fun onMenuItemClick(menuItem: MenuItem?): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (menuItem?.itemId == R.id.video_minimize) {
                minimize()
            }
        }
        return true
    }

    /**
     * After a pause, the picture-in-picture button is swapped to a resume action that sends
     * CONTROL_TYPE_PLAY.
     */
    override fun onPausePlayback() {
        GAInstance(this).sendAnalyticsEvent(
            "PauseVideo",
            Globals.Companion.AnalyticsCategory.VIDEO.category,
            analyticsLabel
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && hasPip)
            updatePictureInPictureActions(R.drawable.ic_play, getString(R.string.resume_video), CONTROL_TYPE_PLAY, REQUEST_PLAY)
    }

    /**
     * Entering picture-in-picture hides the bars and registers a fresh receiver for the action
     * taps. Leaving it unregisters that receiver and restores the bars. The receiver ignores other
     * actions, and the default extra value of 0 matches neither control type.
     */
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        if (isInPictureInPictureMode) {
            isInPipMode = true
            findViewById<AppBarLayout>(R.id.appBar).visibility = View.GONE
            findViewById<Toolbar>(R.id.toolbar).visibility = View.GONE
            exoPlayerManager?.onEnterPip()
            receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent?) {
                    if (intent == null || intent.action != ACTION_MEDIA_CONTROL) {
                        return
                    }
                    when (intent.getIntExtra(EXTRA_CONTROL_TYPE, 0)) {
                        CONTROL_TYPE_PAUSE -> {
                            exoPlayerManager?.pauseVideo()
                        }
                        CONTROL_TYPE_PLAY -> {
                            exoPlayerManager?.resumeVideo()
                        }
                    }
                }
            }
            receiver?.let {
                registerReceiver(it, IntentFilter(ACTION_MEDIA_CONTROL))
            }
        } else {
            isInPipMode = false
            receiver?.let {
                unregisterReceiver(it)
                receiver = null
            }
            findViewById<AppBarLayout>(R.id.appBar).visibility = View.VISIBLE
            findViewById<Toolbar>(R.id.toolbar).visibility = View.VISIBLE
            exoPlayerManager?.onExitPip()
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // A missing key keeps the current itemID but clears videoUrl to empty.
        itemID = savedInstanceState.getString(STATE_ITEM_ID, itemID)
        videoUrl = savedInstanceState.getString(STATE_ITEM_VIDEO_URL, "")
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onResume() {
        // The guard is needed because vcfVideoHandler is lateinit.
        if (::vcfVideoHandler.isInitialized) {
            vcfVideoHandler.onResume()
        }
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(STATE_ITEM_ID, itemID)
        outState.putString(STATE_ITEM_VIDEO_URL, videoUrl)
        super.onSaveInstanceState(outState)
    }

    override fun onSessionEnded() {
    }

    override fun onSessionStarted() {
        GAInstance(this).sendAnalyticsEvent(
            "PlayVideoChromecast", Globals.Companion.AnalyticsCategory.VIDEO.category
        )
    }

    override fun onStart() {
        super.onStart()
        exoPlayerManager?.onStart()
    }

    /**
     * There are three cases. If this same video is already playing on a cast device, local
     * playback is paused and the handler is told about the play tap. If a cast session is on, the
     * handler plays the content. Otherwise playback stays local and the screen is prepared for it.
     */
    override fun onStartPlayback() {
        if (vcfVideoHandler.isVideoBeingPlayedOnChromecast() &&
            vcfVideoHandler.isVideoBeingPlayed(findViewById<VCFEmojiTextView>(R.id.toolbarTitle).text?.toString(), videoUrl)
        ) {
            exoPlayerManager?.pauseVideo()
            vcfVideoHandler.onVideoPlayButtonClick()
            return
        }
        if (vcfVideoHandler.isSessionOn()) {
            vcfVideoHandler.playContent()
        } else {
            if (!hasSetPosition && !videoUrl.isBlank()) {
                // The flag is set before seeking so that later start callbacks, such as after
                // buffering or resuming, do not jump back to the deep-link position.
                hasSetPosition = true
                exoPlayerManager?.setCurrentPosition(videoPosition)
            }
            if (!userFullScreenClicked) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
            showContent()
            // The minimize item appears only when picture-in-picture is present and allowed. Its
            // action starts as pause, which sends CONTROL_TYPE_PAUSE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && hasPip && isPipAllowed()) {
                minimizeButton?.setVisible(true)
                updatePictureInPictureActions(R.drawable.ic_pause, getString(R.string.pause_video), CONTROL_TYPE_PAUSE, REQUEST_PAUSE)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        exoPlayerManager?.onStop()
    }

    override fun readBundle() {
        // A link with exactly one path segment carries the video in its query parameters. Any
        // other link is read as an item, with the last segment as its ID; for example, a path
        // ending in /123 gives itemID "123", and a path with no segments gives "". A position that
        // is not numeric makes toInt throw NumberFormatException.
        val data = intent?.data
        if (data != null) {
            if (data.pathSegments.size == 1) {
                videoUrl = URLDecoder.decode(data.getQueryParameter("extra_query_str_video_url") ?: "")
                videoImage = data.getQueryParameter("extra_query_str_video_image")?.let { URLDecoder.decode(it) }
                videoPosition = data.getQueryParameter("extra_query_str_video_position")?.toInt() ?: 0
                hasSetPosition = false
            } else {
                itemID = data.lastPathSegment ?: ""
            }
        }
    }

    override fun showConnectionError() {
        findViewById<ViewFlipper>(R.id.flipper).displayedChild = FLIPPER_POSITION_NO_NETWORK
    }

    override fun showContent() {
        // Writes only when a different child is showing, so repeated calls leave the displayed
        // child untouched.
        if (findViewById<ViewFlipper>(R.id.flipper).displayedChild != FLIPPER_POSITION_CONTENT) {
            findViewById<ViewFlipper>(R.id.flipper).displayedChild = FLIPPER_POSITION_CONTENT
        }
    }

    override fun showEmptyView() {
        findViewById<ViewFlipper>(R.id.flipper).displayedChild = FLIPPER_POSITION_EMPTY_VIEW
    }

    override fun showGenericErrorView(message: String?) {
        // The message is ignored; only the generic error child is shown.
        findViewById<ViewFlipper>(R.id.flipper).displayedChild = FLIPPER_POSITION_GENERIC_ERROR
    }

    override fun showLoading() {
        findViewById<ViewFlipper>(R.id.flipper).displayedChild = FLIPPER_POSITION_LOADING
    }

    /**
     * Returns early unless the platform supports picture-in-picture actions, the device has the
     * feature and the user allows it. Otherwise it builds one RemoteAction whose PendingIntent
     * broadcasts ACTION_MEDIA_CONTROL with the given control type. The PendingIntent is marked
     * immutable where the platform supports it. The new actions apply to the current or next
     * picture-in-picture window, and an IllegalStateException from setPictureInPictureParams is
     * caught and discarded.
     */
    internal fun updatePictureInPictureActions(iconId: Int, title: String, controlType: Int, requestCode: Int) {
        if (!PlatformVersion.supportsPictureInPictureActions() || !packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) || !isPipAllowed())
            return
        val actions = ArrayList<RemoteAction>()
        val intent = PendingIntent.getBroadcast(
            this@FeedItemVideoDetailsActivity,
            requestCode,
            Intent(ACTION_MEDIA_CONTROL).putExtra(EXTRA_CONTROL_TYPE, controlType),
            if (PlatformVersion.supportsImmutablePendingIntents()) PendingIntent.FLAG_IMMUTABLE else 0
        )
        val icon = Icon.createWithResource(this@FeedItemVideoDetailsActivity, iconId)
        actions.add(RemoteAction(icon, title, title, intent))
        pictureInPictureParamsBuilder?.setActions(actions)
        val pipParams = pictureInPictureParamsBuilder?.build()
        try {
            pipParams?.let {
                setPictureInPictureParams(it)
            }
        } catch (e: IllegalStateException) {
            "Error: " + e.message
        }
    }
}
