/*
 * Plays one feed video in a player that can go full screen, cast or minimize, taking the video
 * either from a URL in the launch link or from a feed item the presenter loads by ID. A view
 * flipper switches between loading, content, error, empty and membership panels. The presenter
 * reports through the View callbacks, the player manager reports buffering and playback through
 * the IExoPlayerManager callbacks, and the cast handler reports session and cast playback changes.
 * setupUI must run before setupChromecast, and both must run before a player is created, because
 * later steps read the views and handler they assign. While minimized, a broadcast receiver turns
 * the window's play and pause buttons back into player calls.
 */
package es.dravafen.android.ui.feed.details.video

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
import android.util.Rational
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView

import androidx.annotation.RequiresApi
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.github.rubensousa.previewseekbar.exoplayer.PreviewTimeBar
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.gms.cast.framework.CastButtonFactory

import util.VersionUtils

import cr.legend.base.framework.Presenter

import es.dravafen.android.R
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.VCFBaseViewActivity
import es.dravafen.android.data.model.FeedMediumModel
import es.dravafen.android.data.model.FeedSocialNetworkModel
import es.dravafen.android.data.model.UserModel
import es.dravafen.android.databinding.ActivityFeedVideoItemDetailsBinding
import es.dravafen.android.ui.feed.abonado.AddAbonadoCardActivity
import es.dravafen.android.ui.feed.util.media.VCFCastStateListener
import es.dravafen.android.ui.feed.util.media.VCFChromecastMediaHandler
import es.dravafen.android.ui.feed.util.media.VCFVideoHandler
import es.dravafen.android.ui.feed.util.video.ExoPlayerManager
import es.dravafen.android.ui.feed.util.video.IExoPlayerManager
import es.dravafen.android.utils.GAInstance
import es.dravafen.android.utils.Globals.Companion.AnalyticsCategory
import es.dravafen.android.utils.LocaleManager
import es.dravafen.android.utils.TPI18nManager
import es.dravafen.android.utils.openUrl
import es.dravafen.android.utils.showChildAtIndex
import es.dravafen.android.utils.tools.ExtensionUtils
import es.dravafen.android.utils.views.VCFMediaRouteButton

import java.net.URLDecoder

class FeedItemVideoDetailsActivity : VCFBaseViewActivity(), FeedItemVideoDetailsContract.View,
    IExoPlayerManager, View.OnClickListener, Toolbar.OnMenuItemClickListener, VCFVideoHandler.IVCFVideoHandler,
    VCFCastStateListener {

    /**
     * Created lazily on first use, so getPresenter and canUserWatchContent share one instance.
     */
    private val feedPresenter: FeedItemVideoDetailsPresenter by lazy { FeedItemVideoDetailsPresenter(this, this) }
    private lateinit var binding: ActivityFeedVideoItemDetailsBinding
    private lateinit var fullScreenButton: ImageView
    private lateinit var mediaRouteButton: VCFMediaRouteButton
    private lateinit var vcfVideoHandler: VCFVideoHandler
    /**
     * Label sent with the open, close and pause analytics events. It is set only in onItemLoaded,
     * so a video opened straight from a link reports an empty label.
     */
    private var analyticsLabel = ""
    /**
     * Null until playContent or onItemLoaded creates it, so the lifecycle callbacks use
     * null-checked calls that do nothing before then.
     */
    private var exoPlayerManager: ExoPlayerManager? = null
    /**
     * True only on Android O and later when the device reports the picture-in-picture feature; it
     * is set once in setupUI.
     */
    private var hasPip = false
    /**
     * Guards the one-time seek to videoPosition in onStartPlayback, so a play event after a pause
     * does not jump back to the start offset.
     */
    private var hasSetPosition = false
    private var initialLayoutParams: ViewGroup.LayoutParams? = null
    /**
     * Tracks whether the window is minimized; onCompletePlayback closes the activity only while
     * this is true.
     */
    private var isInPipMode = false
    /**
     * Default used when the launch link carries no item path; it is saved and restored across
     * recreation together with videoUrl.
     */
    private var itemID = "0"
    private var minimizeButton: MenuItem? = null
    private var pictureInPictureParamsBuilder: PictureInPictureParams.Builder? = null
    private var previewTimeBar: PreviewTimeBar? = null
    /**
     * Non-null only between entering and leaving picture-in-picture; onDestroy unregisters it if
     * the activity dies while still minimized.
     */
    private var receiver: BroadcastReceiver? = null
    /**
     * Once the user taps the full-screen button this stays true for the life of the activity, and
     * the buffering and playback callbacks stop resetting requestedOrientation to unspecified.
     */
    private var userFullScreenClicked = false
    private var videoImage: String? = ""
    /**
     * Start offset read from the link and passed to setCurrentPosition once; it is 0 when the
     * query parameter is absent.
     */
    private var videoPosition: Int = 0
    /**
     * Blank means there is no playable video: onCreate then loads the item by itemID, and
     * playContent finishes the activity.
     */
    private var videoUrl = ""

    override fun getPresenter(): Presenter = feedPresenter

    /**
     * Nothing to do locally when casting stops.
     */
    override fun onChromecastStopped() {}

    /**
     * Decides the video source from the link. A path with exactly one segment carries the URL,
     * image and start position as query parameters, each URL-decoded. Any other segment count is
     * treated as an item link whose last segment is the ID, so a path /feed/123 gives itemID
     * "123". Without link data nothing changes and the defaults stand.
     */
    override fun readBundle() {
        intent?.data?.let { uri ->
            if (uri.pathSegments.size == 1) {
                // A missing parameter leaves videoUrl blank with itemID still at its default, so
                // onCreate falls back to loading by ID.
                videoUrl = URLDecoder.decode(uri.getQueryParameter("extra_query_str_video_url") ?: "")
                videoImage = uri.getQueryParameter("extra_query_str_video_image")?.let { URLDecoder.decode(it) }
                // A non-numeric value makes toInt throw NumberFormatException; an absent parameter
                // gives 0.
                videoPosition =
                    uri.getQueryParameter("extra_query_str_video_position")?.toInt() ?: 0
                // Reset so that the new start position is applied on the next playback start.
                hasSetPosition = false

            } else {
                // intent is non-null here because the enclosing let runs only when the data is
                // non-null. A path with no segments gives an empty ID.
                itemID = intent.data!!.lastPathSegment ?: ""
            }
        }

    }

    /**
     * Reads back the values written by onSaveInstanceState. A missing URL key restores a blank
     * URL, while a missing ID key keeps the current ID.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        itemID = savedInstanceState.getString(STATE_ITEM_ID, itemID)
        videoUrl = savedInstanceState.getString(STATE_ITEM_VIDEO_URL, "")

        super.onRestoreInstanceState(savedInstanceState)
    }

    /**
     * Only the item ID and the video URL are saved; the start position, title and player state are
     * not.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(STATE_ITEM_ID, itemID)
        outState.putString(STATE_ITEM_VIDEO_URL, videoUrl)
        super.onSaveInstanceState(outState)
    }

    /**
     * Each show method selects one flipper child by the index constants in the companion object.
     */
    override fun showConnectionError() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_NO_NETWORK)
    }

    override fun showContent() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_CONTENT)
    }

    override fun showEmptyView() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_EMPTY_VIEW)
    }

    /**
     * The message is ignored; only the generic error panel is shown.
     */
    override fun showGenericErrorView(message: String?) {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_GENERIC_ERROR)
    }

    override fun showLoading() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_LOADING)
    }

    /**
     * When buffering ends, the loading panel gives way to content.
     */
    override fun onBufferEnd() {
        showContent()
    }

    override fun onBufferStart() {
        // Unlocks rotation so the sensor can choose the orientation, unless the user has taken
        // control through the full-screen button.
        if (!userFullScreenClicked) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
        showLoading()
    }

    override fun onCastStateChanged(visible: Boolean) {
        // The ?. call ignores a menu without the cast item.
        binding.toolbar.menu.findItem(R.id.mediaRouteButton)?.isVisible = visible
    }

    override fun onChromecastPaused() {
        showContent()
    }

    override fun onChromecastPlaying() {
        showContent()
    }

    /**
     * Only the unsupported-device code gets a dialog. Every error code, handled or not, ends by
     * leaving the loading panel.
     */
    override fun onChromecastPlayingError(errorCode: Int) {
        if (errorCode == VCFChromecastMediaHandler.ERROR_PLAYING_DEVICE_NOT_SUPPORTED) {
            // Falls back to the bundled string when the localisation manager returns null.
            val title = TPI18nManager.getI18nInstance(this)
                .resolveString(
                    getString(R.string.error_message_cast_device_not_supported_title),
                    R.string.error_message_cast_device_not_supported_title_i18n
                )
                ?: getString(R.string.error_message_cast_device_not_supported_title)
            val message = TPI18nManager.getI18nInstance(this)
                .resolveString(
                    getString(R.string.error_message_cast_device_not_supported_message),
                    R.string.error_message_cast_device_not_supported_message_i18n
                )
                ?: getString(R.string.error_message_cast_device_not_supported_message)
            val okLabel = getString(R.string.ok)
            with(ExtensionUtils) {
                supportFragmentManager.showErrorDialog(title, message, okLabel)
            }
        }
        showContent()
    }

    override fun onClick(v: View?) {
        // Only the full-screen button is routed here; clicks on other views are ignored.
        if (v?.id == R.id.exo_full_screen) {
            toggleFullScreen()
        }
    }

    override fun onCompletePlayback() {
        // Forces portrait at the end of a video, even after the user chose landscape.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // The activity closes only when the video finishes while minimized; in the normal window
        // the user stays on the screen.
        if (VersionUtils.isPictureInPictureAvailable() && hasPip) {
            if (isInPipMode) {
                finish()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Portrait restores the app bar and the normal system bars. Any other orientation hides
        // the app bar and goes immersive, with the video zoomed to fill the screen even if that
        // crops it.
        when (newConfig.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                binding.appBar.visibility = View.VISIBLE
                window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                binding.mainContainer.systemUiVisibility = 0
                window?.navigationBarColor = ContextCompat.getColor(this, android.R.color.black)
                binding.liveStreamVideo.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
                fullScreenButton.setImageResource(R.drawable.ic_fullscreen)
                // Unlocking here means a later toggleFullScreen sees UNSPECIFIED and goes to
                // landscape, and the sensor may rotate again.
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
            else -> {
                binding.appBar.visibility = View.GONE
                window?.navigationBarColor = ContextCompat.getColor(this, android.R.color.transparent)
                window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                binding.liveStreamVideo.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                fullScreenButton.setImageResource(R.drawable.ic_fullscreen_exit)
                // The sticky immersive flags hide the status and navigation bars; a swipe shows
                // them only briefly.
                binding.mainContainer.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_LOW_PROFILE or
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_FULLSCREEN
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before setupUI, which reads its views.
        binding = ActivityFeedVideoItemDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Assigns mediaRouteButton, which setupChromecast reads; swapping these two calls would
        // throw on the uninitialised lateinit.
        setupUI()
        // The loading panel stays up until onStartPlayback, onBufferEnd or a presenter callback
        // switches panels.
        showLoading()
        setupChromecast()

        // A URL from the link plays at once. Otherwise the item details are requested from the
        // presenter by itemID, and onItemLoaded is where such an item starts playing.
        if (videoUrl.isNotBlank()) {
            playContent()
        } else {
            loadContentFromDB()
        }
    }

    override fun onDestroy() {
        // The lateinit check avoids an exception when setupChromecast never ran. Clearing the
        // listener stops the handler from getInstance calling back into this activity after it is
        // destroyed.
        if (::vcfVideoHandler.isInitialized) {
            vcfVideoHandler.setOnCastStateListener(null)
        }
        // Covers the activity being destroyed while still minimized, where the exit branch of
        // onPictureInPictureModeChanged never ran.
        if (receiver != null) {
            unregisterReceiver(receiver)
            receiver = null
        }
        GAInstance(this).sendAnalyticsEvent(
            "CloseVidArticle",
            AnalyticsCategory.FEED.category,
            analyticsLabel
        )
        super.onDestroy()
    }

    /**
     * Player errors show a dialog but leave the current flipper panel as it is.
     */
    override fun onError() {
        val title = TPI18nManager.getI18nInstance(this)
            .resolveString(
                getString(R.string.error_message_video_error_title),
                R.string.error_message_video_error_title_i18n
            )
            ?: getString(R.string.error_message_video_error_title)
        val message = TPI18nManager.getI18nInstance(this)
            .resolveString(
                getString(R.string.error_message_video_error_message),
                R.string.error_message_video_error_message_i18n
            )
            ?: getString(R.string.error_message_video_error_message)
        val okLabel = getString(R.string.ok)
        with(ExtensionUtils) {
            supportFragmentManager.showErrorDialog(title, message, okLabel)
        }
    }

    /**
     * Fills the title, URL and image from the item, then either starts the player or shows the
     * membership panel. A social-network item takes its title from its cover. Any other item is
     * cast to FeedMediumModel, so a null item or another type fails at the cast.
     */
    override fun onItemLoaded(item: Any?) {
        if (item is FeedSocialNetworkModel) {
            ValenciaApplication.getInstance(this)?.setScreenName(
                this,
                "Content - Social Network",
                null
            )
            binding.toolbarTitle.text = item.cover?.title
            videoUrl = item.cover?.url ?: ""
            videoImage = item.cover?.image
        } else {
            ValenciaApplication.getInstance(this)?.setScreenName(
                this,
                "Content - Video",
                null
            )

            item as FeedMediumModel
            binding.toolbarTitle.text = item.title
            videoUrl = item.cover?.url ?: ""
            videoImage = item.cover?.image
        }

        // canUserWatchContent also wires the membership panel's button when it returns false.
        if (canUserWatchContent(item)) {
            if (videoUrl.isBlank()) {
                // An allowed item without a cover URL lands on the generic error panel.
                showGenericErrorView("")
            } else {
                analyticsLabel = binding.toolbarTitle.text?.toString() ?: ""
                GAInstance(this).sendAnalyticsEvent(
                    "OpenVidArticle",
                    AnalyticsCategory.FEED.category,
                    analyticsLabel
                )

                // Same setup order as playContent: create the manager on the player view, start
                // the stream, attach the time bar's preview loader, start the player, then give
                // the cast handler the manager, title, URL and image.
                exoPlayerManager = ExoPlayerManager(
                    this,
                    binding.liveStreamVideo,
                    previewTimeBar,
                    this
                )

                exoPlayerManager?.play(Uri.parse(videoUrl))
                previewTimeBar?.setPreviewLoader(exoPlayerManager)
                exoPlayerManager?.onStart()
                vcfVideoHandler.setVideoInfo(
                    exoPlayerManager, binding.toolbarTitle.text?.toString(), "",
                    videoUrl, videoImage
                )
            }
        } else {
            showMembershipState()
        }
    }

    /**
     * Returns true for every item, so no menu click falls through. The minimize item acts only on
     * Android O and later, where picture-in-picture exists.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (item?.itemId == R.id.video_minimize) {
                minimize()
            }
        }
        return true
    }

    override fun onPausePlayback() {
        GAInstance(this).sendAnalyticsEvent(
            "PauseVideo",
            AnalyticsCategory.VIDEO.category,
            analyticsLabel
        )
        // Swaps the single picture-in-picture action to a play button, which the receiver turns
        // into resumeVideo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (hasPip) {
                updatePictureInPictureActions(
                    R.drawable.ic_play,
                    getString(R.string.resume_video),
                    Companion.REQUEST_PLAY,
                    Companion.CONTROL_TYPE_PLAY
                )
            }
        }
    }

    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration
    ) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        // Entering picture-in-picture registers a receiver for the window's action buttons and
        // hides the toolbar. Leaving it unregisters the receiver and restores the toolbar, so the
        // receiver lives only while minimized.
        if (isInPictureInPictureMode) {
            isInPipMode = true
            binding.appBar.visibility = View.GONE
            binding.toolbar.visibility = View.GONE
            exoPlayerManager?.onEnterPip()
            receiver =
                object : BroadcastReceiver() {
                    override fun onReceive(
                        context: Context,
                        intent: Intent?
                    ) {
                        if (intent != null && ACTION_MEDIA_CONTROL == intent.action) {
                            // A missing extra reads as 0, which matches neither control type and
                            // is ignored.
                            when (intent.getIntExtra(EXTRA_CONTROL_TYPE, 0)) {
                                CONTROL_TYPE_PLAY -> {
                                    exoPlayerManager?.resumeVideo()
                                }
                                CONTROL_TYPE_PAUSE -> {
                                    exoPlayerManager?.pauseVideo()
                                }
                                else -> {
                                }
                            }
                        }
                    }
                }
            // Filters on the same action string that the PendingIntents in
            // updatePictureInPictureActions broadcast.
            registerReceiver(receiver, IntentFilter(ACTION_MEDIA_CONTROL))
        } else {
            isInPipMode = false
            if (receiver != null) {
                unregisterReceiver(receiver)
                receiver = null
            }
            binding.appBar.visibility = View.VISIBLE
            binding.toolbar.visibility = View.VISIBLE
            exoPlayerManager?.onExitPip()
        }
    }

    override fun onResume() {
        // Guarded for the case where setupChromecast has not run; the handler is told before super
        // runs.
        if (::vcfVideoHandler.isInitialized) {
            vcfVideoHandler.onResume()
        }
        super.onResume()
    }

    override fun onSessionEnded() {}

    /**
     * Counts each cast session start in analytics, with no label.
     */
    override fun onSessionStarted() {
        GAInstance(this).sendAnalyticsEvent(
            "PlayVideoChromecast",
            AnalyticsCategory.VIDEO.category
        )
    }

    override fun onStart() {
        super.onStart()
        exoPlayerManager?.onStart()
    }

    /**
     * Decides where playback happens. If the cast device is already playing this same title and
     * URL, the local player pauses and the handler's play-button logic takes over. With a session
     * on, the handler's playContent runs instead. With no session, playback stays local: the
     * link's start offset is applied once, the panel switches to content, and the minimized
     * window's action becomes pause.
     */
    override fun onStartPlayback() {
        if (vcfVideoHandler.isVideoBeingPlayedOnChromecast() && vcfVideoHandler.isVideoBeingPlayed(
                binding.toolbarTitle.text?.toString(),
                videoUrl
            )
        ) {
            exoPlayerManager?.pauseVideo()
            vcfVideoHandler.onVideoPlayButtonClick()
            return
        }

        if (vcfVideoHandler.isSessionOn()) {
            vcfVideoHandler.playContent()
        } else {
            // Items loaded by ID keep videoPosition at 0, so their one-time seek goes to the
            // start.
            if (!hasSetPosition && videoUrl.isNotBlank()) {
                exoPlayerManager?.setCurrentPosition(videoPosition)
                hasSetPosition = true
            }
            if (!userFullScreenClicked) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
            showContent()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The minimize item appears only once playback has started, and only while the
                // user has not turned off picture-in-picture for the app.
                if (hasPip && isPipAllowed()) {
                    minimizeButton?.isVisible = true
                    updatePictureInPictureActions(
                        R.drawable.ic_pause,
                        getString(R.string.pause_video),
                        Companion.REQUEST_PAUSE,
                        Companion.CONTROL_TYPE_PAUSE
                    )
                }
            }
        }
    }

    /**
     * Checks the item's subscription rule against the user's subscription type, using an empty
     * type when there is no user or no subscription. On refusal it also sets up the membership
     * panel with the exclusive-content title, the manage-subscription label and a click handler
     * for the item's type, but leaves showing the panel to the caller.
     */
    private fun canUserWatchContent(item: Any): Boolean {
        val user = feedPresenter.user
        val userToken = feedPresenter.accessToken

        val isValidSubscription = when (item) {
            is FeedSocialNetworkModel -> item.hasSubscription(user?.subscription?.type ?: "")
            else -> (item as FeedMediumModel).hasSubscription(user?.subscription?.type ?: "")
        }

        return if (isValidSubscription) {
            true
        } else {
            binding.membershipState.configureMembershipState(
                null,
                R.string.membership_exclusive_content_title,
                R.string.membership_label_manage_subscription,
            ) {
                // The lambda captures the user and token as read now, so a later sign-in does not
                // change where the button leads.
                when (item) {
                    is FeedSocialNetworkModel -> handleMembershipClick(user, userToken, item)
                    else -> handleMembershipClick(user, userToken, item as FeedMediumModel)
                }
            }
            false
        }
    }

    /**
     * Picks where the membership button of a medium item leads. Member items, and items with
     * neither flag, open the membership page. Abonado items send regular fans to the add-card
     * screen and everyone else to a support page.
     */
    private fun handleMembershipClick(
        user: UserModel?,
        userToken: String,
        item: FeedMediumModel
    ) {
        if (item.hasMemberSubscription()) {
            // Built in three steps: insert the locale code, pass the result through resolveSetting
            // with the member-URL key, then insert the session token. Only the built-in template
            // receives the locale, while whichever string resolveSetting returns receives the
            // token.
            var destinationUrlAuxWIthLanguage: String? =
                "https://www.club.example/%lan%/membership/types?mobile_app=1&session=%session%".replace(
                    "%lan%",
                    LocaleManager(this).getConvertedLocale(resources)
                )
            destinationUrlAuxWIthLanguage = TPI18nManager.getI18nInstance(this).resolveSetting(
                destinationUrlAuxWIthLanguage,
                R.string.become_member_url_i18n
            )
            destinationUrlAuxWIthLanguage = destinationUrlAuxWIthLanguage?.replace(
                "%session%",
                userToken
            )
            // A null result opens an empty URL.
            openUrl(this, destinationUrlAuxWIthLanguage ?: "")

        } else if (item.hasAbonadoSubscription()) {
            // Only a user flagged as a regular fan goes to the in-app card screen; a missing user
            // counts as not a fan.
            if (user?.isRegularFan == true) {
                startActivity(Intent(this, AddAbonadoCardActivity::class.java))
            } else {
                val url = TPI18nManager.getI18nInstance(this).resolveSetting(
                    "https://support.club.example/hc/es/categories/4403408321170-ABONOS-21-22",
                    R.string.become_abonado_url_i18n
                )
                openUrl(this, url ?: "")
            }
        } else {
            // Same link as the member branch.
            var destinationUrlAuxWIthLanguage: String? =
                "https://www.club.example/%lan%/membership/types?mobile_app=1&session=%session%".replace(
                    "%lan%",
                    LocaleManager(this).getConvertedLocale(resources)
                )
            destinationUrlAuxWIthLanguage = TPI18nManager.getI18nInstance(this).resolveSetting(
                destinationUrlAuxWIthLanguage,
                R.string.become_member_url_i18n
            )
            destinationUrlAuxWIthLanguage = destinationUrlAuxWIthLanguage?.replace(
                "%session%",
                userToken
            )
            openUrl(this, destinationUrlAuxWIthLanguage ?: "")
        }
    }

    /**
     * Mirrors the medium overload branch for branch. Kotlin picks this overload when the smart
     * cast in canUserWatchContent knows the item is a FeedSocialNetworkModel.
     */
    private fun handleMembershipClick(
        user: UserModel?,
        userToken: String,
        item: FeedSocialNetworkModel
    ) {
        if (item.hasMemberSubscription()) {
            var destinationUrlAuxWIthLanguage: String? =
                "https://www.club.example/%lan%/membership/types?mobile_app=1&session=%session%".replace(
                    "%lan%",
                    LocaleManager(this).getConvertedLocale(resources)
                )
            destinationUrlAuxWIthLanguage = TPI18nManager.getI18nInstance(this).resolveSetting(
                destinationUrlAuxWIthLanguage,
                R.string.become_member_url_i18n
            )
            destinationUrlAuxWIthLanguage = destinationUrlAuxWIthLanguage?.replace(
                "%session%",
                userToken
            )
            openUrl(this, destinationUrlAuxWIthLanguage ?: "")

        } else if (item.hasAbonadoSubscription()) {
            if (user?.isRegularFan == true) {
                startActivity(Intent(this, AddAbonadoCardActivity::class.java))
            } else {
                val url = TPI18nManager.getI18nInstance(this).resolveSetting(
                    "https://support.club.example/hc/es/categories/4403408321170-ABONOS-21-22",
                    R.string.become_abonado_url_i18n
                )
                openUrl(this, url ?: "")
            }
        } else {
            var destinationUrlAuxWIthLanguage: String? =
                "https://www.club.example/%lan%/membership/types?mobile_app=1&session=%session%".replace(
                    "%lan%",
                    LocaleManager(this).getConvertedLocale(resources)
                )
            destinationUrlAuxWIthLanguage = TPI18nManager.getI18nInstance(this).resolveSetting(
                destinationUrlAuxWIthLanguage,
                R.string.become_member_url_i18n
            )
            destinationUrlAuxWIthLanguage = destinationUrlAuxWIthLanguage?.replace(
                "%session%",
                userToken
            )
            openUrl(this, destinationUrlAuxWIthLanguage ?: "")
        }
    }

    /**
     * Stops the player after super, matching onStart, which starts it after super.
     */
    override fun onStop() {
        super.onStop()
        exoPlayerManager?.onStop()
    }

    /**
     * Reads the per-app picture-in-picture switch that the user can turn off in system settings.
     * Any mode other than MODE_ALLOWED, including the default mode, counts as not allowed.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    private fun isPipAllowed(): Boolean {
        val appOpsManager = getSystemService(APP_OPS_SERVICE) as AppOpsManager
        val mode: Int = appOpsManager.checkOpNoThrow(
            AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
            android.os.Process.myUid(),
            packageName
        )
        return mode == AppOpsManager.MODE_ALLOWED
    }

    private fun loadContentFromDB() {
        feedPresenter.getItemDetails(itemID)
    }

    /**
     * Enters picture-in-picture with the video's own aspect ratio when the platform accepts it.
     * The platform takes ratios only between 1:2.39 and 2.39:1, and the two bounds hold those
     * limits (0.41841 is 1/2.39). A 1920x1080 video gives 1.78 and is kept, while a 1000x100 strip
     * gives 10.0 and falls back to 16:9. Without a player, 16:9 is used. If entering still throws
     * IllegalArgumentException, it retries once with 16:9.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun minimize() {
        var aspectRatio = Rational(ASPECT_RATIO_DEFAULT_WIDTH, ASPECT_RATIO_DEFAULT_HEIGHT)

        exoPlayerManager?.let {
            aspectRatio =
                Rational(it.videoWidth, it.videoHeight)
            if (aspectRatio.toFloat() < MINIMUM_ASPECT_RATIO ||
                aspectRatio.toFloat() > MAXIMUM_ASPECT_RATIO
            ) {
                aspectRatio = Rational(ASPECT_RATIO_DEFAULT_WIDTH, ASPECT_RATIO_DEFAULT_HEIGHT)
            }
        }

        // The builder exists only when hasPip is true, so without the feature nothing happens.
        val params = pictureInPictureParamsBuilder?.setAspectRatio(aspectRatio)?.build()
        if (params != null) {
            try {
                enterPictureInPictureMode(params)
            } catch (e: IllegalArgumentException) {
                val params2 = pictureInPictureParamsBuilder?.setAspectRatio(
                    Rational(
                        ASPECT_RATIO_DEFAULT_WIDTH,
                        ASPECT_RATIO_DEFAULT_HEIGHT
                    )
                )?.build()
                params2?.let {
                    enterPictureInPictureMode(it)
                }
            }
        }
    }

    /**
     * Called from onCreate for the link path; a blank URL closes the activity.
     */
    private fun playContent() {
        if (!videoUrl.isBlank()) {
            exoPlayerManager = ExoPlayerManager(
                this,
                binding.liveStreamVideo,
                previewTimeBar,
                this
            )

            exoPlayerManager?.play(Uri.parse(videoUrl))
            previewTimeBar?.setPreviewLoader(exoPlayerManager)
            exoPlayerManager?.onStart()
            vcfVideoHandler.setVideoInfo(
                exoPlayerManager,
                binding.toolbarTitle.text?.toString(),
                "",
                videoUrl,
                videoImage
            )
        } else {
            finish()
        }
    }

    /**
     * Both exit paths report RESULT_OK to the caller, whatever happened during playback.
     */
    private fun setActivityResult() {
        setResult(Activity.RESULT_OK)
    }

    /**
     * Order: the custom route dialog factory, then the cast framework's binding of the button,
     * then handler init with this activity as the video callback, then the cast-state listener
     * that drives onCastStateChanged.
     */
    private fun setupChromecast() {
        mediaRouteButton.setDialogFactory(VCFMediaRouteButton.VCFMediaRouteDialogFactory())
        CastButtonFactory.setUpMediaRouteButton(this, mediaRouteButton)
        vcfVideoHandler = VCFVideoHandler.getInstance()
        vcfVideoHandler.init(this, mediaRouteButton, this)
        vcfVideoHandler.setOnCastStateListener(this)
    }

    private fun setupUI() {
        // The progress bar and the full-screen button sit inside the player's controls.
        // fullScreenButton is found from the activity root, so the controls must already be
        // inflated when this runs.
        previewTimeBar = binding.liveStreamVideo.findViewById(R.id.exo_progress)
        fullScreenButton = findViewById(R.id.exo_full_screen)
        initialLayoutParams = binding.appBar.layoutParams
        fullScreenButton.setOnClickListener(this)
        binding.toolbar.inflateMenu(R.menu.video_details)
        binding.toolbar.setOnMenuItemClickListener(this)
        val item: MenuItem =
            binding.toolbar.menu.findItem(R.id.mediaRouteButton)

        // The menu must give this item a VCFMediaRouteButton action view, or the cast throws.
        mediaRouteButton = item.actionView as VCFMediaRouteButton
        mediaRouteButton.setRemoteIndicatorDrawable(ContextCompat.getDrawable(this, R.drawable.ic_chromecast))
        binding.toolbar.setNavigationIcon(R.drawable.ic_close)
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }

        // Picture-in-picture support is decided once here. On older versions hasPip stays false
        // and minimizeButton stays null, so this class never shows it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            hasPip = packageManager.hasSystemFeature(
                PackageManager.FEATURE_PICTURE_IN_PICTURE
            )
            if (hasPip) {
                pictureInPictureParamsBuilder = PictureInPictureParams.Builder()
                minimizeButton =
                    binding.toolbar.menu.findItem(R.id.video_minimize)
            }
        }

        // Starts with a normal, non-translucent status bar; onConfigurationChanged adds the flag
        // outside portrait.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }

    private fun showMembershipState() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_MEMBERSHIP_STATE)
    }

    /**
     * Flips by the requested orientation, not the actual one: portrait or unspecified goes to
     * landscape, anything else to portrait. userFullScreenClicked is set first so later buffering
     * does not undo the choice.
     */
    private fun toggleFullScreen() {
        userFullScreenClicked = true

        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
            requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        ) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    public override fun finishAfterTransition() {
        setActivityResult()
        super.finishAfterTransition()
    }

    override fun onBackPressed() {
        setActivityResult()
        super.onBackPressed()
    }

    /**
     * Replaces the minimized window's actions with one button whose tap broadcasts controlType to
     * the receiver registered in onPictureInPictureModeChanged. Callers pass equal request code
     * and control type values (1 for play, 2 for pause), so the two PendingIntents stay distinct
     * instead of one reusing the other's extras.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    internal fun updatePictureInPictureActions(
        iconId: Int, title: String,
        controlType: Int, requestCode: Int
    ) {
        // Re-checks the feature and the app-op switch on every call, since the user can turn
        // picture-in-picture off while the video plays.
        if (VersionUtils.isPictureInPictureAvailable() && packageManager.hasSystemFeature(
                PackageManager.FEATURE_PICTURE_IN_PICTURE
            ) && isPipAllowed()
        ) {
            val actions =
                java.util.ArrayList<RemoteAction>()
            val intent = PendingIntent.getBroadcast(
                this, requestCode,
                Intent(ACTION_MEDIA_CONTROL).putExtra(EXTRA_CONTROL_TYPE, controlType),
                if (VersionUtils.isImmutableFlagAvailable()) PendingIntent.FLAG_IMMUTABLE else 0
            )
            val icon = Icon.createWithResource(this, iconId)
            actions.add(
                RemoteAction(
                    icon,
                    title,
                    title,
                    intent
                )
            )
            // The list holds only the new action, so the previous play or pause button disappears.
            pictureInPictureParamsBuilder?.setActions(actions)
            val params = pictureInPictureParamsBuilder?.build()
            if (params != null) {
                // An IllegalStateException from the platform is caught, so a refused update does
                // not stop playback.
                try {
                    setPictureInPictureParams(params)
                } catch (e: IllegalStateException) {
                    "Error: ${e.message}"
                }
            }
        }
    }

    companion object {

        /**
         * Action string shared by the PendingIntents and the receiver's filter.
         */
        private const val ACTION_MEDIA_CONTROL = "media_control"
        /**
         * 16:9, the fallback ratio for picture-in-picture.
         */
        private const val ASPECT_RATIO_DEFAULT_HEIGHT = 9
        private const val ASPECT_RATIO_DEFAULT_WIDTH = 16
        private const val CONTROL_TYPE_PAUSE = 2
        private const val CONTROL_TYPE_PLAY = 1
        private const val EXTRA_CONTROL_TYPE = "control_type"
        /**
         * Flipper child indices used by the show methods; each selects the child shown for that
         * state.
         */
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_MEMBERSHIP_STATE = 5
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        /**
         * Ratio bounds checked in minimize.
         */
        private const val MAXIMUM_ASPECT_RATIO = 2.39f
        private const val MINIMUM_ASPECT_RATIO = 0.41841f
        /**
         * Request codes for the two PendingIntents; they differ so that the play and pause intents
         * are not merged.
         */
        private const val REQUEST_PAUSE = 2
        private const val REQUEST_PLAY = 1
        /**
         * Bundle keys for the two values kept across recreation.
         */
        private const val STATE_ITEM_ID = "itemID"
        private const val STATE_ITEM_VIDEO_URL = "itemUrl"
        private val TAG =
            FeedItemVideoDetailsActivity::class.java.canonicalName
    }
}
