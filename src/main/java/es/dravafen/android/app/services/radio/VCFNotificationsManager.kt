/*
 * Builds the radio service's media notification on top of MediaNotificationManager. addActions
 * adds a single play or pause button chosen from the current playback state. createContentIntent
 * reopens MainActivity, and createNotificationChannel registers a quiet channel once. Album art
 * loads asynchronously through Glide: once the bitmap arrives, it is set on the builder that was
 * passed in and the notification is posted again. The content intent uses getRequestCode, read
 * through the requestCode property.
 */
package es.dravafen.android.app.services.radio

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

import es.dravafen.android.app.R
import es.dravafen.android.app.ui.main.MainActivity

import cr.legend.base.framework.utils.BuildUtils

import cr.legend.internal.player.service.MediaNotificationManager
import cr.legend.internal.player.service.PlaybackService

class VCFNotificationsManager(private val mService: PlaybackService): MediaNotificationManager(mService) {

    companion object {
        private val TAG = VCFNotificationsManager::class.java.canonicalName

        private const val REQUEST_CODE = 100
    }

    override fun isPlayingBack(): Boolean = false

    override fun getCustomMetadata(): MediaMetadataCompat? {
        return MediaMetadataCompat.Builder().build()
    }

    override fun addActions(notificationBuilder: NotificationCompat.Builder): Int {
        // The playback state must already be set, because the !! below throws on null.
        val playbackState = mPlaybackState
        var icon = R.drawable.exo_controls_play
        var intent = mPlayIntent
        var label = "Play"
        // Only STATE_PLAYING switches the button to pause. Every other state, such as paused or
        // buffering, shows play with mPlayIntent.
        if (playbackState!!.state == PlaybackStateCompat.STATE_PLAYING) {
            icon = R.drawable.exo_controls_pause
            intent = mPauseIntent
            label = "Stop"
        }

        notificationBuilder.addAction(
            NotificationCompat.Action(icon, label, intent)
        )

        return 0
    }

    override fun getRequestCode(): Int {
        return REQUEST_CODE
    }

    override fun createContentIntent(description: MediaDescriptionCompat?): PendingIntent {
        val openUI = Intent(mService, MainActivity::class.java)
        // With SINGLE_TOP, a MainActivity already on top receives the intent in onNewIntent
        // instead of a new instance being stacked.
        openUI.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        openUI.data = Uri.EMPTY

        // From Marshmallow on, the PendingIntent is immutable. Before that, FLAG_CANCEL_CURRENT
        // cancels any earlier intent with the same request code and creates a new one.
        return PendingIntent.getActivity(
            mService, requestCode, openUI,
            if (BuildUtils.hasMarshmallow()) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_CANCEL_CURRENT)
    }

    override fun createNotificationChannel() {
        // The channel is created only when no channel with this id exists, so later calls leave an
        // existing channel as it is.
        if (mNotificationManager.getNotificationChannel("cr.radio.android.uamp.MUSIC_CHANNEL_ID") == null) {
            // The user-visible name of the channel.
            val name: CharSequence = "Sample Club Radio"
            // The user-visible description of the channel.
            val description = mService.getString(R.string.notification_channel_description)
            // Low importance shows the notification without sound or heads-up.
            val importance = NotificationManager.IMPORTANCE_LOW
            val mChannel = NotificationChannel("cr.radio.android.uamp.MUSIC_CHANNEL_ID", name, importance)

            // Configure the notification channel.
            mChannel.description = description
            // Public visibility shows the full content on the lock screen.
            mChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            mChannel.setShowBadge(false)
            mNotificationManager.createNotificationChannel(mChannel)
        }
    }

    override fun fetchBitmapFromURLAsync(bitmapUrl: String, builder: NotificationCompat.Builder) {
        val requestOptions = RequestOptions()
        // Locking makes the options immutable, so any later change to them throws instead of
        // altering this request.
        requestOptions.lock()

        Glide.with(mService)
            .asBitmap()
            .load(bitmapUrl)
            .apply(requestOptions)
            .into(object: SimpleTarget<Bitmap>(300, 300){
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    builder.setLargeIcon(resource)
                    // The same builder is rebuilt so that the posted notification now carries the
                    // art. No failure callback is overridden, so if the load fails, nothing is
                    // reposted.
                    mNotificationManager.notify(
                        412, builder.build()
                    )
                }

            })
    }

}
