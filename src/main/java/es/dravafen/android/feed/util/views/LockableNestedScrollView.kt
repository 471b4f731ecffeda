/*
 * A NestedScrollView whose scrolling can be switched off from outside with setScrollEnabled. The
 * flag starts as true and is read on each touch event.
 */
package es.dravafen.android.feed.util.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

class LockableNestedScrollView : NestedScrollView {
    private var isScrollingEnabled = true

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * While scrolling is disabled, the view never intercepts touches, so its children keep
     * receiving them.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean = isScrollingEnabled && super.onInterceptTouchEvent(event)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return when (event.action) {
            // Only ACTION_DOWN is refused while disabled. Returning false there means the rest of
            // that gesture is not sent to this view. A gesture that began before disabling still
            // reaches the superclass.
            MotionEvent.ACTION_DOWN -> return isScrollingEnabled && super.onTouchEvent(event)
            else -> super.onTouchEvent(event)
        }
    }

    fun setScrollEnabled(enabled: Boolean) {
        isScrollingEnabled = enabled
    }
}
