/*
 * Positions and sizes this view as a selection indicator for an attached TabLayout by rewriting
 * its own MarginLayoutParams width and leftMargin rather than drawing anything. setTabLayout must
 * run first: it copies the mode, gravity and tab count, and tab views are read through the
 * TabLayout's first child LinearLayout. Scroll progress arrives through
 * setIndicatorPositionFromTabPosition, and layout passes either re-derive the edges or restart a
 * running animation. For fixed, centered tabs, onMeasure gives every tab the width of the widest
 * tab, or switches to fill gravity when they don't fit.
 */
package es.dravafen.android.util.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import com.google.android.material.tabs.TabLayout
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import es.dravafen.android.R

class VCFTabSelector : View {

    private var tabLayout: TabLayout? = null

    /**
     * Tab index and fraction toward the next tab; -1 until the first call to
     * setIndicatorPositionFromTabPosition.
     */
    private var selectedPosition: Int = -1
    private var selectionOffset: Float = -1F
    /**
     * Last edges pushed into the layout params, compared against new values so unchanged positions
     * skip relayout; -1 means no selected tab.
     */
    private var indicatorLeft: Int = -1
    private var indicatorRight: Int = -1

    /**
     * These three values are read once in setTabLayout, so later changes on the TabLayout are not
     * seen here.
     */
    private var mode: Int = -1
    private var tabGravity: Int = -1
    private var childCount: Int = -1
    private var requestedTabMinWidth = INVALID_WIDTH

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    fun setTabLayout(tabLayout: TabLayout) {
        this.tabLayout = tabLayout
        this.mode = tabLayout.tabMode
        this.tabGravity = tabLayout.tabGravity
        this.childCount = tabLayout.tabCount
    }

    /**
     * Kept so onLayout can cancel and resume an animation in progress.
     */
    private var currentAnimator: ValueAnimator? = null

    fun setIndicatorPositionFromTabPosition(position: Int, positionOffset: Float) {
        this.selectedPosition = position
        this.selectionOffset = positionOffset
        updateIndicatorPosition()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        if (currentAnimator != null && currentAnimator!!.isRunning) {
            // Update the indicator so that it reflects any pending position changes
            currentAnimator!!.cancel()
            // Resumes with the remaining time: duration 300 ms at fraction 0.4 gives round(0.6 *
            // 300) = 180 ms. Cancelling first sets selectedPosition to the animation's target, so
            // the restart goes to the same tab.
            val duration: Long = currentAnimator!!.getDuration()
            animateIndicatorToPosition(
                this.selectedPosition,
                Math.round((1f - currentAnimator!!.getAnimatedFraction()) * duration).toInt()
            )
        } else {
            updateIndicatorPosition()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Equalizing only makes sense when the width is fixed by the parent.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            return
        }
        if (mode == MODE_FIXED && tabGravity == GRAVITY_CENTER) {
            var largestTabWidth = 0
            val childCount = childCount
            var i = 0
            while (i < childCount) {
                val child = getChildAt(i)
                if (child != null && child.visibility == View.VISIBLE) {
                    largestTabWidth = Math.max(largestTabWidth, child.measuredWidth)
                }
                i++
            }
            if (largestTabWidth <= 0) {
                return
            }
            val gutter = dpToPx(FIXED_WRAP_GUTTER_MIN)
            var remeasure = false
            // Example: three tabs whose widest is 100 px, density 2 so the gutter is 32 px,
            // TabLayout width 400: 300 <= 336, so every tab gets 100 px and weight 0.
            if (largestTabWidth * childCount <= (tabLayout?.measuredWidth ?: 0) - gutter * 2) {
                for (i in 0 until childCount) {
                    val lp = getChildAt(i)?.layoutParams as LinearLayout.LayoutParams
                    if (lp.width != largestTabWidth || lp.weight != 0f) {
                        lp.width = largestTabWidth
                        lp.weight = 0f
                        getChildAt(i)?.layoutParams = lp
                        remeasure = true
                    }
                }
            } else {
                // When equal widths don't fit, fill gravity makes updateTabViewLayoutParams give
                // each tab weight 1.
                tabGravity = GRAVITY_FILL
                updateTabViews(false)
                remeasure = true
            }
            if (remeasure) {
                // Now re-measure after our changes
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            }
        }
    }

    private fun updateTabViews(requestLayout: Boolean) {
        for (i in 0 until childCount) {
            val child = this.getChildAt(i)
            if (child != null) {
                child.minimumWidth = getTabMinWidth()
                updateTabViewLayoutParams(child)
                if (requestLayout) {
                    child.requestLayout()
                }
            }
        }
    }

    private fun getTabMinWidth(): Int {
        // Reads tabMinWidth from the theme's TabLayout style, not from this view's attributes.
        val array: TypedArray = context.theme.obtainStyledAttributes(com.google.android.material.R.styleable.TabLayout)
        val tabMinWidth = array.getDimensionPixelSize(
            com.google.android.material.R.styleable.TabLayout_tabMinWidth,
            INVALID_WIDTH
        )
        array.recycle()
        val minScrollableTabWidth = resources.getDimensionPixelSize(R.dimen.min_scrollable_tab_width)
        if (tabMinWidth != INVALID_WIDTH) {
            // If we have been given a min width, use it
            return tabMinWidth
        }
        // Else, we'll use the default value
        return if (mode == MODE_SCROLLABLE) minScrollableTabWidth else 0
    }

    private fun updateTabViewLayoutParams(view: View) {
        val lp = view.layoutParams as LinearLayout.LayoutParams
        // Width 0 with weight 1 shares the strip equally among the tabs; otherwise each tab wraps
        // its content.
        if (mode == MODE_FIXED && tabGravity == GRAVITY_FILL) {
            lp.width = 0
            lp.weight = 1f
        } else {
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
            lp.weight = 0f
        }
        view.layoutParams = lp
    }

    private fun updateIndicatorPosition() {
        val selectedView = getChildAt(selectedPosition)
        val left: Int
        val right: Int

        if (selectedView == null || selectedView.getWidth() <= 0) {
            // If we don't have a selected View, set the default position
            left = -1
            right = -1
        } else {
            // Tab edges are relative to the strip, so the TabLayout's left is added to place them
            // in the parent's coordinates.
            var start: Int = selectedView.getLeft() + (tabLayout?.left ?: 0)
            var end: Int = selectedView.getRight() + (tabLayout?.left ?: 0)
            // Example: position 0 with offset 0.25, tab 0 at 0–100 and tab 1 at 100–200: start =
            // 0.25*100 + 0.75*0 = 25, end = 0.25*200 + 0.75*100 = 125.
            if (selectionOffset > 0f && selectedPosition < childCount - 1) {
                // Draw the selection partway between the tabs
                val nextTitle: View? = getChildAt(selectedPosition + 1)
                // Leaves the indicator where it is when the next tab view cannot be read.
                if (nextTitle == null) return
                start = (selectionOffset * (nextTitle.left + (tabLayout?.left ?: 0)) +
                        (1.0f - selectionOffset) * start).toInt()
                end = (selectionOffset * (nextTitle.right + (tabLayout?.left ?: 0)) +
                        (1.0f - selectionOffset) * end).toInt()
            }
            left = start
            right = end
        }
        setIndicatorPosition(left, right)
    }

    private fun setIndicatorPosition(left: Int, right: Int) {
        if (left != indicatorLeft || right != indicatorRight) {
            // If the indicator's left/right has changed, invalidate
            indicatorLeft = left
            indicatorRight = right
            val params = layoutParams as ViewGroup.MarginLayoutParams
            // The width is the distance between the edges, and subtracting scrollX keeps the
            // indicator over the tab while the TabLayout scrolls horizontally.
            params.width = Math.abs(indicatorRight - indicatorLeft)
            params.leftMargin = indicatorLeft - tabLayout!!.scrollX // TabLayout scroll
            layoutParams = params
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    private fun animateIndicatorToPosition(position: Int, duration: Int) {
        val isRtl = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL

        val targetView = getChildAt(position) ?: return
        val targetLeft = targetView.getLeft()
        val targetRight = targetView.getRight()
        val startLeft: Int
        val startRight: Int

        // For neighbouring tabs, the current edges animate straight to the target edges.
        if (Math.abs(position - selectedPosition) <= 1) {
            // If the views are adjacent, we'll animate from edge-to-edge
            startLeft = indicatorLeft
            startRight = indicatorRight
        } else {
            // Else, we'll just grow from the nearest edge
            val offset = dpToPx(MOTION_NON_ADJACENT_OFFSET)
            if (position < selectedPosition) {
                // We're going end-to-start
                if (isRtl) {
                    startLeft = (targetLeft - offset).also {
                        startRight = it
                    }
                } else {
                    startLeft = (targetRight + offset).also {
                        startRight = it
                    }
                }
            } else {
                // We're going start-to-end
                if (isRtl) {
                    startLeft = (targetRight + offset).also {
                        startRight = it
                    }
                } else {
                    startLeft = (targetLeft - offset).also {
                        startRight = it
                    }
                }
            }
        }

        // No animator is created when the indicator already sits on the target.
        if (startLeft != targetLeft || startRight != targetRight) {
            val animator = ValueAnimator().apply {
                interpolator = FastOutSlowInInterpolator()
                setDuration(duration.toLong())
                setFloatValues(0F, 1F)
                addUpdateListener { animator ->
                    val fraction = animator.getAnimatedFraction()
                    setIndicatorPosition(
                        lerp(startLeft, targetLeft, fraction),
                        lerp(startRight, targetRight, fraction)
                    )
                }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationCancel(animator: Animator) {
                        // Both cancel and end commit the target as the settled selection with no
                        // offset, so later layout passes place the indicator on it.
                        selectedPosition = position
                        selectionOffset = 0.0f
                    }

                    override fun onAnimationEnd(animator: Animator) {
                        selectedPosition = position
                        selectionOffset = 0.0f
                    }
                })
            }
            animator.start()
            currentAnimator = animator
        }
    }

    private fun lerp(startValue: Int, endValue: Int, fraction: Float): Int {
        // Example: lerp(10, 20, 0.25) = 10 + round(2.5) = 13.
        return startValue + Math.round(fraction * (endValue - startValue))
    }

    private fun dpToPx(dps: Int): Int {
        return Math.round(dps * resources.displayMetrics.density)
    }

    private fun getChildAt(position: Int): View? {
        // Returns null if there is no TabLayout, its first child is not a LinearLayout, or the
        // position is out of range, for example -1.
        val linearLayout = tabLayout?.getChildAt(0) as? LinearLayout
        return linearLayout?.getChildAt(position)
    }

    companion object {
        private const val INVALID_WIDTH = -1

        /** Tabs with `wrap_content` */
        private const val MODE_SCROLLABLE = 0

        /** Fixed tabs */
        private const val MODE_FIXED = 1

        /** Tabs' gravity value fills the space left and right */
        private const val GRAVITY_FILL = 0

        /** Tabs' gravity value are in the center */
        private const val GRAVITY_CENTER = 1

        private const val MOTION_NON_ADJACENT_OFFSET = 24

        // Minimum gutter between fixed tabs
        private const val FIXED_WRAP_GUTTER_MIN = 16
    }
}
