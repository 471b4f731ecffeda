/*
 * Connects a video fragment to a shared Chromecast media handler and keeps one instance of itself
 * through getInstance. init must run first: it registers this object with the handler, creates the
 * cast context and stores the fragment callback. The cast button click stores the video's title,
 * subtitle, image and URL, and those values are sent as a buffered movie once a session starts or
 * playContent runs. Handler events are turned into fragment callbacks, and onDestroy clears the
 * callback and the stored metadata and unregisters from the handler.
 */
package es.dravafen.android.feed.util.media

import android.content.Context
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaStatus

class VCFFragmentVideoHandler : VCFChromecastMediaHandler.IVCFChromecastMediaHandler {

    /**
     * Stays null until init runs, so before then every query returns false and every command does
     * nothing.
     */
    private var vcfChromecastMediaHandler: VCFChromecastMediaHandler? = null
    private var vcfFragmentVideoCallback: VCFFragmentVideoCallback? = null

    private var videoTitle: String = ""
    private var videoSubtitle: String = ""
    private var videoImage: String = ""
    private var videoUrl: String = ""

    fun init(context: Context, callback: VCFFragmentVideoCallback) {
        vcfChromecastMediaHandler = VCFChromecastMediaHandler.getInstance()
        vcfChromecastMediaHandler?.addCallback(this)
        vcfChromecastMediaHandler?.createCastContext(context)
        vcfFragmentVideoCallback = callback
    }

    fun onVideoPlayButtonClick() {
        vcfChromecastMediaHandler?.onVideoPlayButtonClicked()
    }

    /**
     * requestedByFragmentVideo is called before the fields are updated, and the stored values are
     * only sent later by onChromecastSessionStarted.
     */
    fun onChromecastButtonClicked(videoTitle: String, videoSubtitle: String, videoUrl: String, videoImage: String) {
        vcfChromecastMediaHandler?.requestedByFragmentVideo()
        this.videoTitle = videoTitle
        this.videoSubtitle = videoSubtitle
        this.videoImage = videoImage
        this.videoUrl = videoUrl
    }

    /**
     * Casts right away with whatever metadata was last stored, which is empty strings if no click
     * came first or after onDestroy.
     */
    fun playContent() {
        vcfChromecastMediaHandler?.requestedByFragmentVideo()
        onChromecastSessionStarted()
    }

    fun isVideoBeingPlayedOnChromecast(): Boolean {
        return vcfChromecastMediaHandler?.isPlayingFragmentVideo() ?: false
    }

    fun isVideoBeingPlayed(id: String?, url: String?): Boolean {
        return vcfChromecastMediaHandler?.isVideoBeingPlayed(id, url) ?: false
    }

    fun isSessionOn(): Boolean {
        return vcfChromecastMediaHandler?.isSessionConnected() ?: false
    }

    /**
     * The singleton itself is kept, so a later init on the same instance registers it with the
     * handler again.
     */
    fun onDestroy() {
        vcfFragmentVideoCallback = null
        videoTitle = ""
        videoSubtitle = ""
        videoImage = ""
        videoUrl = ""
        vcfChromecastMediaHandler?.removeCallback(this)
    }

    fun areAvailableDevices(): Boolean {
        return vcfChromecastMediaHandler?.areAvailableDevices() ?: false
    }

    override fun updateCastStateVisibility(show: Boolean) {
        vcfFragmentVideoCallback?.onDevicesAvailabilityChanged(show)
    }

    override fun updateChromecastSessionStatus() {
        vcfFragmentVideoCallback?.isSessionConnected(vcfChromecastMediaHandler?.isSessionConnected() ?: false)
    }

    /**
     * Both PLAYING and BUFFERING count as started. Any other state, such as paused, sends no
     * callback, so the fragment keeps its last state.
     */
    override fun updateRemoteMediaClientStatus(status: Int) {
        when (status) {
            MediaStatus.PLAYER_STATE_PLAYING -> vcfFragmentVideoCallback?.onMediaStartedPlaying()
            MediaStatus.PLAYER_STATE_BUFFERING -> vcfFragmentVideoCallback?.onMediaStartedPlaying()
            MediaStatus.PLAYER_STATE_IDLE -> vcfFragmentVideoCallback?.onMediaStopPlaying()
        }
    }


    override fun onChromecastPlayingError(errorCode: Int) {
        vcfFragmentVideoCallback?.onChromecastPlayingError(errorCode)
    }

    /**
     * Reports the session as connected right after the play request, without waiting for the
     * receiver to confirm playback.
     */
    override fun onChromecastSessionStarted() {
        vcfChromecastMediaHandler?.playMediaToChromecast(MediaMetadata.MEDIA_TYPE_MOVIE, videoTitle, videoSubtitle,
                videoImage, videoUrl, MediaInfo.STREAM_TYPE_BUFFERED, CONTENT_TYPE)
        vcfFragmentVideoCallback?.isSessionConnected(true)
    }

    override fun onChromecastSessionEnded() {
        vcfFragmentVideoCallback?.isSessionConnected(false)
        vcfFragmentVideoCallback?.onMediaStopPlaying()
    }

    override fun onChromecastSessionResumed() {
        vcfFragmentVideoCallback?.isSessionConnected(true)
    }

    companion object {
        private var sInstance: es.dravafen.android.feed.util.media.VCFFragmentVideoHandler? = null
        private val TAG = es.dravafen.android.feed.util.media.VCFFragmentVideoHandler::class.java.canonicalName
        private const val CONTENT_TYPE = "video/mp4"
        /**
         * Synchronized so that two threads calling it at the same time cannot each create a
         * separate instance.
         */
        @Synchronized
        fun getInstance(): VCFFragmentVideoHandler {
            if (sInstance == null) {
                sInstance = es.dravafen.android.feed.util.media.VCFFragmentVideoHandler()
            }
            return sInstance!!
        }
    }
}
