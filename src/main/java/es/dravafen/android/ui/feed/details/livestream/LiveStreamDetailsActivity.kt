/*
 * Runs a live stream screen. The presenter delivers stream updates to onLiveStreamInfoChanged,
 * which checks the user's subscription, builds the menu, player controls and Cast button once,
 * starts ExoPlayer playback, and requests an IMA pre-roll ad whenever the stream id changes. Ad
 * events drive the isAdDisplayed and videoCanStart flags, which onResume reads before resuming
 * content. A Handler message reschedules itself every second to refresh the elapsed-time label
 * until onDestroy removes it. Overlay taps, orientation changes, picture-in-picture and Cast
 * callbacks restyle the toolbar, app bar and system bars, and move playback between the local
 * player and a cast device.
 */
package es.dravafen.android.ui.feed.details.livestream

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
import android.widget.ImageView

import androidx.annotation.RequiresApi
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import com.github.rubensousa.previewseekbar.exoplayer.PreviewTimeBar
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.ads.interactivemedia.v3.api.AdsManager
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import util.VersionUtils

import cr.legend.base.framework.Presenter

import es.dravafen.android.R
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.VCFBaseViewActivity
import es.dravafen.android.data.model.LiveStreamModel
import es.dravafen.android.data.model.SessionModel
import es.dravafen.android.data.model.UserModel
import es.dravafen.android.databinding.ActivityLiveStreamDetailsBinding
import es.dravafen.android.ui.feed.abonado.AddAbonadoCardActivity
import es.dravafen.android.ui.feed.util.media.VCFCastStateListener
import es.dravafen.android.ui.feed.util.media.VCFChromecastMediaHandler
import es.dravafen.android.ui.feed.util.media.VCFVideoHandler
import es.dravafen.android.ui.feed.util.video.ExoPlayerManager
import es.dravafen.android.ui.feed.util.video.IExoPlayerManager
import es.dravafen.android.utils.GAInstance
import es.dravafen.android.utils.Globals
import es.dravafen.android.utils.LocaleManager
import es.dravafen.android.utils.TPI18nManager
import es.dravafen.android.utils.convertToDateWithFormat
import es.dravafen.android.utils.getTimePassed
import es.dravafen.android.utils.openUrl
import es.dravafen.android.utils.showChildAtIndex
import es.dravafen.android.utils.security.CypherUtils
import es.dravafen.android.utils.tools.ExtensionUtils
import es.dravafen.android.utils.views.VCFMediaRouteButton

/**
 * @class LiveStreamDetailsActivity
 * Live Stream detailed screen
 *
 */
class LiveStreamDetailsActivity : VCFBaseViewActivity(), LiveStreamDetailsContract.View,
        IExoPlayerManager,
        Toolbar.OnMenuItemClickListener,
        VCFCastStateListener, VCFVideoHandler.IVCFVideoHandler {

    /**
     * The FLIPPER_POSITION values are child indexes of the flipper layout, so they must follow the
     * order of its children.
     */
    companion object {

        /**
         * Identifies the self-rescheduling timestamp message; onDestroy removes pending messages
         * by this value.
         */
        private const val HANDLER_UPDATE_LIVE_STREAM_TIME_MSG = 100
        /**
         * Intent action matched by the broadcast receiver that exists only while the screen is in
         * picture-in-picture.
         */
        private const val ACTION_MEDIA_CONTROL = "media_control"
        /**
         * Start delay before each fade leg after the first; with the 1500 ms leg length, one full
         * fade-in and fade-out cycle after the first fade takes (3000 + 1500) * 2 = 9000 ms.
         */
        private const val ANIMATION_REPEAT_INTERVAL = 3000L
        private const val ANIMATION_DURATION = 1500L
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4
        private const val FLIPPER_POSITION_MEMBERSHIP_STATE = 5

        /**
         * Fallback 16:9 picture-in-picture ratio, used when the video's own ratio is out of range
         * or is rejected.
         */
        private const val ASPECT_RATIO_DEFAULT_WIDTH = 16
        private const val ASPECT_RATIO_DEFAULT_HEIGHT = 9
        /**
         * Range the video aspect must fall within to be used for picture-in-picture; for example
         * 1280x720 gives about 1.78 and is kept, while 720x1920 gives 0.375 and falls back to
         * 16:9.
         */
        private const val MINIMUM_ASPECT_RATIO = 0.41841f
        private const val MAXIMUM_ASPECT_RATIO = 2.39f // 239/100
        private val TAG = LiveStreamDetailsActivity::class.java.canonicalName
    }

    /**
     * Assigned in onCreate before any other member reads it.
     */
    private lateinit var binding: ActivityLiveStreamDetailsBinding
    /**
     * Created on first access by getPresenter or loadContent, and given this activity for both
     * constructor arguments.
     */
    private val livePresenter: LiveStreamDetailsPresenter by lazy {
        LiveStreamDetailsPresenter(this, this)
    }

    /**
     * Stays null until the first playable model reaches onLiveStreamInfoChanged, so every use is a
     * null-safe call.
     */
    private var exoPlayerManager: ExoPlayerManager? = null
    private var previewTimeBar: PreviewTimeBar? = null
    private var fullScreenButton: ImageView? = null
    private var pictureInPictureParamsBuilder: PictureInPictureParams.Builder? = null
    /**
     * True only on Android O and later when the device feature and the app op both allow
     * picture-in-picture; the builder and the minimize item are set only when it is true.
     */
    private var hasPip: Boolean = false
    private var alphaAnimator: ViewPropertyAnimator? = null
    /**
     * Makes setupUI and setupChromecast run a single time, on the first model the user may watch.
     */
    private var wasContentInitialized: Boolean = false
    private var isInPipMode: Boolean = false
    /**
     * Last playable model; its id is compared with each update to decide whether a new ad request
     * is needed.
     */
    private var liveStreamModel: LiveStreamModel? = null
    /**
     * Set by readBundle for push-opened links that have a session token; it is cleared after
     * sending the analytics event once.
     */
    private var openedFromPush: Boolean = false
    /**
     * Used as the analytics label and as the toolbar title in landscape.
     */
    private var liveStreamDescription: String = ""
    private var liveStreamLabelTitle: String = ""
    /**
     * Raw start timestamp text, parsed again on every one-second refresh.
     */
    private var liveStreamStartDate: String = ""
    private var videoUrl: String = ""
    /**
     * True from CONTENT_PAUSE_REQUESTED until CONTENT_RESUME_REQUESTED; while it is set, onResume
     * does not resume content and the progress provider reports that time is not ready.
     */
    private var isAdDisplayed: Boolean = false
    private var adsLoader: AdsLoader? = null
    private var adsManager: AdsManager? = null
    /**
     * Starts false and turns true when an ad finishes, an ad error occurs or all ads complete;
     * until then onResume leaves content paused.
     */
    private var videoCanStart: Boolean = false

    /**
     * Always holds the negation of the last argument given to changeControlsVisibility; it gates
     * the cast button update and the minimize item.
     */
    private var areControlsVisible: Boolean = true
    private var minimizeButton: MenuItem? = null
    private var receiver: BroadcastReceiver? = null
    private var vcfVideoHandler: VCFVideoHandler? = null
    private var mediaRouteButton: VCFMediaRouteButton? = null
    /**
     * Last value reported by onCastStateChanged, kept so changeControlsVisibility can show the
     * cast item again only when allowed.
     */
    private var shouldMediaButtonBeVisible: Boolean = true
    private var initialLayoutParams: ViewGroup.LayoutParams? = null
    /**
     * Original app bar outline, saved so portrait can restore the shadow that landscape removes by
     * setting the outline to null.
     */
    private var outlineProvider: ViewOutlineProvider? = null
    /**
     * Once the user taps full screen, buffering and playback start stop resetting orientation to
     * UNSPECIFIED, so the chosen orientation stays.
     */
    private var userFullScreenClicked: Boolean = false

    /**
     * The callback returns true only for the timestamp message, marking it handled; other message
     * codes return false.
     */
    private val updateLiveStreamTime: Handler = Handler(Handler.Callback { message ->
        when (message.what) {
            HANDLER_UPDATE_LIVE_STREAM_TIME_MSG -> {
                updateTimestamp()
                true
            }

            else -> false
        }
    })

    /**
     * Method to update the live stream timestamp
     */
    private fun updateTimestamp() {
        // A string that fails to parse gives null, which clears the label; either way the next
        // refresh is queued 1000 ms later, so the loop keeps running until onDestroy removes the
        // messages.
        val startDate = liveStreamStartDate.convertToDateWithFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        binding.liveStreamDuration.text = startDate?.let { getTimePassed(it) } ?: ""
        updateLiveStreamTime.sendEmptyMessageDelayed(HANDLER_UPDATE_LIVE_STREAM_TIME_MSG, 1000)
    }

    /**
     * This method is required to return an object of the specific presenter,
     * it takes care of assigning a view to the presenter and start its lifecycle
     * according to this current view.
     *
     * @return Instance of [Presenter]
     */
    override fun getPresenter(): Presenter {
        return livePresenter
    }

    /**
     * Read values from the incoming [Bundle]
     */
    override fun readBundle() {
        // With no data URI there is nothing to open, so the screen closes at once.
        if (intent?.data == null) {
            finish()
            return
        }
        val uri = intent.data!!
        val pathSegments = uri.pathSegments
        // Links whose path has a "livestream.details" segment skip this check; any other link
        // counts as a push open and needs a stored session.
        if (pathSegments.contains("livestream.details").not()) {
            // Case when we open a livestream from push
            val sessionInfo = CypherUtils.retrieveSecureStringPreference(this, "session_info")
            val sessionType = object : TypeToken<SessionModel>() {}.type
            val sessionModel: SessionModel? = Gson().fromJson<SessionModel>(sessionInfo, sessionType)

            val token = sessionModel?.accessToken
            if (token != null && token.isBlank().not()) {
                openedFromPush = true
            } else {
                // close immediately if there is no session token
                finish()
            }
        }
    }

    /**
     * Method called each time this Activity appears on the foreground (every time this Activity is resumed)
     * */
    override fun onResume() {
        // Content resumes only after the ad gate has opened and no ad is on screen; otherwise the
        // ad SDK keeps control of playback.
        if (videoCanStart && !isAdDisplayed) {
            vcfVideoHandler?.onResume()
            exoPlayerManager?.resumeVideo()
        }
        super.onResume()
    }

    /**
     * Method called each time this Activity loses focus in the foreground (every time this Activity is paused)
     */
    override fun onPause() {
        super.onPause()
        // Local playback pauses whenever the activity pauses.
        exoPlayerManager?.pauseVideo()
    }

    /**
     * Method called to finish the Activity
     */
    override fun finishAfterTransition() {
        // Both exit paths set RESULT_OK, so the caller sees the same result however the screen
        // closes.
        setActivityResult()
        super.finishAfterTransition()
    }

    /**
     * Method called on back pressed, sets result to **RESULT_OK** and finishes the Activity
     */
    override fun onBackPressed() {
        setActivityResult()
        super.onBackPressed()
    }

    /**
     * Sets the [Activity] result to [RESULT_OK]
     */
    private fun setActivityResult() {
        setResult(RESULT_OK)
    }

    /**
     * Called when the `Activity` created
     *
     * @param savedInstanceState [Bundle]
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Initialize Google Analytics screen
        ValenciaApplication.getInstance(this)?.setScreenName(this, "Livestream", null)

        // Inflated with view binding and set as the content view before any view is touched.
        binding = ActivityLiveStreamDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Routed through onBackPressed so the activity result is set before closing.
        binding.backButton.setOnClickListener { onBackPressed() }

        // Keeps the portrait layout out from under the status bar; the landscape branch of
        // onConfigurationChanged adds the flag back.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Only the presenter listener starts here; the player, menu and cast button are built
        // later in onLiveStreamInfoChanged.
        loadContent()
    }

    /**
     * Method called to load any color or content for all Views
     */
    private fun loadContent() {
        // Updates from this listener reach the screen through the View contract methods such as
        // onLiveStreamInfoChanged.
        livePresenter.registerFirebaseListener()
    }

    /**
     * Method called to set all Views configuration
     */
    private fun setupUI() {
        // Find current Exo Controllers Views
        previewTimeBar = binding.liveStreamVideo.findViewById(R.id.exo_progress)
        // The time bar is looked up inside the player view, while the full screen button is looked
        // up from the whole activity layout.
        fullScreenButton = findViewById(R.id.exo_full_screen)

        // The menu exists only after this call, so findItem calls in changeControlsVisibility and
        // onCastStateChanged return null before setupUI runs.
        binding.toolbar.inflateMenu(R.menu.video_details)
        binding.toolbar.setOnMenuItemClickListener(this)

        // Inflate MediaRoute button
        mediaRouteButton = binding.toolbar.menu.findItem(R.id.mediaRouteButton).actionView as VCFMediaRouteButton
        mediaRouteButton?.setRemoteIndicatorDrawable(ContextCompat.getDrawable(this, R.drawable.ic_chromecast))
        initialLayoutParams = binding.appBar.layoutParams
        // Saved so that the portrait branch can restore the outline after landscape clears it.
        outlineProvider = binding.appBar.outlineProvider

        fullScreenButton?.setOnClickListener { toggleFullScreen() }

        // The current flag is passed as shouldBeHidden, so each tap flips areControlsVisible and
        // swaps between the two UI states set in changeControlsVisibility.
        binding.videoOverlayView.setOnClickListener { changeControlsVisibility(areControlsVisible) }

        // The picture-in-picture API needs Android O; on other devices the builder and the
        // minimize item stay null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            hasPip = hasPictureInPicture()
            if (hasPip) {
                pictureInPictureParamsBuilder = PictureInPictureParams.Builder()
                minimizeButton = binding.toolbar.menu.findItem(R.id.video_minimize)
            }
        }
    }

    /**
     * With true, it shows the back button, title, controllers and top shadow, shows the cast item
     * when allowed, hides the minimize item and starts the title fade loop; with false, it does
     * the opposite, stops the fade and clears the app bar background.
     */
    private fun changeControlsVisibility(shouldBeHidden: Boolean) {
        areControlsVisible = !shouldBeHidden
        minimizeButton?.isVisible = !shouldBeHidden
        animateOnControlsHidden(shouldBeHidden)

        if (shouldBeHidden) {
            binding.backButton.visibility = View.VISIBLE
            binding.toolbarTitle.visibility = View.VISIBLE
            binding.videoControllers.visibility = View.VISIBLE
            // The shadow drawable keeps toolbar items readable over the video; the other branch
            // swaps in a transparent color.
            binding.appBar.background = ContextCompat.getDrawable(this, R.drawable.live_stream_top_shadow)
            if (shouldMediaButtonBeVisible) {
                binding.toolbar.menu.findItem(R.id.mediaRouteButton)?.isVisible = true
            }
        } else {
            binding.backButton.visibility = View.GONE
            binding.toolbarTitle.visibility = View.GONE
            binding.videoControllers.visibility = View.GONE
            binding.appBar.background = ColorDrawable(ContextCompat.getColor(this, android.R.color.transparent))
            binding.toolbar.menu.findItem(R.id.mediaRouteButton)?.isVisible = false
        }
    }

    /**
     * Set cast methods and values
     */
    private fun setupChromecast() {
        // Runs only when setupUI found the cast button; this activity is registered with the
        // shared handler both in init and as the cast state listener, and onDestroy removes that
        // listener.
        mediaRouteButton?.let { mediaRouteButton ->
            CastButtonFactory.setUpMediaRouteButton(this, mediaRouteButton)
            mediaRouteButton.setDialogFactory(VCFMediaRouteButton.VCFMediaRouteDialogFactory())
            this.vcfVideoHandler = VCFVideoHandler.getInstance()
            vcfVideoHandler?.init(this, mediaRouteButton, this)
            vcfVideoHandler?.setOnCastStateListener(this)
        }
    }

    /**
     * Toggle current Screen Orientation into Full Screen Mode
     */
    private fun toggleFullScreen() {
        // Portrait or UNSPECIFIED switches to landscape; any other value, such as landscape,
        // switches to portrait.
        userFullScreenClicked = true
        requestedOrientation = when (requestedOrientation) {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED,
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

            else -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * Show content and of [FLIPPER_POSITION_CONTENT]
     */
    override fun showContent() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_CONTENT)
    }

    /**
     * Show loading and of [FLIPPER_POSITION_LOADING]
     */
    override fun showLoading() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_LOADING)
    }

    /**
     * Show connection error message and of [FLIPPER_POSITION_NO_NETWORK]
     */
    override fun showConnectionError() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_NO_NETWORK)
    }

    /**
     * Show generic api error message and of [FLIPPER_POSITION_GENERIC_ERROR]
     */
    override fun showGenericErrorView(errorMessage: String?) {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_GENERIC_ERROR)
    }

    /**
     * Show empty view with no data [FLIPPER_POSITION_EMPTY_VIEW]
     */
    override fun showEmptyView() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_EMPTY_VIEW)
    }

    /**
     * Show membership state and of [FLIPPER_POSITION_MEMBERSHIP_STATE]
     */
    private fun showMembershipState() {
        // The membership panel is set up by canUserWatchContent before it is shown.
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_MEMBERSHIP_STATE)
    }

    /**
     * Called when the live stream information has been fetched
     *
     * @param model [LiveStreamModel] object
     */
    override fun onLiveStreamInfoChanged(model: LiveStreamModel?) {
        // Get the media of the live stream
        val liveStreams = model?.media
        // Check if either the LiveStreamModel is null or it's not online
        if (model == null || model.isLiveStreamOnline().not() || liveStreams == null || liveStreams.url == null) {
            // Live streams is offline
            vcfVideoHandler?.stopVideoOnChromecast()
            // A null model, an offline stream or a missing URL stops cast and local playback and
            // closes the screen.
            exoPlayerManager?.stopVideo()
            exoPlayerManager?.onStop()
            finish()
        } else {
            // The check above has already ruled out a null URL.
            val videoUrl = liveStreams.url!!
            // Besides the result, this call sets the title container visibility and, when access
            // is denied, the membership panel.
            if (canUserWatchContent(model)) {
                if (wasContentInitialized.not()) {
                    // We first set the flag and then call setupUI(),
                    // that way we only call this once
                    wasContentInitialized = true
                    setupUI()
                    setupChromecast()
                }

                // Worked out before the field is overwritten: the first model, or one with a
                // different id, counts as new; repeated updates for the same id skip the ad
                // request.
                val isNewLiveStream = liveStreamModel == null || liveStreamModel?.id != model.id
                liveStreamModel = model

                // A null or blank start date hides the duration label; a non-blank one shows it
                // and starts the refresh loop.
                model.startDate?.let { startDate ->
                    if (startDate.isBlank().not()) {
                        binding.liveStreamDuration.visibility = View.VISIBLE
                        liveStreamStartDate = startDate
                        updateTimestamp()
                    } else {
                        binding.liveStreamDuration.visibility = View.GONE
                    }
                } ?: run {
                    binding.liveStreamDuration.visibility = View.GONE
                }

                // Uses the translated title when one resolves, otherwise the bundled string.
                liveStreamLabelTitle = TPI18nManager.getI18nInstance(this).resolveString(getString(R.string.live_stream_title), R.string.live_stream_title_i18n)
                        ?: getString(R.string.live_stream_title)
                binding.liveStreamTitle.text = liveStreamLabelTitle
                this.videoUrl = videoUrl
                // The flag is cleared before the event is sent, so later updates of the same
                // stream do not report the push open again.
                if (openedFromPush) {
                    openedFromPush = false
                    GAInstance(this).sendAnalyticsEvent("OpenLSVideoArticle", Globals.Companion.AnalyticsCategory.PUSH.category, liveStreamDescription)
                }

                // On the first model exoPlayerManager is still null at this point, because it is
                // created a few lines below.
                vcfVideoHandler?.setVideoInfo(exoPlayerManager, liveStreamLabelTitle, model.fullName, videoUrl, liveStreams.image)

                val videoUri = Uri.parse(videoUrl)
                if (videoUri == null) {
                    finish()
                }

                // Initialize Media Player Manager if necessary
                if (exoPlayerManager == null) {
                    // Created once and reused; later models call play on the same manager with the
                    // new URI.
                    exoPlayerManager = ExoPlayerManager(this, binding.liveStreamVideo, previewTimeBar, this)
                }
                // play and onStart run on every playable update, including repeated updates of the
                // same stream.
                exoPlayerManager?.play(videoUri)
                exoPlayerManager?.onStart()
                if (isNewLiveStream) {
                    // The ad URL may be null; requestLiveStreamAd passes it on as an empty tag.
                    requestLiveStreamAd(model.ad?.url)
                }
            } else {
                // The player is not set up; only the membership panel is shown.
                showMembershipState()
            }
        }
    }

    /**
     * Method called to request live stream's ad
     *
     * @param adUrl String? with valid url to get the ad from
     */
    private fun requestLiveStreamAd(adUrl: String?) {
        // Create App Container
        val sdkFactory = ImaSdkFactory.getInstance()
        // Ads are drawn into adContainer, which is separate from the player view.
        val adDisplayContainer: AdDisplayContainer = sdkFactory.createAdDisplayContainer()
        adDisplayContainer.setAdContainer(binding.adContainer)

        // Create the ads loader and request for ads
        adsLoader?.release()
        adsManager?.destroy()
        adsManager = null
        adsLoader = sdkFactory.createAdsLoader(this, sdkFactory.createImaSdkSettings(), adDisplayContainer)
        // A loader error, for example from an unusable tag URL, opens the gate and resumes content
        // on the UI thread.
        adsLoader?.addAdErrorListener {
            videoCanStart = true
            runOnUiThread {
                exoPlayerManager?.resumeVideo()
            }
        }
        adsLoader?.addAdsLoadedListener {
            adsManager = it.adsManager
            // A manager error also opens the gate, but resumes content directly without
            // runOnUiThread.
            adsManager?.addAdErrorListener {
                videoCanStart = true
                exoPlayerManager?.resumeVideo()
            }
            adsManager?.addAdEventListener { event ->
                when (event.type) {
                    // Ad playback starts only once the ad has loaded.
                    AdEvent.AdEventType.LOADED -> adsManager?.start()
                    // Content pauses, and calling with false hides the controllers and cast item
                    // for the length of the ad.
                    AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED -> {
                        // AdEventType.CONTENT_PAUSE_REQUESTED is fired immediately before a video ad is played.
                        isAdDisplayed = true
                        exoPlayerManager?.pauseVideo()
                        changeControlsVisibility(false)
                    }

                    AdEvent.AdEventType.CONTENT_RESUME_REQUESTED -> {
                        // AdEventType.CONTENT_RESUME_REQUESTED is fired when the ad is completed
                        // and you should start playing your content.
                        isAdDisplayed = false
                        videoCanStart = true
                        // Calling with true shows the controllers again and restarts the title
                        // fade loop.
                        changeControlsVisibility(true)
                        exoPlayerManager?.resumeVideo()
                    }

                    // The manager is destroyed and cleared, so onDestroy and the next request have
                    // nothing left to release.
                    AdEvent.AdEventType.ALL_ADS_COMPLETED -> {
                        videoCanStart = true
                        adsManager?.destroy()
                        adsManager = null
                    }

                    else -> {}
                }
            }

            adsManager?.init()
        }

        val request = sdkFactory.createAdsRequest()
        request.setAdTagUrl(adUrl ?: "")
        // The ad SDK polls this provider; it reports not ready while an ad is shown, when there is
        // no player, or when the duration is not positive, as with a live stream whose duration is
        // unset.
        request.setContentProgressProvider {
            val contentPlayer = binding.liveStreamVideo.player
            if (!isAdDisplayed && contentPlayer != null && contentPlayer.duration > 0) {
                VideoProgressUpdate(contentPlayer.currentPosition, contentPlayer.duration)
            } else VideoProgressUpdate.VIDEO_TIME_NOT_READY
        }
        adsLoader?.requestAds(request)
    }

    /**
     * Method called when a toolbar item is clicked
     *
     * @param item Clicked [MenuItem] object
     * @return true if the event is consumed or false if it is not consumed
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        // Only the minimize item is handled, and only on Android O and later; every click returns
        // true and is consumed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            when (item?.itemId) {
                R.id.video_minimize -> minimize()
            }
        }
        return true
    }

    /**
     * Called whenever the live stream buffering starts, updates the UI accordingly
     */
    override fun onBufferStart() {
        // Unless the user chose full screen, buffering frees the orientation back to UNSPECIFIED,
        // then shows the loading panel.
        if (userFullScreenClicked.not()) requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        showLoading()
    }

    /**
     * Called whenever the live stream buffering ends, updates the UI accordingly
     */
    override fun onBufferEnd() {
        showContent()
    }

    /**
     * Called when video playback is completed
     */
    override fun onCompletePlayback() {
        // Completion forces portrait; in picture-in-picture the screen also finishes.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (hasPip && isInPipMode) {
                finish()
            }
        }
    }

    /**
     * Method that returns whether user has permission to watch the selected article
     *
     * @param model [LiveStreamModel] object
     */
    private fun canUserWatchContent(model: LiveStreamModel): Boolean {
        // With no user or subscription, an empty type string goes to hasSubscription.
        val user = livePresenter.getUser()
        val canWatch = model.hasSubscription(user?.subscription?.type ?: "")
        // Toggle title container
        binding.liveStreamTitleContainer.visibility = if (canWatch) View.VISIBLE else View.INVISIBLE
        if (canWatch.not()) {
            binding.membershipState.configureMembershipState(
                    null,
                    R.string.membership_exclusive_content_title,
                    R.string.membership_label_manage_subscription
            ) {
                // The click handler captures this user and model, so it keeps using the values
                // from this check.
                handleMembershipClick(user, model)
            }
        }

        return canWatch
    }

    private fun handleMembershipClick(user: UserModel?, model: LiveStreamModel) {
        // The access token replaces the %session% placeholder in the membership links.
        val token = livePresenter.getAccessToken()
        when {
            // Both the member case and the fallback open the same membership page; the abonado
            // case depends on the user type.
            model.hasMemberSubscription() -> {
                // Open link
                var url = "https://www.club.example/%lan%/membership/types?mobile_app=1&session=%session%"
                // The %lan% placeholder is filled first, then resolveSetting may swap in a
                // configured URL, and only then is %session% replaced; a null result opens an
                // empty string.
                val convertedLang = LocaleManager(this).getConvertedLocale(resources)
                url = url.replace("%lan%", convertedLang)
                val loggedInUrl = TPI18nManager.getI18nInstance(this).resolveSetting(url, R.string.become_member_url_i18n)?.replace("%session%", token)
                        ?: ""
                openUrl(this, loggedInUrl)
            }
            model.hasAbonadoSubscription() -> {
                // Regular fans add a card in the app; all other users, including a null user, get
                // the support page.
                if (user?.isRegularFan == true) {
                    // Open AddAbonadoCardActivity
                    val tokenizationIntent = Intent(this, AddAbonadoCardActivity::class.java)
                    this.startActivity(tokenizationIntent)
                } else {
                    // Open link
                    val url = TPI18nManager.getI18nInstance(this).resolveSetting("https://support.club.example/hc/es/categories/4403408321170-ABONOS-21-22", R.string.become_abonado_url_i18n)
                            ?: ""
                    openUrl(this, url)
                }
            }
            else -> {
                // Open link
                var url = "https://www.club.example/%lan%/membership/types?mobile_app=1&session=%session%"
                val convertedLang = LocaleManager(this).getConvertedLocale(resources)
                url = url.replace("%lan%", convertedLang)
                val loggedInUrl = TPI18nManager.getI18nInstance(this).resolveSetting(url, R.string.become_member_url_i18n)?.replace("%session%", token)
                        ?: ""
                openUrl(this, loggedInUrl)
            }
        }
    }

    /*
     * Fades the title container out while the controls are hidden, or restores it
     *
     * @param shouldBeHidden Boolean indicating whether the controls are being hidden
     */
    private fun animateOnControlsHidden(shouldBeHidden: Boolean) {
        // The first fade to 0 runs without delay, and its end action starts the delayed loop in
        // reverseAnimation.
        if (shouldBeHidden) {
            alphaAnimator = binding.liveStreamTitleContainer.animate().alpha(0f).setDuration(ANIMATION_DURATION).withEndAction { reverseAnimation(1f) }
                    .also {
                        it.start()
                    }
        } else {
            // Cancelling the animator skips its end action, which breaks the loop; alpha is then
            // reset to fully visible.
            alphaAnimator?.cancel()
            binding.liveStreamTitleContainer.alpha = 1f
        }
    }

    private fun reverseAnimation(alpha: Float) {
        // Each leg animates to the given alpha after a 3000 ms delay, then schedules the opposite
        // target, 1 to 0 and 0 to 1, with no end.
        alphaAnimator = binding.liveStreamTitleContainer.animate().alpha(alpha).setDuration(ANIMATION_DURATION)
                .withEndAction { reverseAnimation(if (alpha == 0f) 1f else 0f) }
                .setStartDelay(ANIMATION_REPEAT_INTERVAL)
                .also {
                    it.start()
                }
    }

    /**
     * Adjusts the layout to the new screen orientation
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        // Portrait restores the standard window; every other orientation gets the immersive full
        // screen setup.
        super.onConfigurationChanged(newConfig)
        when (newConfig.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                // Restores the outline saved in setupUI, if one was saved.
                outlineProvider?.let { binding.appBar.outlineProvider = it }
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                binding.mainContainer.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
                window.navigationBarColor = ContextCompat.getColor(this, android.R.color.black)
                binding.liveStreamVideo.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
                fullScreenButton?.setImageResource(R.drawable.ic_fullscreen) // indicates entering full screen
                // The lock on requested orientation is cleared whenever portrait is reached, so
                // after toggleFullScreen returns to portrait the device may rotate freely again.
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                binding.toolbarTitle.text = ""
            }

            else -> {
                // Removing the outline drops the app bar shadow over the full screen video.
                binding.appBar.outlineProvider = null
                // Shows the shadow only when areControlsVisible is true and no ad is on screen.
                binding.appBar.background = if (areControlsVisible && isAdDisplayed.not()) {
                    ContextCompat.getDrawable(this, R.drawable.live_stream_top_shadow)
                } else {
                    ColorDrawable(ContextCompat.getColor(this, android.R.color.transparent))
                }
                window.navigationBarColor = ContextCompat.getColor(this, android.R.color.transparent)
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                binding.liveStreamVideo.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM // resizing video on full screen
                fullScreenButton?.setImageResource(R.drawable.ic_fullscreen_exit) // indicates exiting full screen
                // In sticky immersive mode the status and navigation bars stay hidden, and an edge
                // swipe shows them only for a short time.
                binding.mainContainer.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LOW_PROFILE
                // Landscape shows the description as the toolbar title; portrait clears it.
                binding.toolbarTitle.text = liveStreamDescription
            }
        }
    }

    /**
     * Called when the video playback starts
     * */
    override fun onStartPlayback() {
        // When the cast device is already playing this same title and URL, local playback pauses
        // and the cast handler takes over.
        if (vcfVideoHandler?.isVideoBeingPlayedOnChromecast() == true) {
            if (vcfVideoHandler?.isVideoBeingPlayed(liveStreamLabelTitle, videoUrl) == true) {
                exoPlayerManager?.pauseVideo()
                vcfVideoHandler?.onVideoPlayButtonClick()
                return
            }
        }
        // With a cast session on, the content goes to the cast device; otherwise the local UI
        // updates.
        if (vcfVideoHandler?.isSessionOn() == true) {
            vcfVideoHandler?.playContent()
        } else {
            if (userFullScreenClicked.not()) requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            showContent()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The minimize item and its picture-in-picture actions are set only when PiP is
                // supported and areControlsVisible is true.
                if (hasPip && areControlsVisible) {
                    minimizeButton?.isVisible = true
                    updatePictureInPictureActions()
                }
            }
        }
    }

    override fun onPausePlayback() {

    }

    /**
     * Called when cast starts playing content on the connected device
     * Dims the duration and full screen views
     */
    override fun onChromecastPlaying() {
        // Only views that are currently visible are dimmed, to 0.2 alpha.
        showContent()
        if (binding.liveStreamDuration.visibility == View.VISIBLE) {
            binding.liveStreamDuration.alpha = 0.2f
        }
        fullScreenButton?.let {
            if (it.isVisible) it.alpha = 0.2f
        }
    }

    /**
     * Called when cast stops playing content on the connected device
     * Restores the duration and full screen views
     */
    override fun onChromecastStopped() {
        // Restores full alpha on the same views that onChromecastPlaying dims.
        if (binding.liveStreamDuration.visibility == View.VISIBLE) {
            binding.liveStreamDuration.alpha = 1f
        }
        fullScreenButton?.let {
            if (it.isVisible) it.alpha = 1f
        }
    }

    /**
     * Called when cast pauses content on the connected device
     * Adjust UI visibilities
     */
    override fun onChromecastPaused() {
        showContent()
    }

    /**
     * Called when cast encounters a playback problem
     */
    override fun onChromecastPlayingError(errorCode: Int) {
        // Only this error code shows the unsupported-device dialog. Every error still returns to
        // the content view.
        if (errorCode == VCFChromecastMediaHandler.ERROR_PLAYING_DEVICE_NOT_SUPPORTED) {
            // Each text uses its translation when one resolves, otherwise the bundled string.
            val title = TPI18nManager.getI18nInstance(this).resolveString(getString(R.string.error_message_cast_device_not_supported_title), R.string.error_message_cast_device_not_supported_title_i18n)
                    ?: getString(R.string.error_message_cast_device_not_supported_title)
            val message = TPI18nManager.getI18nInstance(this).resolveString(getString(R.string.error_message_cast_device_not_supported_message), R.string.error_message_cast_device_not_supported_message_i18n)
                    ?: getString(R.string.error_message_cast_device_not_supported_message)
            with(ExtensionUtils) {
                supportFragmentManager.showErrorDialog(title, message, getString(R.string.ok))
            }
        }
        showContent()
    }

    /**
     * When the cast session ends, the dimmed views are restored and local playback resumes.
     */
    override fun onSessionEnded() {
        if (binding.liveStreamDuration.visibility == View.VISIBLE) {
            binding.liveStreamDuration.alpha = 1f
        }
        fullScreenButton?.let {
            if (it.isVisible) it.alpha = 1f
        }
        exoPlayerManager?.resumeVideo()
    }

    override fun onSessionStarted() {

    }

    /**
     * Called when cast status bar should be visible or hidden
     *
     * @param shouldMediaButtonBeVisible whether the media route button should be visible
     */
    override fun onCastStateChanged(shouldMediaButtonBeVisible: Boolean) {
        // The value is stored for changeControlsVisibility and applied now only when
        // areControlsVisible is true.
        this.shouldMediaButtonBeVisible = shouldMediaButtonBeVisible
        if (areControlsVisible) {
            binding.toolbar.menu.findItem(R.id.mediaRouteButton)?.isVisible = this.shouldMediaButtonBeVisible
        }
    }

    /**
     * Method called on any video error, shows error dialog
     */
    override fun onError() {
        // Title and message come from the translation manager, falling back to bundled strings;
        // the dialog is shown through the ExtensionUtils FragmentManager extension.
        val title = TPI18nManager.getI18nInstance(this).resolveString(getString(R.string.error_message_video_error_title), R.string.error_message_video_error_title_i18n)
                ?: getString(R.string.error_message_video_error_title)
        val message = TPI18nManager.getI18nInstance(this).resolveString(getString(R.string.error_message_video_error_message), R.string.error_message_video_error_message_i18n)
                ?: getString(R.string.error_message_video_error_message)
        with(ExtensionUtils) {
            supportFragmentManager.showErrorDialog(title, message, getString(R.string.ok))
        }
    }

    /**
     * Called on each time the Activity is destroyed
     */
    override fun onDestroy() {
        // The cast listener is removed first so that no cast callbacks reach the activity while it
        // is being torn down.
        vcfVideoHandler?.setOnCastStateListener(null)
        // The player is muted before onStop is called.
        exoPlayerManager?.setVolume(0f)
        exoPlayerManager?.onStop()
        adsLoader?.release()
        adsManager?.destroy()
        // Stops the one-second timestamp loop.
        updateLiveStreamTime.removeMessages(HANDLER_UPDATE_LIVE_STREAM_TIME_MSG)
        // The receiver is still registered only if the activity is destroyed while in
        // picture-in-picture.
        receiver?.let {
            unregisterReceiver(it)
            receiver = null
        }
        super.onDestroy()
    }

    private fun minimize() {
        // Starts at 16:9 and uses the video's own ratio only when it falls inside the allowed
        // range.
        var rational = Rational(ASPECT_RATIO_DEFAULT_WIDTH, ASPECT_RATIO_DEFAULT_HEIGHT)
        exoPlayerManager?.let {
            val videoWidth = it.videoWidth
            val videoHeight = it.videoHeight
            val videoAspect = Rational(videoWidth, videoHeight)
            rational = if (videoAspect.toFloat() < MINIMUM_ASPECT_RATIO ||
                    videoAspect.toFloat() > MAXIMUM_ASPECT_RATIO) {
                // If aspect ratio is below 0.41841 or above 2.39,
                // the Pip aspect ratio is invalid
                // (exception occurs)
                Rational(ASPECT_RATIO_DEFAULT_WIDTH, ASPECT_RATIO_DEFAULT_HEIGHT)
            } else {
                videoAspect
            }
        }

        // The builder is null when picture-in-picture is unsupported, so nothing happens then.
        val params = pictureInPictureParamsBuilder?.setAspectRatio(rational)?.build()
        params?.let {
            try {
                enterPictureInPictureMode(it)
            } catch (e: IllegalArgumentException) {
                pictureInPictureParamsBuilder?.setAspectRatio(
                        Rational(ASPECT_RATIO_DEFAULT_WIDTH, ASPECT_RATIO_DEFAULT_HEIGHT))
                        ?.build()?.let { defaultRatio -> enterPictureInPictureMode(defaultRatio) }
            }
        }
    }

    /**
     * Called when the user is on different Pip Mode
     */
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        // Entering hides the app bar, controllers and toolbar, notifies the player and registers
        // the media control receiver; leaving undoes each step in reverse.
        if (isInPictureInPictureMode) {
            // Now in Pip mode, so disable all other UI views besides the player
            isInPipMode = true
            binding.let {
                it.appBar.visibility = View.GONE
                it.videoControllers.visibility = View.GONE
                it.toolbar.visibility = View.GONE
            }
            exoPlayerManager?.onEnterPip()
            // Registered only while in picture-in-picture, and unregistered on exit or in
            // onDestroy.
            receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent?) {
                    if (intent == null || ACTION_MEDIA_CONTROL != intent.action) {
                        return
                    }
                }
            }
            registerReceiver(receiver, IntentFilter(ACTION_MEDIA_CONTROL))
        } else {
            isInPipMode = false
            receiver?.let {
                unregisterReceiver(it)
                receiver = null
            }
            binding.let {
                it.appBar.visibility = View.VISIBLE
                it.videoControllers.visibility = View.VISIBLE
                it.toolbar.visibility = View.VISIBLE
            }
            // Restore the full-screen UI.
            exoPlayerManager?.onExitPip()
        }
    }

    /**
     * Update the picture in picture actions to immediately reflect the status change in UI mode
     */
    @RequiresApi(Build.VERSION_CODES.O)
    internal fun updatePictureInPictureActions() {
        // The action list is rebuilt from scratch on each call, so it always holds exactly one
        // disabled action with the app icon.
        val actions = mutableListOf<RemoteAction>()
        // FLAG_IMMUTABLE is used when VersionUtils reports it is available; otherwise no flags are
        // set.
        val flagImmutable = if (VersionUtils.isImmutableFlagAvailable()) PendingIntent.FLAG_IMMUTABLE else 0
        val pendingIntent = PendingIntent.getBroadcast(this, 0, Intent(), flagImmutable)

        val icon: Icon = Icon.createWithResource(this, R.drawable.ic_valencia)
        val action = RemoteAction(icon, "", "", pendingIntent)
        action.isEnabled = false
        actions.add(action)
        pictureInPictureParamsBuilder?.setActions(actions)
        try {
            // Params are not applied while the activity is finishing; state and argument
            // exceptions from applying them are caught and not rethrown.
            if (isFinishing.not()) { // avoid 'Activity has been destroyed'
                pictureInPictureParamsBuilder?.build()?.let { setPictureInPictureParams(it) }
            }
        } catch (e: IllegalStateException) {
            StringBuilder().append("Error: ").append(e.message)
        } catch (e: IllegalArgumentException) {
            StringBuilder().append("Error: ").append(e.message)
        }
    }

    /**
     * Check current device supports picture in picture or not
     */
    private fun hasPictureInPicture(): Boolean {
        // Device supports Pip when the hardware supports it and the app op is allowed
        val appOps: AppOpsManager = getSystemService(APP_OPS_SERVICE) as AppOpsManager
        // True only when the device has the picture-in-picture feature and the picture-in-picture
        // app op is MODE_ALLOWED for this app's uid and package.
        return packageManager
                .hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) &&
                appOps.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), packageName) ==
                AppOpsManager.MODE_ALLOWED
    }
}
