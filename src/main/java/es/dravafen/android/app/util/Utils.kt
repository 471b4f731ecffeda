/*
 * Rebuilds the app's notification channels from a list of groups, each holding channel models. For
 * each group it registers a channel group, then creates each of its channels with default
 * importance, lights, badge and vibration. A channel gets a sound from a raw resource when one
 * matches its sound name, and no sound otherwise.
 */
package es.dravafen.android.app.util

import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.net.Uri
import android.text.TextUtils
import androidx.core.content.ContextCompat
import es.dravafen.android.app.R
import es.dravafen.android.dao.model.NotificationChannelModel
import es.dravafen.android.dao.model.NotificationGroupModel

class Utils {

    companion object {
        /**
         * Update notification channels and settings in Android O+
         *
         * @param context of the App
         * @param notificationGroups the notification groups
         */
        fun updateNotificationChannels(context: Context, notificationGroups: List<NotificationGroupModel>?) {
            val notificationManager = context.getSystemService(NotificationManager::class.java)
            // The two fixed channels named in string resources are removed first, even when
            // notificationGroups is null, in which case nothing is created afterwards.
            notificationManager?.deleteNotificationChannel(context.getString(R.string.notification_channel_id))
            notificationManager?.deleteNotificationChannel(context.getString(R.string.notification_channel_no_sound_id))
            notificationGroups?.forEach {
                // Group ids are the model's id as a string, and the same string is set as each
                // channel's group below, so the group must exist before its channels are created.
                notificationManager?.createNotificationChannelGroup(NotificationChannelGroup(it.id.toString(), it.name))
                it.channels?.forEach { channel: NotificationChannelModel ->
                    val name = channel.name
                    val descriptionText = channel.description
                    val importance = NotificationManager.IMPORTANCE_DEFAULT
                    val mChannel = NotificationChannel(channel.id.toString(), name, importance)
                    mChannel.description = descriptionText
                    mChannel.enableLights(true)
                    mChannel.lightColor = ContextCompat.getColor(context, R.color.notification_default_color)
                    mChannel.setShowBadge(true)
                    mChannel.enableVibration(true)
                    mChannel.group = it.id.toString()
                    if (!TextUtils.isEmpty(channel.sound)) {
                        val audioAttributes = AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .build()
                        var soundName = channel.sound
                        // Raw resource names carry no file extension
                        if (soundName!!.contains(".")) {
                            // Everything from the first dot on is cut, e.g. "goal.mp3" becomes
                            // "goal" and "a.b.ogg" becomes "a".
                            soundName = channel.sound!!.substring(0, channel.sound!!.indexOf("."))
                        }
                        val packageName = context.packageName
                        val soundResId = context.resources.getIdentifier(soundName, "raw", packageName)
                        // getIdentifier returns 0 when no raw resource has that name, and the
                        // channel is then left silent rather than given the default sound.
                        if (soundResId > 0) {
                            mChannel.setSound(Uri.parse("android.resource://$packageName/$soundResId"), audioAttributes)
                        } else {
                            mChannel.setSound(null, null)
                        }
                    } else {
                        mChannel.setSound(null, null)
                    }
                    // For an id that already exists, Android only updates name, description, group
                    // and importance this way, so changed sound, light or vibration settings take
                    // effect only for new ids.
                    notificationManager?.createNotificationChannel(mChannel)
                }
            }
        }
    }
}
