/*
 * Keeps a radio view in step with two playback paths, local playback through a MediaConnector and
 * casting through the shared Chromecast handler. init wires the handler, connects the local player
 * and installs view click listeners. Those listeners choose their action by whether the radio is
 * already being cast and whether a session is connected. Cast events arrive through the interface
 * overrides and drive the view. Local playback changes drive it only while the radio is not being
 * cast, so the two paths never update it at the same time. onPause and onResume unregister and
 * re-register this listener and resync the view, and onDestroy disconnects the player and calls
 * the handler's onDestroy with false.
 */
package es.dravafen.android.ui.feed.util.media

import android.content.Context
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.google.android.gms.cast.MediaStatus

import app.media.MediaConnector

import es.dravafen.android.ui.feed.util.views.VCFRadioView

class VCFRadioHandler : VCFChromecastMediaHandler.IVCFChromecastMediaHandler {

  private var vcfChromecastMediaHandler: VCFChromecastMediaHandler? = null

  private var vcfCastStateListener: VCFCastStateListener? = null

  private var vcfRadioView: VCFRadioView? = null

  private var mediaPlayerHandler: MediaConnector? = null

  private var requestedChromecast: Boolean = false

  companion object {

    @JvmStatic
    private val TAG: String = VCFRadioHandler::class.java.canonicalName

    private val CONTENT_TYPE: String = "audio/mp3"

    @Volatile private var sInstance: VCFRadioHandler? = null

    /**
     * One shared instance, so a second init replaces the view, player and listeners held by the
     * first.
     */
    @Synchronized
    fun getInstance(): VCFRadioHandler {
      return sInstance ?: VCFRadioHandler()
          .also { sInstance = it }
    }
  }

  fun init(
    context: Context,
    radioView: VCFRadioView,
    playerHandler: MediaConnector,
    playHandlerCallback: MediaPlayerCallback,
    playButtonClickListener: () -> Unit,
    closeButtonClickListener: () -> Unit
  ) {
    vcfChromecastMediaHandler = VCFChromecastMediaHandler.getInstance()
    vcfChromecastMediaHandler?.addCallback(this)
    vcfChromecastMediaHandler?.createCastContext(context)

    mediaPlayerHandler = playerHandler
    mediaPlayerHandler?.connect()
    configureMediaPlayerHandler(playHandlerCallback)

    vcfRadioView = radioView
    vcfRadioView?.setupChromecast()
    // The route button only marks the request as the radio's; the stream itself is sent from
    // onChromecastSessionStarted.
    vcfRadioView?.setOnMediaRouteButtonClickListener {
      requestedChromecast = true
      vcfChromecastMediaHandler?.requestedByRadio()
    }
    // Three cases. If the radio is already cast, the play toggle goes to the handler. If a session
    // is connected but the radio is not cast, the radio is cast now. With no session, the caller's
    // local play action runs.
    vcfRadioView?.setOnPlayClickListener {
      if (vcfChromecastMediaHandler?.isRadioBeingPlayed == true) {
        onPlayButtonClicked()
      } else {
        if (vcfChromecastMediaHandler?.isSessionConnected == true) {
          requestedChromecast = true
          vcfChromecastMediaHandler?.requestedByRadio()

          onChromecastSessionStarted()
        } else {
          playButtonClickListener.invoke()
        }
      }
    }
    // The cast radio is stopped only when the radio is what is being cast, but local media is
    // always stopped before the caller is told.
    vcfRadioView?.setOnCloseButtonClickListener {
      if (vcfChromecastMediaHandler?.isRadioBeingPlayed == true) {
        onCloseButtonClicked()
      }
      mediaPlayerHandler?.stopMedia()

      closeButtonClickListener.invoke()
    }
  }

  /**
   * Does not remove this listener; unregistering happens only in onPause.
   */
  fun onDestroy() {
    mediaPlayerHandler?.disconnect()

    vcfChromecastMediaHandler?.onDestroy(false)
  }

  fun onPause() {
    vcfChromecastMediaHandler?.removeCallback(this)
  }

  /**
   * Resyncs state that may have changed while paused. The view shows PLAYING if either path plays,
   * so a connected session with the radio not cast and the local player in STATE_PLAYING still
   * shows PLAYING.
   */
  fun onResume() {
    vcfChromecastMediaHandler?.addCallback(this)

    val isConnected = vcfChromecastMediaHandler?.isSessionConnected ?: false
    val isRadioPlaying = vcfChromecastMediaHandler?.isRadioBeingPlayed ?: false

    vcfRadioView?.updateChromecastState(isConnected)
    val isLocalPlaying = mediaPlayerHandler?.playbackState == PlaybackStateCompat.STATE_PLAYING
    vcfRadioView?.updateRadioState(if (isRadioPlaying || isLocalPlaying) VCFRadioView.State.PLAYING else VCFRadioView.State.STOPPED)
    updateCastStateVisibility(vcfChromecastMediaHandler?.areAvailableDevices() ?: false)
  }

  /**
   * Mirrors the play listener, except that when the radio is already cast it returns without
   * toggling, so calling it never pauses a cast.
   */
  fun performClickOnPlayButton() {
    if (vcfChromecastMediaHandler?.isRadioBeingPlayed == true) {
      return
    } else if (vcfChromecastMediaHandler?.isSessionConnected == true) {
      requestedChromecast = true
      vcfChromecastMediaHandler?.requestedByRadio()

      onChromecastSessionStarted()
    } else {
      vcfRadioView?.performClickOnPlayButton()
    }
  }

  fun isPlaying(): Boolean {
    return vcfRadioView?.isPlaying ?: false
  }

  fun setOnCastStateListener(castStateListener: VCFCastStateListener) {
    vcfCastStateListener = castStateListener
  }

  private fun configureMediaPlayerHandler(playHandlerCallback: MediaPlayerCallback) {
    mediaPlayerHandler?.setCallback(object: MediaConnector.Callback2 {
      override fun disconnectTransportControls() {
        // Not used by the radio
      }

      override fun buildTransportControls() {
        // Not used by the radio
      }

      override fun onPlaybackControlsConnected() {
        // Reports STATE_STOPPED when the player handler or its state is null.
        playHandlerCallback.onPlaybackControlsConnected(mediaPlayerHandler?.playbackState ?: PlaybackStateCompat.STATE_STOPPED)
      }

      override fun onInnerMetadataChanged(mediaMetadata: MediaMetadataCompat?) {
        // Not used by the radio
      }

      override fun onInnerPlaybackStateChanged(playbackState: PlaybackStateCompat) {
        // Comparing with false also skips updates when the handler is null, not only while the
        // radio is being cast.
        if (vcfChromecastMediaHandler?.isRadioBeingPlayed == false) {

          // Playing maps to PLAYING, buffering or connecting to LOADING, and every other state,
          // such as paused, stopped or error, to STOPPED.
          when (playbackState.state) {
            PlaybackStateCompat.STATE_PLAYING -> {
              updateRadioState(VCFRadioView.State.PLAYING)
            }
            PlaybackStateCompat.STATE_BUFFERING,
            PlaybackStateCompat.STATE_CONNECTING -> {
              updateRadioState(VCFRadioView.State.LOADING)
            }
            else -> {
              updateRadioState(VCFRadioView.State.STOPPED)
            }
          }

          // The caller gets the raw state only when the view was updated too.
          playHandlerCallback.onPlaybackStateChanged(playbackState.state)
        }
      }

      override fun mediaReady(parentId: String, children: MutableList<*>) {
        // Not used by the radio
      }
    })
  }

  private fun onCloseButtonClicked() {
    vcfChromecastMediaHandler?.onRadioCloseButtonClicked()
  }

  private fun onPlayButtonClicked() {
    vcfChromecastMediaHandler?.onRadioPlayButtonClicked()
  }

  fun updateRadioState(state: VCFRadioView.State) {
    vcfRadioView?.updateRadioState(state)
  }

  override fun updateCastStateVisibility(visible: Boolean) {
    vcfRadioView?.changeCastButtonVisibility(visible)
    vcfCastStateListener?.onCastStateChanged(visible)
  }

  override fun updateChromecastSessionStatus() {
    vcfRadioView?.updateChromecastState(vcfChromecastMediaHandler?.isSessionConnected ?: false)
  }

  override fun onChromecastSessionEnded() {
    vcfRadioView?.updateChromecastState(false)

    updateRadioState(VCFRadioView.State.STOPPED)
  }

  override fun onChromecastSessionResumed() {
    vcfRadioView?.updateChromecastState(true)
  }

  override fun onChromecastSessionStarted() {
    // Metadata is read from the view's current info, so a missing view or info sends nulls.
    val info = vcfRadioView?.info

    vcfChromecastMediaHandler?.playMediaToChromecast(
        3,
        info?.title,
        info?.subtitle,
        info?.image,
        info?.source,
        2,
        CONTENT_TYPE)

    // Runs on every cast start, whether it comes from the handler or from the play paths.
    vcfRadioView?.sendGAChromecastEvent()
    vcfRadioView?.updateChromecastState(true)
  }

  override fun onChromecastPlayingError(errorCode: Int) {
    // Not used by the radio
  }

  override fun updateRemoteMediaClientStatus(status: Int) {
    // Unlike the fragment video, idle (1) is ignored here. Playing also pauses the local
    // MediaConnector.
    when (status) {
      // paused
      MediaStatus.PLAYER_STATE_PAUSED -> {
        updateRadioState(VCFRadioView.State.STOPPED)
      }
      // buffering
      MediaStatus.PLAYER_STATE_BUFFERING -> {
        updateRadioState(VCFRadioView.State.LOADING)
      }
      // playing
      MediaStatus.PLAYER_STATE_PLAYING -> {
        updateRadioState(VCFRadioView.State.PLAYING)
        // Pausing the local player keeps the radio from also playing on the phone while the device
        // plays it.
        mediaPlayerHandler?.pauseMedia()
      }
    }
  }

}
