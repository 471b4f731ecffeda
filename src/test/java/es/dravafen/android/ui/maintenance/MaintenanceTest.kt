/*
 * Checks the maintenance screen against the test backend, whose maintenance switch is flipped by
 * admin POSTs. The activity is launched with maintenance on, and the flipper's first child is
 * tapped to ask for the status again. The test then idles the main looper until the screen
 * settles. While maintenance lasts, the notice stays and shows the server's message. Once
 * maintenance is switched off, a second tap finishes the activity and starts the main deep link.
 */
package es.dravafen.android.ui.maintenance

import android.widget.TextView
import android.widget.ViewFlipper
import es.dravafen.android.R
import es.dravafen.android.testing.TestBackend
import es.dravafen.android.ui.session.SessionTesting
import es.dravafen.android.ui.session.SessionTesting.backend
import es.dravafen.android.ui.session.SessionTesting.context
import es.dravafen.android.ui.session.SessionTesting.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MaintenanceTest {

    @After
    fun cleanUp() = SessionTesting.cleanUp()

    companion object {
        // JUnit needs @BeforeClass methods to be static, hence @JvmStatic inside the companion;
        // the backend is started once for the whole class.
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    @Test
    fun theNoticeStaysWhileTheStatusReportsMaintenanceThenTheMainScreenReturns() {
        // The maintenance flag lives on the backend and is shared with every later test, so the
        // finally block turns it off even when an assertion fails.
        backend("POST", "admin/maintenance?on=true")
        try {
            val activity = SessionTesting.launch(MaintenanceActivity::class.java, MaintenanceActivity.getIntent(context, "", ""))
            val flipper = activity.findViewById<ViewFlipper>(R.id.flipper)
            val message = activity.findViewById<TextView>(R.id.maintenanceMessage)
            assertEquals(context.getString(R.string.maintenance_screen_message), message.text.toString())

            // a check while the server is under maintenance keeps the notice, with the server's message
            flipper.getChildAt(0).performClick()
            // The status reply arrives asynchronously, so the looper is idled until the flipper is
            // back on child 0 and the message holds the server's text.
            idleUntil { flipper.displayedChild == 0 && message.text.toString() == "The service is under maintenance" }
            assertEquals("The service is under maintenance", message.text.toString())

            // once it clears, the main screen starts again
            backend("POST", "admin/maintenance?on=false")
            flipper.getChildAt(0).performClick()
            idleUntil { activity.isFinishing }
            // nextStartedActivity pops the first intent the activity started, which here is the
            // one sent when maintenance cleared.
            assertEquals("valenciacf://app/main", shadowOf(activity).nextStartedActivity.dataString)
            assertTrue(activity.isFinishing)
        } finally {
            backend("POST", "admin/maintenance?on=false")
        }
    }
}
