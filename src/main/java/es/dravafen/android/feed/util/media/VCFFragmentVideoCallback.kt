package es.dravafen.android.feed.util.media

/**
 * You need to use this interface when a fragment has a video player and when you want your fragment
 * to live adapted to the chromecast activity
 */
interface VCFFragmentVideoCallback {

    /**
     * This method will be called when a video is being played to a chromecast device
     */
    fun onChromecastPlaying()

    /**
     * This method will be called when a video is paused after being played to a chromecast device
     */
    fun onChromecastPaused()

    /**
     * This method will be called when a video starts playing after being played to a chromecast device
     */
    fun onMediaStartedPlaying()

    /**
     * This method will be called when a video is stopped after being played to a chromecast device
     */
    fun onMediaStopPlaying()

    /**
     * When a chromecast session has been started or ended. In the second case you need to resume
     * video and device must release the current chromecast session
     * @param isConnected true if a session has been started. False is session has been ended
     */
    fun isSessionConnected(isConnected: Boolean)

    /**
     * When a chromecast error has occurred in chromecast
     * @param error The occurred error
     */
    fun onChromecastPlayingError(error: Int)

    /**
     * When the availability of chromecast devices has changed
     * @param showCastButton Whether the chromecast button should be visible or not
     */
    fun onDevicesAvailabilityChanged(showCastButton: Boolean)
}
