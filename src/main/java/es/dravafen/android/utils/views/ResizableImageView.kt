/*
 * Sizes the image to the full width offered by the parent, with a height that keeps the drawable's
 * aspect ratio. With no drawable it measures normally.
 */
package es.dravafen.android.utils.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

class ResizableImageView : AppCompatImageView {

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {}

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val d = drawable

        if (d != null) {
            // Height follows the drawable's aspect ratio at the measured width
            val width = View.MeasureSpec.getSize(widthMeasureSpec)
            // Example: a width of 1080 and a 400×300 drawable give 1080 × 300 / 400 = 810; any
            // fractional result is rounded up.
            val height = Math.ceil((width.toDouble() * d.intrinsicHeight / d.intrinsicWidth)).toInt()
            setMeasuredDimension(width, height)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
