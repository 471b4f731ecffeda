/*
 * Callbacks raised by ExoPlayerManager on playback state changes and errors.
 */
package es.dravafen.android.feed.util.video

interface IExoPlayerManager {
    fun onCompletePlayback()
    fun  onStartPlayback()
    fun onPausePlayback()
    fun onBufferStart()
    fun onBufferEnd()
    fun onError()
}
