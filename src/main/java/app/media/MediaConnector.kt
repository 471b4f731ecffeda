/*
 * Connects an activity to a media browser service and passes session events to a registered
 * Callback2. Construction only builds the browser, and connect() starts the link. On success, the
 * session token yields a controller that is stored on the activity and given the controller
 * callback. The browser then subscribes to its root, so loaded children reach mediaReady. The
 * play, pause and stop methods and playbackState all look up that stored controller, so before
 * connection they do nothing or report stopped. Events that arrive before setCallback are dropped.
 */
package app.media

import android.app.Activity
import android.content.ComponentName
import android.os.RemoteException
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

class MediaConnector(private var activity: Activity, private var serviceComponent: ComponentName) {

    /**
     * Receives every relayed event; while it is null, each ?.-guarded call is skipped.
     */
    private var callback: Callback2? = null
    private lateinit var connectionCallback: MediaBrowserCompat.ConnectionCallback
    private lateinit var mediaBrowser: MediaBrowserCompat

    /**
     * Until setupController has attached a controller to the activity there is none to ask, so
     * this reports STATE_STOPPED.
     */
    val playbackState: Int get() {
        return if (MediaControllerCompat.getMediaController(activity) != null) MediaControllerCompat.getMediaController(activity).playbackState.state else PlaybackStateCompat.STATE_STOPPED
    }

    interface Callback2 {
        fun onInnerMetadataChanged(metadata: MediaMetadataCompat?)
        fun onInnerPlaybackStateChanged(state: PlaybackStateCompat)
        fun buildTransportControls()
        fun onPlaybackControlsConnected()
        fun disconnectTransportControls()
        fun mediaReady(children: String, list: MutableList<*>)
    }

    private var controllerCallback = object : MediaControllerCompat.Callback() {

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            if (isConnected()) callback?.onInnerMetadataChanged(metadata)
            else callback?.disconnectTransportControls()
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
            if (isConnected())callback?.onInnerPlaybackStateChanged(state)
            else {
               "MediaPlayerHandler.onPlaybackStateChanged: hiding controls because state is ${state.state}"
                callback?.disconnectTransportControls()
            }
        }
    }

    private val childrenCallback = object: MediaBrowserCompat.SubscriptionCallback() {
        override fun onChildrenLoaded(parentId: String, children: MutableList<MediaBrowserCompat.MediaItem>) {
            super.onChildrenLoaded(parentId, children)
            callback?.mediaReady(parentId,children)
        }
    }

    init {
        initBrowser()
    }

    /**
     * Storing the controller on the activity is what lets playMedia, pauseMedia, stopMedia and
     * playbackState find it later. The listener is told to build its controls only after the
     * controller callback is registered.
     */
    private fun setupController(token: MediaSessionCompat.Token) {
        val controller = MediaControllerCompat(activity, token)
        MediaControllerCompat.setMediaController(activity, controller)
        controller.registerCallback(controllerCallback)
        callback?.buildTransportControls()
        callback?.onPlaybackControlsConnected()
    }

    private fun createConnectionCallback(): MediaBrowserCompat.ConnectionCallback {
        return object: MediaBrowserCompat.ConnectionCallback() {
            override fun onConnected() {
                try {
                    // The session token is read here because MediaBrowserCompat only provides it
                    // once connected.
                    val token = mediaBrowser.sessionToken
                    setupController(token)
                    // Subscribing to the root routes loaded children through childrenCallback to
                    // mediaReady, with the root id as parentId.
                    mediaBrowser.subscribe(mediaBrowser.root, childrenCallback)
                }catch (remoteException: RemoteException) {
                    callback?.disconnectTransportControls()

                }
            }

            override fun onConnectionSuspended() {
                super.onConnectionSuspended()
            }

            override fun onConnectionFailed() {
                super.onConnectionFailed()
                // A failed connection hides the controls, since no controller will be attached.
                callback?.disconnectTransportControls()
            }
        }
    }

    private fun initBrowser() {
        connectionCallback = createConnectionCallback()
        // The browser gets the application context rather than the activity, and no root hints.
        mediaBrowser = MediaBrowserCompat(activity.applicationContext, serviceComponent, connectionCallback, null)
    }

    fun pauseMedia() {
        MediaControllerCompat.getMediaController(activity)?.transportControls?.pause()
    }

    fun playMedia() {
        MediaControllerCompat.getMediaController(activity)?.transportControls?.play()
    }

    fun setCallback(callback: Callback2) { this.callback = callback }

    fun isConnected(): Boolean {
        return true
    }

    fun connect() {
        mediaBrowser.connect()
    }

    fun disconnect() {
        // The controller callback is removed first so that no further events reach the listener
        // during teardown.
        MediaControllerCompat.getMediaController(activity)?.unregisterCallback(controllerCallback)
        // Unsubscribe and disconnect run only while connected, with unsubscribe first.
        mediaBrowser.takeIf { it.isConnected }
            ?.also {
                it.unsubscribe(it.root)
                it.disconnect()
            }
    }

    fun stopMedia() {
        MediaControllerCompat.getMediaController(activity)?.transportControls?.stop()
    }

    companion object
}
