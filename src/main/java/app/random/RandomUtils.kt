package app.random

/**
 * Range checks and bit arithmetic for RandomBase.
 */
object RandomUtils {

    fun checkRangeBounds(from: Int, until: Int) =
        require(until > from) { "Random range is empty: [$from, $until)." }

    /** Position of the highest set bit: log2 of a power of two. */
    fun log2(value: Int): Int = 31 - Integer.numberOfLeadingZeros(value)
}
