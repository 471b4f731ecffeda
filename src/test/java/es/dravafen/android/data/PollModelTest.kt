/*
 * Builds polls with status 3 whose end date lies one day after or one day before now, and checks
 * that isPollOpen and isPollClosed flip on either side of that date.
 */
package es.dravafen.android.data

import es.dravafen.android.data.model.PollModel
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A scheduled poll (status 3) takes votes until its end date and is closed after it. */
@RunWith(RobolectricTestRunner::class)
class PollModelTest {
    /**
     * The end date is formatted from the current clock in the default time zone. The one-day
     * margin keeps the outcome independent of how long the test takes to run.
     */
    private fun scheduledPollEnding(inMillis: Long) = PollModel(status = 3, answers = null,
        endDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(System.currentTimeMillis() + inMillis)))

    @Test
    fun aScheduledPollIsOpenUntilItsEndDate() {
        val running = scheduledPollEnding(86_400_000L)
        assertTrue(running.isPollOpen())
        assertFalse(running.isPollClosed())
        val ended = scheduledPollEnding(-86_400_000L)
        assertFalse(ended.isPollOpen())
        assertTrue(ended.isPollClosed())
    }
}
