package es.dravafen.android.ui.feed.util.media

/**
 * Called with true while the cast button is visible and false when it is hidden.
 */
interface VCFCastStateListener {

    fun onCastStateChanged(visible: Boolean)
}
