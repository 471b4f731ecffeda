package utils

import android.os.Build

/**
 * Which platform versions the running device is at least.
 */
object BuildUtils {
    fun hasNougat(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

    fun hasOreo(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
}
