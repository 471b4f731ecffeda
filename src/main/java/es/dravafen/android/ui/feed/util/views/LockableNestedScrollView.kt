/*
 * A NestedScrollView whose scrolling can be switched off with setScrollEnabled. While it is off,
 * the view neither intercepts touches from its children nor accepts a gesture that starts on
 * itself, so the children still receive the touches.
 */
package es.dravafen.android.ui.feed.util.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

class LockableNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {

    private var isScrollingEnabled = true

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return when (isScrollingEnabled) {
            true -> super.onInterceptTouchEvent(ev)
            // Returning false leaves the whole gesture to the child views.
            false -> false
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Only the initial touch is blocked while scrolling is disabled
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                return when (isScrollingEnabled) {
                    true -> super.onTouchEvent(ev)
                    // Declining the down event means the rest of that gesture is not delivered
                    // here; a gesture whose down was accepted while enabled still reaches super if
                    // scrolling is turned off midway.
                    false -> false
                }
            }
        }

        return super.onTouchEvent(ev)
    }

    fun setScrollEnabled(enabled: Boolean) {
        isScrollingEnabled = enabled
    }
}
