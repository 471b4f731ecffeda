/*
 * Customises the media notification for the radio playback service. Tapping the notification opens
 * MainActivity, and a single action toggles between play and stop depending on the current
 * playback state. A low-importance channel is created only when missing, and artwork is loaded
 * asynchronously with Glide before the notification is posted again. The base
 * MediaNotificationManager supplies mPlaybackState, mPlayIntent, mPauseIntent,
 * mNotificationManager and NOTIFICATION_ID, and it calls the overridden hooks while it builds the
 * notification.
 */
package es.dravafen.android.services.radio

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.core.app.NotificationCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

import cr.legend.internal.player.service.MediaNotificationManager
import cr.legend.internal.player.service.PlaybackService

import es.dravafen.android.R
import es.dravafen.android.ui.MainActivity

import util.VersionUtils

class VCFNotificationsManager(private val mService: PlaybackService) :
    MediaNotificationManager(mService) {

    companion object {
        /**
         * A fixed request code, so with the same intent each call resolves to the same
         * PendingIntent slot.
         */
        private const val REQUEST_CODE = 100
        private val TAG = VCFNotificationsManager::class.java.canonicalName
    }

    override fun createContentIntent(description: MediaDescriptionCompat): PendingIntent {
        val intent = Intent(mService, MainActivity::class.java)
        // SINGLE_TOP lets an existing MainActivity on top of the task receive the intent instead
        // of a new instance being created.
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        intent.data = Uri.EMPTY
        // When VersionUtils reports the immutable flag as available, FLAG_IMMUTABLE is used.
        // Otherwise FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent that
        // already exists.
        return PendingIntent.getActivity(
            mService, getRequestCode(),
            intent, if (VersionUtils.isImmutableFlagAvailable()) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    override fun getRequestCode(): Int {
        return REQUEST_CODE
    }

    override fun addActions(notificationBuilder: NotificationCompat.Builder): Int {
        val playPauseActionIndex = 0

        // Precondition: the base class must have set mPlaybackState before building actions, or
        // the !! throws NullPointerException.
        if (mPlaybackState!!.state == PlaybackStateCompat.STATE_PLAYING) {
            // While playing, the pause icon labelled Stop fires mPauseIntent. In any other state,
            // including paused, stopped or buffering, the play action is shown.
            notificationBuilder.addAction(
                NotificationCompat.Action(
                    R.drawable.exo_controls_pause,
                    "Stop",
                    mPauseIntent
                )
            )
        } else {
            notificationBuilder.addAction(
                NotificationCompat.Action(
                    R.drawable.exo_controls_play,
                    "Play",
                    mPlayIntent
                )
            )
        }
        // Only one action is added, so the play/pause action is at index 0.
        return playPauseActionIndex
    }

    /**
     * Creates Notification Channel if it does not exist yet.
     */
    override fun createNotificationChannel() {
        // A channel is created only when none exists under this id, so repeated calls leave the
        // existing channel and any settings the user changed untouched.
        if (mNotificationManager.getNotificationChannel(
                "cr.radio.android.uamp.MUSIC_CHANNEL_ID"
            ) == null
        ) {
            val notificationChannel = NotificationChannel(
                "cr.radio.android.uamp.MUSIC_CHANNEL_ID",
                "Example Club Radio",
                NotificationManager.IMPORTANCE_LOW
            )
            notificationChannel.description =
                mService.getString(R.string.notification_channel_description)
            // Public visibility shows the full notification content on the lock screen.
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            notificationChannel.setShowBadge(false)
            mNotificationManager.createNotificationChannel(notificationChannel)
        }
    }


    override fun isPlayingBack() = false

    override fun fetchBitmapFromURLAsync(
        bitmapUrl: String,
        builder: NotificationCompat.Builder
    ) {
        val requestOptions = RequestOptions()
        // centerCrop scales the image to fill the target and crops whatever overflows.
        requestOptions.centerCrop()
        Glide.with(mService)
            .asBitmap()
            .load(bitmapUrl)
            .apply(requestOptions)
            .into(object : SimpleTarget<Bitmap>(300, 300) {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // Runs once loading completes. It sets the icon on the same builder and
                    // reposts under NOTIFICATION_ID, replacing the shown notification. If loading
                    // fails, nothing is reposted and the notification stays without artwork.
                    builder.setLargeIcon(resource)
                    mNotificationManager.notify(NOTIFICATION_ID, builder.build())
                }
            })
    }

    /**
     * Returns empty metadata with no keys set.
     */
    override fun getCustomMetadata() = MediaMetadataCompat.Builder().build()

}
