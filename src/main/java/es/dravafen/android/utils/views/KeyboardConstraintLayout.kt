/*
 * Detects the soft keyboard on every measure pass by comparing the display height with the
 * window's visible frame, and notifies a registered listener when visibility flips.
 * isKeyboardVisible holds the last reported state, so the listener hears only changes, never
 * repeats. Detection is skipped in the layout editor and whenever there is no focused view, which
 * keeps the previous state.
 */
package es.dravafen.android.utils.views

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import es.dravafen.android.R

class KeyboardConstraintLayout : ConstraintLayout {

    private var isKeyboardVisible = false
    /**
     * A covered height at or below this value counts as no keyboard, which leaves room for system
     * bars.
     */
    private var minKeyboardHeight: Int = resources.getDimensionPixelSize(R.dimen.keyboard_min_height)

    private var keyboardVisibilityListener: KeyboardVisibilityListener? = null

    interface KeyboardVisibilityListener {
        fun onKeyboardVisibilityChanged(visible: Boolean)
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    )

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (!isInEditMode) {
            // If the context is not an Activity, focus stays null below and no change is reported.
            val activity = context as? Activity

            val rectangle = Rect()
            this.getWindowVisibleDisplayFrame(rectangle)

            val top = rectangle.top
            val point = Point()
            activity?.windowManager?.defaultDisplay?.getSize(point)

            // Screen height not covered by the visible window frame
            val height = point.y - (rectangle.bottom - rectangle.top) - top

            val focus = activity?.currentFocus

            focus?.let {
                // Example: with a display height of 1920, a frame top of 63 and a bottom of 1100,
                // the result is 1920 - 1037 - 63 = 820, which exceeds a smaller threshold and
                // reports visible.
                if (height > minKeyboardHeight) {
                    if (!isKeyboardVisible) {
                        isKeyboardVisible = true
                        keyboardVisibilityListener?.onKeyboardVisibilityChanged(true)
                    }
                } else {
                    if (isKeyboardVisible) {
                        isKeyboardVisible = false
                        keyboardVisibilityListener?.onKeyboardVisibilityChanged(false)
                    }
                }
            }

        }
        // Measuring proceeds normally whatever the detection found.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Only one listener is kept; a new call replaces the previous one.
     */
    fun setKeyboardVisibilityListener(listener: KeyboardVisibilityListener) {
        keyboardVisibilityListener = listener
    }

}
