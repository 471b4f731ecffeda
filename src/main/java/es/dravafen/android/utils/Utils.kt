/*
 * Rebuilds the app's notification channels from group models. It deletes two fixed channels named
 * in string resources, then creates one channel group per model and one channel per nested channel
 * model, attaching each channel to its group by the group's id. If the system returns no
 * NotificationManager, each call is skipped, and a null list leaves only the deletions done.
 */
package es.dravafen.android.utils

import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.net.Uri

import androidx.core.content.ContextCompat

import es.dravafen.android.R
import es.dravafen.android.data.model.NotificationChannelModel
import es.dravafen.android.data.model.NotificationGroupModel

class Utils {
    companion object {
        fun updateNotificationChannels(context: Context, notificationChannels: List<NotificationGroupModel>?) {
            val notificationManager: NotificationManager? = context.getSystemService(NotificationManager::class.java)


            //Remove old channels
            notificationManager?.deleteNotificationChannel(context.getString(R.string.notification_channel_id));
            notificationManager?.deleteNotificationChannel(context.getString(R.string.notification_channel_no_sound_id))

            notificationChannels?.forEach {
                if (notificationManager != null) {
                    notificationManager?.createNotificationChannelGroup(NotificationChannelGroup(it.id.toString(), it.name))
                }

                it.channels?.forEach { notificationChannel: NotificationChannelModel ->
                    val name = notificationChannel.name
                    val descriptionText = notificationChannel.description
                    val importance = NotificationManager.IMPORTANCE_DEFAULT

                    // Importance is the default for every channel; the model's id, turned into a
                    // string, serves as the channel id.
                    val channel = NotificationChannel(notificationChannel.id.toString(), name, importance)
                    channel.description = descriptionText
                    channel.enableLights(true)
                    channel.lightColor = ContextCompat.getColor(context, R.color.notification_default_color)
                    channel.setShowBadge(true)
                    channel.enableVibration(true)
                    // The group key must equal the id passed to NotificationChannelGroup above so
                    // the channel lands in that group.
                    channel.group = it.id.toString()

                    // Get sound of the push
                    if (!notificationChannel.sound.isNullOrBlank()) {
                        val audioAttributes = AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .build()

                        // If the sound is from res then is in raw folder, so it do not use the file
                        // extension
                        val filename = if (notificationChannel.sound.contains(".")) {
                            // Cuts at the first dot, so "goal.mp3" becomes "goal" and "a.b.mp3"
                            // becomes "a".
                            notificationChannel.sound.substring(0, notificationChannel.sound.indexOf("."))
                        } else {
                            notificationChannel.sound
                        }
                        val packageName = context.packageName
                        // getIdentifier returns 0 when no raw resource has that name, which the
                        // check below treats as no sound.
                        val soundResourceId = context.resources.getIdentifier(filename, "raw", packageName)

                        if (soundResourceId > 0) {
                            channel.setSound(Uri.parse("android.resource://$packageName/$soundResourceId"), audioAttributes)
                        } else {
                            // A null sound keeps the channel silent instead of using the default
                            // notification sound, both here when the resource is missing and below
                            // when no sound is given.
                            channel.setSound(null, null)
                        }
                    } else {
                        channel.setSound(null, null)
                    }

                    // Register the channel with the system
                    notificationManager?.createNotificationChannel(channel)

                }
            }
        }

    }
}
