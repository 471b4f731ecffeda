/*
 * Methods a screen implements to hear about cast session connection, device availability, playback
 * changes and playing errors.
 */
package es.dravafen.android.ui.feed.util.media

interface VCFFragmentVideoCallback {

    fun isSessionConnected(connected: Boolean)

    fun onChromecastPaused()

    fun onChromecastPlaying()

    fun onChromecastPlayingError(errorType: Int)

    fun onDevicesAvailabilityChanged(availableDevices: Boolean)

    fun onMediaStopPlaying()


    fun onMediaStartedPlaying()

}
