/*
 * Connects a fragment's video player to the shared Chromecast media handler and relays cast events
 * to a fragment callback. init registers this object as a listener on the handler's singleton,
 * creates the cast context and stores the callback. Video metadata is captured by
 * onChromecastButtonClicked and sent to the device when a session starts or when playContent is
 * called, so it must be set before either. The interface overrides turn handler events into
 * availability, session and playback notifications for the fragment. onDestroy clears the callback
 * and metadata and unregisters, but keeps the handler reference.
 */
package es.dravafen.android.ui.feed.util.media

import android.content.Context
import com.google.android.gms.cast.MediaStatus

class VCFFragmentVideoHandler: VCFChromecastMediaHandler.IVCFChromecastMediaHandler {

  private var vcfChromecastMediaHandler: VCFChromecastMediaHandler? = null

  private var vcfFragmentVideoCallback: VCFFragmentVideoCallback? = null

  /**
   * These start empty and are only filled by onChromecastButtonClicked, so a session that starts
   * before any click casts empty metadata.
   */
  private var videoTitle: String? = ""
  private var videoSubtitle: String? = ""
  private var videoImage: String? = ""
  private var videoUrl: String? = ""

  companion object {

    @JvmStatic
    private val TAG: String = VCFFragmentVideoHandler::class.java.canonicalName

    private val CONTENT_TYPE: String = "video/mp4"

    @Volatile private var sInstance: VCFFragmentVideoHandler? = null

    /**
     * The synchronized accessor and the volatile field give one shared instance, which keeps
     * whatever callback and metadata earlier callers left on it.
     */
    @Synchronized
    fun getInstance(): VCFFragmentVideoHandler {
      return sInstance ?: VCFFragmentVideoHandler()
          .also { sInstance = it }
    }
  }

  /**
   * Must run before the other methods: until then every query returns false and every action does
   * nothing.
   */
  fun init(context: Context, callback: VCFFragmentVideoCallback) {
    vcfChromecastMediaHandler = VCFChromecastMediaHandler.getInstance()
    vcfChromecastMediaHandler?.addCallback(this)
    vcfChromecastMediaHandler?.createCastContext(context)

    vcfFragmentVideoCallback = callback
  }

  fun areAvailableDevices(): Boolean {
    return vcfChromecastMediaHandler?.areAvailableDevices() ?: false
  }

  fun isSessionOn(): Boolean {
    return vcfChromecastMediaHandler?.isSessionConnected ?: false
  }

  fun isVideoBeingPlayedOnChromecast(): Boolean {
    return vcfChromecastMediaHandler?.isPlayingFragmentVideo ?: false
  }

  fun isVideoBeingPlayed(videoTitle: String?, videoUrl: String?): Boolean {
    return vcfChromecastMediaHandler?.isVideoBeingPlayed(videoTitle, videoUrl) ?: false
  }

  /**
   * The handler reference stays set, so queries still answer after this, but handler events no
   * longer reach this object.
   */
  fun onDestroy() {
    vcfFragmentVideoCallback = null

    videoTitle = ""
    videoSubtitle = ""
    videoImage = ""
    videoUrl = ""

    vcfChromecastMediaHandler?.removeCallback(this)
  }

  fun onChromecastButtonClicked(videoTitle: String?, videoSubtitle: String?, videoUrl: String?, videoImage: String?) {
    vcfChromecastMediaHandler?.requestedByFragmentVideo()

    this.videoTitle = videoTitle
    this.videoSubtitle = videoSubtitle
    this.videoImage = videoImage
    this.videoUrl = videoUrl
  }

  fun onVideoPlayButtonClick() {
    vcfChromecastMediaHandler?.onVideoPlayButtonClicked()
  }

  /**
   * Marks the request as the fragment video's and casts the stored metadata at once, without
   * waiting for a session-start event.
   */
  fun playContent() {

    vcfChromecastMediaHandler?.requestedByFragmentVideo()

    onChromecastSessionStarted()
  }

  override fun updateCastStateVisibility(visible: Boolean) {
    vcfFragmentVideoCallback?.onDevicesAvailabilityChanged(visible)
  }

  override fun updateChromecastSessionStatus() {
    vcfFragmentVideoCallback?.isSessionConnected(vcfChromecastMediaHandler?.isSessionConnected ?: false)
  }

  override fun onChromecastSessionEnded() {
    vcfFragmentVideoCallback?.isSessionConnected(false)
    vcfFragmentVideoCallback?.onMediaStopPlaying()
  }

  override fun onChromecastSessionResumed() {
    vcfFragmentVideoCallback?.isSessionConnected(true)
  }

  override fun onChromecastSessionStarted() {
    vcfChromecastMediaHandler?.playMediaToChromecast(
        1,
        videoTitle,
        videoSubtitle,
        videoImage,
        videoUrl,
        1,
        CONTENT_TYPE)

    vcfFragmentVideoCallback?.isSessionConnected(true)
  }

  override fun onChromecastPlayingError(errorCode: Int) {
    vcfFragmentVideoCallback?.onChromecastPlayingError(errorCode)
  }

  /**
   * Only idle, playing and buffering are mapped, so paused or any other status sends nothing to
   * the fragment.
   */
  override fun updateRemoteMediaClientStatus(status: Int) {
    when (status) {
      // idle
      MediaStatus.PLAYER_STATE_IDLE -> {
        vcfFragmentVideoCallback?.onMediaStopPlaying()
      }
      // playing or buffering
      MediaStatus.PLAYER_STATE_PLAYING,
      MediaStatus.PLAYER_STATE_BUFFERING -> {
        vcfFragmentVideoCallback?.onMediaStartedPlaying()
      }
    }
  }

}
