/*
 * Checks the date helpers the app formats dates with. API times are read as UTC and shown in the
 * device time zone, and the time passed is named by its largest whole unit. The two short formats
 * give an empty text for empty, malformed or null input. Every test runs with an English locale
 * and the Madrid time zone, and the JVM-wide defaults are restored afterwards.
 */
package es.dravafen.android.utils

import es.dravafen.android.utils.tools.ExtensionUtils.convertToCardDateFormat
import es.dravafen.android.utils.tools.ExtensionUtils.convertToMembershipValidDateFormat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** The date rules the feed, match and membership screens show dates with. */
@RunWith(RobolectricTestRunner::class)
class DateRulesTest {
    /**
     * The defaults are JVM-wide, so they are saved here and restored in tearDown; otherwise later
     * test classes would run in English with Madrid time.
     */
    private val locale = Locale.getDefault()
    private val timeZone = TimeZone.getDefault()

    @Before
    fun setUp() {
        Locale.setDefault(Locale.ENGLISH)
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Madrid"))
    }

    @After
    fun tearDown() {
        Locale.setDefault(locale)
        TimeZone.setDefault(timeZone)
    }

    @Test
    fun apiDatesAreReadAsUtcAndShownInTheDeviceTimeZone() {
        // 18:30 UTC is shown as 20:30, because Madrid is UTC+2 in summer time. Empty and
        // unparseable input give null instead of throwing.
        val date = "2024-05-01 18:30:00".convertToDateWithFormat("yyyy-MM-dd HH:mm:ss")
        assertEquals("2024-05-01 20:30", SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(date!!))
        assertNull("".convertToDateWithFormat("yyyy-MM-dd"))
        assertNull("not a date".convertToDateWithFormat("yyyy-MM-dd"))
    }

    @Test
    fun timePassedNamesTheLargestWholeUnit() {
        val context = RuntimeEnvironment.getApplication()
        val now = System.currentTimeMillis()
        // 45 days back gives a whole month. Two hours and one minute give "2 hours". Eight days
        // give one week. A time one minute in the future counts as just now.
        assertEquals("1 month ago", context.getTimePassed(Date(now - 45L * 24 * 3600 * 1000)))
        assertEquals("2 hours ago", context.getTimePassed(Date(now - 2L * 3600 * 1000 - 60 * 1000)))
        assertEquals("1 week ago", context.getTimePassed(Date(now - 8L * 24 * 3600 * 1000)))
        assertEquals("Just now", context.getTimePassed(Date(now + 60 * 1000)))
    }

    @Test
    fun membershipDatesAreShortDayMonthYear() {
        assertEquals("01 May 2024", "2024-05-01 10:00:00".convertToMembershipValidDateFormat())
        assertEquals("", "".convertToMembershipValidDateFormat())
        // A date in another format gives an empty text rather than an error.
        assertEquals("", "01/05/2024".convertToMembershipValidDateFormat())
    }

    @Test
    fun aMissingCardDateShowsNothing() {
        assertEquals("01 May 2024", "2024-05-01 10:00:00".convertToCardDateFormat())
        // A null date gives an empty text.
        assertEquals("", (null as String?).convertToCardDateFormat())
    }
}
