package es.dravafen.android.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import androidx.media.MediaBrowserServiceCompat
import es.dravafen.android.testing.BoundServices
import es.dravafen.android.testing.ManifestProviders
import es.dravafen.android.testing.TestBackend
import es.dravafen.android.ui.feed.pauseFrames
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The program's start (not a test): boots the app under Robolectric as a device would, from the
 * manifest's launcher activity, follows every activity each screen starts, optionally opens the
 * deep link given as -Dstart.uri=..., and writes a PNG and a view-tree dump of every screen shown
 * to target/screens/. The backend stand-in runs on the port the build reserves (see TestBackend).
 * Run: mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.uri=valenciacf://app/...]
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            val url = TestBackend.start()
            println("backend stand-in: $url")
        }
    }

    private val out = File("target/screens").apply { mkdirs() }
    private var shown = 0

    @Test
    fun start() {
        // frames come as the clock advances: a looping animation (the loading views' Lottie) can't hold the looper
        pauseFrames()
        val context = RuntimeEnvironment.getApplication()
        // the system creates the manifest's providers as it starts the process (WorkManager, for the i18n dictionary)
        ManifestProviders.create(context)
        // the system hands a bound service its binder; Robolectric needs it registered (the radio's MediaBrowserService)
        BoundServices.register(context, MediaBrowserServiceCompat.SERVICE_INTERFACE)
        println("application: ${context.javaClass.name}")
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: error("the manifest declares no launcher activity")
        follow(launcher)
        System.getProperty("start.uri")?.takeIf { it.isNotBlank() }?.let {
            follow(Intent(Intent.ACTION_VIEW, Uri.parse(it)).setPackage(context.packageName))
        }
        println("screens written to ${out.absolutePath}")
    }

    /** Starts the activity the intent resolves to, records it, then follows what it starts. */
    private fun follow(first: Intent) {
        var intent: Intent? = first
        var steps = 0
        while (intent != null && steps++ < 10) {
            val context = RuntimeEnvironment.getApplication()
            val info = context.packageManager.resolveActivity(intent, 0)?.activityInfo
            if (info == null) {
                println("intent sent, no activity of the app takes it: $intent")
                return
            }
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(info.name) as Class<out Activity>
            val activity = Robolectric.buildActivity(cls, intent).setup().get()
            // let the screen load and animate (work of background threads lands on the main looper)
            for (i in 0 until 30) {
                if (activity.isFinishing) break
                Thread.sleep(50)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            }
            record(activity)
            // the permission prompt is the system's, not a screen of the app
            intent = generateSequence { shadowOf(activity).nextStartedActivity }
                .firstOrNull { it.action != "android.content.pm.action.REQUEST_PERMISSIONS" }
            if (intent != null) println("${cls.simpleName} started: $intent")
        }
    }

    private fun record(activity: Activity) {
        val name = "%02d-%s".format(++shown, activity.javaClass.simpleName)
        val root = activity.window.decorView
        // the screen's own size (the qualifiers above), so views keep the layout they were given
        val w = activity.resources.displayMetrics.widthPixels
        val h = activity.resources.displayMetrics.heightPixels
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, w, h)
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File(out, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        File(out, "$name.txt").writeText(StringBuilder().also { dump(root, 0, it) }.toString())
        println("screen: $name (${activity.javaClass.name})")
    }

    private fun dump(view: View, depth: Int, sb: StringBuilder) {
        val id = if (view.id != View.NO_ID) {
            runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault(view.id.toString())
        } else ""
        val visibility = when (view.visibility) {
            View.VISIBLE -> "visible"
            View.INVISIBLE -> "invisible"
            else -> "gone"
        }
        sb.append("  ".repeat(depth)).append(view.javaClass.name)
        if (id.isNotEmpty()) sb.append(" #").append(id)
        if (view is TextView && view.text.isNotEmpty()) sb.append(" \"").append(view.text).append('"')
        sb.append(' ').append(visibility).append('\n')
        if (view is ViewGroup) for (i in 0 until view.childCount) dump(view.getChildAt(i), depth + 1, sb)
    }
}
