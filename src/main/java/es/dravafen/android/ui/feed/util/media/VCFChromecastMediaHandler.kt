/*
 * Keeps one shared handler around the Cast framework, which finds receivers, tracks the current
 * cast session and loads media onto it. createCastContext must run first: it gets the shared
 * CastContext and MediaRouter and registers the state and session listeners. When a session starts
 * or resumes, the session listener stores the session and its RemoteMediaClient and registers the
 * status callback on that client. Every event is then sent to the listeners in the companion list.
 * Call one of the requestedBy methods before playMediaToChromecast so the loaded item carries the
 * itemType tag that the isPlaying getters later read.
 */
package es.dravafen.android.ui.feed.util.media

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.util.Log

import androidx.mediarouter.media.MediaRouter

import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadOptions
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.images.WebImage

/**
 * This class wraps all chromecast functionality.
 */
class VCFChromecastMediaHandler {

    /**
     * Listeners get cast state, session and player status updates through these methods, and get
     * error codes from the companion constants.
     */
    interface IVCFChromecastMediaHandler {
        fun updateCastStateVisibility(visible: Boolean)

        fun updateChromecastSessionStatus()

        fun updateRemoteMediaClientStatus(status: Int)

        fun onChromecastPlayingError(errorType: Int)

        fun onChromecastSessionStarted()

        fun onChromecastSessionResumed()

        fun onChromecastSessionEnded()
    }

    /**
     * Set only when a session starts or resumes, and cleared when that session ends or on
     * onDestroy(true); while null, loading and stopping do nothing.
     */
    private var remoteMediaClient: RemoteMediaClient? = null
    private var castSession: CastSession? = null
    private var castContext: CastContext? = null
    private var mediaRouter: MediaRouter? = null
    private var sessionManager: SessionManager? = null

    /**
     * State is updated every time onCastStateChanged is called. This way, we can check if a
     * receiver device is available to start a session or to create a pending cast session.
     */
    private var currentState: Int = -1

    /**
     * Callback registered on the remote media client to receive its status updates.
     */
    private var remoteClientCallback = RemoteClientCallbackImp()

    /**
     * Variable used when unregistering callback when onDestroy is called.
     */
    private var sessionManagerListener = SessionManagerListenerImpl()

    /**
     * Cast state listener used to check if cast state has changed.
     */
    private var castStateListener = CastStateListener { newState ->
        Log.d(TAG, "New cast state = $newState")
        // The state is stored before listeners are notified, so areAvailableDevices, called inside
        // the loop, reads the new value.
        currentState = newState
        for (callback in mListeners) {
            callback.updateCastStateVisibility(areAvailableDevices())
        }
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var sInstance: VCFChromecastMediaHandler? = null

        private val TAG = VCFChromecastMediaHandler::class.java.canonicalName

        /**
         * This list lives in the companion object, so it outlives onDestroy; each listener has to
         * call removeCallback itself or it stays registered and keeps being called.
         */
        private val mListeners = mutableListOf<IVCFChromecastMediaHandler>()


        /**
         * Under this key the metadata records which screen loaded the current item, so
         * isRadioBeingPlayed, isPlayingVideo and isPlayingFragmentVideo can tell the items apart
         * later.
         */
        private const val METADATA_ITEM_TYPE = "itemType"
        private const val ITEM_TYPE_RADIO = "radio"
        private const val ITEM_TYPE_VIDEO = "video"
        private const val ITEM_TYPE_VIDEO_FRAGMENT = "videoFragment"

        /**
         * In the code shown, only ERROR_PLAYING_DEVICE_NOT_SUPPORTED is sent, from
         * validateMediaType.
         */
        const val ERROR_PLAYING_UNKNOWN = 1
        const val ERROR_PLAYING_DEVICE_NOT_SUPPORTED = 2

        /**
         * Synchronized lazy creation, so concurrent first calls still get the same instance.
         */
        @Synchronized
        fun getInstance(): VCFChromecastMediaHandler {
            if (sInstance == null) {
                sInstance = VCFChromecastMediaHandler()
            }
            return sInstance as VCFChromecastMediaHandler
        }
    }

    /**
     * When the user listen a radio, we save it here to know which one it is being played.
     */
    private var requestedByRadio = false

    /**
     * When the user watch a video, we save it here to know which one it is being played.
     */
    private var requestedByVideo = false


    /**
     * Variable used to know if chromecast is being used by a video fragment screen.
     */
    private var requestedByFragmentVideo = false


    /**
     * A listener that is already registered is not added again, so it is notified only once per
     * event.
     */
    fun addCallback(callback: IVCFChromecastMediaHandler) {
        if (!mListeners.contains(callback)) {
            mListeners.add(callback)
        }
    }

    /**
     * Check if there are devices available to start the session or there is a session running.
     * Since state is every time getCastStateListener is called, we need to be sure the
     * getCastStateListener is about streaming devices.
     */
    fun areAvailableDevices(): Boolean {

        // Any speaker or TV route counts as available. If there is no such route, the last cast
        // state decides. The starting -1 is not NO_DEVICES_AVAILABLE, so this returns true before
        // the first state callback arrives.
        val any: MediaRouter.RouteInfo? = mediaRouter?.routes?.find { rl ->
            rl.deviceType == MediaRouter.RouteInfo.DEVICE_TYPE_SPEAKER || rl.deviceType == MediaRouter.RouteInfo.DEVICE_TYPE_TV
        }
        return any != null || currentState != CastState.NO_DEVICES_AVAILABLE
    }

    fun createCastContext(context: Context) {
        // The castContext null check makes repeated calls do nothing until onDestroy clears
        // castContext again.
        if (isCastApiAvailable(context) && castContext == null) {
            castContext = CastContext.getSharedInstance(context)
            sessionManager = castContext?.sessionManager

            castContext?.addCastStateListener(castStateListener)
            sessionManager?.addSessionManagerListener(sessionManagerListener, CastSession::class.java)
            mediaRouter = MediaRouter.getInstance(context)
        }
    }

    fun endCurrentSession() {
        // Passing true also stops the receiver app; the session listener's onSessionEnded then
        // clears the stored session and client.
        sessionManager?.endCurrentSession(true)
    }

    /**
     * Gives a MediaStatus player state, or -1 when there is no client or no status yet.
     */
    val remoteMediaClientStatus: Int
        get() = remoteMediaClient?.mediaStatus?.playerState ?: -1


    /**
     * The key is checked before reading it, so items loaded without a requestedBy tag give false
     * instead of matching.
     */
    val isPlayingFragmentVideo: Boolean
        get() = (remoteMediaClient?.currentItem?.media?.metadata?.containsKey(METADATA_ITEM_TYPE) ?: false)
                && remoteMediaClient?.currentItem?.media?.metadata?.getString(METADATA_ITEM_TYPE) == ITEM_TYPE_VIDEO_FRAGMENT

    val isPlayingVideo: Boolean
        get() =
            (remoteMediaClient?.currentItem?.media?.metadata?.containsKey(METADATA_ITEM_TYPE) ?: false)
                    && remoteMediaClient?.currentItem?.media?.metadata?.getString(METADATA_ITEM_TYPE) == ITEM_TYPE_VIDEO

    val isRadioBeingPlayed: Boolean
        get() = (remoteMediaClient?.currentItem?.media?.metadata?.containsKey(METADATA_ITEM_TYPE) ?: false)
                && remoteMediaClient?.currentItem?.media?.metadata?.getString(METADATA_ITEM_TYPE) == ITEM_TYPE_RADIO

    val isSessionConnected: Boolean
        get() = sessionManager?.currentSession?.isConnected ?: false

    /**
     * It matches when the content id is null or equals videoUrl and the title equals videoTitle.
     * For example, contentId "a" with videoUrl "b" gives false whatever the titles are.
     */
    fun isVideoBeingPlayed(videoTitle: String?, videoUrl: String?): Boolean {
        if (remoteMediaClient?.currentItem != null && remoteMediaClient?.mediaInfo?.metadata != null) {
            val currentItem = remoteMediaClient?.currentItem
            val contentId = currentItem?.media?.contentId
            if (contentId == null || contentId == videoUrl) {
                val metadata = remoteMediaClient?.mediaInfo?.metadata
                return metadata?.getString(MediaMetadata.KEY_TITLE) == videoTitle
            }
        }
        return false
    }

    /**
     * The listeners are always removed. The session is ended and the client dropped only when
     * endSession is true; otherwise the client keeps its status callback. Clearing castContext
     * lets createCastContext register everything again.
     */
    fun onDestroy(endSession: Boolean) {
        castContext?.removeCastStateListener(castStateListener)
        sessionManager?.removeSessionManagerListener(sessionManagerListener, CastSession::class.java)
        if (endSession) {
            sessionManager?.endCurrentSession(true)
            remoteMediaClient?.unregisterCallback(remoteClientCallback)
            remoteMediaClient = null
        }
        castSession = null
        castContext = null
        mediaRouter = null
    }

    /**
     * The session is ended only when the current item is tagged as radio, so a video being cast is
     * left alone.
     */
    fun onRadioCloseButtonClicked() {
        if (isRadioBeingPlayed) {
            sessionManager?.endCurrentSession(true)
        }
    }

    /**
     * Toggles play and pause, and only when the current item is tagged as radio.
     */
    fun onRadioPlayButtonClicked() {
        if (isRadioBeingPlayed) {
            if (remoteMediaClient!!.isPlaying) {
                remoteMediaClient?.pause()
            } else {
                remoteMediaClient?.play()
            }
        }
    }

    /**
     * Toggles whatever item is loaded, with no check of its itemType tag.
     */
    fun onVideoPlayButtonClicked() {
        if (remoteMediaClient!!.isPlaying) {
            remoteMediaClient?.pause()
        } else {
            remoteMediaClient?.play()
        }
    }

    /**
     * Does nothing unless a session is running. Video-type media on a device without video output
     * is refused, and the listeners are told. The requestedBy flag last set chooses the itemType
     * tag, and the item plays as soon as it loads.
     */
    fun playMediaToChromecast(
        mediaType: Int,
        title: String?,
        subtitle: String? = "",
        url: String?,
        mediaSource: String?,
        streamType: Int,
        contentType: String
    ) {
        if (castSession != null && remoteMediaClient != null) {

            // Some devices with Chromecast built in don't support all types of content. In order to avoid videos not being played
            // we validate the type to check that the current device supports the type of content.
            if (!validateMediaType(mediaType)) return

            val mediaMetadata = MediaMetadata(mediaType).apply {
                putString(MediaMetadata.KEY_TITLE, title ?: "")
                // Music tracks put the subtitle under the artist key; all other types use the
                // subtitle key.
                if (mediaType == MediaMetadata.MEDIA_TYPE_MUSIC_TRACK) {
                    putString(MediaMetadata.KEY_ARTIST, subtitle ?: "")
                } else {
                    putString(MediaMetadata.KEY_SUBTITLE, subtitle ?: "")
                }

                // The flags exclude each other, so at most one tag is written; if none was set,
                // the item gets no itemType and every isPlaying getter returns false for it.
                if (requestedByRadio) {
                    putString(METADATA_ITEM_TYPE, ITEM_TYPE_RADIO)
                } else if (requestedByVideo) {
                    putString(METADATA_ITEM_TYPE, ITEM_TYPE_VIDEO)
                } else if (requestedByFragmentVideo) {
                    putString(METADATA_ITEM_TYPE, ITEM_TYPE_VIDEO_FRAGMENT)
                }

                // A url that cannot become a WebImage is skipped, so the item still loads without
                // an image.
                try {
                    if (!url.isNullOrBlank()) {
                        addImage(WebImage(Uri.parse(url)))
                        addImage(WebImage(Uri.parse(url)))
                    }
                } catch (e: IllegalArgumentException) {
                    // ignore
                }
            }

            // A null mediaSource becomes an empty content id instead of stopping the load.
            val mediaInfo = MediaInfo.Builder(mediaSource ?: "")
                .setStreamType(streamType)
                .setContentType(contentType)
                .setMetadata(mediaMetadata).build()

            val mediaLoadOptions = MediaLoadOptions.Builder().setAutoplay(true).build()

            remoteMediaClient!!.load(mediaInfo, mediaLoadOptions)
        }
    }

    fun removeCallback(callback: IVCFChromecastMediaHandler) {
        if (mListeners.contains(callback)) {
            mListeners.remove(callback)
        }
    }

    /**
     * Each requestedBy method sets its own flag and clears the other two, so the last one called
     * decides the tag of the next load.
     */
    fun requestedByFragmentVideo() {
        requestedByRadio = false
        requestedByVideo = false
        requestedByFragmentVideo = true
    }

    fun requestedByRadio() {
        requestedByRadio = true
        requestedByVideo = false
        requestedByFragmentVideo = false
    }

    fun requestedByVideo() {
        requestedByRadio = false
        requestedByVideo = true
        requestedByFragmentVideo = false
    }

    fun stopContentOnChromecast() {
        remoteMediaClient?.stop()
    }

    private fun hasSessionDeviceVideoCapability(): Boolean {
        // Needs a connected current session and a device reporting the CAPABILITY_VIDEO_OUT
        // capability.
        return isSessionConnected && castSession != null && castSession?.castDevice?.hasCapability(CastDevice.CAPABILITY_VIDEO_OUT) == true
    }

    private fun isCastApiAvailable(context: Context): Boolean {
        // Both checks must pass: Play services must report SUCCESS, and getSharedInstance must not
        // throw for this context.
        val isAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS

        // We check if the context sent as parameter is ok, that means cast api is available.
        try {
            CastContext.getSharedInstance(context)
        } catch (e: Exception) {
            return false
        }
        return isAvailable
    }

    private fun validateMediaType(mediaType: Int): Boolean {

        // Check if session can play video by this device. In case is music we don't need to validate.
        val validateMediaType = if (mediaType == MediaMetadata.MEDIA_TYPE_TV_SHOW || mediaType == MediaMetadata.MEDIA_TYPE_MOVIE || mediaType == MediaMetadata.MEDIA_TYPE_PHOTO) {
            hasSessionDeviceVideoCapability()
        } else {
            true
        }

        // If media is not supported, error callback is sent.
        if (!validateMediaType) {
            // Listeners hear of the refusal before false is returned, so playMediaToChromecast can
            // return without loading anything.
            for (callback in mListeners) {
                callback.onChromecastPlayingError(ERROR_PLAYING_DEVICE_NOT_SUPPORTED)
            }
        }

        return validateMediaType
    }

    /**
     * Sends each player state change, read through remoteMediaClientStatus, to all listeners.
     */
    private inner class RemoteClientCallbackImp : RemoteMediaClient.Callback() {
        override fun onStatusUpdated() {
            val status = remoteMediaClientStatus
            Log.d(TAG, "Status: $status")
            for (callback in mListeners) {
                callback.updateRemoteMediaClientStatus(status)
            }
        }
    }

    private inner class SessionManagerListenerImpl : SessionManagerListener<CastSession> {

        /**
         * A resumed session is wired the same way as a started one, so the client and its callback
         * are ready again after the app reconnects.
         */
        override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) {
            Log.d(TAG, "onSessionResumed ${session.castDevice?.friendlyName}")
            castSession = session
            remoteMediaClient = castSession?.remoteMediaClient
            remoteMediaClient?.registerCallback(remoteClientCallback)

            for (callback in mListeners) {
                callback.onChromecastSessionResumed()
                callback.updateChromecastSessionStatus()
            }
        }

        override fun onSessionResuming(session: CastSession, sessionId: String) {
            Log.d(TAG, "onSessionResuming ${session.castDevice?.friendlyName}")
        }

        override fun onSessionResumeFailed(session: CastSession, error: Int) {
            Log.d(TAG, "onSessionResumeFailed $error")
        }

        override fun onSessionStarted(session: CastSession, sessionId: String) {
            Log.d(TAG, "onSessionStarted ${session.castDevice?.friendlyName}")
            castSession = session
            remoteMediaClient = castSession?.remoteMediaClient
            remoteMediaClient?.registerCallback(remoteClientCallback)

            for (callback in mListeners) {
                callback.onChromecastSessionStarted()
                callback.updateChromecastSessionStatus()
            }
        }

        override fun onSessionStartFailed(session: CastSession, error: Int) {
            Log.d(TAG, "onSessionStartFailed $error")
        }

        override fun onSessionEnded(session: CastSession, error: Int) {
            Log.d(TAG, "onSessionEnded ${session.castDevice?.friendlyName}")
            // The identity check makes an end event for some other session leave the current
            // session and client in place.
            if (session === castSession) {
                remoteMediaClient?.unregisterCallback(remoteClientCallback)
                castSession = null
                remoteMediaClient = null

                for (callback in mListeners) {
                    callback.onChromecastSessionEnded()
                    callback.updateChromecastSessionStatus()
                }
            }
        }

        /**
         * Only logged; the cleanup happens in onSessionEnded.
         */
        override fun onSessionEnding(session: CastSession) {
            Log.d(TAG, "onSessionEnding ${session.castDevice?.friendlyName}")

        }

        override fun onSessionStarting(session: CastSession) {
            Log.d(TAG, "onSessionStarting ${session.castDevice?.friendlyName}")
        }

        override fun onSessionSuspended(session: CastSession, reason: Int) {
            Log.d(TAG, "onSessionSuspended $reason")
        }

    }
}
