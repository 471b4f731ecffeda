/*
 * Turns incoming Firebase data messages into system notifications. onMessageReceived reads short
 * fixed keys from the message's data map, falls back to the app name for the title and to the
 * app's default channel id, and overrides that channel from the JSON under "u" when it carries a
 * "channel" key. It then hands everything to sendNotification. That method builds the tap intent,
 * loads banner and large-icon images synchronously through Glide, picks a color, creates the
 * default channel when needed, and posts the notification under a random id, with a group summary
 * when channel groups exist.
 */
package es.dravafen.android.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import es.dravafen.android.R
import es.dravafen.android.ui.MainActivity
import util.VersionUtils
import java.util.Random
import java.util.concurrent.ExecutionException
import org.json.JSONObject

class NotificationMessagingService : FirebaseMessagingService()
{
    companion object
    {
        private val TAG = NotificationMessagingService::class.java.simpleName

        // Payloads
        private const val PAYLOAD_TITLE = "header"
        // These values are the data-message keys the server must send; the title comes from
        // "header" while the body comes from "title".
        private const val PAYLOAD_COLOR = "ibc"
        private const val PAYLOAD_BODY = "title"
        private const val PAYLOAD_SOUND = "s"
        private const val PAYLOAD_URL = "l"
        private const val PAYLOAD_BANNER = "b"
        private const val PAYLOAD_LARGE_ICON = "ci"

        // Payload User
        private const val PAYLOAD_CHANNEL_JSON = "u"
        private const val PAYLOAD_CHANNEL = "channel"
    }

    /**
     * Returns null when the key is absent, so callers treat a missing field and a null field the
     * same way.
     */
    private fun getFieldFromNotification(data: Map<String, String>, key: String) : String?
    {
        return if (data.containsKey(key))
            data[key]
        else null
    }

    /**
     * Blocks the calling thread until Glide delivers the bitmap, and returns null when the load
     * fails or is interrupted.
     */
    private fun getImage(url: String?) : Bitmap?
    {
        val futureTarget = Glide.with(this).asBitmap().load(url).submit()
        try {
            return futureTarget.get()
        } catch (e: ExecutionException) {
            e.printStackTrace()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        } finally {
            // Runs on success and failure alike, so the Glide request is released whatever get()
            // did.
            Glide.with(this).clear(futureTarget)
        }

        return null
    }

    /**
     * A non-blank banner URL gives an expanded picture with the body as summary text, even when
     * getImage returns null; otherwise the body is shown as expanded text.
     */
    private fun getStyleFromBanner(bannerUrl: String?, body: String?) : NotificationCompat.Style
    {
        return  if (!bannerUrl.isNullOrBlank())
            NotificationCompat.BigPictureStyle().bigPicture(getImage(bannerUrl)).setSummaryText(body)
        else
            NotificationCompat.BigTextStyle().bigText(body)

    }

    /**
     * For example, "#00FF00" yields that color, while an unparsable value like "zz" throws
     * IllegalArgumentException and leaves the default accent color in place.
     */
    private fun parseCustomColor(rgbColor: String?, defaultColor: Int) : Int
    {
        var customColor = defaultColor
        if (!rgbColor.isNullOrBlank()) {
            try {
                customColor = Color.parseColor(rgbColor)
            } catch (e: IllegalArgumentException) {
            }

        }
        return customColor
    }

    private fun sendNotification(
        channelId: String?,
        colorRgb: String?,
        title: String?,
        text: String?,
        sound: String?,
        url: String?,
        bannerUrl: String?,
        iconUrl: String?)
    {
        // Checks necesarios antes de mostrar la notificación.
        if (applicationContext == null) {
            return
        }

        // Lanzará la notificación haciendo click.
        var actionPendingIntent: PendingIntent
        // With no URL, tapping opens MainActivity; a URL replaces this with an ACTION_VIEW intent,
        // so the link opens in whatever app handles it.
        var callIntent = Intent(applicationContext, MainActivity::class.java)
        if (url != null)
        {
            callIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        }
        callIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Every notification uses request code 0; the flag is FLAG_IMMUTABLE where VersionUtils
        // reports it available, otherwise FLAG_ONE_SHOT.
        actionPendingIntent = PendingIntent.getActivity(
            applicationContext,
            0,
            callIntent,
            if (VersionUtils.isImmutableFlagAvailable()) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_ONE_SHOT)

        // Generales.
        val notificationBuilder = NotificationCompat
            .Builder(applicationContext, channelId ?: "")
            .setSmallIcon(R.drawable.ic_stat_ic_notification)
            .setContentTitle(title)
            .setContentText(text)
            .setAutoCancel(true)
            .setOnlyAlertOnce(true)
            .setStyle(getStyleFromBanner(bannerUrl,text))
            .setWhen(System.currentTimeMillis())
            .setColor(
                parseCustomColor(
                    colorRgb,
                    ContextCompat.getColor(applicationContext, R.color.colorAccent)))
            .setLargeIcon(if (!iconUrl.isNullOrBlank())
                getImage(iconUrl)
            else
                BitmapFactory.decodeResource(applicationContext.resources, R.mipmap.app_icon))
            .setContentIntent(actionPendingIntent)

        // Canales
        if (VersionUtils.hasNotificationChannels()) {
            // The app's default channel is made when missing, as the system shows nothing on a
            // channel that does not exist.
            if (channelId == getString(R.string.notification_channel_id))
                getSystemService(NotificationManager::class.java).createNotificationChannel(
                    NotificationChannel(channelId, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT))
            // A null channel id becomes the empty string here and in the builder.
            notificationBuilder.setChannelId(channelId ?: "")
        } else {
            // Only whether the sound payload is blank matters; its text is never used as a sound,
            // it only picks between the two defaults masks.
            notificationBuilder.setDefaults(
                if (!sound.isNullOrBlank())
                    19
                else
                    18)
        }

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Grouping is applied only when channels exist and the app has at least one channel group;
        // the last group returned supplies both the group key and the summary's channel builder
        // id.
        if (VersionUtils.hasNotificationChannels() && notificationManager.notificationChannelGroups.isNotEmpty())
        {
            val summaryNotification = NotificationCompat
                .Builder(this, notificationManager.notificationChannelGroups.last().id)
                .setSmallIcon(R.drawable.ic_stat_ic_notification)
                .setAutoCancel(true)
                .setGroup(notificationManager.notificationChannelGroups.last().id)
                .setGroupSummary(true)
                .setChannelId(channelId ?: "")

            // Add notification to group
            notificationBuilder.setGroup(notificationManager.notificationChannelGroups.last().id)
            if (VersionUtils.hasGroupSummaries())
                // The summary always uses id 0, so each new summary replaces the previous one.
                notificationManager.notify(0, summaryNotification.build())
        }
        // A random id keeps notifications from replacing each other, though two equal draws would
        // overwrite.
        notificationManager.notify(Random().nextInt(), notificationBuilder.build())
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage)
    {
        super.onMessageReceived(remoteMessage)

        val payload = remoteMessage.data

        // Player payloads
        val playerTitle = getFieldFromNotification(payload, PAYLOAD_TITLE).let {
            // A missing or blank title falls back to the app name.
            if (it.isNullOrBlank()) getString(R.string.app_name) else it
        }
        val playerColor = getFieldFromNotification(payload, PAYLOAD_COLOR)
        val playerBody =  getFieldFromNotification(payload, PAYLOAD_BODY)
        val playerSound = getFieldFromNotification(payload, PAYLOAD_SOUND)
        val playerUrl =  getFieldFromNotification(payload, PAYLOAD_URL)
        val playerBanner =  getFieldFromNotification(payload, PAYLOAD_BANNER)
        val playerLargeIcon =  getFieldFromNotification(payload, PAYLOAD_LARGE_ICON)

        // User payloads
        val userJson = getFieldFromNotification(payload, PAYLOAD_CHANNEL_JSON)
        // Stays at the app's default channel unless "u" holds a JSON object with a "channel" key.
        var channelId : String? = getString(R.string.notification_channel_id)
        if (!userJson.isNullOrBlank())
        {
            val json = JSONObject(userJson)
            try {
                // getString throws when the "u" object has no "channel" key. The exception is
                // swallowed, leaving channelId at the app's default channel.
                channelId = json.getString(PAYLOAD_CHANNEL) ?: ""
            } catch (_: Exception) {}
        }

        // Passes title and body in the order sendNotification expects: color before title, title
        // before text.
        sendNotification(channelId, playerColor, playerTitle, playerBody, playerSound, playerUrl,
            playerBanner, playerLargeIcon)
    }
}
