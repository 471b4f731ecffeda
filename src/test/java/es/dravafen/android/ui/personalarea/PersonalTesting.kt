package es.dravafen.android.ui.personalarea

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import es.dravafen.android.R
import es.dravafen.android.data.dao.RestSessionDAO
import es.dravafen.android.data.dao.RestUserDAO
import es.dravafen.android.data.model.UserModel
import es.dravafen.android.testing.TestBackend
import es.dravafen.android.ui.MainActivity
import es.dravafen.android.ui.MainTesting
import es.dravafen.android.ui.MainTesting.tab
import es.dravafen.android.ui.personalarea.edit.PersonalAreaFragment
import es.dravafen.android.ui.session.SessionTesting
import es.dravafen.android.utils.SingleSignOnInterface
import es.dravafen.android.utils.membership.VCFAlertDialog
import es.dravafen.android.utils.security.CypherUtils
import es.dravafen.android.utils.views.VCFBottomNavigationView
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** Helpers of the personal-area tests: the magic-link login and a host for one fragment. */
object PersonalTesting {

    val context: Context get() = RuntimeEnvironment.getApplication()

    /** The stand-in's user (users.json), who signs in with the magic-link code MAGIC1234. */
    const val userUuid = "8f2c4e1a-5b7d-4c3e-9a10-1234567890ab"

    /** Runs the main looper (where the API answers land) until the condition holds or 10 s pass. */
    fun idleUntil(condition: () -> Boolean) = SessionTesting.idleUntil(condition)

    /**
     * Signs in the way the magiclink deep link does (the code the stand-in's sign-in page
     * answers with), which stores the session in the encrypted preferences.
     */
    fun login(magicLinkCode: String = "MAGIC1234"): UserModel {
        TestBackend.start()
        // a fresh start: the encrypted preferences are held statically, so drop those of an earlier test
        CypherUtils::class.java.getDeclaredField("mUserPrefs").apply { isAccessible = true }.set(null, null)
        val sessions = RestSessionDAO(context)
        sessions.createSessionWithMagicLinkCodeDeeplinking(magicLinkCode, context.packageName, null)
        idleUntil { sessions.isUserLoggedIn() && RestUserDAO(context).storedUser != null }
        assertTrue(sessions.isUserLoggedIn())
        return RestUserDAO(context).storedUser!!
    }

    /** Signs in, opens MainActivity on its personal tab and turns its pager to [position], once that page shows. */
    inline fun <reified F : Fragment> openPage(position: Int, magicLinkCode: String = "MAGIC1234"): Pair<MainActivity, F> {
        login(magicLinkCode)
        val activity = MainTesting.open()
        activity.findViewById<VCFBottomNavigationView>(R.id.bottomNavigationView).setItemSelected(MainActivity.POSITION_PERSONAL_AREA)
        idleUntil { tab(activity) is PersonalAreaFragment }
        val area = tab(activity) as PersonalAreaFragment
        area.requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = position
        // the pager adds its pages on its next layout
        idleUntil { area.childFragmentManager.fragments.any { it is F && it.view != null } }
        return activity to area.childFragmentManager.fragments.filterIsInstance<F>().single()
    }

    /** Reads the code drawn in an image back with ZXing (format and text). */
    fun readCode(bitmap: Bitmap): Result {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source)), mapOf(DecodeHintType.TRY_HARDER to true))
    }

    /** The message of the alert dialog shown in the fragment manager, if one is. */
    fun alertMessage(fragments: FragmentManager): String? =
        fragments.fragments.filterIsInstance<VCFAlertDialog>().lastOrNull()?.view?.findViewById<TextView>(R.id.dialogMessage)?.text?.toString()

    /** An activity that hosts one fragment, standing in for the main screen. */
    class Host : AppCompatActivity(), SingleSignOnInterface {
        val backStack = mutableListOf<Fragment>()
        var loggedIn: Boolean? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme_NoActionBar)
            super.onCreate(savedInstanceState)
            setContentView(FrameLayout(this).apply { id = R.id.container })
        }

        override fun onLoggedStatusChanged(isLogged: Boolean) { loggedIn = isLogged }
        override fun onUserInfoNotCompleted(userModel: UserModel) {}
        override fun addFragmentToBackStack(fragment: Fragment, tag: String) { backStack += fragment }
    }

    fun <F : Fragment> host(fragment: F): Host {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(R.id.container, fragment).commitNow()
        return host
    }
}
