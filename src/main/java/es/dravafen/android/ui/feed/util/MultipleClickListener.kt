/*
 * Splits clicks in two: a click within 400 ms of the previous one goes to onRepeatedClick, and any
 * other goes to onNormalClick.
 */
package es.dravafen.android.ui.feed.util

import android.view.View

abstract class MultipleClickListener: View.OnClickListener {

    private var lastClickTimeStamp: Long? = null

    companion object {
        private const val MULTIPLE_CLICK_THRESHOLD = 400L
    }

    abstract fun onNormalClick(view: View?)

    abstract fun onRepeatedClick(view: View?)

    override fun onClick(view: View?) {
        val now = System.currentTimeMillis()
        if (now - (lastClickTimeStamp ?: 0) < MULTIPLE_CLICK_THRESHOLD) {
            onRepeatedClick(view)
        } else {
            onNormalClick(view)
        }
        // Updated on repeated clicks too, so clicks at 0, 300 and 600 ms are all repeats after the
        // first.
        lastClickTimeStamp = now
    }
}
