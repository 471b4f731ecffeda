package es.dravafen.android.feed.util

import android.view.View

/**
 * Click listener that detects when multiple clicks are received.
 */
abstract class MultipleClickListener : View.OnClickListener {

    // region Private fields

    /**
     * Time stamp when the last click was dispatched. Only in memory, not persisted outside the app lifecycle.
     */
    private var lastClickTimeStamp: Long? = null

    // endregion

    // region View.OnClickListener

    /**
     * Overriding the onClick() method to detect the number of clicks received.
     */
    override fun onClick(view: View?) {
        val currentTimeMillis = System.currentTimeMillis()

        // The first click compares against 0, so the gap is the full epoch time and is always
        // treated as normal.
        if ((currentTimeMillis - (lastClickTimeStamp ?: 0L)) < MULTIPLE_CLICK_THRESHOLD) {
            // > 1 click detected
            onRepeatedClick(view)
        } else {
            // 1 click detected
            onNormalClick(view)
        }

        // Updated after every click, repeated ones included. For example, taps at 1000, 1300 and
        // 1800 ms give normal, repeated (300 < 400), then normal (500).
        lastClickTimeStamp = currentTimeMillis
    }

    // endregion

    // region Public methods

    /**
     * Called when a single click is received.
     */
    abstract fun onNormalClick(view: View?)

    /**
     * Called when multiple clicks are received.
     */
    abstract fun onRepeatedClick(view: View?)

    // endregion

    companion object {
        // Reference value to determine if the click listener received multiple clicks, in time ms.
        private const val MULTIPLE_CLICK_THRESHOLD: Long = 400
    }
}
