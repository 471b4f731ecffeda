package es.dravafen.android.ui.feed.util.media

/**
 * Called with true while casting and false when casting is off.
 */
interface VCFCastStateListener {

    fun onCastStateChanged(isCasting: Boolean)
}
