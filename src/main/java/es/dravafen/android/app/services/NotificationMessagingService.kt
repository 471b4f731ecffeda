/*
 * Turns each incoming Firebase data message into a system notification. onMessageReceived reads
 * string fields from the data map, uses the app name when the title is blank and the app's default
 * channel when no channel is given, then hands everything to sendNotification. sendNotification
 * builds the tap intent, style, color and large icon, blocking on Glide for remote images. On Oreo
 * and later it creates the default channel when that channel is the target. It posts the message
 * under a random id, and adds a group summary under id 0 when channel groups exist.
 */
package es.dravafen.android.app.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.FutureTarget
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import es.dravafen.android.app.R
import es.dravafen.android.app.ui.main.MainActivity

import cr.legend.base.framework.utils.SdkVersion

import java.util.Random
import java.util.concurrent.ExecutionException

import org.json.JSONObject

class NotificationMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        // Only the data map is read, so every visible field comes from data keys and none from a
        // notification block.
        remoteMessage.let {
            val payload = it.data

            var title: String? = getFieldFromNotification(payload, PAYLOAD_TITLE)
            if (title == null || title.isBlank()) {
                title = getString(R.string.app_name)
            }
            val color = getFieldFromNotification(payload, PAYLOAD_COLOR)
            val body = getFieldFromNotification(payload, PAYLOAD_BODY)
            val sound = getFieldFromNotification(payload, PAYLOAD_SOUND)
            val url = getFieldFromNotification(payload, PAYLOAD_URL)
            val banner = getFieldFromNotification(payload, PAYLOAD_BANNER)
            val largeIcon = getFieldFromNotification(payload, PAYLOAD_LARGE_ICON)
            var channelJson = getFieldFromNotification(payload, PAYLOAD_CHANNEL_JSON)
            // channelId starts at the default. For example, a "u" value of {"channel":"news"}
            // switches it to "news", while a missing or blank "u" keeps the default.
            var channelId: String? = getString(R.string.notification_channel_id)
            if (channelJson != null && !channelJson.isNullOrBlank()) {
                val channelJsonObject = JSONObject(channelJson)
                try {
                    // A missing channel field makes getString throw, which leaves channelId at the
                    // app's default channel.
                    channelId = channelJsonObject.getString(PAYLOAD_CHANNEL)
                    if (channelId == null) {
                        channelId = ""
                    }
                } catch (e: Exception) {
                    channelId = getString(R.string.notification_channel_id)
                }

            }

            sendNotification(channelId, color, title, body, sound, url, banner, largeIcon)
        }
    }

    /**
     * Returns null for an absent key, which the caller treats the same as an unusable value.
     */
    private fun getFieldFromNotification(payload: Map<String, String>, payloadField: String): String? {
        return if (payload.containsKey(payloadField)) payload[payloadField] else null
    }

    private fun sendNotification(groupId: String?, colorString: String?, title: String?, body: String?, sound: String?, url: String?, banner: String?, profileImage: String?) {
        // With no application context, nothing is posted.
        applicationContext ?: return

        var intent = Intent(applicationContext, MainActivity::class.java)
        // A url replaces the MainActivity intent with an ACTION_VIEW intent on that uri, so a tap
        // opens whatever handles the link. FLAG_ACTIVITY_CLEAR_TOP is added in both cases.
        if (url != null) {
            val uri = Uri.parse(url)
            intent = Intent(Intent.ACTION_VIEW, uri)
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Every message uses request code 0. FLAG_ONE_SHOT is chosen below Marshmallow and
        // FLAG_IMMUTABLE from Marshmallow on.
        val pendingIntent = PendingIntent.getActivity(applicationContext, 0 /* Request code */, intent, if (!SdkVersion.isAtLeastMarshmallow()) PendingIntent.FLAG_ONE_SHOT else PendingIntent.FLAG_IMMUTABLE)

        // A null channel id becomes "".
        val notificationBuilder = NotificationCompat.Builder(applicationContext, groupId
                ?: "")
                .setSmallIcon(R.drawable.ic_stat_ic_notification)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setShowWhen(true)
                .setStyle(getStyleFromBanner(banner, body))
                .setWhen(System.currentTimeMillis())
                .setColor(parseCustomColor(colorString, ContextCompat.getColor(applicationContext, R.color.colorAccent)))
        // getImage blocks until Glide loads the image or fails. A failure yields null, so no large
        // icon is set. Without a profile image, the bundled app icon is decoded instead.
        var largeIcon: Bitmap? = if (profileImage != null && !profileImage.isNullOrBlank()) {
            getImage(profileImage)
        } else {
            BitmapFactory.decodeResource(applicationContext.resources, R.mipmap.app_icon)
        }
        notificationBuilder.setLargeIcon(largeIcon)

        notificationBuilder.setContentIntent(pendingIntent)

        if (SdkVersion.isAtLeastOreo()) {
            // The app's default channel is made when missing, as the system shows nothing on a
            // channel that does not exist.
            if (groupId == getString(R.string.notification_channel_id))
                getSystemService(NotificationManager::class.java).createNotificationChannel(
                        NotificationChannel(groupId, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT))
            // Any id other than the default is used as given and is not created here.
            notificationBuilder.setChannelId(groupId ?: "")
        } else {
            // Below Oreo there are no channels, so one of two fixed default masks is chosen by
            // whether the sound field is non-blank.
            notificationBuilder.setDefaults(if (sound != null && !sound.isNullOrBlank()) 19 else 18)
        }

        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        if (SdkVersion.isAtLeastOreo()) {
            // The summary joins the first existing channel group. It is posted under the fixed id
            // 0, so each new summary replaces the previous one.
            if (notificationManager.notificationChannelGroups.isNotEmpty()) {
                val groupSummary = NotificationCompat.Builder(this, notificationManager.notificationChannelGroups.first().id)
                        .setSmallIcon(R.drawable.ic_stat_ic_notification)
                        .setAutoCancel(true)
                        .setGroup(notificationManager.notificationChannelGroups.first().id)
                        .setGroupSummary(true)
                        .setChannelId(groupId ?: "")
                notificationBuilder.setGroup(notificationManager.notificationChannelGroups.first().id)
                if (SdkVersion.isAtLeastNougat()) {
                    notificationManager.notify(0, groupSummary.build()) //For group summary purpose
                }
            }
        }

        // A random id makes each message a separate entry instead of replacing the last one.
        notificationManager.notify(Random().nextInt() /* ID of notification */, notificationBuilder.build())
    }

    private fun getImage(imageUrl: String): Bitmap? {
        // submit() starts the load and get() waits for it. The target is cleared in every case
        // after the wait.
        val options: FutureTarget<Bitmap> = Glide.with(this).asBitmap().load(imageUrl).submit()
        var bitmap: Bitmap? = null

        try {
            bitmap = options.get()
        } catch (e1: ExecutionException) {
            e1.printStackTrace()
        } catch (e1: InterruptedException) {
            e1.printStackTrace()
        } finally {
            Glide.with(this).clear(options)
        }

        return bitmap
    }

    /**
     * For example, a non-blank banner url gives a big-picture style with the downloaded image and
     * the body as its summary, while a blank or null banner gives a big-text style with the body.
     */
    private fun getStyleFromBanner(message: String?, body: String?): NotificationCompat.Style {
        return if (message != null && message.isNotBlank()) {
            NotificationCompat.BigPictureStyle().bigPicture(getImage(message)).setSummaryText(body)
        } else {
            NotificationCompat.BigTextStyle().bigText(body)
        }
    }

    /**
     * For example, "#FF0000" parses to opaque red. "zzz" makes parseColor throw
     * IllegalArgumentException, which returns defaultColor, and null or blank input also returns
     * defaultColor.
     */
    private fun parseCustomColor(rgbColor: String?, defaultColor: Int): Int {
        return if (rgbColor != null && !rgbColor.isNullOrBlank()) {
            try {
                Color.parseColor(rgbColor)
            } catch (e: IllegalArgumentException) {
                defaultColor
            }

        } else {
            defaultColor
        }
    }

    companion object {
        private val TAG = NotificationMessagingService::class.java.simpleName

        /**
         * Keys of the data payload. The title is read from "header" and the body from "title".
         */
        private const val PAYLOAD_TITLE = "header"
        private const val PAYLOAD_BODY = "title"
        private const val PAYLOAD_SOUND = "s"
        private const val PAYLOAD_CHANNEL = "channel"
        private const val PAYLOAD_URL = "l"
        private const val PAYLOAD_BANNER = "b"
        private const val PAYLOAD_LARGE_ICON = "ci"
        private const val PAYLOAD_COLOR = "ibc"
        private const val PAYLOAD_CHANNEL_JSON = "u"
    }
}
