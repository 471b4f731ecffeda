package es.dravafen.android.feed.util.media

/**
 * Callback for media playback events
 */
interface MediaPlayerCallback {
    fun onPlaybackStateChanged(state: Int)
    /**
     * isPlaying is passed as an Int, not a Boolean.
     */
    fun onPlaybackControlsConnected(isPlaying: Int)
}
