/*
 * Holds the cursors of a paged response. A cursor counts as present only when it is non-null and
 * non-empty. The offset getters return that cursor, or an empty string when it is absent.
 */
package es.dravafen.android.club.dao.model

class ValenciaPaging {
    var id: String? = ""
    var previous: String? = ""
    var next: String? = ""
    var status: String? = ""

    fun hasNext(): Boolean {
        return (next?.length ?: 0) > 0
    }

    fun hasPrevious(): Boolean {
        return (previous?.length ?: 0) > 0
    }

    fun getPreviousPageOffset(): String {
        return if (hasPrevious()) {
            "Paging previous: $previous"
            // Reached only after hasPrevious returned true, so previous was non-null and non-empty
            // at that check.
            previous!!
        } else ""
    }

    fun getNextPageOffset(): String {
        return if (hasNext()) {
            "Paging next: $next"
            next!!
        } else ""
    }

    override fun toString(): String {
        return "Paging{" +
                "previous='" + previous + '\''.toString() +
                ", next='" + next + '\''.toString() +
                '}'.toString()
    }

    companion object {
        val TAG: String? = ValenciaPaging::class.java.canonicalName
    }
}
