/*
 * Robolectric tests that start each club screen against the backend that TestBackend starts once
 * per class: ClubActivity with its pager of matches, standings and squad, the team picker, the
 * competition filter, and the detail screens opened by deep link. Network answers reach the views
 * from other threads, so each test builds an activity and then uses waitFor to pump the main
 * looper until the expected rows or text appear. openLink first checks that a link resolves to the
 * expected activity, then builds it while holding the server's store lock. page() finds a typed
 * child fragment of ClubFragment, which lets tests reach each pager tab's RecyclerView.
 */
package es.dravafen.android.ui.club

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import es.dravafen.android.R
import es.dravafen.android.data.model.CompetitionFilterModel
import es.dravafen.android.data.model.PlayerModel
import es.dravafen.android.data.model.PositionModel
import es.dravafen.android.database.ClubDatabase
import es.dravafen.android.testing.TestBackend
import es.dravafen.android.ui.club.filter.CompetitionFiltersActivity
import es.dravafen.android.ui.club.matches.MatchesListAdapter
import es.dravafen.android.ui.club.matches.MatchesListFragment
import es.dravafen.android.ui.club.matches.details.MatchDetailsActivity
import es.dravafen.android.ui.club.standings.StandingsFragment
import es.dravafen.android.ui.club.standings.details.StandingDetailsActivity
import es.dravafen.android.ui.club.team.TeamListAdapter
import es.dravafen.android.ui.club.team.TeamListFragment
import es.dravafen.android.ui.club.team.details.PlayerDetailsActivity
import es.dravafen.android.ui.club.team.staff.TeamStaffActivity
import es.dravafen.android.ui.club.teampicker.VCFTeamPickerDialog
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

/** Each club job as the app starts it (ClubActivity, or the screen's deep link), against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ClubScreensTest {

    companion object {
        /**
         * Runs once before any test in the class builds an activity, so every test sees the same
         * backend data, such as team 17, match 1005 and player 501.
         */
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    /** Lets the stand-in's answers (OkHttp threads) land on the main looper until the condition holds. */
    private fun waitFor(condition: () -> Boolean) {
        // Allows up to 100 rounds. Each round advances the main looper's clock by 100 ms and runs
        // the tasks that fall due. The 30 ms real sleep gives the OkHttp threads time to post
        // their answers, so a failing wait takes at least 3 s of real time.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (condition()) return
            Thread.sleep(30)
        }
        // The condition is checked once more after the last sleep, so an answer posted during that
        // sleep still passes; otherwise the test fails with "timed out".
        assertTrue("timed out", condition())
    }

    /**
     * A list or adapter that does not exist yet counts as 0 items, so waitFor can poll before the
     * view is set up.
     */
    private fun items(list: RecyclerView?) = list?.adapter?.itemCount ?: 0

    /**
     * The expected class's simple name is not enough; the link must resolve inside the app's own
     * package to exactly that activity.
     */
    private fun <T : Activity> openLink(link: String, screen: Class<T>): T {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.packageName)
        // setPackage limits resolution to this app. If no activity handles the link,
        // resolveActivity returns null and the !! fails the test right there.
        assertEquals(screen.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        // The stand-in answers only once the first frame is laid out (it serves under its store's
        // lock): MatchDetailsActivity hands the details only to the pages its ViewPager has added.
        val store = BackendServer::class.java.getDeclaredField("store").apply { isAccessible = true }.get(TestBackend.server)!!
        // The synchronized block's value is the built activity. The lock is released only after
        // setup() has run create, start and resume and 50 ms of looper time have passed, so the
        // server answers any request sent during setup only after that.
        val activity = synchronized(store) {
            Robolectric.buildActivity(screen, intent).setup().get().also {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            }
        }
        return activity
    }

    /**
     * Takes the first child fragment of type T and throws NoSuchElementException if the pager has
     * not added that page, which is why the tests select the tab before calling it.
     */
    private inline fun <reified T : Fragment> ClubFragment.page(): T =
            childFragmentManager.fragments.filterIsInstance<T>().first()

    @Test
    fun clubShowsTheDefaultTeamsMatchesStandingsAndSquad() {
        val activity = Robolectric.buildActivity(ClubActivity::class.java).setup().get()
        // ClubActivity registers ClubFragment under the tag returned by getTAG(); the cast fails
        // the test if that fragment is missing.
        val club = activity.supportFragmentManager.findFragmentByTag(ClubFragment.getTAG()) as ClubFragment
        // team 17 / sport 2: from the i18n setting once the dictionary is in, else the built-in default
        assertTrue(activity.findViewById<TextView>(R.id.title).text in listOf("Club First Team", "First team"))

        // Tab 0 holds the matches list; its RecyclerView is looked up in the fragment's own view
        // because each tab's list uses the same id.
        val matches = club.page<MatchesListFragment>().requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { items(matches) > 0 }
        // the list is scrolled to the last result, which the next match follows
        val adapter = matches.adapter as MatchesListAdapter
        // For example, a last result at row 1 must be followed by the next match at row 2; the
        // existing comment's scroll position rests on this adjacency.
        assertEquals(adapter.getPreviousMatchIndex() + 1, adapter.getNextMatchIndex())

        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        // Selecting tab 1 makes sure the standings page exists before page() looks it up.
        pager.currentItem = 1
        val standings = club.page<StandingsFragment>().requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { items(standings) > 0 }

        // Tab 2 is the squad, which the test also expects the app to store locally.
        pager.currentItem = 2
        val squad = club.page<TeamListFragment>().requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { items(squad) > 0 }
        // the squad is kept in the club database
        var cached = 0
        // The DAO is read on a separate thread, and join() waits for it. join() also makes the
        // write to cached visible to the test thread before the assertion.
        Thread { cached = ClubDatabase.getInstance(activity).playerDao().getAll().size }.apply { start(); join() }
        assertTrue(cached > 0)
    }

    @Test
    fun theSquadKeepsEachPositionTogether() {
        val activity = Robolectric.buildActivity(ClubActivity::class.java).setup().get()
        val club = activity.supportFragmentManager.findFragmentByTag(ClubFragment.getTAG()) as ClubFragment
        // Tab 2 is selected so that the squad fragment is created before page() searches for it.
        activity.findViewById<ViewPager>(R.id.viewPager).currentItem = 2
        val squad = club.page<TeamListFragment>().requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Waiting for the server's squad first means its answer is already applied, so the
        // hand-made list below is the last one the fragment receives.
        waitFor { items(squad) > 0 }

        // a blank shirt number counts as 0 and a player without a position comes last
        club.page<TeamListFragment>().onTeamReceived(mutableListOf(
                PlayerModel(1, " ", position = PositionModel("2")), PlayerModel(2, "5", position = PositionModel("2")),
                PlayerModel(3, "3"), PlayerModel(4, "1", position = PositionModel("1"))))
        val adapter = squad.adapter as TeamListAdapter
        // These are the header ids per row after sorting: player 4 (position 1), then players 1
        // and 2 (position 2, with the blank shirt before "5"), then player 3 with no position,
        // whose header id is 0.
        assertEquals(listOf(1L, 2L, 2L, 0L), (0 until 4).map { adapter.getHeaderId(it) })
    }

    @Test
    fun theTeamPickerSwitchesTheTeam() {
        val activity = Robolectric.buildActivity(ClubActivity::class.java).setup().get()
        val club = activity.supportFragmentManager.findFragmentByTag(ClubFragment.getTAG()) as ClubFragment
        // Tapping the team info opens VCFTeamPickerDialog as a child of ClubFragment; idle() runs
        // that fragment transaction.
        activity.findViewById<View>(R.id.teamInfoContainer).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = club.childFragmentManager.fragments.filterIsInstance<VCFTeamPickerDialog>().first()
        val teams = dialog.requireView().findViewById<RecyclerView>(R.id.teamsList)
        // The test needs a second team and its bound view holder; a holder exists only for a row
        // that has been laid out.
        waitFor { items(teams) > 1 && teams.findViewHolderForAdapterPosition(1) != null }

        // Row 1 is the second team. The click must both retitle the screen and dismiss the dialog.
        teams.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Club Women", activity.findViewById<TextView>(R.id.title).text)
        assertTrue(club.childFragmentManager.fragments.none { it is VCFTeamPickerDialog })
    }

    @Test
    fun clubKeepsOneClubScreenWhenRecreated() {
        val controller = Robolectric.buildActivity(ClubActivity::class.java).setup()
        // recreate() tears the activity down and restores it from saved state; the check is that
        // the restored ClubFragment is not joined by a freshly added one.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, controller.get().supportFragmentManager.fragments.count { it is ClubFragment })
    }

    @Test
    fun theSelectedCompetitionsLogoIsNotDimmed() {
        // Sport "2" is the same sport the club screen uses by default.
        val intent = Intent(RuntimeEnvironment.getApplication(), CompetitionFiltersActivity::class.java)
                .putExtra(CompetitionFiltersActivity.EXTRA_COMPETITION_FILTER_SPORT, "2")
        val activity = Robolectric.buildActivity(CompetitionFiltersActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Row 0 is the "all competitions" row, which is selected when the screen opens.
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        // the "all competitions" row is selected; its logo fades in over 300 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val logo = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ImageView>(R.id.competitionLogo)
        // The 0.01 tolerance absorbs float rounding at the end of the fade.
        assertEquals(1f, logo.alpha, 0.01f)
    }

    @Test
    fun theCompetitionFilterReturnsTheChosenCompetition() {
        val intent = Intent(RuntimeEnvironment.getApplication(), CompetitionFiltersActivity::class.java)
                .putExtra(CompetitionFiltersActivity.EXTRA_COMPETITION_FILTER_SPORT, "2")
        val activity = Robolectric.buildActivity(CompetitionFiltersActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Row 1 is the first real competition; tapping it must return that competition.
        waitFor { items(list) > 1 && list.findViewHolderForAdapterPosition(1) != null }

        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // A tap finishes the screen at once, with no wait, returning RESULT_OK and the parcelable
        // model under "extra_competition_filter".
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val chosen = shadowOf(activity).resultIntent.getParcelableExtra<CompetitionFilterModel>("extra_competition_filter")!!
        assertTrue(!chosen.id.isNullOrBlank())
    }

    @Test
    fun matchDetailsShowTheResultAndLineUpAndOpenAPlayer() {
        // The link carries match id 1005; openLink holds the server back until the pager's pages
        // exist.
        val activity = openLink("valenciacf://app/match.details/1005", MatchDetailsActivity::class.java)
        // The home team name is the first sign that the match details have arrived.
        waitFor { activity.findViewById<TextView>(R.id.homeTeamName).text.isNotEmpty() }
        assertEquals("River Athletic", activity.findViewById<TextView>(R.id.homeTeamName).text)
        assertEquals("1", activity.findViewById<TextView>(R.id.homeTeamScore).text)
        assertEquals("2", activity.findViewById<TextView>(R.id.awayTeamScore).text)

        val lineUp = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // This scans only the rows currently attached to the RecyclerView, not the adapter, so it
        // finds Castell only once that row is laid out. It is re-evaluated on every call.
        val castell = { (0 until lineUp.childCount).map { lineUp.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.awayPlayerName)?.text == "Castell" } }
        waitFor { castell() != null }
        castell()!!.findViewById<View>(R.id.awayPlayerNameContainer).performClick()
        val next = shadowOf(activity).nextStartedActivity
        // The started link puts match.details before team 17 and player 501, the same ids the
        // playerDetailsShowTheBiography link opens directly.
        assertEquals("valenciacf://app/player.details/match.details/17/501", next.dataString)
    }

    @Test
    fun standingDetailsShowTheFullTable() {
        // The title is asserted before any wait, while the server is still held back, so it comes
        // from the link's last segment.
        val activity = openLink("valenciacf://app/standing.details/2/1/League", StandingDetailsActivity::class.java)
        assertEquals("League", activity.findViewById<TextView>(R.id.toolbarTitle).text)
        waitFor { activity.findViewById<View>(R.id.standingDetailsRankingsContainer) != null }
        // The full table is inflated as 5 direct child rows of the rankings container.
        assertEquals(5, activity.findViewById<android.view.ViewGroup>(R.id.standingDetailsRankingsContainer).childCount)
    }

    @Test
    fun playerDetailsShowTheBiography() {
        // Team 17 and player 501 are the same ids the match line-up links to.
        val activity = openLink("valenciacf://app/player.details/17/501", PlayerDetailsActivity::class.java)
        waitFor { activity.findViewById<TextView>(R.id.playerBiography).text.isNotEmpty() }
        assertEquals("Pau Castell", activity.findViewById<TextView>(R.id.playerDetailsName).text)
        assertEquals("Keeper from the academy.", activity.findViewById<TextView>(R.id.playerBiography).text)
    }

    @Test
    fun teamStaffListsTheStaff() {
        val activity = openLink("valenciacf://app/team.staff/17", TeamStaffActivity::class.java)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { items(list) > 0 }
        // After the first non-empty answer, the count must be exactly 2 and not still growing.
        assertEquals(2, items(list))
    }
}
