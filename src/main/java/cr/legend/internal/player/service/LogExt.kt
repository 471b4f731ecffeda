package cr.legend.internal.player.service

import android.util.Log

/** Logs this message at debug level under tag. */
internal fun String.logD(tag: String) {
    Log.d(tag, this)
}
