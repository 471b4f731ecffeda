/*
 * Shows one live stream: loadContent asks the presenter to register a listener, and each stream
 * update arrives in onLiveStreamInfoChanged. That method either closes the screen, shows a
 * membership panel, or sets up the UI and Chromecast once, then plays the stream through
 * ExoPlayerManager and requests an IMA ad when the stream id changes. Player, cast and ad
 * callbacks move a ViewFlipper between content, loading, error and membership panels. They share
 * the flags areControlsVisible, isAdDisplayed and videoCanStart. Orientation changes switch
 * between a portrait layout and an immersive landscape layout, and picture-in-picture is offered
 * on API 26 and later. setupUI must run before setupChromecast, because it assigns the media route
 * button that setupChromecast hands to the video handler.
 */
package es.dravafen.android.feed.details.livestream

import android.app.Activity
import android.app.AppOpsManager
import android.app.PendingIntent
import android.app.PictureInPictureParams.Builder
import android.app.RemoteAction
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Process
import android.util.Rational
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.ViewPropertyAnimator
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.github.rubensousa.previewseekbar.exoplayer.PreviewTimeBar
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.ads.interactivemedia.v3.api.AdsManager
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import cr.legend.base.framework.BasePresenter2
import cr.legend.base.framework.platform.PlatformUtils

import es.dravafen.android.GAInstance
import es.dravafen.android.Globals.Companion.AnalyticsCategory
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.VCFBaseViewActivity
import es.dravafen.android.dao.model.LiveStreamModel
import es.dravafen.android.dao.model.SessionModel
import es.dravafen.android.dao.model.UserModel
import es.dravafen.android.feed.R
import es.dravafen.android.feed.abonado.AddAbonadoCardActivity
import es.dravafen.android.feed.util.media.VCFCastStateListener
import es.dravafen.android.feed.util.media.VCFChromecastMediaHandler
import es.dravafen.android.feed.util.media.VCFVideoHandler
import es.dravafen.android.feed.util.media.VCFVideoHandler.IVCFVideoHandler
import es.dravafen.android.feed.util.video.ExoPlayerManager
import es.dravafen.android.feed.util.video.IExoPlayerManager
import es.dravafen.android.feed.util.views.FeedItemMembershipStateView
import es.dravafen.android.util.DateUtils
import es.dravafen.android.util.LocaleManager
import es.dravafen.android.util.TPI18nManager
import es.dravafen.android.util.Utils
import es.dravafen.android.util.security.CypherUtils
import es.dravafen.android.util.tools.ExtensionUtils
import es.dravafen.android.util.views.VCFMediaRouteButton
import es.dravafen.android.util.views.VCFMediaRouteButton.VCFMediaRouteDialogFactory

import java.util.TimeZone

/**
 * Serves as the contract view the presenter drives, the player callback target for
 * ExoPlayerManager, the toolbar menu listener, and the cast-state and video-handler listener, so
 * most of its methods are callbacks from those collaborators.
 */
class LiveStreamDetailsActivity : VCFBaseViewActivity(), LiveStreamDetailsContract.View, IExoPlayerManager,
    Toolbar.OnMenuItemClickListener, VCFCastStateListener, IVCFVideoHandler {

    companion object {
        private val TAG = LiveStreamDetailsActivity::class.java.canonicalName

        /**
         * Action string the broadcast receiver filters on while the window is in
         * picture-in-picture mode.
         */
        private const val ACTION_MEDIA_CONTROL = "media_control"
        /**
         * Each fade of the title container lasts 1500 ms. Every fade after the first waits 3000 ms
         * before it starts.
         */
        private const val ANIMATION_DURATION = 1500L
        private const val ANIMATION_REPEAT_INTERVAL = 3000L
        /**
         * 16:9 is the fallback picture-in-picture ratio when there is no player or the video's own
         * ratio is out of bounds.
         */
        private const val ASPECT_RATIO_DEFAULT_WIDTH = 16
        private const val ASPECT_RATIO_DEFAULT_HEIGHT = 9
        /**
         * Inclusive bounds that minimize checks the video's width/height ratio against before
         * passing it to picture-in-picture.
         */
        private const val MAXIMUM_ASPECT_RATIO = 2.39f
        private const val MINIMUM_ASPECT_RATIO = 0.41841f

        /**
         * Indexes into the flipper's children, so each value must match the child order in the
         * layout.
         */
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4
        private const val FLIPPER_POSITION_MEMBERSHIP_STATE = 5

        /**
         * Also used as the tick delay: 100 * 10 = 1000 ms between timestamp refreshes.
         */
        private const val HANDLER_UPDATE_LIVE_STREAM_TIME_MSG = 100

        /**
         * The %lan% and %session% placeholders are filled in by handleMembershipClick. %lan% is
         * replaced before the i18n lookup and %session% after it.
         */
        private const val MEMBERSHIP_TYPES_URL =
            "https://www.club.example/%lan%/membership/types?mobile_app=1&session=%session%"
        /**
         * Fallback page for abonado subscriptions, passed to resolveSetting, which may replace it
         * with a localized setting.
         */
        private const val ABONADOS_SUBSCRIPTION_URL =
            "https://support.club.example/hc/es/categories/4403408321170-ABONOS-21-22"
    }

    /**
     * Lazy, so the presenter is built on first use (loadContent or getPresenter) with this
     * activity passed as both arguments.
     */
    private val detailsPresenter: LiveStreamDetailsPresenter by lazy {
        LiveStreamDetailsPresenter(this, this)
    }

    /**
     * Holds the running title fade so that showing the controls can cancel it and stop the
     * repeating chain.
     */
    private var alphaAnimator: ViewPropertyAnimator? = null
    /**
     * Assigned in setupUI. The cast callbacks and onConfigurationChanged read it, so they rely on
     * setupUI having run.
     */
    private lateinit var fullScreenButton: ImageView
    /**
     * Set only when picture-in-picture is available, so without it every minimize-item update is
     * skipped.
     */
    private var minimizeButton: MenuItem? = null
    /**
     * The app bar's original outline provider, restored in portrait after landscape clears it.
     */
    private var outlineProvider: ViewOutlineProvider? = null
    /**
     * Found inside the player view's controller layout and handed to ExoPlayerManager when that is
     * created.
     */
    private var previewTimeBar: PreviewTimeBar? = null

    /**
     * Replaced on each ad request and released in onDestroy.
     */
    var adsLoader: AdsLoader? = null
    /**
     * Set when the loader reports ads loaded. It is destroyed and cleared after all ads complete
     * or when a new request starts.
     */
    var adsManager: AdsManager? = null
    /**
     * Created on the first playable update and reused for later streams.
     */
    private var exoPlayerManager: ExoPlayerManager? = null
    private lateinit var mediaRouteButton: VCFMediaRouteButton
    /**
     * Last accepted stream. Its id decides whether a new update counts as a new stream that gets
     * an ad request.
     */
    private var liveStreamModel: LiveStreamModel? = null
    /**
     * Set in setupChromecast. onDestroy and the offline branch check isInitialized before use.
     * onResume uses it only after videoCanStart turns true, which happens only in ad callbacks
     * registered after setupChromecast.
     */
    private lateinit var vcfVideoHandler: VCFVideoHandler

    /**
     * Passed as the argument of changeControlsVisibility on every overlay tap, which then stores
     * its negation, so successive taps alternate between the two branches.
     */
    private var areControlsVisible = true
    /**
     * True only on API 26+ when the device has the feature and the app op is allowed.
     */
    private var hasPip = false
    private var initialLayoutParams: ViewGroup.LayoutParams? = null
    /**
     * True between the ad's content-pause and content-resume requests. It blocks onResume from
     * restarting the video, makes the progress provider report not-ready, and selects the
     * transparent app bar in landscape.
     */
    private var isAdDisplayed = false
    /**
     * Tracks picture-in-picture so that onCompletePlayback can close the floating window.
     */
    private var isInPipMode = false

    private var liveStreamDescription = ""
    private var liveStreamLabelTitle = ""
    /**
     * ISO UTC start time that updateTimestamp parses on every tick.
     */
    private var liveStreamStartDate = ""

    /**
     * Set by readBundle for deep links without the details path segment when a session token
     * exists. It is cleared after the analytics event is sent, so the event fires once.
     */
    private var openedFromPush = false
    /**
     * Reused across minimize and action updates, so the aspect ratio and actions set earlier stay
     * on it.
     */
    private var pictureInPictureParamsBuilder: Builder? = null
    /**
     * Registered on entering picture-in-picture and unregistered on leaving it or in onDestroy,
     * whichever comes first.
     */
    private var receiver: BroadcastReceiver? = null

    /**
     * Latest cast-state visibility, applied to the cast menu item whenever
     * changeControlsVisibility(true) runs.
     */
    private var shouldMediaButtonBeVisible = true
    /**
     * Once the user taps full screen, buffering and local playback start stop resetting the
     * orientation to unspecified.
     */
    private var userFullScreenClicked = false
    /**
     * Turns true when an ad errors, content resume is requested, or all ads complete. onResume
     * resumes playback only after that.
     */
    private var videoCanStart = false
    /**
     * Compared with the stream the cast handler is playing to detect that this stream is already
     * on the receiver.
     */
    private var videoUrl = ""
    /**
     * Guards the one-time setupUI and setupChromecast calls on the first watchable update.
     */
    private var wasContentInitialized = false

    /**
     * Each tick calls updateTimestamp, which posts the next tick, forming a once-per-second loop
     * that onDestroy stops by removing the pending message. Other message codes return false and
     * are not handled here.
     */
    private val updateLiveStreamTime: Handler = Handler(
        Handler.Callback {
            return@Callback when (it.what) {
                HANDLER_UPDATE_LIVE_STREAM_TIME_MSG -> {
                    updateTimestamp()
                    true
                }
                else -> false
            }
        }
    )


    /**
     * For true, fades the title container to 0 over 1500 ms and then starts the endless
     * reverseAnimation chain at alpha 1. For false, cancels the current step, which drops its end
     * action and so ends the chain, and forces full opacity.
     */
    private fun animateOnControlsHidden(areHidden: Boolean) {
        if (areHidden) {
            alphaAnimator = findViewById<ConstraintLayout>(R.id.liveStreamTitleContainer).animate().alpha(0.0f)
                .setDuration(ANIMATION_DURATION).withEndAction { reverseAnimation(1.0f) }
            alphaAnimator?.start()
        } else {
            alphaAnimator?.cancel()
            findViewById<ConstraintLayout>(R.id.liveStreamTitleContainer).alpha = 1.0f
        }
    }

    /**
     * Checks the user's subscription type against the stream; a missing user or subscription is
     * checked as an empty type. As side effects it hides the title container when access is denied
     * and wires the membership panel's call to action to handleMembershipClick. It returns whether
     * playback may proceed.
     */
    private fun canUserWatchContent(liveStreamModel: LiveStreamModel): Boolean {
        val user = detailsPresenter.user
        val isSubscriptionAllowed = liveStreamModel.hasSubscription(user?.subscription?.type ?: "")
        findViewById<ConstraintLayout>(R.id.liveStreamTitleContainer).visibility = when (isSubscriptionAllowed) {
            true -> View.VISIBLE
            false -> View.INVISIBLE
        }

        if (!isSubscriptionAllowed) {
            findViewById<FeedItemMembershipStateView>(R.id.membershipState).configureMembershipState(
                mediaData = null,
                titleId = R.string.membership_exclusive_content_title,
                callToActionTextId = R.string.membership_label_manage_subscription
            ) {
                handleMembershipClick(user, liveStreamModel)
            }
            return false
        }
        return true
    }

    /**
     * For true, shows the back button, toolbar title and video controllers with the shadow
     * background, hides the minimize item, starts the title pulse and stores areControlsVisible as
     * false. For false, it hides those views, makes the bar transparent, always hides the cast
     * item and stores true.
     */
    private fun changeControlsVisibility(shouldHideControls: Boolean) {
        areControlsVisible = !shouldHideControls
        minimizeButton?.setVisible(!shouldHideControls)
        animateOnControlsHidden(shouldHideControls)

        when (shouldHideControls) {
            true -> {
                findViewById<ImageView>(R.id.backButton).visibility = View.VISIBLE
                findViewById<TextView>(R.id.toolbarTitle).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.videoControllers).visibility = View.VISIBLE
                findViewById<AppBarLayout>(R.id.appBar).background =
                    ContextCompat.getDrawable(this, R.drawable.live_stream_top_shadow)
                // The cast item reappears only if the last cast state allowed it. The hiding
                // branch always hides it.
                when (shouldMediaButtonBeVisible) {
                    true -> findViewById<Toolbar>(R.id.toolbar)
                        .menu
                        .findItem(R.id.mediaRouteButton)
                        ?.setVisible(true)
                }
            }
            false -> {
                findViewById<ImageView>(R.id.backButton).visibility = View.GONE
                findViewById<TextView>(R.id.toolbarTitle).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.videoControllers).visibility = View.GONE
                findViewById<AppBarLayout>(R.id.appBar).background =
                    ColorDrawable(ContextCompat.getColor(this, android.R.color.transparent))
                findViewById<Toolbar>(R.id.toolbar)
                    .menu
                    .findItem(R.id.mediaRouteButton)
                    ?.setVisible(false)
            }
        }
    }

    /**
     * Picks the destination from the stream's subscription kind. A member subscription, or neither
     * kind, opens the localized membership page with the presenter's access token in %session%.
     * For abonado streams, regular fans go to the card activity and everyone else goes to the
     * subscription page.
     */
    private fun handleMembershipClick(user: UserModel?, liveStreamModel: LiveStreamModel) {
        val token = detailsPresenter.accessToken
        val baseUrl: String
        when {
            liveStreamModel.hasMemberSubscription() -> {
                baseUrl =
                    MEMBERSHIP_TYPES_URL.replace("%lan%", LocaleManager(this).getConvertedLocale(resources), false)
                val memberUrl = TPI18nManager
                    .getI18nInstance(this)
                    .resolveSetting(baseUrl, R.string.become_member_url_i18n)
                Utils.openUrl(this, memberUrl?.replace("%session%", token, false))
            }
            liveStreamModel.hasAbonadoSubscription() -> when {
                user?.isRegularFan() == true -> startActivity(Intent(this, AddAbonadoCardActivity::class.java))
                else -> Utils.openUrl(
                    this,
                    TPI18nManager
                        .getI18nInstance(this)
                        .resolveSetting(ABONADOS_SUBSCRIPTION_URL, R.string.become_abonado_url_i18n)
                )
            }
            else -> {
                baseUrl =
                    MEMBERSHIP_TYPES_URL.replace("%lan%", LocaleManager(this).getConvertedLocale(resources), false)
                val memberUrl = TPI18nManager
                    .getI18nInstance(this)
                    .resolveSetting(baseUrl, R.string.become_member_url_i18n)
                Utils.openUrl(this, memberUrl?.replace("%session%", token, false))
            }
        }
    }

    /**
     * Requires both the device feature and the per-app picture-in-picture app op to be allowed.
     * checkOpNoThrow returns the mode instead of throwing on a denied op.
     */
    private fun hasPictureInPicture(): Boolean {
        val appOpsManager = getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        return packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
                && appOpsManager.checkOpNoThrow(
            AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), packageName
        ) == AppOpsManager.MODE_ALLOWED
    }

    /**
     * Starts the presenter's listener. Its stream updates drive the rest of the screen through
     * onLiveStreamInfoChanged.
     */
    private fun loadContent() {
        detailsPresenter.registerFirebaseListener()
    }

    /**
     * Uses the player's width/height as the ratio when it lies within the bounds, otherwise 16:9.
     * Examples: 1920x1080 gives 1.777, which is kept. A 3000x1000 size gives 3.0, which falls back
     * to 16:9. A 0x0 size gives Rational(0,0), which is NaN and fails the range check.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun minimize() {
        val defaultAspectRatio = Rational(ASPECT_RATIO_DEFAULT_WIDTH, ASPECT_RATIO_DEFAULT_HEIGHT)
        val newAspectRatio = when (exoPlayerManager) {
            null -> defaultAspectRatio
            else -> {
                val videoAspectRatio = Rational(exoPlayerManager!!.videoWidth, exoPlayerManager!!.videoHeight)
                when {
                    videoAspectRatio.toFloat() in (MINIMUM_ASPECT_RATIO..MAXIMUM_ASPECT_RATIO) -> videoAspectRatio
                    else -> defaultAspectRatio
                }
            }
        }
        // If the platform rejects the computed ratio with IllegalArgumentException, the builder is
        // reset to 16:9 and entry is tried again.
        try {
            val pictureInPictureParams = pictureInPictureParamsBuilder?.setAspectRatio(newAspectRatio)?.build()
            pictureInPictureParams?.let {
                enterPictureInPictureMode(it)
            }
        } catch (_: IllegalArgumentException) {
            val pictureInPictureParams = pictureInPictureParamsBuilder?.setAspectRatio(defaultAspectRatio)?.build()
            pictureInPictureParams?.let {
                enterPictureInPictureMode(it)
            }
        }
    }

    /**
     * Tears down any previous ad objects, then builds a new loader that shows ads in adContainer.
     * Load or play errors mark the video as startable and resume content. Loaded events start the
     * ads. Pause and resume requests hand the screen between the ad and the stream. The request
     * carries the given tag URL, which may be null, and a progress provider.
     */
    private fun requestLiveStreamAd(adTagUrl: String?) {
        val sdkFactory = ImaSdkFactory.getInstance()
        val adDisplayContainer = sdkFactory.createAdDisplayContainer()
        adDisplayContainer.adContainer = findViewById<FrameLayout>(R.id.adContainer)

        // Releasing before creating keeps a single loader and manager alive, so callbacks from an
        // earlier stream's ads cannot pause or resume the new one.
        adsLoader?.release()
        adsManager?.destroy()
        adsManager = null
        adsLoader = sdkFactory.createAdsLoader(this, sdkFactory.createImaSdkSettings(), adDisplayContainer).apply {
            addAdErrorListener { videoCanStart = true ; exoPlayerManager?.resumeVideo() }
            addAdsLoadedListener { adsManagerLoadedEvent ->
                adsManager = adsManagerLoadedEvent.adsManager
                adsManager?.addAdErrorListener { videoCanStart = true ; exoPlayerManager?.resumeVideo() }
                adsManager?.addAdEventListener { adEvent ->
                    when (adEvent.type) {
                        AdEvent.AdEventType.LOADED -> adsManager?.start()
                        // While the ad plays, content pauses and changeControlsVisibility(false)
                        // hides the back button, title and controllers.
                        AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED -> {
                            isAdDisplayed = true
                            exoPlayerManager?.pauseVideo()
                            changeControlsVisibility(false)
                        }
                        AdEvent.AdEventType.CONTENT_RESUME_REQUESTED -> {
                            isAdDisplayed = false
                            videoCanStart = true
                            changeControlsVisibility(true)
                            exoPlayerManager?.resumeVideo()
                        }
                        // Destroying here leaves onDestroy and the next request with nothing left
                        // to tear down for this manager.
                        AdEvent.AdEventType.ALL_ADS_COMPLETED -> {
                            videoCanStart = true
                            adsManager?.destroy()
                            adsManager = null
                        }
                        else -> {
                        }
                    }
                }
                // init runs after both listeners are attached, so the LOADED event that triggers
                // start is not missed.
                adsManager?.init()
            }
        }

        sdkFactory.createAdsRequest()
            .apply {
                this.adTagUrl = adTagUrl
                // Reports the content position only outside ads and when the player knows a
                // positive duration. ExoPlayer reports an unknown duration as a negative value, so
                // live content without one yields VIDEO_TIME_NOT_READY.
                contentProgressProvider = ContentProgressProvider {
                    val player = findViewById<PlayerView>(R.id.liveStreamVideo)?.player
                    return@ContentProgressProvider when {
                        !isAdDisplayed && player != null && player.duration > 0L ->
                            VideoProgressUpdate(player.currentPosition, player.duration)
                        else -> VideoProgressUpdate.VIDEO_TIME_NOT_READY
                    }
                }
            }
            .run { adsLoader?.requestAds(this) }
    }

    /**
     * Fades to the given alpha after a 3000 ms delay, then schedules the opposite target. From a
     * hide, the sequence is fade to 0, wait 3 s and fade to 1, wait 3 s and fade to 0, repeating
     * until animateOnControlsHidden(false) cancels it.
     */
    private fun reverseAnimation(alpha: Float) {
        alphaAnimator = findViewById<ConstraintLayout>(R.id.liveStreamTitleContainer).animate().alpha(alpha)
            .setDuration(ANIMATION_DURATION).withEndAction {
                reverseAnimation(if (alpha == 0.0f) 1.0f else 0.0f)
            }.setStartDelay(ANIMATION_REPEAT_INTERVAL)
        alphaAnimator?.start()
    }

    /**
     * Both exit paths, back press and finishAfterTransition, report RESULT_OK to the caller.
     */
    private fun setActivityResult() {
        setResult(Activity.RESULT_OK)
    }

    /**
     * Binds the Cast framework to the toolbar's route button, so setupUI must have assigned it
     * first. The shared video handler receives this activity as context and callback and as
     * cast-state listener, which onDestroy clears.
     */
    private fun setupChromecast() {
        CastButtonFactory.setUpMediaRouteButton(this, mediaRouteButton)
        mediaRouteButton.setDialogFactory(VCFMediaRouteDialogFactory())
        vcfVideoHandler = VCFVideoHandler.getInstance()
        vcfVideoHandler.init(this, mediaRouteButton, this)
        vcfVideoHandler.setOnCastStateListener(this)
    }

    /**
     * Looks up the controller views inside the player view, inflates the toolbar menu that holds
     * the cast and minimize items, saves the app bar's outline provider, and wires taps.
     * Picture-in-picture state is prepared only on API 26+ when it is allowed.
     */
    private fun setupUI() {
        previewTimeBar = findViewById<PlayerView>(R.id.liveStreamVideo).findViewById(R.id.exo_progress)
        fullScreenButton = findViewById(R.id.exo_full_screen)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.run {
            inflateMenu(R.menu.video_details)
            setOnMenuItemClickListener(this@LiveStreamDetailsActivity)
            mediaRouteButton = menu.findItem(R.id.mediaRouteButton).actionView as VCFMediaRouteButton
            mediaRouteButton.setRemoteIndicatorDrawable(
                ContextCompat.getDrawable(this@LiveStreamDetailsActivity, R.drawable.ic_chromecast)
            )
        }

        findViewById<AppBarLayout>(R.id.appBar).run {
            initialLayoutParams = layoutParams
            // The qualified this is needed because inside run the bare name refers to the
            // AppBarLayout's own outlineProvider.
            this@LiveStreamDetailsActivity.outlineProvider = outlineProvider
        }

        fullScreenButton.setOnClickListener { toggleFullScreen() }
        findViewById<View>(R.id.videoOverlayView).setOnClickListener { changeControlsVisibility(areControlsVisible) }
        // Picture-in-picture params and the minimize item are created only on API 26+ with
        // permission, so minimizeButton and the builder stay null otherwise.
        when (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            true -> {
                hasPip = hasPictureInPicture()
                when (hasPip) {
                    true -> {
                        pictureInPictureParamsBuilder = Builder()
                        minimizeButton = toolbar.menu.findItem(R.id.video_minimize)
                    }
                }
            }
        }
    }

    private fun showMembershipState() {
        findViewById<ViewFlipper>(R.id.flipper).displayedChild = FLIPPER_POSITION_MEMBERSHIP_STATE
    }

    /**
     * Portrait or unspecified switches to landscape, anything else to portrait. Example: a tap in
     * portrait requests landscape. The next tap finds LANDSCAPE and requests portrait, and the
     * portrait branch of onConfigurationChanged then resets the request to unspecified so rotation
     * follows the sensor again.
     */
    private fun toggleFullScreen() {
        userFullScreenClicked = true
        requestedOrientation = when (requestedOrientation == SCREEN_ORIENTATION_PORTRAIT
                || requestedOrientation == SCREEN_ORIENTATION_UNSPECIFIED) {
            true -> SCREEN_ORIENTATION_LANDSCAPE
            false -> SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * Parses the start time as UTC and shows the elapsed time, or empty text if parsing fails. It
     * then posts the next tick 1000 ms later.
     */
    private fun updateTimestamp() {
        val date = DateUtils.stringToDate(
            date = liveStreamStartDate,
            fromFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            timeZone = TimeZone.getTimeZone("UTC"),
            isCalendar = true
        )
        findViewById<TextView>(R.id.liveStreamDuration).text = when (date) {
            null -> ""
            else -> DateUtils.getExactTimepassed(date)
        }
        updateLiveStreamTime.sendEmptyMessageDelayed(
            HANDLER_UPDATE_LIVE_STREAM_TIME_MSG,
            HANDLER_UPDATE_LIVE_STREAM_TIME_MSG.toLong() * 10
        )
    }

    override fun finishAfterTransition() {
        setActivityResult()
        super.finishAfterTransition()
    }

    override fun onBackPressed() {
        setActivityResult()
        super.onBackPressed()
    }

    override fun onBufferEnd() { showContent() }

    /**
     * Unless the user chose full screen, the orientation is released back to unspecified before
     * the loading panel is shown.
     */
    override fun onBufferStart() {
        if (!userFullScreenClicked) {
            requestedOrientation = SCREEN_ORIENTATION_UNSPECIFIED
        }
        showLoading()
    }

    /**
     * The new visibility is stored either way, but the menu item changes immediately only while
     * areControlsVisible is true.
     */
    override fun onCastStateChanged(shouldMediaButtonBeVisible: Boolean) {
        this.shouldMediaButtonBeVisible = shouldMediaButtonBeVisible
        when (areControlsVisible) {
            true -> findViewById<Toolbar>(R.id.toolbar)
                .menu
                .findItem(R.id.mediaRouteButton)
                ?.setVisible(this.shouldMediaButtonBeVisible)
        }
    }

    /**
     * Forces portrait. On API 26+ with picture-in-picture available, a stream that ends while
     * floating also closes the activity.
     */
    override fun onCompletePlayback() {
        requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
        when (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            true  -> {
                when (hasPip) {
                    true -> when (isInPipMode) {
                        true -> finish()
                    }
                }
            }
        }
    }

    override fun onChromecastPaused() { showContent() }

    /**
     * While casting, the duration text and full-screen button are dimmed to 0.2 if visible.
     * onChromecastStopped and onSessionEnded restore full opacity.
     */
    override fun onChromecastPlaying() {
        showContent()
        when (findViewById<TextView>(R.id.liveStreamDuration).visibility) {
            View.VISIBLE -> findViewById<TextView>(R.id.liveStreamDuration).alpha = 0.2f
        }
        when (fullScreenButton.visibility) {
            View.VISIBLE -> fullScreenButton.alpha = 0.2f
        }
    }

    /**
     * Only the device-not-supported status shows a dialog, with i18n text falling back to bundled
     * strings. Every status returns the flipper to the content panel.
     */
    override fun onChromecastPlayingError(status: Int) {
        when (status) {
            VCFChromecastMediaHandler.ERROR_PLAYING_DEVICE_NOT_SUPPORTED -> {
                val title = TPI18nManager.getI18nInstance(this).resolveString(
                    getString(R.string.error_message_cast_device_not_supported_title),
                    R.string.error_message_cast_device_not_supported_title_i18n
                ) ?: getString(R.string.error_message_cast_device_not_supported_title)
                val message = TPI18nManager.getI18nInstance(this).resolveString(
                    getString(R.string.error_message_cast_device_not_supported_message),
                    R.string.error_message_cast_device_not_supported_message_i18n
                ) ?: getString(R.string.error_message_cast_device_not_supported_message)
                ExtensionUtils.showErrorDialog(
                    fragmentManager = supportFragmentManager,
                    errorTitle = title,
                    errorMessage = message,
                    positiveButtonText = getString(R.string.ok)
                )
            }
        }
        showContent()
    }

    override fun onChromecastStopped() {
        when (findViewById<TextView>(R.id.liveStreamDuration).visibility) {
            View.VISIBLE -> findViewById<TextView>(R.id.liveStreamDuration).alpha = 1.0f
        }
        when (fullScreenButton.visibility) {
            View.VISIBLE -> fullScreenButton.alpha = 1.0f
        }
    }

    /**
     * Portrait restores the outline, status and navigation bars and fit scaling, and clears the
     * requested orientation. Any other orientation applies a zoomed, immersive, full-screen layout
     * with a transparent navigation bar.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        when (newConfig.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                outlineProvider?.let {
                    findViewById<AppBarLayout>(R.id.appBar).outlineProvider = it
                }
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                findViewById<CoordinatorLayout>(R.id.mainContainer).systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
                window.navigationBarColor = ContextCompat.getColor(this, android.R.color.black)
                findViewById<PlayerView>(R.id.liveStreamVideo).resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
                fullScreenButton.setImageResource(R.drawable.ic_fullscreen)
                requestedOrientation = SCREEN_ORIENTATION_UNSPECIFIED
                findViewById<TextView>(R.id.toolbarTitle).text = ""
            }
            else -> {
                findViewById<AppBarLayout>(R.id.appBar).outlineProvider = null
                findViewById<AppBarLayout>(R.id.appBar).background = when {
                    // The shadow background appears in landscape only when areControlsVisible is
                    // true and no ad is showing.
                    areControlsVisible && !isAdDisplayed ->  ContextCompat.getDrawable(this, R.drawable.live_stream_top_shadow)
                    else -> ColorDrawable(ContextCompat.getColor(this, android.R.color.transparent))
                }
                window.navigationBarColor = ContextCompat.getColor(this, android.R.color.transparent)
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                findViewById<PlayerView>(R.id.liveStreamVideo).resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                fullScreenButton.setImageResource(R.drawable.ic_fullscreen_exit)
                findViewById<CoordinatorLayout>(R.id.mainContainer).systemUiVisibility = (
                        View.SYSTEM_UI_FLAG_LOW_PROFILE
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        )
                // Landscape shows liveStreamDescription in the toolbar. Portrait clears the title.
                findViewById<TextView>(R.id.toolbarTitle).text = liveStreamDescription
            }
        }
    }

    /**
     * The layout must be set before any findViewById. Everything stream-specific waits for the
     * first update triggered by loadContent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ValenciaApplication.getInstance(this)?.setScreenName(this, "Livestream", null)
        setContentView(R.layout.activity_live_stream_details)
        findViewById<ImageView>(R.id.backButton).setOnClickListener { onBackPressed() }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        loadContent()
    }

    /**
     * Mutes and stops the player, frees the ad objects, stops the timestamp loop and unregisters
     * the picture-in-picture receiver if it is still registered, all before the base class tears
     * down.
     */
    override fun onDestroy() {
        when (::vcfVideoHandler.isInitialized) {
            true -> vcfVideoHandler.setOnCastStateListener(null)
        }
        exoPlayerManager?.setVolume(0.0f)
        exoPlayerManager?.onStop()
        adsLoader?.release()
        adsManager?.destroy()
        updateLiveStreamTime.removeMessages(HANDLER_UPDATE_LIVE_STREAM_TIME_MSG)
        receiver?.let { unregisterReceiver(it) }
        receiver = null
        super.onDestroy()
    }

    /**
     * Shows a localized video error dialog without changing the flipper panel.
     */
    override fun onError() {
        val title = TPI18nManager.getI18nInstance(this)?.resolveString(
            getString(R.string.error_message_video_error_title),
            R.string.error_message_video_error_title_i18n
        ) ?: getString(R.string.error_message_video_error_title)
        val message = TPI18nManager.getI18nInstance(this)?.resolveString(
            getString(R.string.error_message_video_error_message),
            R.string.error_message_video_error_message_i18n
        ) ?: getString(R.string.error_message_video_error_message)
        ExtensionUtils.showErrorDialog(
            fragmentManager = supportFragmentManager,
            errorTitle = title,
            errorMessage = message,
            positiveButtonText = getString(R.string.ok)
        )
    }

    /**
     * Plays only when the update is non-null, online and has a media URL. Otherwise it stops
     * casting and local playback and closes the screen. A watchable stream updates the timestamp,
     * title and cast info, creates the player once, plays the URL, and requests an ad only when
     * the stream id differs from the previous one.
     */
    override fun onLiveStreamInfoChanged(liveStreamModel: LiveStreamModel?) {
        when {
            liveStreamModel != null && liveStreamModel.isLiveStreamOnline() && liveStreamModel.media?.url != null -> {
                when (canUserWatchContent(liveStreamModel)) {
                    true -> {
                        var isNewStream = true
                        // First watchable update only, so menus, listeners and the cast binding
                        // are not duplicated on later updates.
                        when (wasContentInitialized) {
                            false -> {
                                wasContentInitialized = true
                                setupUI()
                                setupChromecast()
                            }
                        }

                        // On the first update there is no previous model, so isNewStream stays
                        // true and an ad is requested.
                        this.liveStreamModel?.let {
                            isNewStream = it.id != liveStreamModel.id
                        }
                        this.liveStreamModel = liveStreamModel

                        // A missing or empty start date hides the duration text instead of
                        // starting the tick loop.
                        when (liveStreamModel.startDate.isNullOrEmpty()) {
                            false -> {
                                findViewById<TextView>(R.id.liveStreamDuration).visibility = View.VISIBLE
                                liveStreamStartDate = liveStreamModel.startDate!!
                                updateTimestamp()
                            }
                            true -> findViewById<TextView>(R.id.liveStreamDuration).visibility = View.GONE
                        }

                        liveStreamLabelTitle = TPI18nManager
                            .getI18nInstance(this)
                            .resolveString(getString(R.string.live_stream_title), R.string.live_stream_title_i18n)
                            ?: getString(R.string.live_stream_title)
                        findViewById<TextView>(R.id.liveStreamTitle).text = liveStreamLabelTitle

                        videoUrl = liveStreamModel.media!!.url!!
                        // Sends the push analytics event once, then clears the flag so later
                        // stream updates do not resend it.
                        when (openedFromPush) {
                            true -> {
                                openedFromPush = false
                                GAInstance(this).sendAnalyticsEvent(
                                    "OpenLSVideoArticle", AnalyticsCategory.PUSH.category, liveStreamDescription
                                )
                            }
                        }

                        // Gives the cast handler the current player, title, name, URL and image,
                        // so a cast session can play the same stream.
                        vcfVideoHandler.setVideoInfo(
                            exoPlayerManager,
                            liveStreamLabelTitle,
                            liveStreamModel.fullName,
                            liveStreamModel.media!!.url!!,
                            liveStreamModel.media!!.image
                        )

                        val contentUri = Uri.parse(liveStreamModel.media!!.url!!)
                        when (contentUri) {
                            null -> finish()
                        }

                        // The player is built once with the time bar found in setupUI. Later
                        // updates reuse it and just play the new URI.
                        when (exoPlayerManager) {
                            null -> exoPlayerManager =
                                ExoPlayerManager(this, findViewById(R.id.liveStreamVideo), previewTimeBar, this)
                        }

                        exoPlayerManager?.run {
                            play(contentUri)
                            onStart()
                        }

                        // Repeated updates for the same stream id skip the ad request.
                        when (isNewStream) {
                            true -> {
                                requestLiveStreamAd(liveStreamModel.ad?.url)
                            }
                        }
                    }
                    // Access denied shows the membership panel whose call to action
                    // canUserWatchContent just configured.
                    false -> showMembershipState()
                }
            }
            else -> {
                when (::vcfVideoHandler.isInitialized) {
                    true -> vcfVideoHandler.stopVideoOnChromecast()
                }
                exoPlayerManager?.stopVideo()
                exoPlayerManager?.onStop()
                finish()
            }
        }
    }

    /**
     * Only the minimize item acts, and only on API 26+. Every click is reported as handled.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        when (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            true -> {
                when (item?.itemId) {
                    R.id.video_minimize -> minimize()
                }
            }
        }
        return true
    }

    /**
     * Every pause stops the player. onResume restarts it only once videoCanStart is true and no ad
     * is showing.
     */
    override fun onPause() {
        super.onPause()
        exoPlayerManager?.pauseVideo()
    }

    override fun onPausePlayback() {}

    /**
     * Entering picture-in-picture hides the app bar, controllers and toolbar and registers the
     * media-control receiver. Leaving it unregisters the receiver if present and shows those views
     * again. The player is notified either way.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration?) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)

        when (isInPictureInPictureMode) {
            true -> {
                isInPipMode = true
                findViewById<AppBarLayout>(R.id.appBar).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.videoControllers).visibility = View.GONE
                findViewById<Toolbar>(R.id.toolbar).visibility = View.GONE
                exoPlayerManager?.onEnterPip()

                receiver = object: BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent?) {
                        intent?.let {
                            when (it.action) {
                                ACTION_MEDIA_CONTROL -> {}
                            }
                        }
                    }
                }
                registerReceiver(
                    receiver,
                    IntentFilter(ACTION_MEDIA_CONTROL)
                )
            }
            else -> {
                isInPipMode = false
                when (receiver) {
                    null -> {}
                    else -> {
                        unregisterReceiver(receiver)
                        receiver = null
                    }
                }

                findViewById<AppBarLayout>(R.id.appBar).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.videoControllers).visibility = View.VISIBLE
                findViewById<Toolbar>(R.id.toolbar).visibility = View.VISIBLE
                exoPlayerManager?.onExitPip()
            }
        }
    }

    /**
     * Resumes cast handling and the local player before the base class resumes, but only once
     * content may start and no ad is on screen.
     */
    override fun onResume() {
        when (videoCanStart && !isAdDisplayed) {
            true -> {
                vcfVideoHandler.onResume()
                exoPlayerManager?.resumeVideo()
            }
        }
        super.onResume()
    }

    /**
     * When the cast session ends, dimmed controls return to full opacity and local playback
     * resumes.
     */
    override fun onSessionEnded() {
        when (findViewById<TextView>(R.id.liveStreamDuration).visibility) {
            View.VISIBLE -> findViewById<TextView>(R.id.liveStreamDuration).alpha = 1.0f
        }
        when (fullScreenButton.visibility) {
            View.VISIBLE -> fullScreenButton.alpha = 1.0f
        }
        exoPlayerManager?.resumeVideo()
    }

    override fun onSessionStarted() { /* NO-OP */ }

    /**
     * If this same stream is already playing on a cast device, local playback pauses and the play
     * action goes to the handler. Otherwise an open cast session plays the content remotely.
     * Without a session, the stream plays locally, and the minimize item and picture-in-picture
     * actions are enabled when picture-in-picture is available and areControlsVisible is true.
     */
    override fun onStartPlayback() {
        when {
            vcfVideoHandler.isVideoBeingPlayedOnChromecast()
                    && vcfVideoHandler.isVideoBeingPlayed(liveStreamLabelTitle, videoUrl) -> {
                exoPlayerManager?.pauseVideo()
                vcfVideoHandler.onVideoPlayButtonClick()
            }
            vcfVideoHandler.isSessionOn() -> vcfVideoHandler.playContent()
            else -> {
                when (userFullScreenClicked) {
                    false -> requestedOrientation = SCREEN_ORIENTATION_UNSPECIFIED
                }
                showContent()
                when (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    true -> when (hasPip && areControlsVisible) {
                        true -> {
                            minimizeButton?.isVisible = true
                            updatePictureInPictureActions()
                        }
                    }
                }
            }
        }
    }

    /**
     * Closes the screen when there is no intent data. Links without the details path segment also
     * need a stored session with a non-empty access token. Gson returns null for a missing
     * preference, which also leads to finish. With a token, the open is marked as coming from a
     * push.
     */
    override fun readBundle() {
        when (intent?.data == null) {
            true -> {
                finish()
                return
            }
        }
        val uri = intent.data!!
        when (uri.pathSegments.contains("livestream.details")) {
            false -> {
                val json = CypherUtils.retrieveSecureStringPreference(this, "session_info")
                val type = object : TypeToken<SessionModel>() {}.type
                val sessionModel = Gson().fromJson<SessionModel>(json, type)
                when (sessionModel?.accessToken.isNullOrEmpty()) {
                    true -> finish()
                    false -> openedFromPush = true
                }
            }
        }
    }

    override fun showConnectionError() {
        findViewById<ViewFlipper>(R.id.flipper).displayedChild = FLIPPER_POSITION_NO_NETWORK
    }

    override fun showContent() {
        // Switches only when another panel is showing.
        if (findViewById<ViewFlipper>(R.id.flipper).displayedChild != FLIPPER_POSITION_CONTENT) {
            findViewById<ViewFlipper>(R.id.flipper).displayedChild = FLIPPER_POSITION_CONTENT
        }
    }

    override fun showEmptyView() {
        findViewById<ViewFlipper>(R.id.flipper).displayedChild = FLIPPER_POSITION_EMPTY_VIEW
    }

    override fun showGenericErrorView(errorMessage: String?) {
        findViewById<ViewFlipper>(R.id.flipper).displayedChild = FLIPPER_POSITION_GENERIC_ERROR
    }

    override fun showLoading() {
        findViewById<ViewFlipper>(R.id.flipper).displayedChild = FLIPPER_POSITION_LOADING
    }

    /**
     * Sets a single disabled action with the app icon and a broadcast PendingIntent, marked
     * immutable where the platform supports it, then applies the params unless the activity is
     * finishing. State and argument exceptions from applying them are caught and not rethrown.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    internal fun updatePictureInPictureActions() {
        val actions = arrayListOf<RemoteAction>()
        actions.add(
            RemoteAction(
                Icon.createWithResource(this, R.drawable.ic_valencia),
                "",
                "",
                PendingIntent.getBroadcast(
                    this, 0, Intent(),
                    when (PlatformUtils.isFlagImmutableAvailable()) {
                        true -> PendingIntent.FLAG_IMMUTABLE
                        false -> 0
                    }
                )
            ).apply { isEnabled = false }
        )
        pictureInPictureParamsBuilder?.setActions(actions)

        try {
            when (isFinishing) {
                false -> pictureInPictureParamsBuilder?.build()?.let {
                    setPictureInPictureParams(it)
                }
            }
        } catch (e: IllegalStateException) {
            "Error: ${e.message}"
        } catch (e: IllegalArgumentException) {
            "Error: ${e.message}"
        }
    }

    /**
     * Hands the lazily built presenter to the base activity.
     */
    override fun getPresenter(): BasePresenter2<*> = detailsPresenter

}
