/*
 * Playback events ExoPlayerManager reports to its owner, such as buffering and completion.
 */
package es.dravafen.android.ui.feed.util.video

interface IExoPlayerManager {
    fun onError()
    fun onBufferStart()
    fun onBufferEnd()
    fun onStartPlayback()
    fun onPausePlayback()
    fun onCompletePlayback()
}
