/*
 * Wraps the Cast framework behind one process-wide instance that connects sessions, tracks media
 * state and loads media on a receiver. createCastContext must run first: it gets the shared
 * CastContext, SessionManager and MediaRouter, and registers the session and cast-state listeners.
 * The session listener stores the active CastSession and its RemoteMediaClient, and attaches the
 * status callback. Cast events then go to every registered IVCFChromecastMediaHandler. Before a
 * load, one of the requestedBy* methods tags the item with an itemType, which the
 * isRadioBeingPlayed and isPlaying* checks later read back from the receiver's current item.
 */
package es.dravafen.android.feed.util.media

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Log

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

import androidx.mediarouter.media.MediaRouter

/**
 * Use this class to handle all chromecast related actions
 */
class VCFChromecastMediaHandler private constructor() {
// --------------------------------------- OBJECTS ------------------------------------------------------

    private var castSession: CastSession? = null
    /**
     * Set only by createCastContext; isSessionConnected and endCurrentSession go through it, so
     * both do nothing until then.
     */
    private var sessionManager: SessionManager? = null
    private var castContext: CastContext? = null
    /**
     * Created once and reused, so the same instance that was registered on a RemoteMediaClient can
     * later be unregistered from it.
     */
    private var remoteClientCallback: RemoteMediaClient.Callback = RemoteClientCallbackImp()
    private var sessionManagerListener: SessionManagerListener<CastSession> = SessionManagerListenerImpl()
    private var mediaRouter: MediaRouter? = null
    /**
     * Always taken from castSession when a session starts or resumes; every playback call uses ?.
     * on it and does nothing while it is null.
     */
    private var remoteMediaClient: RemoteMediaClient? =  null
    /**
     * At most one of these three flags is true, because each requestedBy* method sets all three.
     * All start false, so media loaded before any such call carries no itemType tag.
     */
    private var requestedByFragmentVideo = false
    private var requestedByVideo = false
    private var requestedByRadio = false
    /**
     * Holds -1 until the first onCastStateChanged call, then the latest CastState value.
     */
    private var currentState: Int = -1
    private var castStateListener = StateChange()

    /**
     * Observers of the handler; they are stored in the shared mListeners list through addCallback
     * and called on each session, state and status event.
     */
    interface IVCFChromecastMediaHandler {

        /**
         * Notification when a new chromecast session has been connected
         */
        fun onChromecastSessionStarted()

        /**
         * Notification when a new chromecast session has been ended
         */
        fun onChromecastSessionEnded()

        /**
         * Notification when a new chromecast session has been resumed
         */
        fun onChromecastSessionResumed()

        /**
         * Notification when a chromecast error occurs
         */
        fun onChromecastPlayingError(error: Int)

        /**
         * Notification when a new chromecast status has been updated
         */
        fun updateRemoteMediaClientStatus(status: Int)

        // Receives the result of areAvailableDevices() each time the cast state changes.
        fun updateCastStateVisibility(visible: Boolean)

        /**
         * Update the chromecast status
         */
        fun updateChromecastSessionStatus()
    }


    /**
     * Send message to update remote client status
     */
    private inner class RemoteClientCallbackImp : RemoteMediaClient.Callback() {
        /**
         * Called by the RemoteMediaClient it is registered on; it passes the player state, or -1
         * when there is no media status, to every listener.
         */
        override fun onStatusUpdated() {
            val status = getRemoteMediaClientStatus()
            "Status: $status".let { Log.d(TAG, it) }
            mListeners.onEach {
                it.updateRemoteMediaClientStatus(status)
            }
        }
    }

    private inner class SessionManagerListenerImpl : SessionManagerListener<CastSession> {
        override fun onSessionEnded(session: CastSession?, error: Int) {
            "onSessionEnded ${session?.castDevice?.friendlyName}".let { Log.d(TAG, it) }
            // Identity check: an end event for any session other than the tracked one leaves the
            // stored session, client and callback untouched.
            if (session === castSession) {
                // Unregisters before clearing the reference, so the ended session's client no
                // longer calls back into this handler.
                remoteMediaClient?.unregisterCallback(remoteClientCallback)
                castSession = null
                remoteMediaClient = null
                mListeners.onEach {
                    it.onChromecastSessionEnded()
                    it.updateChromecastSessionStatus()
                }

            }
        }

        override fun onSessionEnding(session: CastSession?) {
            "onSessionEnding ${session?.castDevice?.friendlyName}".let { Log.d(TAG, it) }
        }

        override fun onSessionResumeFailed(session: CastSession?, error: Int) {
            "onSessionResumeFailed $error".let { Log.d(TAG, it) }
        }

        /**
         * Same steps as onSessionStarted, but it notifies listeners through
         * onChromecastSessionResumed.
         */
        override fun onSessionResumed(session: CastSession?, wasSuspended: Boolean) {
            "onSessionResumed ${session?.castDevice?.friendlyName}".let { Log.d(TAG, it) }
            castSession = session
            remoteMediaClient = castSession?.remoteMediaClient
            remoteMediaClient?.registerCallback(remoteClientCallback)
            mListeners.onEach {
                it.onChromecastSessionResumed()
                it.updateChromecastSessionStatus()
            }
        }

        override fun onSessionResuming(session: CastSession?, sessionId: String?) {
            "onSessionResuming ${session?.castDevice?.friendlyName}".let { Log.d(TAG, it) }
        }

        override fun onSessionStartFailed(session: CastSession?, error: Int) {
            "onSessionStartFailed $error".let { Log.d(TAG, it) }
        }

        /**
         * Stores the new session and its client, then registers the status callback. Each listener
         * gets onChromecastSessionStarted followed by updateChromecastSessionStatus.
         */
        override fun onSessionStarted(session: CastSession?, sessionId: String?) {
            "onSessionStarted ${session?.castDevice?.friendlyName}".let { Log.d(TAG, it) }
            castSession = session
            remoteMediaClient = castSession?.remoteMediaClient
            remoteMediaClient?.registerCallback(remoteClientCallback)
            mListeners.onEach {
                it.onChromecastSessionStarted()
                it.updateChromecastSessionStatus()
            }
        }

        override fun onSessionStarting(session: CastSession?) {
            "onSessionStarting ${session?.castDevice?.friendlyName}".let { Log.d(TAG, it) }
        }

        override fun onSessionSuspended(session: CastSession?, error: Int) {
            "onSessionSuspended $error".let { Log.d(TAG, it) }
        }

    }

    private inner class StateChange : CastStateListener {
        /**
         * Stores the state before notifying, because areAvailableDevices reads currentState.
         */
        override fun onCastStateChanged(state: Int) {
            "New cast state = $state".let { Log.d(TAG, it) }
            currentState = state

            mListeners.onEach {
                it.updateCastStateVisibility(areAvailableDevices())
            }
        }
    }

// --------------------------------------- METHODS ------------------------------------------------------

    private fun hasSessionDeviceVideoCapibility(): Boolean {
         // Connection is checked on the SessionManager's current session, while the capability is
         // read from the castSession field.
         if (isSessionConnected()) {
            if (castSession?.castDevice?.hasCapability(CastDevice.CAPABILITY_VIDEO_OUT) == true) {
                return true
            }
        }
         return false
    }

    private fun isCastApiAvailable(context: Context): Boolean {
        // Evaluated before the try block, but the result only counts if
        // CastContext.getSharedInstance does not throw; any exception makes the whole check false.
        val googlePlaystoreWorking =
            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
        try {
            CastContext.getSharedInstance(context)
        } catch (e: Exception) {
            return false
        }
        return googlePlaystoreWorking
    }

    private fun validateMediaType(mediaType: Int): Boolean {
        // Media types 2, 1 and 4 need a device with video output
        if ((mediaType == MediaMetadata.MEDIA_TYPE_TV_SHOW || mediaType == MediaMetadata.MEDIA_TYPE_MOVIE || mediaType == MediaMetadata.MEDIA_TYPE_PHOTO) && !hasSessionDeviceVideoCapibility()) {
            // Every listener is told about the unsupported device before the load is refused.
            // Media types not in the list always pass.
            mListeners.onEach {
                it.onChromecastPlayingError(ERROR_PLAYING_DEVICE_NOT_SUPPORTED)
            }
            return false
        }
        return true
    }

    // --------------------------------------- COMPAGNON OBJECTS --------------------------------------------

    companion object {
        private val TAG = VCFChromecastMediaHandler::class.java.canonicalName
        private const val ITEM_TYPE_VIDEO = "video"
        private const val ITEM_TYPE_VIDEO_FRAGMENT = "videoFragment"
        private const val ITEM_TYPE_RADIO = "radio"
        private const val METADATA_ITEM_TYPE = "itemType"
        const val ERROR_PLAYING_UNKNOWN = 1
        const val ERROR_PLAYING_DEVICE_NOT_SUPPORTED = 2

        /**
         * Shared by every caller of getInstance. mListeners is also static, so listeners stay
         * registered after onDestroy.
         */
        private var sInstance: VCFChromecastMediaHandler? = null
        private val mListeners = ArrayList<IVCFChromecastMediaHandler>()

        @Synchronized
        fun getInstance(): VCFChromecastMediaHandler {
            // @Synchronized serializes concurrent first calls, so only one instance is created and
            // stored.
            return sInstance ?: VCFChromecastMediaHandler().also { sInstance = it }
        }
    }


    /**
     *  Check if the TV devices are available based on its status
     */
    fun areAvailableDevices(): Boolean {
        // True if any media route is a speaker or TV, or if the last cast state is anything other
        // than NO_DEVICES_AVAILABLE. That includes the -1 held before the first state callback, so
        // with no routes at all the result is still true at first.
        return mediaRouter?.routes?.find {
            it?.deviceType == MediaRouter.RouteInfo.DEVICE_TYPE_SPEAKER || it?.deviceType == MediaRouter.RouteInfo.DEVICE_TYPE_TV
        } != null || currentState != CastState.NO_DEVICES_AVAILABLE ;
    }


    /**
     * Returns true if a chromecast session is connected
     */
    fun isSessionConnected(): Boolean {
        sessionManager?.let {
            // A session that exists but is not connected, or no session at all, gives false.
            return it.currentSession?.isConnected?: false
        }
        return false
    }

    /**
     * Create chromecast context
     * @param context Android context
     */
    fun createCastContext(context: Context) {
        // The castContext == null guard makes repeated calls do nothing. After onDestroy clears
        // castContext, a new call registers the listeners again.
        if (isCastApiAvailable(context) && castContext == null) {
            castContext = CastContext.getSharedInstance(context)
            sessionManager = castContext?.sessionManager
            castContext?.addCastStateListener(castStateListener)
            sessionManager?.addSessionManagerListener(this.sessionManagerListener, CastSession::class.java)
            mediaRouter = MediaRouter.getInstance(context)
        }
    }

    /**
     * Add chromecast listener
     * @param callback listener to be added
     */
    fun addCallback(callback: IVCFChromecastMediaHandler) {
        // The contains check keeps each listener in the list only once, so it is notified once per
        // event.
        if (!mListeners.contains(callback))
            mListeners.add(callback)
    }

    /**
     * Remove chromecast listener
     * @param callback listener to be removed
     */
    fun removeCallback(callback: IVCFChromecastMediaHandler) {
        if (mListeners.contains(callback)) {
            mListeners.remove(callback)
        }
    }

    /**
     * Play media to a connected chromecast
     * @param mediaType. Media type. This can be a music, video or stream
     * @param title. String that will be displayed as a title in chromecast device
     * @param subtitle. String that will be displayed as a subtitle in chromecast device
     * @param thumbUrl. Representative image url for the chromecast device
     * @param videoUrl. The video play path
     * @param videoStreamType. The stream type of the video
     * @param contentType. The mimetype of the video
     */
    fun playMediaToChromecast(
        mediaType: Int,
        title: String?,
        subtitle: String? = "",
        thumbUrl: String?,
        videoUrl: String?,
        videoStreamType: Int,
        contentType: String
    ) {
        // Without a started or resumed session this call does nothing silently. A refused media
        // type instead reports ERROR_PLAYING_DEVICE_NOT_SUPPORTED through validateMediaType.
        if (castSession != null && remoteMediaClient != null) {
            if (validateMediaType(mediaType)) {
                val metaData = MediaMetadata(mediaType)
                metaData.putString("com.google.android.gms.cast.metadata.TITLE", title)
                // For a music track the subtitle goes under the ARTIST key; every other type
                // stores it as SUBTITLE.
                if (mediaType == MediaMetadata.MEDIA_TYPE_MUSIC_TRACK)
                    metaData.putString("com.google.android.gms.cast.metadata.ARTIST", subtitle)
                else
                    metaData.putString("com.google.android.gms.cast.metadata.SUBTITLE", subtitle)

                // Writes the itemType tag that the isRadioBeingPlayed and isPlaying* checks
                // compare against. If no requestedBy* call was made, no tag is written.
                if (requestedByRadio) {
                    metaData.putString(METADATA_ITEM_TYPE, ITEM_TYPE_RADIO)
                } else if (requestedByVideo) {
                    metaData.putString(METADATA_ITEM_TYPE, ITEM_TYPE_VIDEO)
                } else if (requestedByFragmentVideo) {
                    metaData.putString(METADATA_ITEM_TYPE, ITEM_TYPE_VIDEO_FRAGMENT)
                }

                try {
                    // TextUtils.isEmpty is true for both null and "", so no image is added in
                    // either case.
                    if (!TextUtils.isEmpty(thumbUrl)) {
                        metaData.addImage(WebImage(Uri.parse(thumbUrl)))
                        metaData.addImage(WebImage(Uri.parse(thumbUrl)))
                    }
                } catch (e: IllegalArgumentException) {
                }


            // Built and loaded only inside the validateMediaType branch, where metaData is in
            // scope. The item autoplays once it is loaded.
            val mediaInfo = MediaInfo.Builder(videoUrl)
                .setStreamType(videoStreamType)
                .setContentType(contentType)
                .setMetadata(metaData)
                .build()

            val settings = MediaLoadOptions.Builder()
                .setAutoplay(true)

            remoteMediaClient?.load(mediaInfo, settings.build())
        }
    }

    }

    /**
     * Returns the RemoteMediaClient player state, or -1 when there is no client or no media status
     * yet.
     */
    fun getRemoteMediaClientStatus(): Int {
        if (remoteMediaClient?.mediaStatus != null)
            return remoteMediaClient?.mediaStatus?.playerState ?: -1

        return  -1
    }

    /**
     * Returns false when there is no current item or metadata, or when the current item's
     * contentId is non-null and differs from series. For example, contentId "a" with series "b"
     * gives false, while a null contentId skips that check. Otherwise the result is whether the
     * receiver's TITLE equals title.
     */
    fun isVideoBeingPlayed(title: String?, series : String?): Boolean {
        if (remoteMediaClient?.currentItem == null || remoteMediaClient?.mediaInfo?.metadata == null) {
            return false
        }

        val contentId = remoteMediaClient?.currentItem?.media?.contentId
        if (contentId != null && contentId != series) {
            return false
        }
        val remoteCastTitle = remoteMediaClient?.mediaInfo?.metadata?.getString("com.google.android.gms.cast.metadata.TITLE")
        return remoteCastTitle == title
    }

    /**
     * True only for items loaded after requestedByRadio(); untagged items, such as media loaded by
     * another sender, give false.
     */
    fun isRadioBeingPlayed() : Boolean {
        return if (remoteMediaClient?.currentItem != null) {
            val mediaMetadata =  remoteMediaClient?.currentItem?.media?.metadata
            if (mediaMetadata?.containsKey(METADATA_ITEM_TYPE) == true) {
                mediaMetadata.getString(METADATA_ITEM_TYPE) == ITEM_TYPE_RADIO
            } else
                false
        } else
            false
    }

    /**
     * Same check as isRadioBeingPlayed, but against the plain video tag.
     */
    fun isPlayingVideo(): Boolean {
        return if (remoteMediaClient?.currentItem != null) {
            val mediaMetadata =  remoteMediaClient?.currentItem?.media?.metadata
            if (mediaMetadata?.containsKey(METADATA_ITEM_TYPE) == true) {
                mediaMetadata.getString(METADATA_ITEM_TYPE) == ITEM_TYPE_VIDEO
            } else
                false
        } else
            false
    }

    /**
     * Same check against the fragment video tag.
     */
    fun isPlayingFragmentVideo(): Boolean {
        return if (remoteMediaClient?.currentItem != null) {
            val mediaMetadata =  remoteMediaClient?.currentItem?.media?.metadata
            if (mediaMetadata?.containsKey(METADATA_ITEM_TYPE) == true) {
                mediaMetadata.getString(METADATA_ITEM_TYPE) == ITEM_TYPE_VIDEO_FRAGMENT
            } else
                false
        } else
            false
    }

    fun stopContentOnChromecast() {
        remoteMediaClient?.stop()
    }

    /**
     * Toggles between pause and play with no check on itemType; with no client it does nothing.
     */
    fun onVideoPlayButtonClicked() {
        if (remoteMediaClient?.isPlaying == true) {
            remoteMediaClient?.pause()
        } else {
            remoteMediaClient?.play()
        }
    }

    /**
     * Toggles only while the current item carries the radio tag; any other content is left alone.
     */
    fun onRadioPlayButtonClicked() {
        if (isRadioBeingPlayed()) {
            if (remoteMediaClient?.isPlaying == true) {
                remoteMediaClient?.pause()
            } else {
                remoteMediaClient?.play()
            }
        }
    }

    /**
     * Ends the whole Cast session, not just the radio stream, and only if radio is the current
     * item.
     */
    fun onRadioCloseButtonClicked() {
        if (isRadioBeingPlayed()) {
            endCurrentSession()
        }
    }

    /**
     * Must be called before playMediaToChromecast so that the loaded item is tagged for
     * isPlayingFragmentVideo.
     */
    fun requestedByFragmentVideo() {
        requestedByFragmentVideo = true
        requestedByRadio = false
        requestedByVideo = false
    }

    fun requestedByRadio() {
        requestedByFragmentVideo = false
        requestedByRadio = true
        requestedByVideo = false
    }

    fun requestedByVideo() {
        requestedByFragmentVideo = false
        requestedByRadio = false
        requestedByVideo = true
    }



    fun endCurrentSession() {
        // The true argument asks the framework to stop casting on the receiver as well. The
        // outcome arrives later through onSessionEnded.
        sessionManager?.endCurrentSession(true)
    }

    /**
     * Use when you want to destroy the chromecast, when app will be closed or when a session has stopped
     */
    fun onDestroy(endSession: Boolean) {
        // Listeners are removed first, so ending the session below no longer reaches
        // onSessionEnded; that is why the client callback is unregistered here directly.
        castContext?.removeCastStateListener(castStateListener)
        sessionManager?.removeSessionManagerListener(sessionManagerListener, CastSession::class.java)
        if (endSession) {
            sessionManager?.endCurrentSession(true)
            remoteMediaClient?.unregisterCallback(remoteClientCallback)
            remoteMediaClient = null
        }
        // castSession is cleared even when endSession is false, so playMediaToChromecast does
        // nothing until a new session starts.
        castSession = null
        castContext = null
        mediaRouter = null
    }


}
