/*
 * Shows and updates a foreground media notification that mirrors a MediaSession's metadata and
 * playback state, and turns notification button taps into transport-control calls. The init block
 * binds a controller to the service's session token, creates one broadcast PendingIntent per
 * action and builds the controller callback. startNotification registers that callback and this
 * receiver and makes the service foreground; stopNotification undoes all three. buildNotification
 * reads the cached mMetadata and mPlaybackState, and the callback refreshes them. Subclasses
 * supply the actions, channel, art loading, content intent, custom metadata and the playing check.
 */
package cr.legend.internal.player.service

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.os.RemoteException
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.app.NotificationCompat
import resources.Drawables

/**
 * Keeps track of a notification and updates it automatically for a given
 * MediaSession.
 */
abstract class MediaNotificationManager(private val mService: PlaybackService) :
    BroadcastReceiver() {
    /**
     * Session token the controller is currently bound to; updateMediaSession compares against it
     * to detect a new session.
     */
    private var mSessionToken: MediaSessionCompat.Token? = null
    private var mController: MediaControllerCompat? = null
    private var mTransportControls: MediaControllerCompat.TransportControls? = null
    /**
     * Last playback state seen. It is protected so subclasses can read it while building their
     * parts of the notification.
     */
    protected var mPlaybackState: PlaybackStateCompat? = null
    private var mMetadata: MediaMetadataCompat? = null
    /**
     * True from a successful startNotification until stopNotification. It gates metadata-driven
     * rebuilds and whether a new controller gets the callback registered.
     */
    private var mStarted = false
    private val mCb: MediaControllerCompat.Callback

    val mNotificationManager: NotificationManager

    private val mPackageName: String
    protected val mPauseIntent: PendingIntent
    protected val mPlayIntent: PendingIntent
    protected val mPreviousIntent: PendingIntent
    protected val mNextIntent: PendingIntent
    protected val mStopIntent: PendingIntent

    private val mStopCastIntent: PendingIntent

    init {
        // This runs before mCb is assigned. That is harmless because mController is still null, so
        // no unregister happens, and mStarted is false, so no register happens.
        updateMediaSession()

        mNotificationManager =
            mService.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Must be set before the createActionIntent calls below, which put it on each intent.
        mPackageName = mService.packageName
        mPauseIntent = createActionIntent(ACTION_PAUSE)
        mPlayIntent = createActionIntent(ACTION_PLAY)
        mPreviousIntent = createActionIntent(ACTION_PREV)
        mNextIntent = createActionIntent(ACTION_NEXT)
        mStopIntent = createActionIntent(ACTION_STOP)
        mStopCastIntent = createActionIntent(ACTION_STOP_CASTING)

        // Removes any notification this app already posted, so a stale one does not remain next to
        // the new one.
        mNotificationManager.cancelAll()

        // Register a listener for events from the MediaSession
        mCb = object : MediaControllerCompat.Callback() {
            // The metadata passed in is only logged; the cached value always comes from
            // getCustomMetadata(). The notification is reposted only while started.
            override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
                mMetadata = getCustomMetadata()
                "Received new metadata ${metadata}".logD(TAG)
                if (mStarted) {
                    val notification = buildNotification()
                    if (notification != null) {
                        mNotificationManager.notify(NOTIFICATION_ID, notification)
                    }
                }
            }

            override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
                mPlaybackState = state
                "Received new playback state$state".logD(TAG)
                // STOPPED or NONE goes to stopNotification, which still does nothing while
                // isPlayingBack() is true. Any other state rebuilds the notification and reposts
                // it under the same id, replacing the one shown.
                if (state.state == PlaybackStateCompat.STATE_STOPPED ||
                    state.state == PlaybackStateCompat.STATE_NONE) {
                    stopNotification()
                } else {
                    val notification = buildNotification()

                    if (notification != null) {
                        mNotificationManager.notify(NOTIFICATION_ID, notification)
                    }
                }
            }

            override fun onSessionDestroyed() {
                super.onSessionDestroyed()
                // When the session is destroyed, the service token is read again so a new session
                // gets a fresh controller. A RemoteException is swallowed so the callback does not
                // throw.
                try {
                    updateMediaSession()
                } catch (e: RemoteException) {

                }
            }
        }
    }

    fun startNotification() {
        // If the controller is null or either value is missing, buildNotification returns null:
        // nothing is registered and mStarted stays false, so a later call can try again.
        mMetadata = mController?.metadata
        mPlaybackState = mController?.playbackState

        val notification = buildNotification()

        if (notification != null) {
            mController?.registerCallback(mCb)
            val filter = IntentFilter()
            filter.addAction(ACTION_NEXT)
            filter.addAction(ACTION_PAUSE)
            filter.addAction(ACTION_PLAY)
            filter.addAction(ACTION_PREV)
            filter.addAction(ACTION_STOP)
            filter.addAction(ACTION_STOP_CASTING)
            mService.registerReceiver(this, filter)

            // Uses the same NOTIFICATION_ID as notify() and cancel(), so later updates replace
            // this foreground notification.
            mService.startForeground(NOTIFICATION_ID, notification)
            mStarted = true
        }
    }

    /**
     * Removes the notification and stops tracking the session. Has no effect
     * when the notification was not started or playback is still running.
     */
    fun stopNotification() {
        if (mStarted && !isPlayingBack()) {
            mStarted = false
            mMetadata = null
            mController!!.unregisterCallback(mCb)
            try {
                mNotificationManager.cancel(NOTIFICATION_ID)
                mService.unregisterReceiver(this)
            } catch (ex: IllegalArgumentException) {
                // ignore if the receiver is not registered.
            }

            // Runs even when unregisterReceiver threw, so the service always leaves the foreground
            // state here.
            mService.stopForeground(true)
        }
    }

    /**
     * Updates the notification metadata, only when metadata is already set.
     */
    fun updateMetadata(metaData: MediaMetadataCompat) {
        // Whatever metaData is passed, onMetadataChanged takes the value from getCustomMetadata().
        // mMetadata is null before start and after stop, so the call does nothing then.
        if (mMetadata != null) mCb.onMetadataChanged(metaData)
    }

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action!!
        "Received intent with action ${action}".logD(TAG)

        when (action) {
            // mTransportControls comes from the controller created in updateMediaSession once a
            // session token exists.
            ACTION_PAUSE -> mTransportControls!!.pause()
            ACTION_PLAY -> mTransportControls!!.play()
            ACTION_NEXT -> mTransportControls!!.skipToNext()
            ACTION_PREV -> mTransportControls!!.skipToPrevious()
            // Releases the notification, receiver and callback through stopNotification, which
            // does nothing while playback is still running.
            ACTION_STOP -> {
                stopNotification()
            }
            ACTION_STOP_CASTING -> {
                // Forwards stop-casting to PlaybackService as a start command whose action and
                // CMD_NAME extra the service handles.
                val stopCastingIntent = Intent(context, PlaybackService::class.java)
                stopCastingIntent.action = "com.example.android.uamp.ACTION_CMD"
                stopCastingIntent.putExtra("CMD_NAME",
                    "CMD_STOP_CASTING")
                mService.startService(stopCastingIntent)
            }
            else -> "Unknown intent ignored. Action=${action}".logD(TAG)
        }
    }

    /**
     * Update the state based on a change on the session token. Called when
     * we are running for the first time and again from the controller callback.
     */
    private fun updateMediaSession() {
        val token = mService.sessionToken

        // Examples: null to a token counts as a change, the same token again does not, and a token
        // to null does. In the last case the old controller is unregistered but kept, and
        // mSessionToken becomes null.
        val tokenChanged = (mSessionToken == null && token != null ||
                mSessionToken != null && mSessionToken != token)
        if (tokenChanged) {
            if (mController != null) {
                mController!!.unregisterCallback(mCb)
            }
            mSessionToken = token

            if (mSessionToken != null) {
                mController = MediaControllerCompat(mService, mSessionToken!!)

                mTransportControls = mController!!.transportControls
                if (mStarted) {
                    mController!!.registerCallback(mCb)
                }
            }
        }
    }

    private fun createActionIntent(actionName: String?): PendingIntent {
        // All six intents share the subclass's request code. They differ only by action, which is
        // enough for PendingIntent to keep them apart. FLAG_IMMUTABLE is used on API 23 and up,
        // FLAG_CANCEL_CURRENT below.
        return PendingIntent.getBroadcast(
            mService, getRequestCode(),
            Intent(actionName).setPackage(mPackageName),
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_CANCEL_CURRENT
        )
    }

    private fun buildNotification(): Notification? {
        val metaData = mMetadata
        val playbackState = mPlaybackState

        // Returns null until both metadata and playback state are known; every caller then skips
        // posting.
        if (metaData == null || playbackState == null) {
            return null
        }

        "updateNotificationMetadata. mMetadata=${mMetadata}".logD(TAG)

        val description = metaData.description
        var largeIcon: Bitmap? = null
        var fetchArtUrl: String? = null

        val artUrl = description.iconUri
        // The returned notification carries the placeholder bitmap. The real art URL is handed to
        // fetchBitmapFromURLAsync after the build.
        if (artUrl != null) {
            // Use a placeholder art while the remote art is being downloaded.
            largeIcon = BitmapFactory.decodeResource(mService.resources, Drawables.placeholderArt)
            fetchArtUrl = artUrl.toString()
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel()
        }

        // Notification channels are only supported on Android O+.
        val notificationBuilder = NotificationCompat.Builder(mService, CHANNEL_ID)
        val playPauseButtonPosition = intArrayOf(0)

        // The index returned by addActions is the only action shown in compact view, e.g. 1 with
        // previous, pause and next shows just the middle button.
        playPauseButtonPosition[0] = addActions(notificationBuilder)

        // Both the cancel button and swiping the notification away send mStopIntent, which reaches
        // onReceive as ACTION_STOP.
        notificationBuilder
            .setStyle(androidx.media.app.NotificationCompat.MediaStyle()
                .setShowActionsInCompactView(*playPauseButtonPosition)
                .setShowCancelButton(true)
                .setCancelButtonIntent(mStopIntent)
                .setMediaSession(mSessionToken))
            .setDeleteIntent(mStopIntent)
            .setColor(
                getNotificationColor(mService, android.R.attr.colorPrimary, Color.DKGRAY)
            )
            .setSmallIcon(Drawables.notificationIcon)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setOnlyAlertOnce(true)
            .setContentIntent(createContentIntent(description))
            .setContentTitle(description.title)
            .setContentText(description.subtitle)
            .setLargeIcon(largeIcon)

        mController?.extras
        updatePlaybackState(notificationBuilder)

        if (fetchArtUrl != null) {
            // The subclass gets the same builder, so it can apply the loaded bitmap and post
            // again.
            fetchBitmapFromURLAsync(fetchArtUrl, notificationBuilder)
        }
        return notificationBuilder.build()
    }

    private fun updatePlaybackState(builder: NotificationCompat.Builder) {
        val state = mPlaybackState!!

        "updateNotificationPlaybackState. mPlaybackState=$state".logD(TAG)

        // The ongoing flag is set on every build, including the first one from startNotification.
        if (mPlaybackState != null) {
            // Only STATE_PLAYING makes the notification ongoing; when paused it can be dismissed,
            // which fires the stop intent.
            builder.setOngoing(state.state == PlaybackStateCompat.STATE_PLAYING)
        } else {
            mService.stopForeground(true)
        }
    }

    /**
     * Resolves the attribute from the app's own theme through a package context. On
     * NameNotFoundException the result stays 0 rather than defaultColor.
     */
    protected open fun getNotificationColor(context: Context,
                                            attribute: Int,
                                            defaultColor: Int): Int {
        val packageName = context.packageName
        var color = 0
        try {
            val packageContext = context.createPackageContext(packageName, 0)
            val applicationInfo = context.packageManager
                .getApplicationInfo(packageName, 0)
            packageContext.setTheme(applicationInfo.theme)
            val a = packageContext.theme.obtainStyledAttributes(intArrayOf(attribute))
            color = a.getColor(0, defaultColor)
            a.recycle()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return color
    }

    /**
     * Used for every metadata change in place of the callback argument, and must return non-null.
     */
    abstract fun getCustomMetadata(): MediaMetadataCompat

    /**
     * While this returns true, stopNotification does nothing.
     */
    abstract fun isPlayingBack(): Boolean

    /**
     * Called from the init block for each action intent, before subclass property initializers
     * run, so it must not rely on subclass state.
     */
    abstract fun getRequestCode(): Int

    /**
     * Called on every build with the current description.
     */
    abstract fun createContentIntent(description: MediaDescriptionCompat): PendingIntent

    abstract fun fetchBitmapFromURLAsync(bitmapUrl: String, builder: NotificationCompat.Builder)

    /**
     * Must add the notification actions and return the index of the single action shown in compact
     * view.
     */
    abstract fun addActions(notificationBuilder: NotificationCompat.Builder): Int

    /**
     * Called on every build, but only on API 26 and up.
     */
    abstract fun createNotificationChannel()

    companion object {
        // Shared by startForeground, notify and cancel so they all address one notification.
        const val NOTIFICATION_ID: Int = 412
        const val CHANNEL_ID: String = "cr.radio.android.uamp.MUSIC_CHANNEL_ID"

        // Each action string is used both for the PendingIntents and for the receiver's
        // IntentFilter; both must match for a tap to reach onReceive.
        private const val ACTION_STOP_CASTING = "com.example.android.uamp.stop_cast"

        private const val ACTION_PAUSE = "com.example.android.uamp.pause"
        private const val ACTION_PLAY = "com.example.android.uamp.play"
        private const val ACTION_PREV = "com.example.android.uamp.prev"
        private const val ACTION_NEXT = "com.example.android.uamp.next"
        private const val ACTION_STOP = "com.example.android.uamp.stop"

        const val TAG = "MediaNotificationMngr"
    }
}
