/*
 * Abstract random source in which subclasses supply nextBits and nextRawInt, and nextInt(from,
 * until) is built on them. The companion Default forwards all three to an instance from the
 * current platform, so it can be used directly.
 */
package app.random

import app.platform.Platform
import java.io.Serializable

abstract class RandomBase {

    companion object Default: RandomBase(), Serializable {
        private val defaultRandom: RandomBase = Platform.current.defaultRandom()

        override fun nextBits(bitCount: Int): Int = defaultRandom.nextBits(bitCount)

        override fun nextRawInt(): Int = defaultRandom.nextRawInt()

        override fun nextInt(from: Int, until: Int): Int = defaultRandom.nextInt(from, until)
    }

    abstract fun nextBits(bitCount: Int): Int

    abstract fun nextRawInt(): Int

    open fun nextInt(from: Int, until: Int): Int {
        RandomUtils.checkRangeBounds(from, until)
        val n = until - from
        return when {
            n > 0 || n == Int.MIN_VALUE -> {
                // A power-of-two size needs only nextBits: for 0 until 8, log2(8) = 3 and
                // nextBits(3) covers 0..7. Other sizes draw 31-bit values and retry when bits - v
                // + (n - 1) overflows, which avoids bias.
                from + if (n and -n == n) {
                    val bitCount = RandomUtils.log2(n)
                    nextBits(bitCount)
                } else {
                    var v: Int
                    do {
                        val bits = nextRawInt().ushr(1)
                        v = bits % n
                    } while (bits - v + (n - 1) < 0)
                    v
                }
            }
            // The range size overflowed: draw raw values until one falls inside it.
            else -> { var rnd: Int
                do { rnd = nextRawInt() } while (!(rnd in from until until))
                rnd
            }
        }
    }
}
