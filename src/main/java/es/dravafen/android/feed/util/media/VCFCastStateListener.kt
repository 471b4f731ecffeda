/*
 * Receives cast state changes as a single boolean flag.
 */
package es.dravafen.android.feed.util.media

interface VCFCastStateListener {
    fun onCastStateChanged(castState: Boolean)
}
