package es.dravafen.android.utils.views

import android.widget.TextView

/**
 * Callback invoked to be notified that the [TextView]'s text size changed
 */
interface OnTextResizeCallback {
    fun onTextResize(textView: TextView, oldSize: Float, newSize: Float, shrinking: Boolean)
}
