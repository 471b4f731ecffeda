package es.dravafen.android.ui.club

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import es.dravafen.android.R
import es.dravafen.android.data.model.CompetitionFilterModel
import es.dravafen.android.testing.TestBackend
import es.dravafen.android.ui.club.filter.CompetitionFiltersActivity
import es.dravafen.android.ui.club.standings.details.StandingDetailsActivity
import es.dravafen.android.ui.club.team.staff.TeamStaffActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.BackendServer
import java.time.Duration

/** Each club job as the app starts it (the screen's deep link), against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ClubScreensTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    /** Lets the stand-in's answers (OkHttp threads) land on the main looper until the condition holds. */
    private fun waitFor(condition: () -> Boolean) {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (condition()) return
            Thread.sleep(30)
        }
        assertTrue("timed out", condition())
    }

    private fun items(list: RecyclerView?) = list?.adapter?.itemCount ?: 0

    private fun <T : Activity> openLink(link: String, screen: Class<T>): T {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.packageName)
        assertEquals(screen.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        // The stand-in answers only once the first frame is laid out (it serves under its store's
        // lock): MatchDetailsActivity hands the details only to the pages its ViewPager has added.
        val store = BackendServer::class.java.getDeclaredField("store").apply { isAccessible = true }.get(TestBackend.server)!!
        val activity = synchronized(store) {
            Robolectric.buildActivity(screen, intent).setup().get().also {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            }
        }
        return activity
    }

    @Test
    fun theCompetitionFilterReturnsTheChosenCompetition() {
        val intent = Intent(RuntimeEnvironment.getApplication(), CompetitionFiltersActivity::class.java)
                .putExtra(CompetitionFiltersActivity.EXTRA_COMPETITION_FILTER_SPORT, "2")
        val activity = Robolectric.buildActivity(CompetitionFiltersActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { items(list) > 1 && list.findViewHolderForAdapterPosition(1) != null }

        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val chosen = shadowOf(activity).resultIntent.getParcelableExtra<CompetitionFilterModel>("extra_competition_filter")!!
        assertTrue(!chosen.id.isNullOrBlank())
    }

    @Test
    fun standingDetailsShowTheFullTable() {
        val activity = openLink("valenciacf://app/standing.details/2/1/League", StandingDetailsActivity::class.java)
        assertEquals("League", activity.findViewById<TextView>(R.id.toolbarTitle).text)
        waitFor { activity.findViewById<View>(R.id.standingDetailsRankingsContainer) != null }
        assertEquals(5, activity.findViewById<android.view.ViewGroup>(R.id.standingDetailsRankingsContainer).childCount)
    }

    @Test
    fun teamStaffListsTheStaff() {
        val activity = openLink("valenciacf://app/team.staff/17", TeamStaffActivity::class.java)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { items(list) > 0 }
        assertEquals(2, items(list))
    }
}
