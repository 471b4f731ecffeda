/*
 * Mutable day/month/year date that can be parsed from hyphen-separated text and formatted two
 * ways, and a zero in any field makes both formatters return an empty string.
 */
package es.dravafen.android.data.model

class BirthdayModel(var day: Int? = 0, var month: Int? = 0, var year: Int? = 0) {

    /**
     * Pads day and month to two digits, so day 5, month 3, year 1990 gives 05/03/1990.
     */
    override fun toString(): String {
        return if (day==0 || month==0 || year==0) {
            ""
        } else {
            val day = String.format("%1\$02d", day)
            val month = String.format("%1\$02d", month)
            "$day/$month/$year"
        }

    }

    /**
     * Uses the same padding in year-month-day order, for example 1990-03-05.
     */
    fun toStringServer(): String {
        return if (day==0 || month==0 || year==0) {
            ""
        } else {
            val day = String.format("%1\$02d", day)
            val month = String.format("%1\$02d", month)
            "$year-$month-$day"
        }

    }

    /**
     * Text such as "1990-03-05" becomes year 1990, month 3, day 5, while any other part count
     * leaves zeros and a non-numeric part throws NumberFormatException.
     */
    constructor(date: String?) : this() {
        if (date != null) {
            val dateTimeArray = date.split(*arrayOf("-"))
            if (dateTimeArray.size == 3) {
                year = dateTimeArray.first().toInt()
                month = dateTimeArray[1].toInt()
                day = dateTimeArray.last().toInt()
            }
        }
    }
}
