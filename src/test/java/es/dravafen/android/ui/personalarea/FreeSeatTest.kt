/*
 * Signs in, hosts FreeSeatFragment and taps its manage button. It then reads the intent the host
 * activity recorded and checks that it is an ACTION_VIEW of the member portal address.
 */
package es.dravafen.android.ui.personalarea

import android.content.Intent
import android.view.View
import es.dravafen.android.R
import es.dravafen.android.testing.TestBackend
import es.dravafen.android.ui.personalarea.PersonalTesting.host
import es.dravafen.android.ui.personalarea.PersonalTesting.login
import es.dravafen.android.ui.personalarea.edit.freeseat.FreeSeatFragment
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FreeSeatTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    /** The free-seat tab's one button opens the member portal in the browser. */
    @Test
    fun manageOpensTheMemberPortal() {
        login()
        val fragment = FreeSeatFragment.newInstance()
        val host = host(fragment)
        // The click is expected to start the activity at once: nextStartedActivity is read
        // straight after it, with no idling of the looper.
        fragment.requireView().findViewById<View>(R.id.manageFreeSeat).performClick()
        val opened = shadowOf(host).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://memberportal.example", opened.dataString)
    }
}
