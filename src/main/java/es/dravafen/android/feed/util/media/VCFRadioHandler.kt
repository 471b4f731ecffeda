/*
 * Ties a radio player view to two playback paths: a local MediaPlayerHandler and a shared
 * VCFChromecastMediaHandler. Clicks on the view go to either the cast device or the local player,
 * and both players' states are shown back on the view. init must run first. It registers this
 * object as a Chromecast callback, connects the local player, installs its listener and wires the
 * view's buttons. onPause and onResume detach and reattach the Chromecast callback, onResume also
 * resyncs the view, and onDestroy disconnects both players.
 */
package es.dravafen.android.feed.util.media

import android.content.Context
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaStatus
import es.dravafen.android.dao.model.MediaModel
import es.dravafen.android.feed.util.views.VCFRadioView
import media.player.core.handler.MediaPlayerHandler
import media.player.core.handler.MediaPlayerHandler.MediaPlayerListener

/**
 * getInstance lazily creates one shared instance, so the view, player and listener references set
 * by init persist across callers.
 */
class VCFRadioHandler : VCFChromecastMediaHandler.IVCFChromecastMediaHandler {
    private var vcfChromecastMediaHandler: VCFChromecastMediaHandler? = null
    private var vcfRadioView: VCFRadioView? = null
    private var mediaPlayerHandler: MediaPlayerHandler? = null
    private var requestedChromecast: Boolean = false
    /**
     * Receives the cast button visibility each time updateCastStateVisibility runs; stays null
     * until setOnCastStateListener is called.
     */
    private var vcfCastStateListener: VCFCastStateListener? = null

    /**
     * Reads the view's own playing flag, so it reports false before init has supplied a view.
     */
    val isPlaying: Boolean
        get() = if (vcfRadioView != null) vcfRadioView!!.isPlaying else false

    fun init(
        context: Context,
        radioView: VCFRadioView,
        playerHandler: MediaPlayerHandler,
        playHandlerCallback: MediaPlayerCallback,
        playButtonClickListener: () -> Unit,
        closeButtonClickListener: () -> Unit
    ) {

        this.vcfChromecastMediaHandler = VCFChromecastMediaHandler.getInstance()
        this.vcfChromecastMediaHandler?.addCallback(this)
        this.vcfChromecastMediaHandler?.createCastContext(context)
        this.mediaPlayerHandler = playerHandler
        this.mediaPlayerHandler?.connect()
        this.configureMediaPlayerHandler(playHandlerCallback)
        this.vcfRadioView = radioView
        this.vcfRadioView?.setupChromecast()
        // Pressing the route button marks the radio as the cast requester, so the Chromecast
        // handler knows the session belongs to the radio.
        this.vcfRadioView?.setOnMediaRouteButtonClickListener {
            requestedChromecast = true
            vcfChromecastMediaHandler?.requestedByRadio()
        }
        // If the radio is already on the cast device, the click is forwarded there. If a session
        // is connected but not playing the radio, the stream is started on it. Otherwise the
        // caller's local play listener runs.
        this.vcfRadioView?.setOnPlayClickListener {
            if (vcfChromecastMediaHandler != null && vcfChromecastMediaHandler!!.isRadioBeingPlayed) {
                onPlayButtonClicked()
            } else if (vcfChromecastMediaHandler != null && vcfChromecastMediaHandler!!.isSessionConnected) {
                requestedChromecast = true;
                vcfChromecastMediaHandler?.requestedByRadio();
                onChromecastSessionStarted()
            } else {
                playButtonClickListener()
            }
        }
        // The cast radio is told to close only when it is playing. The local player is stopped in
        // every case, and the caller's close listener always runs last.
        this.vcfRadioView?.setOnCloseButtonClickListener {
            if (vcfChromecastMediaHandler != null && vcfChromecastMediaHandler!!.isRadioBeingPlayed) {
                onCloseButtonClicked()
            }
            if (mediaPlayerHandler != null) {
                mediaPlayerHandler?.stop()
            }
            closeButtonClickListener()
        }
    }

    private fun configureMediaPlayerHandler(playHandlerCallback: MediaPlayerCallback) {
        if (mediaPlayerHandler != null) {
            mediaPlayerHandler?.setListener(object : MediaPlayerListener {
                override fun onInnerPlaybackStateChanged(state: PlaybackStateCompat) {
                    // Local state is shown only while a Chromecast handler exists and is not
                    // playing the radio, so remote status updates are not overwritten by the
                    // paused local player.
                    if (vcfChromecastMediaHandler != null && !vcfChromecastMediaHandler!!.isRadioBeingPlayed) {
                        if (state.state == PlaybackStateCompat.STATE_PLAYING) {
                            updateRadioState(VCFRadioView.State.PLAYING)
                        } else if (state.state == PlaybackStateCompat.STATE_BUFFERING
                            || state.state == PlaybackStateCompat.STATE_CONNECTING
                        ) {
                            // Buffering and connecting both map to LOADING. Every other state,
                            // including paused and error, shows STOPPED.
                            updateRadioState(VCFRadioView.State.LOADING)
                        } else {
                            updateRadioState(VCFRadioView.State.STOPPED)
                        }
                        // The caller's callback is skipped whenever the cast branch above is
                        // active.
                        playHandlerCallback.onPlaybackStateChanged(state.state)
                    }
                }

                override fun buildTransportControls() {

                }

                override fun disconnectTransportControls() {

                }

                override fun onInnerMetadataChanged(metadata: MediaMetadataCompat?) {

                }

                override fun onPlaybackControlsConnected() {
                    // Falls back to STATE_STOPPED when the player handler is missing or reports no
                    // state.
                    playHandlerCallback.onPlaybackControlsConnected(mediaPlayerHandler?.playbackState() ?: PlaybackStateCompat.STATE_STOPPED)
                }

                override fun mediaReady(
                    parentId: String,
                    children: List<MediaBrowserCompat.MediaItem>
                ) {

                }
            })
        }
    }

    override fun updateCastStateVisibility(visible: Boolean) {
        if (vcfRadioView != null) {
            vcfRadioView?.changeCastButtonVisibility(visible)
        }
        if (vcfCastStateListener != null) {
            vcfCastStateListener?.onCastStateChanged(visible)
        }
    }

    /**
     * When the cast device starts playing, the local player is paused so audio does not play
     * twice. Statuses other than playing, paused and buffering leave the view unchanged.
     */
    override fun updateRemoteMediaClientStatus(status: Int) {
        if (status == MediaStatus.PLAYER_STATE_PLAYING) {
            vcfRadioView?.updateRadioState(VCFRadioView.State.PLAYING)
            if (mediaPlayerHandler != null) {
                mediaPlayerHandler!!.pause()
            }
        } else if (status == MediaStatus.PLAYER_STATE_PAUSED) {
            vcfRadioView?.updateRadioState(VCFRadioView.State.STOPPED)
        } else if (status == MediaStatus.PLAYER_STATE_BUFFERING) {
            vcfRadioView?.updateRadioState(VCFRadioView.State.LOADING)
        }
    }

    override fun onChromecastPlayingError(errorCode: Int) {


    }

    fun updateRadioState(state: VCFRadioView.State) {
        vcfRadioView?.updateRadioState(state)
    }

    override fun updateChromecastSessionStatus() {
        if (vcfRadioView != null) {
            // A missing Chromecast handler is treated as a disconnected session.
            vcfRadioView?.updateChromecastState(
                vcfChromecastMediaHandler?.isSessionConnected ?: false
            )
        }
    }

    override fun onChromecastSessionStarted() {
        // The cast request is built from the view's current model. If the view or model is null,
        // title, subtitle, image and source are all sent as null.
        val model: MediaModel? = vcfRadioView?.info
        vcfChromecastMediaHandler?.playMediaToChromecast(
            MediaMetadata.MEDIA_TYPE_MUSIC_TRACK,
            model?.title,
            model?.subtitle,
            model?.image,
            model?.source,
            MediaInfo.STREAM_TYPE_LIVE, CONTENT_TYPE
        )
        vcfRadioView?.sendGAChromecastEvent()
        vcfRadioView?.updateChromecastState(true)
    }

    /**
     * Ending a session always shows the radio as stopped, even if local playback could resume.
     */
    override fun onChromecastSessionEnded() {
        vcfRadioView?.updateChromecastState(false)
        vcfRadioView?.updateRadioState(VCFRadioView.State.STOPPED)
    }

    override fun onChromecastSessionResumed() {
        vcfRadioView?.updateChromecastState(true)
    }

    private fun onCloseButtonClicked() {
        if (vcfChromecastMediaHandler != null) {
            vcfChromecastMediaHandler?.onRadioCloseButtonClicked()
        }
    }

    private fun onPlayButtonClicked() {
        if (vcfChromecastMediaHandler != null) {
            vcfChromecastMediaHandler?.onRadioPlayButtonClicked()
        }
    }

    fun onDestroy() {
        if (mediaPlayerHandler != null) {
            mediaPlayerHandler?.disconnect()
        }
        if (vcfChromecastMediaHandler != null) {
            vcfChromecastMediaHandler?.onDestroy(false)
        }
    }

    fun onPause() {
        if (vcfChromecastMediaHandler != null) {
            // Detaching here stops cast events from updating the view while it is paused; onResume
            // reattaches and then resyncs.
            vcfChromecastMediaHandler?.removeCallback(this)
        }
    }

    fun onResume() {
        if (vcfChromecastMediaHandler != null) {
            vcfChromecastMediaHandler?.addCallback(this)
        }
        val isSessionConnected =
            vcfChromecastMediaHandler != null && vcfChromecastMediaHandler!!.isSessionConnected
        val isRadioPlaying =
            vcfChromecastMediaHandler != null && vcfChromecastMediaHandler!!.isRadioBeingPlayed
        vcfRadioView?.updateChromecastState(isSessionConnected)
        // A null player handler compares unequal to STATE_PLAYING, so this is false when there is
        // no local player.
        val isLocalPlaying = mediaPlayerHandler?.playbackState() == PlaybackStateCompat.STATE_PLAYING
        // For example, a cast session that is connected but not playing, with the local player
        // playing, still shows PLAYING.
        vcfRadioView?.updateRadioState(if (isRadioPlaying || isLocalPlaying) VCFRadioView.State.PLAYING else VCFRadioView.State.STOPPED)
        // With no Chromecast handler, the cast button is hidden and listeners get false.
        this.updateCastStateVisibility(vcfChromecastMediaHandler?.areAvailableDevices() ?: false)
    }

    /**
     * Unlike a real click, this does nothing when the radio is already on the cast device, instead
     * of forwarding a play toggle. With no session connected, it simulates a tap on the view's
     * play button, which runs the listener set in init.
     */
    fun performClickOnPlayButton() {
        if (vcfChromecastMediaHandler != null && vcfChromecastMediaHandler!!.isRadioBeingPlayed) {
            // The radio is already playing on the cast device, nothing to do
        } else if (vcfChromecastMediaHandler != null && vcfChromecastMediaHandler!!.isSessionConnected) {
            requestedChromecast = true;
            vcfChromecastMediaHandler?.requestedByRadio();
            onChromecastSessionStarted()
        } else {
            vcfRadioView?.performClickOnPlayButton()
        }
    }

    fun setOnCastStateListener(castStateListener: VCFCastStateListener) {

        this.vcfCastStateListener = castStateListener
    }

    companion object {
        private val TAG = VCFRadioHandler::class.java.canonicalName
        /**
         * MIME type sent with every live stream cast from onChromecastSessionStarted.
         */
        private const val CONTENT_TYPE = "audio/mp3"
        private var sInstance: VCFRadioHandler? = null

        /**
         * Synchronized so concurrent first calls cannot create two instances.
         */
        @Synchronized
        fun getInstance(): VCFRadioHandler {
            if (sInstance == null) {
                sInstance = VCFRadioHandler()
            }
            return sInstance!!
        }
    }
}
