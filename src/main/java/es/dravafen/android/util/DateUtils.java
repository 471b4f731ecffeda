package es.dravafen.android.util;

import android.content.Context;

import es.dravafen.android.R;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    /**
     * Convierte un Date en un Calendar
     * @param date Date
     * @return Calendar
     */
    public static Calendar dateToCalendar(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    /**
     * Formate un Date
     * @param date Date
     * @param outputPattern String
     * @return String
     */
    public static String dateToString(Date date, String outputPattern) {
        if (date == null)
            return null;

        SimpleDateFormat formatter = new SimpleDateFormat(outputPattern, Locale.getDefault());
        return formatter.format(date);
    }

    /**
     * Formate uan fecha en String a un String diferente
     * @param inputPattern String
     * @param outputPattern String
     * @param inputDate String
     * @return String
     */
    public static String formateDateFromstring(String inputPattern, String outputPattern, String inputDate) {
        // An unparseable input yields "" rather than null.
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.getDefault());
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.getDefault());

        Date date = null;
        String str = "";

        try {
            date = inputFormat.parse(inputDate);
            str = outputFormat.format(date);
        } catch (ParseException ignored) {
        }

        return str;
    }

    /**
     * Obtiene el tiempo transcurrido desde una fecha en formato 00:00:00
     * @param date Date
     * @return String
     */
    public static String getExactTimepassed(Date date) {

        // date must not be null.
        long timestamp = date.getTime();
        long diferencia = (System.currentTimeMillis() - timestamp) / 1000;

        long horas = diferencia / 3600;
        // These are the minutes within the hour. For 3725 s, horas = 1, minutos = 62 - 60 = 2 and
        // segundos = 5, giving "1:02:05".
        long minutos = (diferencia / 60) - (60 * horas);
        long segundos = (diferencia % 60);


        String currentTime;

        // Hours appear only when nonzero and are not zero-padded, so under one hour the result is
        // "MM:SS": 125 s gives "02:05".
        if (horas > 0) {
            currentTime = horas + ":";
        } else {
            currentTime = "";
        }

        if (minutos < 10) {
            currentTime += "0";
        }
        currentTime += minutos + ":";

        if (segundos < 10) {
            currentTime += "0";
        }

        currentTime += segundos;
        return currentTime;
    }

    /**
     * Obtiene el tiempo transcurrido entre una fecha y ahora
     * @param context Context
     * @param date Date
     * @return String
     */
    public static String getTimepassed(Context context, Date date) {

        // A null date yields "" instead of a message.
        if (date == null) {
            return "";
        }

        String unitsMessage;
        long timestamp = date.getTime();
        long diferencia = (System.currentTimeMillis() - timestamp) / 1000;

        int minutos = (int) diferencia / 60;
        int horas = minutos / 60;
        int dias = horas / 24;
        int semanas = dias / 7;
        // Months count as 30-day blocks and years as 365-day blocks. Units are checked largest
        // first, so 45 days reads as 1 month, not 6 weeks.
        int meses = dias / 30;
        int anios = dias / 365;

        // Each unit uses a singular string for exactly 1 and a plural string for 2 or more.
        if (anios > 0 && anios < 2) {
            unitsMessage = context.getString(R.string.time_passed_year, anios);
        } else if (anios > 0) {
            unitsMessage = context.getString(R.string.time_passed_years, anios);
        } else if (meses > 0 && meses < 2) {
            unitsMessage = context.getString(R.string.time_passed_month, meses);
        } else if (meses > 0) {
            unitsMessage = context.getString(R.string.time_passed_months, meses);
        } else if (semanas > 0 && semanas < 2) {
            unitsMessage = context.getString(R.string.time_passed_week, semanas);
        } else if (semanas > 0) {
            unitsMessage = context.getString(R.string.time_passed_weeks, semanas);
        } else if (dias > 0 && dias < 2) {
            unitsMessage = context.getString(R.string.time_passed_day, dias);
        } else if (dias > 0) {
            unitsMessage = context.getString(R.string.time_passed_days, dias);
        } else if (horas > 0 && horas < 2) {
            unitsMessage = context.getString(R.string.time_passed_hour, horas);
        } else if (horas > 0) {
            unitsMessage = context.getString(R.string.time_passed_hours, horas);
        } else if (minutos > 0 && minutos < 2) {
            unitsMessage = context.getString(R.string.time_passed_minute, minutos);
        } else if (minutos > 0) {
            unitsMessage = context.getString(R.string.time_passed_minutes, minutos);
        } else if (diferencia < 2 && diferencia > 0) {
            unitsMessage = context.getString(R.string.time_passed_second, diferencia);
        } else if (diferencia < 0) {
            unitsMessage = context.getString(R.string.just_now);
        } else {
            unitsMessage = context.getString(R.string.time_passed_seconds, diferencia);
        }

        return unitsMessage;
    }

    /**
     * GMT and UTC both have zero offset, so diffMinutes is 0 and the returned instant equals the
     * input.
     */
    public static Date parseGmtToUtc(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        long ts = date.getTime();

        TimeZone gmtTZ = TimeZone.getTimeZone("GMT");
        TimeZone utcTZ = TimeZone.getTimeZone("UTC");

        int oldOffset = gmtTZ.getOffset(ts);
        int newOffset  =  utcTZ.getOffset(ts);

        long diff = oldOffset - newOffset;
        int diffMinutes = (int)(diff / 60000);

        calendar.add(Calendar.MINUTE, diffMinutes);

        return calendar.getTime();
    }

    /**
     * Convierte un String a un Date
     * @param date String
     * @param inputPattern String
     * @return Date
     */
    public static Date stringToDate(String date, String inputPattern) {
        // The text is read as UTC, and the zone shift is applied.
        if (date == null)
            return null;

        TimeZone defaultTimeZone = TimeZone.getTimeZone("UTC");

        return stringToDate(date, inputPattern, defaultTimeZone);
    }

    /**
     * Convierte un String a un Date; el offset siempre se aplica
     * @param date String
     * @param inputPattern String
     * @param offset boolean
     * @return Date
     */
    public static Date stringToDate(String date, String inputPattern, boolean offset) {
        if (date == null)
            return null;

        TimeZone defaultTimeZone = TimeZone.getTimeZone("UTC");

        return stringToDate(date, inputPattern, defaultTimeZone, true);
    }

    /**
     * Convierte un String a un Date usando una TimeZone por defecto
     * @param date String
     * @param inputPattern String
     * @param timeZone TimeZone
     * @return Date
     */
    public static Date stringToDate(String date, String inputPattern, TimeZone timeZone) {
        if (date == null)
            return null;

        return stringToDate(date, inputPattern, timeZone, true);
    }

    /**
     * Convierte un String a un Date utilizando una TimeZone por defecto
     * @param date String
     * @param inputPattern String
     * @param timeZone TimeZone
     * @param offset boolean
     * @return Date
     */
    public static Date stringToDate(String date, String inputPattern, TimeZone timeZone, boolean offset) {
        if (date == null)
            return null;

        // Parsing with a ParsePosition returns null on failure instead of throwing ParseException.
        // Text after a successful match is ignored.
        ParsePosition pos = new ParsePosition(0);
        // The formatter uses the device zone, so the text is first read as local time. The shift
        // below moves it so the text is read in timeZone instead. Example: device at UTC+2,
        // timeZone UTC, text "10:00" parses as 08:00Z; the diff is +120 min, giving 10:00Z.
        SimpleDateFormat formatter = new SimpleDateFormat(inputPattern, Locale.getDefault());


        Date stringDate = formatter.parse(date, pos);
        if (stringDate == null) return null;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(stringDate);

        if (offset) {

            long ts = stringDate.getTime();
            TimeZone tz = TimeZone.getDefault();

            // Both offsets are taken at the parsed instant, so daylight saving on that date
            // counts. Integer division drops any part of a minute.
            int oldOffset = tz.getOffset(ts);
            int newOffset = timeZone.getOffset(ts);

            long diff = oldOffset - newOffset;
            int diffMinutes = (int) (diff / 60000);
            calendar.add(Calendar.MINUTE, diffMinutes);
        }

        return calendar.getTime();
    }

    /**
     * Formatea un Date a un String en una TimeZone
     * @param cal Date
     * @param outputPattern String
     * @param timeZone TimeZone
     * @return String
     */
    public static String dateToString(Date cal, String outputPattern, TimeZone timeZone) {

        if (cal == null)
            return null;

        // Unlike the two-argument overload, this formats in the given zone rather than the device
        // zone.
        SimpleDateFormat formatter = new SimpleDateFormat(outputPattern, Locale.getDefault());
        formatter.setTimeZone(timeZone);

        return formatter.format(cal);
    }
}
