package app.platform

import app.random.RandomBase

/**
 * The platform's default implementations; RandomBase's default generator draws from java.util.Random.
 */
class Platform {

    fun defaultRandom(): RandomBase = JavaRandom()

    private class JavaRandom : RandomBase() {
        private val random = java.util.Random()

        // The top bitCount bits of a random int; 0 bits give 0.
        override fun nextBits(bitCount: Int): Int = random.nextInt().ushr(32 - bitCount) and (-bitCount).shr(31)

        override fun nextRawInt(): Int = random.nextInt()
    }

    companion object {
        val current = Platform()
    }
}
