package es.dravafen.android.utils.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.google.android.material.tabs.TabLayout
import es.dravafen.android.R
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Indicator view that follows the selected tab by changing its own width and left margin.
 * setTabLayout must run before any position update, because the tab views are read through
 * tabLayout.
 */
class VCFTabSelector @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : View(context, attrs, defStyle) {
    companion object {
        private const val MODE_SCROLLABLE = 0
        private const val MODE_FIXED = 1
        private const val GRAVITY_FILL = 0
        private const val GRAVITY_CENTER = 1

        private const val INVALID_WIDTH = -1
        private const val MOTION_NON_ADJACENT_OFFSET = 24
        private const val FIXED_WRAP_GUTTER_MIN = 16
    }

    private var currentAnimator: ValueAnimator? = null
    private var tabLayout: TabLayout? = null

    /**
     * -1 means no position yet, so the first real position always passes the change check in
     * setIndicatorPosition.
     */
    private var indicatorLeft = -1
    private var indicatorRight = -1

    private var selectionOffset = -1f

    private var selectedPosition = -1

    private var childCount = -1
    private var tabGravity: Int = -1
    private var mode: Int = -1
    private var requestedTabMinWidth = -1

    private fun animateIndicatorToPosition(position: Int, duration: Int) {
        val isRtl = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL
        val targetView = getChildAt(position) ?: return
        var targetLeft = targetView.left
        var targetRight = targetView.right

        val startLeft: Int
        val startRight: Int
        // The same or a neighbouring tab starts from where the indicator is now. A farther jump
        // starts from a zero-width point just outside the target tab.
        if (abs(position - selectedPosition) <= 1) {
            startLeft = indicatorLeft
            startRight = indicatorRight
        } else {
            // At density 2.0 the 24 dp offset becomes 48 px beyond the target's edge.
            val offset = dpToPx(MOTION_NON_ADJACENT_OFFSET)
            if (position < selectedPosition) {
                // We're selecting the previous tab (normal), but we're part-way through selecting a new
                // tab non-adjacent to the previous tab. Therefore we need to make it look like we are
                // currently off-screen to the right, so that when we animate in from there it looks
                // natural.
                if (isRtl) {
                    startLeft = targetLeft - offset
                    startRight = startLeft
                } else {
                    startLeft = targetRight + offset
                    startRight = startLeft
                }
            } else {
                // We're selecting the next tab (reverse), but we're part-way through selecting a new
                // tab non-adjacent to the previous tab. Therefore we need to make it look like we are
                // currently off-screen to the left, so that when we animate in from there it looks
                // natural.
                if (isRtl) {
                    startLeft = targetRight + offset
                    startRight = startLeft
                } else {
                    startLeft = targetLeft - offset
                    startRight = startLeft
                }
            }
        }

        // Already in place: no animator is created and currentAnimator keeps its previous value.
        if (startLeft == targetLeft && startRight == targetRight) {
            return
        }

        val animator = ValueAnimator()
        animator.interpolator = FastOutSlowInInterpolator()
        animator.duration = duration.toLong()
        animator.setFloatValues(0f, 1f)
        animator.addUpdateListener { valueAnimator ->
            val fraction = valueAnimator.animatedFraction
            // Left and right are interpolated separately, so the width also changes during the
            // move.
            setIndicatorPosition(lerp(startLeft, targetLeft, fraction), lerp(startRight, targetRight, fraction))
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            // Cancel and end both settle on the target, so onLayout's cancel-and-restart keeps
            // that target in selectedPosition.
            override fun onAnimationCancel(animator: Animator) {
                selectedPosition = position
                selectionOffset = 0f
            }

            override fun onAnimationEnd(animator: Animator) {
                selectedPosition = position
                selectionOffset = 0f
            }
        })
        animator.start()
        // Kept so onLayout can tell that a move is still running.
        currentAnimator = animator
    }

    private fun dpToPx(dps: Int): Int {
        return (resources.displayMetrics.density * dps).roundToInt()
    }

    private fun getChildAt(position: Int): View? {
        // Tabs are the children of the TabLayout's first child, taken as a LinearLayout. Any other
        // structure yields null.
        return tabLayout?.getChildAt(0)?.let {
            return (it as? LinearLayout)?.getChildAt(position)
        }
    }

    private fun getTabMinWidth(): Int {
        // Minimum tab width taken from the theme's TabLayout attributes
        val a = context.theme.obtainStyledAttributes(es.dravafen.android.R.styleable.TabLayout)
        // Falls back to INVALID_WIDTH when the theme leaves the attribute unset.
        val minWidth = a.getDimensionPixelSize(R.styleable.TabLayout_tabMinWidth, INVALID_WIDTH)
        a.recycle()

        val minWidthRes = resources.getDimensionPixelSize(R.dimen.min_scrollable_tab_width)
        // The theme value wins. Otherwise scrollable mode uses the dimension resource and other
        // modes have no minimum.
        return when {
            minWidth != INVALID_WIDTH -> minWidth
            MODE_SCROLLABLE == this.mode -> minWidthRes
            else -> 0
        }
    }

    private fun lerp(startValue: Int, endValue: Int, fraction: Float): Int {
        // Only the delta is rounded: lerp(10, 20, 0.25f) = 10 + round(2.5) = 13.
        return startValue + (fraction * (endValue - startValue)).roundToInt()
    }

    private fun setIndicatorPosition(left: Int, right: Int) {
        // Unchanged positions skip the layout params write, which would otherwise request a layout
        // on every frame.
        if (left != indicatorLeft || right != indicatorRight) {
            indicatorLeft = left
            indicatorRight = right
            // The parent must supply MarginLayoutParams. Assigning layoutParams triggers a new
            // layout pass.
            val params = layoutParams as ViewGroup.MarginLayoutParams
            params.width = abs(indicatorRight - indicatorLeft)
            // Subtracting the TabLayout's scroll keeps the indicator over tabs that have been
            // scrolled sideways.
            params.leftMargin = indicatorLeft - tabLayout!!.scrollX
            layoutParams = params
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    private fun updateIndicatorPosition() {
        val selectedTitle = getChildAt(selectedPosition)

        val left: Int
        val right: Int

        if (selectedTitle != null && selectedTitle.width > 0) {
            // Tab bounds are relative to the tab strip, so the TabLayout's left edge is added.
            left = selectedTitle.left + (tabLayout?.left ?: 0)
            right = selectedTitle.right + (tabLayout?.left ?: 0)

            // selectionOffset is the fraction of the way to the next tab. The last tab has no next
            // tab and stays put.
            if (selectionOffset > 0 && selectedPosition < childCount - 1) {
                // Draw the selection partway between the tabs
                getChildAt(selectedPosition + 1)
                    ?.let {
                        val nextTitleLeft = it.left + (tabLayout?.left ?: 0)
                        val nextTitleRight = it.right + (tabLayout?.left ?: 0)
                        // With left 0, next left 200 and offset 0.25f, l = 50. toInt truncates any
                        // fraction.
                        val l = (left * (1f - selectionOffset) + nextTitleLeft * selectionOffset).toInt()
                        val r = (right * (1f - selectionOffset) + nextTitleRight * selectionOffset).toInt()

                        setIndicatorPosition(l, r)
                    } ?: return
            } else {
                setIndicatorPosition(left, right)
            }
        } else {
            // A missing or unmeasured tab collapses the indicator to zero width at -1.
            left = -1
            right = -1
            setIndicatorPosition(left, right)
        }
    }

    private fun updateTabViewLayoutParams(view: View) {
        val lp = view.layoutParams as LinearLayout.LayoutParams
        // Fixed mode with fill gravity shares the width equally by weight. Every other combination
        // wraps content.
        if (mode == MODE_FIXED && tabGravity == GRAVITY_FILL) {
            lp.width = 0
            lp.weight = 1f
        } else {
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
            lp.weight = 0f
        }
        view.layoutParams = lp
    }

    private fun updateTabViews(requestLayout: Boolean) {
        val cCount = childCount
        for (i in 0 until cCount) {(
                    getChildAt(i)
                        ?.let {
                            // The theme is read once for each tab.
                            it.minimumWidth = getTabMinWidth()
                            updateTabViewLayoutParams(it)
                            if (requestLayout) {
                                it.requestLayout()
                            }
                        })
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // If we're in the middle of animating to a new position, start the animation from
        // wherever we were before
        currentAnimator?.let {
            if (it.isRunning) {
                // Cancelling first lets its listener store the target in selectedPosition, which
                // the restart below reuses.
                it.cancel()
                val duration = it.duration
                // The restart runs from the current indicator spot for the remaining time: 60%
                // into 300 ms leaves round(0.4 × 300) = 120 ms.
                animateIndicatorToPosition(
                    selectedPosition,
                    ((1f - it.animatedFraction) * duration).roundToInt()
                )
                return
            }
        }

        // Update the indicator in case we've recreated views
        updateIndicatorPosition()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // If we don't have an exact width spec, we have nothing to do.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            return
        }
        // Only fixed mode with centre gravity equalises tab widths.
        if (MODE_FIXED != mode || GRAVITY_CENTER != tabGravity) {
            return
        }

        var remeasure = false

        // This is the tab count captured in setTabLayout. Tabs added afterwards are not counted.
        val count = childCount
        var largestTabWidth = 0
        // First we'll find the widest tab
        for (i in 0 until count) {
            val child = getChildAt(i)
            if (child?.visibility == View.VISIBLE) {
                largestTabWidth = max(largestTabWidth, child.measuredWidth)
            }
        }

        if (largestTabWidth <= 0) {
            // If we don't have a largest child yet, skip until the next measure pass
            return
        }

        val gutter = dpToPx(FIXED_WRAP_GUTTER_MIN)
        // With three 100 px tabs at density 2, the gutter is 32 px, so the tabs fit when
        // the TabLayout's measured width is at least 364.
        val gutteredLargest = largestTabWidth * count <= (tabLayout?.measuredWidth ?: measuredWidth) - 2 * gutter
        if (gutteredLargest) {
            // If the tabs fit within the TabLayout's width minus gutters, we will set all tabs to have
            // the same width
            for (i in 0 until count) {
                // Every index below count must have a tab view here, or the !! throws.
                val lp = getChildAt(i)!!.layoutParams as LinearLayout.LayoutParams?
                if (lp!!.width != largestTabWidth || lp.weight != 0f) {
                    lp.width = largestTabWidth
                    lp.weight = 0f
                    getChildAt(i)!!.layoutParams = lp
                    remeasure = true
                }
            }
        } else {
            // If the tabs will wrap to be larger than the width minus gutters, we need
            // to switch to GRAVITY_FILL
            tabGravity = GRAVITY_FILL
            // No per-tab layout request is made here because the remeasure below covers it.
            updateTabViews(false)
            remeasure = true
        }

        if (remeasure) {
            // Now re-measure after our changes
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * Positions the indicator at once, without animation, from a tab index and the fraction toward
     * the next tab.
     */
    fun setIndicatorPositionFromTabPosition(position: Int, positionOffset: Float) {
        selectedPosition = position
        selectionOffset = positionOffset
        updateIndicatorPosition()
    }

    /**
     * Takes a snapshot of mode, gravity and tab count. Call it again if any of them change.
     */
    fun setTabLayout(tabLayout: TabLayout) {
        this.tabLayout = tabLayout
        mode = tabLayout.tabMode
        tabGravity = tabLayout.tabGravity
        childCount = tabLayout.tabCount
    }
}
