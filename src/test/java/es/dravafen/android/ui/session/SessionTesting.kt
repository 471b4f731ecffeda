package es.dravafen.android.ui.session

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import org.robolectric.RuntimeEnvironment
import es.dravafen.android.R
import es.dravafen.android.data.dao.SessionDAO
import es.dravafen.android.data.events.SessionEvent
import es.dravafen.android.data.model.UserModel
import es.dravafen.android.testing.TestBackend
import es.dravafen.android.utils.SingleSignOnInterface
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** Helpers of the settings, session, password, maintenance and single sign-on tests. */
object SessionTesting {

    val context: Context get() = RuntimeEnvironment.getApplication()

    /** Runs the main looper (where the API answers land) until the condition holds or 10 s pass. */
    fun idleUntil(condition: () -> Boolean) {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (condition()) return
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Lets queued work and short network calls finish. */
    fun idle() {
        repeat(10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** The soft keyboard is up, as while typing: a screen that hides it first goes on once it is down. */
    fun keyboardUp() {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(View(context), 0)
    }

    /** Signs in through the app's magic-link login against the backend stand-in. */
    fun logIn(code: String): UserModel {
        val sessionDAO = SessionDAO.getInstance(context)
        val answers = mutableListOf<SessionEvent>()
        val subscriber = object {
            @Subscribe
            fun onEvent(event: SessionEvent) {
                if (event.isFromDAO(sessionDAO)) answers += event
            }
        }
        EventBus.getDefault().register(subscriber)
        sessionDAO.createSessionWithMagicLinkCodeDeeplinking(code, context.packageName, null)
        idleUntil { answers.isNotEmpty() }
        EventBus.getDefault().unregister(subscriber)
        return answers.single().session!!.user!!.copy(accessToken = sessionDAO.getAccessToken())
    }

    /** A call to the stand-in outside the app (its admin switch and sign-in page). */
    fun backend(method: String, path: String): String {
        val connection = URL(TestBackend.start().removeSuffix("v1/") + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        return connection.inputStream.bufferedReader().use { it.readText() }
    }

    /** An activity that hosts one fragment, standing in for the main screen. */
    class Host : AppCompatActivity(), SingleSignOnInterface {
        val backStack = mutableListOf<Fragment>()

        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme_NoActionBar)
            super.onCreate(savedInstanceState)
            setContentView(FrameLayout(this).apply { id = R.id.container })
        }

        override fun onLoggedStatusChanged(isLogged: Boolean) {}
        override fun onUserInfoNotCompleted(userModel: UserModel) {}
        override fun addFragmentToBackStack(fragment: Fragment, tag: String) {
            backStack += fragment
        }
    }

    private val started = mutableListOf<ActivityController<out Activity>>()

    /** Starts an activity; [cleanUp] ends it, so its presenter no longer gets the next test's events. */
    fun <A : Activity> launch(activity: Class<A>, intent: Intent? = null): A =
        Robolectric.buildActivity(activity, intent).also { started += it }.setup().get()

    /** After each test: the screens end, no sticky event or stored session is left for the next test. */
    fun cleanUp() {
        started.forEach { runCatching { it.pause().stop().destroy() } }
        started.clear()
        EventBus.getDefault().removeAllStickyEvents()
        SessionDAO.getInstance(context).deleteSessionLocally()
    }

    fun <F : Fragment> host(fragment: F): Host {
        val host = launch(Host::class.java)
        host.supportFragmentManager.beginTransaction().add(R.id.container, fragment).commitNow()
        idle()
        return host
    }
}
