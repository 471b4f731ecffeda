package es.dravafen.android.ui.club

import es.dravafen.android.data.model.MatchModel
import es.dravafen.android.ui.club.matches.MatchesListAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Which match the list calls the last result and which the next match (the list opens at the last result). */
@RunWith(RobolectricTestRunner::class)
class MatchesListRulesTest {

    private fun match(hoursFromNow: Long) = MatchModel(
            id = hoursFromNow.toString(),
            date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(System.currentTimeMillis() + hoursFromNow * 3_600_000L)),
            hasDay = "1", hasHour = "1")

    private fun indices(vararg hoursFromNow: Long): Pair<Int, Int> =
            MatchesListAdapter(hoursFromNow.map { match(it) }, { _, _ -> }).let { it.getPreviousMatchIndex() to it.getNextMatchIndex() }

    @Test
    fun theLastResultAndTheNextMatchMeetWherePastTurnsIntoFuture() {
        // (last result, next match)
        assertEquals(1 to 2, indices(-300, -150, 70, 240))
        // a match kicked off an hour ago is still the next one; the one before it is the last result
        assertEquals(0 to 1, indices(-48, -1, 48))
    }

    @Test
    fun withoutPastMatchesThereIsNoNextMatchAndWithoutFutureOnesTheLastIsTheResult() {
        assertEquals(-1 to -1, indices(24, 48))
        assertEquals(1 to -1, indices(-48, -24))
        // a single match is the last result when played, else the next match
        assertEquals(0 to -1, indices(-24))
        assertEquals(0 to 0, indices(24))
    }

    @Test
    fun aFreeSeatAdRightAfterTheLastResultLeavesNoNextMatch() {
        val withAd = listOf(match(-24), MatchModel("ad", isAd = true), match(24))
        val adapter = MatchesListAdapter(withAd, { _, _ -> })
        assertEquals(-1, adapter.getNextMatchIndex())
        assertEquals(0, adapter.getPreviousMatchIndex())
    }
}
