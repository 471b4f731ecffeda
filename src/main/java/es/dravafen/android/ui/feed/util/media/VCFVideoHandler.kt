/*
 * Connects a feed video player to a shared Chromecast handler. It registers itself as that
 * handler's callback and switches the route button icon between outline and filled as the session
 * state changes. It also turns remote player states into actions on the local ExoPlayerManager and
 * events on an IVCFVideoHandler callback. init must run first: until it does, the handler fields
 * stay null and most methods quietly do nothing or return false. The instance is shared through
 * getInstance, so init, setVideoInfo and setOnCastStateListener replace whatever the previous
 * caller stored.
 */
package es.dravafen.android.ui.feed.util.media

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.gms.cast.MediaStatus
import es.dravafen.android.R
import es.dravafen.android.ui.feed.util.video.ExoPlayerManager
import es.dravafen.android.utils.views.VCFMediaRouteButton

class VCFVideoHandler : VCFChromecastMediaHandler.IVCFChromecastMediaHandler {
    private var vcfChromecastMediaHandler: VCFChromecastMediaHandler? = null
    private var vcfRadioHandler: VCFRadioHandler? = null

    /**
     * Video information
     */
    private var videoTitle: String? = ""
    private var videoSubtitle: String? = ""
    private var videoUrl: String? = ""
    private var videoImage: String? = ""

    /**
     * UI elements
     */
    private var vcfMediaRouteButton: VCFMediaRouteButton? = null
    private var vcfCastStateListener: VCFCastStateListener? = null

    private var mCallback: IVCFVideoHandler? = null

    /**
     * Cast button icons
     */
    private var chromeCastIcon: Drawable? = null
    private var chromeCastFilledIcon: Drawable? = null

    /**
     * Media player controller
     */
    private var exoPlayerManager: ExoPlayerManager? = null

    /**
     * Fetches the shared Chromecast and radio handlers and registers this object as a Chromecast
     * callback. It also wires the route button so a click marks the cast request as coming from
     * video. The icons are loaded only here, so icon updates made before init set a null drawable.
     */
    fun init(context: Context, mediaRouteButton: VCFMediaRouteButton, mCallback: IVCFVideoHandler?) {
        vcfChromecastMediaHandler = VCFChromecastMediaHandler.getInstance()
        vcfRadioHandler = VCFRadioHandler.getInstance()
        vcfChromecastMediaHandler?.addCallback(this)
        vcfChromecastMediaHandler?.createCastContext(context)

        vcfMediaRouteButton = mediaRouteButton

        this.mCallback = mCallback

        //Set cast buttons (state/filled)
        this.chromeCastIcon = ContextCompat.getDrawable(context, R.drawable.ic_chromecast)
        this.chromeCastFilledIcon =
            ContextCompat.getDrawable(context, R.drawable.ic_chromecast_fill)

        //Call vcfchromecastmediahandler once the cast button is clicked
        vcfMediaRouteButton?.setOnClickListener {
            this@VCFVideoHandler.vcfChromecastMediaHandler?.requestedByVideo()
        }
    }

    /**
     * These query methods return false while the handler is null, that is, before init.
     */
    fun isSessionOn(): Boolean = vcfChromecastMediaHandler?.let {
        vcfChromecastMediaHandler!!.isSessionConnected
    } ?: false


    fun isVideoBeingPlayed(videoTitle: String?, videoUrl: String?): Boolean = vcfChromecastMediaHandler?.let {
        vcfChromecastMediaHandler!!.isVideoBeingPlayed(videoTitle, videoUrl)
    } ?: false


    fun isVideoBeingPlayedOnChromecast(): Boolean = vcfChromecastMediaHandler?.let {
        vcfChromecastMediaHandler!!.isPlayingVideo
    } ?: false


    /**
     * Reports device availability to the cast state listener and refreshes the cast button icon
     */
    fun onResume() {
        // Reports false when there is no handler, then brings the icon back in line with the
        // current session.
        vcfCastStateListener?.onCastStateChanged(vcfChromecastMediaHandler?.let {
            vcfChromecastMediaHandler!!.areAvailableDevices()
        } ?: run {
            false
        })
        updateChromecastSessionStatus()
    }

    /**
     * Forwards the video play button click to the Chromecast handler
     */
    fun onVideoPlayButtonClick() {
        vcfChromecastMediaHandler?.onVideoPlayButtonClicked()
    }

    /**
     * Releases the Chromecast handler and unregisters this callback from it
     */
    fun onDestroy() {
        // The handler is shut down before this callback is removed. The field still holds it, so
        // later calls on this object keep reaching it.
        vcfChromecastMediaHandler?.onDestroy(true)
        vcfChromecastMediaHandler?.removeCallback(this)
    }

    /**
     * Set video initial information
     */
    fun setVideoInfo(exoPlayerManager: ExoPlayerManager?, videoTitle: String?, videoSubtitle: String?, videoUrl: String?, videoImage: String?) {
        this.exoPlayerManager = exoPlayerManager
        this.videoTitle = videoTitle
        this.videoSubtitle = videoSubtitle
        this.videoUrl = videoUrl
        this.videoImage = videoImage

        // Simulates a press on the radio's play button so the radio stops before video starts.
        if (vcfRadioHandler?.isPlaying() == true) {
            vcfRadioHandler?.performClickOnPlayButton()
        }

        // When a session already exists, the new video goes straight to the cast device and local
        // playback is paused, so only one side plays.
        if (vcfChromecastMediaHandler?.isSessionConnected == true) {
            vcfChromecastMediaHandler?.requestedByVideo()
            this.exoPlayerManager?.pauseVideo()
            onChromecastSessionStarted()
        }
    }

    /**
     * Sends whatever metadata setVideoInfo last stored. Without a prior call, the fields still
     * hold their empty-string defaults.
     */
    fun playContent() {
        vcfChromecastMediaHandler?.requestedByVideo()
        onChromecastSessionStarted()
    }

    fun stopVideoOnChromecast() {
        if (isVideoBeingPlayedOnChromecast()) {
            vcfChromecastMediaHandler?.stopContentOnChromecast()
        }
    }

    fun setOnCastStateListener(listener: VCFCastStateListener?) {
        vcfCastStateListener = listener
    }

    /**
     * Chooses the filled icon when a session is connected and the outline icon otherwise. onResume
     * also calls this.
     */
    override fun updateChromecastSessionStatus() {
        vcfMediaRouteButton?.setRemoteIndicatorDrawable(
            if (vcfChromecastMediaHandler?.isSessionConnected == true)
                chromeCastFilledIcon
            else chromeCastIcon
        )
    }

    /**
     * GONE removes the button from layout rather than leaving a blank space. The listener receives
     * the same flag.
     */
    override fun updateCastStateVisibility(appear: Boolean) {
        vcfMediaRouteButton?.visibility = if (appear) {
            View.VISIBLE
        } else {
            View.GONE
        }
        vcfCastStateListener?.onCastStateChanged(appear)
    }

    /**
     * For IDLE, shows the local progress group and reports the stop. For PLAYING, pauses local
     * playback if it is running, so audio isn't doubled, and hides the progress group. States not
     * listed here, such as unknown ones, are ignored.
     */
    override fun updateRemoteMediaClientStatus(mediaStatus: Int) {
        when (mediaStatus) {
            MediaStatus.PLAYER_STATE_IDLE -> { // Idle status
                exoPlayerManager?.showProgressGroup(true)
                mCallback?.onChromecastStopped()
            }
            MediaStatus.PLAYER_STATE_PLAYING -> { // On playing
                if (exoPlayerManager?.isPlaying == true) {
                    exoPlayerManager?.pauseVideo()
                }
                mCallback?.onChromecastPlaying()
                exoPlayerManager?.showProgressGroup(false)
            }
            MediaStatus.PLAYER_STATE_PAUSED -> { // Paused status
                mCallback?.onChromecastPaused()
            }
            MediaStatus.PLAYER_STATE_BUFFERING -> { // Buffering
                exoPlayerManager?.showProgressGroup(false)
            }
        }
    }

    /**
     * Casts the stored title, subtitle, image and URL with the fixed video/mp4 type, then shows
     * the filled icon and notifies the callback.
     */
    override fun onChromecastSessionStarted() {
        vcfChromecastMediaHandler?.playMediaToChromecast(
            1, videoTitle, videoSubtitle, videoImage, videoUrl, 1, CONTENT_TYPE
        )
        vcfMediaRouteButton?.setRemoteIndicatorDrawable(
            chromeCastFilledIcon
        )
        mCallback?.onSessionStarted()
    }

    override fun onChromecastSessionResumed() {
        vcfMediaRouteButton?.setRemoteIndicatorDrawable(
            chromeCastFilledIcon
        )
    }

    /**
     * Restores the outline icon and the local progress group so the user can resume on the device.
     */
    override fun onChromecastSessionEnded() {
        vcfMediaRouteButton?.setRemoteIndicatorDrawable(
            chromeCastIcon
        )
        exoPlayerManager?.showProgressGroup(true)
        mCallback?.onSessionEnded()
    }

    /**
     * The error code is passed on unchanged.
     */
    override fun onChromecastPlayingError(error: Int) {
        mCallback?.onChromecastPlayingError(error)
    }

    companion object {
        private val TAG = VCFVideoHandler::class.java.canonicalName

        private var sInstance: VCFVideoHandler? = null

        private const val CONTENT_TYPE = "video/mp4"


        /**
         * Synchronized so that concurrent first calls create only one instance. Creating the
         * instance does not initialize it; init is still required.
         */
        @Synchronized
        fun getInstance(): VCFVideoHandler {
            sInstance = sInstance ?: run {
                VCFVideoHandler()
            }
            return sInstance as VCFVideoHandler
        }
    }

    /**
     * Receives session and playback events forwarded from the Chromecast handler. Any of them may
     * fire while the callback is null, in which case they are dropped.
     */
    interface IVCFVideoHandler {
        fun onSessionStarted()
        fun onSessionEnded()
        fun onChromecastPlaying()
        fun onChromecastStopped()
        fun onChromecastPaused()
        fun onChromecastPlayingError(errorCode: Int)
    }
}
