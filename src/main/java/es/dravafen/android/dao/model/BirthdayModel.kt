/*
 * Holds a day, a month and a year that start at 0, meaning unset. It renders them as a display
 * date or a server date, and parses the server form back.
 */
package es.dravafen.android.dao.model

class BirthdayModel() {
    var day: Int? = 0
    var month: Int? = 0
    var year: Int? = 0

    // Formats as dd/MM/yyyy, or an empty string when any part is 0
    override fun toString(): String {

        var birthdayText = ""

        if (this.day != 0 && this.month != 0 && this.year != 0) {
            // %1$02d pads to two digits, so day 5, month 3 and year 1990 give 05/03/1990. The year
            // is not padded.
            val day = String.format("%1$02d", this.day)
            val month = String.format("%1$02d", this.month)

            birthdayText = "$day/$month/$year"
        }

        return birthdayText
    }

    // Formats as yyyy-MM-dd, or an empty string when any part is 0
    fun toStringServer(): String {
        var birthdayText = ""

        if (this.day != 0 && this.month != 0 && this.year != 0) {
            val day = String.format("%1$02d", this.day)
            val month = String.format("%1$02d", this.month)

            birthdayText = "$year-$month-$day"
        }

        return birthdayText
    }

    // Parses a yyyy-MM-dd date
    constructor(dateString: String?) : this() {
        val delimiter = "-"
        dateString?.let {
            val date = dateString.split(delimiter)
            // Any other count of parts leaves all three fields at 0, so both formatters then
            // return an empty string.
            if (date.size == 3) {
                // toInt throws NumberFormatException on a non-numeric part, for example the empty
                // middle piece of "1990--05".
                this.year = date[0].toInt()
                this.month = date[1].toInt()
                this.day = date[2].toInt()
            }
        }
    }

    constructor(day: Int, month: Int, year: Int) : this() {
        this.day = day
        this.month = month
        this.year = year
    }
}
