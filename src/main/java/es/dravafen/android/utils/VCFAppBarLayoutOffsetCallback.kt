/*
 * Lets listeners receive an app bar's total scroll range and vertical offset.
 */
package es.dravafen.android.utils

interface VCFAppBarLayoutOffsetCallback {
    fun onAppBarOffsetChanged(totalScrollRange: Int, verticalOffset: Int)
}
