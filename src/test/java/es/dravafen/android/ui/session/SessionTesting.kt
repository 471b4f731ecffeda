package es.dravafen.android.ui.session

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import org.robolectric.RuntimeEnvironment
import es.dravafen.android.R
import es.dravafen.android.data.model.UserModel
import es.dravafen.android.testing.TestBackend
import es.dravafen.android.utils.SingleSignOnInterface
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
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

    fun <F : Fragment> host(fragment: F): Host {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(R.id.container, fragment).commitNow()
        idle()
        return host
    }
}
