/*
 * Wraps one ExoPlayer instance bound to a PlayerView, building it on onStart or onResume and
 * releasing it on onPause or onStop. The media comes from a builder that keeps the last URI passed
 * to play. Time-bar scrubbing and preview requests pause playback, and the end of a scrub resumes
 * it. A private listener turns player state changes into IExoPlayerManager callbacks, while the
 * manager itself records the video size.
 */
package es.dravafen.android.feed.util.video

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.ImageView

import com.github.rubensousa.previewseekbar.PreviewBar
import com.github.rubensousa.previewseekbar.PreviewLoader
import com.github.rubensousa.previewseekbar.exoplayer.PreviewTimeBar
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView

import es.dravafen.android.feed.R

class ExoPlayerManager constructor(
    private val context: Context,
    private val playerView: PlayerView,
    private val previewTimeBar: PreviewTimeBar?,
    private val callback: IExoPlayerManager
) : PreviewBar.OnScrubListener, Player.Listener, PreviewLoader {
    /**
     * Null whenever no player exists; every control method uses safe calls, so each does nothing
     * until the next createPlayers.
     */
    private var player: SimpleExoPlayer? = null
    /**
     * Keeps the URI across player rebuilds, so each new player loads the same media again.
     */
    private val mediaSourceBuilder: ExoPlayerMediaSourceBuilder = ExoPlayerMediaSourceBuilder(context)

    /**
     * Nullable because the controller layout may not contain this view.
     */
    private val iconPlay : ImageView? = playerView.findViewById(R.id.exo_play)

    init {
        // Register this manager with the time bar
        previewTimeBar?.apply {
            addOnScrubListener(this@ExoPlayerManager)
        }
    }

    /**
     * Releases any existing player first so only one is held, then builds a new one that starts as
     * soon as it is ready.
     */
    private fun createPlayers() {
        player?.release()

        player = SimpleExoPlayer.Builder(context)
            .build()

        player?.apply {
            playWhenReady = true
        }

        // With no URI set, the player is still attached to the view but stays unprepared.
        mediaSourceBuilder.getMediaSource()?.let {
            player?.setMediaSource(it)
            player?.prepare()
        }

        // eventListener is initialised after the init block, so this must only run once
        // construction has finished, as it does through onStart and onResume.
        player?.addListener(eventListener)
        player?.addListener(this)
        playerView.player = player

    }

    /**
     * Clearing the field makes getCurrentPosition and isPlaying return 0 and false.
     */
    private fun releasePlayers() {
        player?.release()
        player = null
    }

    fun getCurrentPosition() : Long = player?.currentPosition ?: 0L

    fun isPlaying() : Boolean = player?.isPlaying ?: false

    /**
     * Preview requests from the time bar only pause playback here.
     */
    override fun loadPreview(start: Long, end: Long) {
        player?.playWhenReady=false
    }

    fun onEnterPip() {
        playerView.useController = false
    }

    fun onExitPip() {
        playerView.useController = true
    }

    /**
     * Both lifecycle pairs map to the same calls, and createPlayers releases first, so calling
     * both only rebuilds the player.
     */
    fun onPause() {
        releasePlayers()
    }

    fun onResume() {
        createPlayers()
    }

    override fun onScrubMove(timeBar: PreviewBar, position: Int, fromUser: Boolean) {
    }

    override fun onScrubStart(timeBar: PreviewBar) {
        player?.playWhenReady=false
    }

    /**
     * Resumes even if playback was paused before the scrub began.
     */
    override fun onScrubStop(timeBar: PreviewBar) {
        player?.playWhenReady=true
    }

    fun onStart() {
        createPlayers()
    }

    fun onStop() {
        releasePlayers()
    }


    /**
     * Stays at 0 until the first onVideoSizeChanged and keeps the last value across player
     * rebuilds.
     */
    var videoWidth = 0
       private set
    var videoHeight = 0
       private set



    override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
        videoWidth = width
        videoHeight = height
    }

    fun pauseVideo() {
        player?.playWhenReady=false
        iconPlay?.setImageResource(R.drawable.ic_play)
    }

    /**
     * Only records the URI; playback starts at the next onStart or onResume.
     */
    fun play(uri: Uri) {
        mediaSourceBuilder.setUri(uri)
    }

    fun resumeVideo() {
        player?.playWhenReady=true
    }

    /**
     * The position is in milliseconds.
     */
    fun setCurrentPosition(value : Int) {

        player?.seekTo(value.toLong())
    }

    fun setVolume(value: Float) {
        player?.volume = value

    }

    /**
     * With show false, the time views fade to 20% opacity and the pause icon shows; with show
     * true, they return to full opacity and the play icon shows. Views missing from the layout are
     * skipped.
     */
    fun showProgressGroup(show: Boolean) {
        var percentage = 1.0f
        val iconResource : Int
        if (!show) {
            percentage = .2f
            iconResource = R.drawable.ic_pause
        } else{
            iconResource = R.drawable.ic_play
            percentage = 1.0f
        }
        playerView.findViewById<View>(R.id.exo_position)?.alpha = percentage
        playerView.findViewById<View>(R.id.exo_progress)?.alpha = percentage
        playerView.findViewById<View>(R.id.exo_duration)?.alpha = percentage
        playerView.findViewById<View>(R.id.exo_full_screen)?.alpha = percentage
        iconPlay?.setImageResource(iconResource)

    }

    /**
     * Stops and releases the current player; the next onStart or onResume builds a new one.
     */
    fun stopVideo() {
        player?.stop()
        player?.release()
    }


    // Player Callback
    private val eventListener = object : Player.Listener {
        // READY with playWhenReady also hides the preview. READY sends onBufferEnd and then start
        // or pause depending on isPlaying; for example, READY while paused gives onBufferEnd
        // followed by onPausePlayback. IDLE sends no callback.
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            if (playbackState == Player.STATE_READY && playWhenReady) {
                previewTimeBar?.hidePreview()
            }
            when (playbackState) {
                Player.STATE_BUFFERING -> {
                    callback.onBufferStart()
                }
                Player.STATE_READY -> {
                    callback.onBufferEnd()
                    if (player?.isPlaying == true) {
                        callback.onStartPlayback()
                    }else{
                        callback.onPausePlayback()
                    }
                }
                Player.STATE_ENDED -> {
                    callback.onCompletePlayback()
                }

            }

        }

        // The error object is not passed on; the callback only learns that a failure occurred.
        override fun onPlayerError(error: ExoPlaybackException) {
            super.onPlayerError(error)
            callback.onError()
        }
    }


}
