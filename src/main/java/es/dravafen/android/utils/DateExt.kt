/*
 * Extension helpers for dates: they parse a UTC timestamp string into a device-local Date, format
 * elapsed time as a clock string or as a localized relative phrase, and wrap a Date in a Calendar.
 * On null input they return null, an empty string or the current time instead of throwing.
 */
package es.dravafen.android.utils

import android.content.Context
import es.dravafen.android.R
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

fun String?.convertToDateWithFormat(dateFormat: String): Date? {
    if (this == null || this.isBlank()) {
        return null
    }
    val srcDf = SimpleDateFormat(dateFormat, Locale.getDefault())
    val srcTimeZone = TimeZone.getTimeZone("UTC")
    val destTimeZone = TimeZone.getDefault()
    val parsePosition = ParsePosition(0)
    var date: Date?

    date = srcDf.parse(this, parsePosition)
    if (date != null) {
        val destCal = Calendar.getInstance()
        destCal.time = date

        // Shift the parsed time from UTC to the device's time zone
        val timeInMillis = date.time
        val srcOffset = srcTimeZone.getOffset(timeInMillis)
        val destOffset = destTimeZone.getOffset(timeInMillis)
        // The formatter reads the text as device-local time, so the difference between the two
        // offsets is added back. For example, in a UTC+2 zone the difference is 7200000 ms, so 120
        // minutes are added.
        val timeOffset = destOffset - srcOffset
        destCal.add(Calendar.MINUTE, (timeOffset / 60000))
        date = destCal.time
    }
    return date
}

fun Date?.getExactTimePassed(): String {
    if (this == null) {
        return ""
    }
    // This is whole seconds since the date. For example, 3725 s splits into 1 hour, 2 minutes and
    // 5 seconds, giving "1:02:05". Under an hour the hour field is dropped, as in "02:05".
    var dif = (System.currentTimeMillis() - this.time) / 1000

    val horas = dif / 3600
    dif -= horas * 3600
    val minutos = dif / 60
    dif -= minutos * 60
    val segundos = dif

    val sb = StringBuilder()
    if (horas > 0) {
        sb.append(horas.toString() + ":")
    }
    if (minutos < 10) {
        sb.append("0" + minutos + ":")
    } else {
        sb.append("$minutos:")
    }
    if (segundos < 10) {
        sb.append("0" + segundos)
    } else {
        sb.append("$segundos")
    }
    return sb.toString()
}

fun Context?.getTimePassed(dateTime: Date?): String {
    if (this == null) {
        return ""
    }
    if (dateTime == null) {
        return ""
    }

    val now = System.currentTimeMillis()
    val diff = ((now - dateTime.time) / 1000).toInt()

    val sec = diff % 60
    val min = diff / 60
    val hours = min / 60
    val days = hours / 24
    val weeks = days / 7
    val months = days / 30
    val years = days / 365
    // Only the largest unit that is not zero is reported. Months are 30-day blocks and years are
    // 365-day blocks, so 45 days give one month rather than six weeks.
    return when {
        years == 1 -> getString(R.string.time_passed_year, years)
        years > 0 -> getString(R.string.time_passed_years, years)
        months == 1 -> getString(R.string.time_passed_month, months)
        months > 0 -> getString(R.string.time_passed_months, months)
        weeks == 1 -> getString(R.string.time_passed_week, weeks)
        weeks > 0 -> getString(R.string.time_passed_weeks, weeks)
        days == 1 -> getString(R.string.time_passed_day, days)
        days > 0 -> getString(R.string.time_passed_days, days)
        hours == 1 -> getString(R.string.time_passed_hour, hours)
        hours > 0 -> getString(R.string.time_passed_hours, hours)
        min == 1 -> getString(R.string.time_passed_minute, min)
        min > 0 -> getString(R.string.time_passed_minutes, min)
        sec == 1 -> getString(R.string.time_passed_second, sec)
        sec > 0 -> getString(R.string.time_passed_seconds, sec)
        else -> getString(R.string.just_now)
    }
}

fun Date?.toCalendar(): Calendar {
    val calendar = Calendar.getInstance()
    calendar.time = this ?: Date()
    return calendar
}
