/*
 * Receives integer playback states on change and when playback controls connect.
 */
package es.dravafen.android.ui.feed.util.media

interface MediaPlayerCallback {
    fun onPlaybackStateChanged(state: Int)
    fun onPlaybackControlsConnected(state: Int)
}
