/*
 * Callback receiving a vertical offset with its total scroll range.
 */
package es.dravafen.android.club.util

interface VCFAppBarLayoutOffsetCallback {
    fun onAppBarOffsetChanged(verticalOffset: Int, totalScrollRange: Int)
}
