package es.dravafen.android.base.paging

/**
 * Paging cursor. Every field defaults to an empty string, so a new instance reports neither a next
 * nor a previous page.
 */
class ValenciaPaging(var id: String = "",
                     var previous: String? = "",
                     var next: String? = "",
                     var status: String? = "") {

    companion object {
        private val TAG: String = ValenciaPaging::class.java.canonicalName
        const val TABLE_NAME: String = "paging"

        const val COLUMN_ID: String = "_id"
        const val TABLE_PREVIOUS: String = "previous"
        const val TABLE_NEXT: String = "next"
        const val TABLE_STATUS: String = "status"
    }

    /**
     * A null or blank next means there is no further page.
     */
    fun hasNext(): Boolean { return !(next.isNullOrBlank()) }

    fun hasPrevious(): Boolean { return !(previous.isNullOrBlank()) }

    /**
     * Returns the offset for the next page, if no: empty string
     * @return String next page offset
     */
    fun getNextPageOffset(): String {
        // The !! cannot throw because hasNext() has just ruled out null. With no next page,
        // callers get "" rather than null.
        return if (hasNext()) {
            next!!
        } else ""
    }


    /**
     * Returns the offset for the previous page, if no: empty string
     * @return String previous page offset
     */
    fun getPreviousPageOffset(): String {
        return if (hasPrevious()) {
            previous!!
        } else ""
    }

    /**
     * id and status are not included in this text.
     */
    override fun toString(): String {
        return "Paging{" +
                "previous='" + previous + '\'' +
                ", next='" + next + '\'' +
                '}'
    }
}
