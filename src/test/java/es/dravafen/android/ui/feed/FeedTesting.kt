package es.dravafen.android.ui.feed

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.Choreographer
import es.dravafen.android.data.dao.SessionDAO
import es.dravafen.android.data.events.SessionEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/**
 * Frames only come as the looper's clock advances: a looping animation (the loading views' Lottie) would otherwise
 * keep the looper busy for ever. Robolectric then hands each frame to the Choreographer made first in the JVM only,
 * and every ExoPlayer starts a frame-release thread with a Choreographer of its own: the main thread's is made first.
 */
fun pauseFrames() {
    ShadowChoreographer.setPaused(true)
    Choreographer.getInstance()
}

/** Runs the main looper until [done] holds (the stand-in answers on OkHttp and Firebase threads). */
fun idleUntil(what: String, done: () -> Boolean) {
    repeat(300) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (done()) return
        Thread.sleep(20)
    }
    throw AssertionError("timed out waiting for $what")
}

/** Opens an in-app deep link as the app does: the manifest must route it to [type]. */
fun <T : Activity> openLink(type: Class<T>, link: String): ActivityController<T> {
    val app = RuntimeEnvironment.getApplication()
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.packageName)
        .addCategory(Intent.CATEGORY_BROWSABLE)
    val resolved = app.packageManager.resolveActivity(intent, 0)
    assertEquals(type.name, resolved?.activityInfo?.name)
    return Robolectric.buildActivity(type, intent).setup()
}

/** Starts as a guest: a session a test before left in the DAO's memory is dropped. */
fun signOut() = SessionDAO.getInstance(RuntimeEnvironment.getApplication()).deleteSessionLocally()

/** Signs in as the stand-in's user through the magic-link code, as the app's magic link does. */
fun signIn() {
    val app = RuntimeEnvironment.getApplication()
    var signedIn = false
    val listener = object {
        @Subscribe
        fun on(event: SessionEvent) {
            signedIn = true
        }
    }
    EventBus.getDefault().register(listener)
    SessionDAO.getInstance(app).createSessionWithMagicLinkCodeDeeplinking("MAGIC1234", app.packageName)
    idleUntil("the session") { signedIn }
    EventBus.getDefault().unregister(listener)
    assertTrue(SessionDAO.getInstance(app).isUserLoggedIn())
}
