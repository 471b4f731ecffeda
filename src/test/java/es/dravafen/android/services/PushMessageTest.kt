/*
 * Feeds data-only push messages to NotificationMessagingService, built and created through
 * Robolectric, then reads the one notification it posts and the intent behind its PendingIntent. A
 * link under "l" must open as a view intent that resolves to MainActivity; without a link, the
 * intent names MainActivity directly. With no channel given, the notification goes to
 * vcf_notifications.
 */
package es.dravafen.android.services

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage
import es.dravafen.android.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushMessageTest {

    /** Hands [data] to the messaging service as a push message and returns the intent its notification opens. */
    private fun push(data: Map<String, String>): Intent {
        val service = Robolectric.buildService(NotificationMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(data))
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single fails unless exactly one notification is posted, so callers must cancel earlier
        // notifications between pushes.
        val notification = shadowOf(manager).allNotifications.single()
        // the title comes from "header", the text from "title"
        assertEquals("Matchday", notification.extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals("Kick-off at nine", notification.extras.getString(NotificationCompat.EXTRA_TEXT))
        // savedIntent is the intent wrapped by the notification's PendingIntent.
        return shadowOf(notification.contentIntent).savedIntent
    }

    @Test
    fun aPushWithALinkOpensTheLink() {
        val link = "valenciacf://app/news/42"
        val opened = push(mapOf("header" to "Matchday", "title" to "Kick-off at nine", "l" to link))
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Uri.parse(link), opened.data)
        // Resolving with MATCH_DEFAULT_ONLY checks that the manifest routes the link to
        // MainActivity.
        val resolved = RuntimeEnvironment.getApplication().packageManager
            .resolveActivity(opened, PackageManager.MATCH_DEFAULT_ONLY)
        assertEquals(MainActivity::class.java.name, resolved?.activityInfo?.name)
    }

    @Test
    fun aPushWithoutALinkOpensTheApp() {
        val opened = push(mapOf("header" to "Matchday", "title" to "Kick-off at nine"))
        assertEquals(MainActivity::class.java.name, opened.component?.className)
    }

    /** A push with no channel, with or without its user payload, goes to the app's default channel, which then exists. */
    @Test
    fun aPushWithoutAChannelGoesToTheDefaultChannel() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The push is sent once without a "u" entry and once with an empty JSON object under it.
        for (user in listOf(emptyMap(), mapOf("u" to "{}"))) {
            push(mapOf("header" to "Matchday", "title" to "Kick-off at nine") + user)
            val channelId = shadowOf(manager).allNotifications.single().channelId
            assertEquals("vcf_notifications", channelId)
            assertNotNull(manager.getNotificationChannel(channelId))
            // Notifications are cleared so that the next round's single sees only its own
            // notification.
            manager.cancelAll()
        }
    }
}
