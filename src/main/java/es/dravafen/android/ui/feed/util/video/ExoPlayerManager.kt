/*
 * Wraps one ExoPlayer instance bound to a PlayerView. It turns the player's state events into
 * calls on the IExoPlayerManager callback and exposes play, pause, seek and volume controls.
 * play() only stores the URI in the media source builder. A player is built and prepared from it
 * in onStart or onResume and released in onStop or onPause, so play() must come before those
 * lifecycle calls to have any effect. Scrubbing the preview time bar pauses playback when it
 * starts and resumes it when it stops, while video dimensions are cached from size-change events.
 */
package es.dravafen.android.ui.feed.util.video

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.github.rubensousa.previewseekbar.exoplayer.PreviewTimeBar
import com.github.rubensousa.previewseekbar.PreviewBar
import com.github.rubensousa.previewseekbar.PreviewLoader
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import es.dravafen.android.R
import com.google.android.exoplayer2.video.VideoSize

class ExoPlayerManager(
    private val context: Context,
    private val playerView: PlayerView,
    private val previewTimeBar: PreviewTimeBar?,
    private val callback: IExoPlayerManager
) : PreviewLoader, PreviewBar.OnScrubListener, Player.Listener {

    /**
     * Null until createPlayers runs and again after releasePlayers; control methods use safe
     * calls, so they do nothing while it is null.
     */
    private var player: SimpleExoPlayer? = null
    private val mediaSourceBuilder: ExoPlayerMediaSourceBuilder = ExoPlayerMediaSourceBuilder(context)
    /**
     * Set from onVideoSizeChanged, so both sizes stay 0 until the first size event arrives.
     */
    var videoWidth: Int = 0
        private set
    var videoHeight: Int = 0
        private set
    /**
     * Looked up once at construction, and every use goes through a safe call.
     */
    private val iconPlay = playerView.findViewById<ImageView>(R.id.exo_play)

    /**
     * Reports false here and position 0 below whenever no player exists.
     */
    val isPlaying: Boolean
        get() = if (player != null) player!!.isPlaying else false

    val currentPosition: Long
        get() = if (player != null) player!!.currentPosition else 0

    init {
        // Registers this object so scrub start and stop can pause and resume the player.
        previewTimeBar?.addOnScrubListener(this)
    }

    /**
     * Added to each new player alongside this class itself; this listener handles errors and state
     * changes, the class handles video size.
     */
    private val eventListener = object : Player.Listener {
        override fun onPlayerError(error: PlaybackException) {
            super.onPlayerError(error)
            callback.onError()
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            // Hides the preview thumbnail once playback is ready and meant to run, e.g. after
            // scrubbing stops.
            if (playbackState == Player.STATE_READY && playWhenReady) {
                previewTimeBar?.hidePreview()
            }

            when (playbackState) {
                // ready
                Player.STATE_READY -> {
                    callback.onBufferEnd()
                    // READY only means media is buffered; isPlaying separates playing from
                    // paused-while-ready, so the callback gets either start or pause.
                    if (player?.isPlaying == true) {
                        callback.onStartPlayback()
                    } else {
                        callback.onPausePlayback()
                    }
                }
                // buffering
                Player.STATE_BUFFERING -> {
                    callback.onBufferStart()
                }
                // ended
                Player.STATE_ENDED -> {
                    callback.onCompletePlayback()
                }
            }
        }
    }

    private fun createPlayers() {
        // Releases any existing player first, so a second onStart/onResume call replaces the old
        // instance instead of leaving it running.
        if (player != null) {
            player!!.release()
        }

        player = SimpleExoPlayer.Builder(context).build()
        player?.setPlayWhenReady(true)
        val mediaSource = mediaSourceBuilder.mediaSource
        // With no URI set or an unsupported stream type the source is null, so the player is
        // created but never prepared and stays idle.
        if (mediaSource != null) {
            player?.setMediaSource(mediaSource)
            player?.prepare()
        }
        player?.addListener(eventListener)
        player?.addListener(this)

        playerView.setPlayer(player)
    }

    private fun releasePlayers() {
        if (player != null) {
            player!!.release()
            player = null
        }
    }

    fun onEnterPip() {
        playerView.useController = false
    }

    fun onExitPip() {
        playerView.useController = true
    }

    fun pauseVideo() {
        // Only halts playback and keeps the player prepared, unlike onPause/onStop, which release
        // it.
        player?.setPlayWhenReady(false)
        iconPlay?.setImageResource(R.drawable.ic_play)
    }

    fun onPause() {
        releasePlayers()
    }

    /**
     * Records the URI only; playback begins when the next onStart or onResume builds and prepares
     * a player from it.
     */
    fun play(uri: Uri) {
        mediaSourceBuilder.setUri(uri)
    }

    fun resumeVideo() {
        player?.setPlayWhenReady(true)
    }

    fun onResume() {
        createPlayers()
    }

    fun setCurrentPosition(position: Int) {
        player?.seekTo(position.toLong())
    }

    override fun loadPreview(currentPosition: Long, max: Long) {
        player?.setPlayWhenReady(false)
    }

    override fun onScrubMove(timeBar: PreviewBar, position: Int, fromUser: Boolean) {}

    override fun onScrubStart(timeBar: PreviewBar) {
        player?.setPlayWhenReady(false)
    }

    override fun onScrubStop(timeBar: PreviewBar) {
        // Resumes playback on release whether or not it was playing before scrubbing began.
        player?.setPlayWhenReady(true)
    }



    /**
     * onStart and onResume both rebuild the player; if both fire, the second call releases the
     * first player and builds a new one.
     */
    fun onStart() {
        createPlayers()
    }

    fun onStop() {
        releasePlayers()
    }

    fun stopVideo() {
        player?.stop()
        player?.release()
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        super.onVideoSizeChanged(videoSize)
        videoWidth = videoSize.width
        videoHeight = videoSize.height
    }

    fun setVolume(volume: Float) {
        player?.setVolume(volume)
    }

    /**
     * show=false dims position, progress, duration and full-screen views to 0.2 alpha and sets the
     * play icon to ic_pause; show=true restores 1.0 alpha and ic_play.
     */
    fun showProgressGroup(show: Boolean) {
        val exoPosition = playerView.findViewById<View>(R.id.exo_position)
        val exoProgress = playerView.findViewById<View>(R.id.exo_progress)
        val exoDuration = playerView.findViewById<View>(R.id.exo_duration)
        val exoFullScreen = playerView.findViewById<View>(R.id.exo_full_screen)
        val drawableFullScreenIcon: Int
        val alpha: Float
        when (show) {
            false -> {
                alpha = 0.2F
                drawableFullScreenIcon = R.drawable.ic_pause
            }
            else -> {
                alpha = 1.0F
                drawableFullScreenIcon = R.drawable.ic_play
            }
        }

        exoPosition?.alpha = alpha
        exoProgress?.alpha = alpha
        exoDuration?.alpha = alpha
        exoFullScreen?.alpha = alpha

        iconPlay?.setImageResource(drawableFullScreenIcon)

    }

}
