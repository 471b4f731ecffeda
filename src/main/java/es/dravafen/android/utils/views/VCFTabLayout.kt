/*
 * A horizontally scrolling strip of tab items chained inside a ConstraintLayout container, with an
 * indicator view whose left margin and width track the selected tab. addTabs builds and chains the
 * tabs, and their widths follow a mode read from XML attributes in init. When a ViewPager is
 * attached, its scroll callbacks feed setScrollPosition, which moves the indicator and the scroll
 * offset continuously. Clicks and page selection go through selectTab, which animates the
 * indicator instead. selectedTabIndex and selectionOffset are shared by the continuous path, the
 * animation listeners and the redraw posted from onMeasure.
 */
package es.dravafen.android.utils.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.viewpager.widget.ViewPager
import es.dravafen.android.R
import es.dravafen.android.databinding.ViewVcfTabLayoutBinding
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import device.DeviceInfo
import kotlin.math.abs
import kotlin.math.roundToInt

class VCFTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    private var isScrollable: Boolean = false
    private var selectedTabIndex = 0
    private var viewPager: ViewPager? = null
    /**
     * The previous and current ViewPager scroll states are kept together so the callbacks can tell
     * a settle after a user drag from a settle that started from idle.
     */
    private var viewPagerPreviousScrollingState: Int = 0
    private var viewPagerScrollingState: Int = 0
    private var tabs = arrayListOf<VCFTabItem>()
    private var tabWidthMode: Int = TAB_WIDTH_EQUALLY_DISTRIBUTED
    private var tabSidePadding: Int = 0

    /**
     * -1 means no indicator position has been applied yet; setIndicatorPosition compares against
     * these pair values to skip identical updates.
     */
    private var indicatorLeft = -1
    private var indicatorRight = -1
    /**
     * Fraction of the way from selectedTabIndex toward the next tab; the initial -1 acts like 0
     * because updateIndicatorPosition only blends when it is above 0.
     */
    private var selectionOffset = -1f

    private val binding = ViewVcfTabLayoutBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Runs after the field initializers, so the mode and padding are set before any addTabs call
     * reads them.
     */
    init {
        validateAttrs(context, attrs)
    }

    /**
     * Positions outside the tab list are ignored.
     */
    fun addBadgeToTab(position: Int) {
        if (position >= 0 && position < tabs.size) {
            tabs[position].hasBadge = true
        }
    }

    /**
     * Each new tab starts at the previous tab's end, and the previous tab's end is re-pointed at
     * the new one, forming a chain; the first tab anchors to the parent start and the last to the
     * parent end (0 is the parent id).
     */
    fun addTabs(tabTitles: List<String>) {
        var previousVcfTabItem: VCFTabItem? = null
        tabTitles.forEachIndexed { index, title ->
            val vcfTabItem = VCFTabItem(context).apply {
                id = View.generateViewId()
            }
            binding.tabsContainer.addView(vcfTabItem)
            val params = createTabLayoutParams(tabTitles.size).apply {
                topToTop = 0
                bottomToBottom = 0
                if (previousVcfTabItem == null) {
                    startToStart = 0
                } else {
                    // The previous tab's params object is changed in place rather than replaced.
                    startToEnd = previousVcfTabItem!!.id
                    previousVcfTabItem!!.apply {
                        val params = layoutParams as ConstraintLayout.LayoutParams
                        params.endToStart = vcfTabItem.id
                    }
                }
                if (index + 1 == tabTitles.size) {
                    endToEnd = 0
                }
            }
            vcfTabItem.apply {
                setOnClickListener { selectTab(index, true) }
                // Only the first tab starts selected, matching selectedTabIndex being reset to 0
                // below.
                changeSelectedState(index == 0)
                // The tab's vertical padding is copied from this layout's own.
                setPadding(tabSidePadding, this@VCFTabLayout.paddingTop, tabSidePadding, this@VCFTabLayout.paddingBottom)
                layoutParams = params
                setTabTitle(title)
            }
            previousVcfTabItem = vcfTabItem
            tabs.add(vcfTabItem)
        }
        // In percentage mode the measured widths may still be 0 here, so this returns early and
        // onMeasure repeats the adjustment.
        adjustTabsWidth()
        selectedTabIndex = 0
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Posted with a delay so that tab left and right values come from a completed layout.
        postDelayed({
                updateIndicatorPosition()
        }, 10)
        adjustTabsWidth()
    }

    /**
     * Allows to update the scroll position from a position offset
     * including layout position and whether components should update with it.
     *
     * @param position Position of the tab the scroll is based on.
     * @param positionOffset Current offset amount for indicator animations and position.
     * @param updateSelectedStates Whether to update the selected states of the tabs.
     * @param updateIndicatorPosition Whether to update the indicator position based on offset.
     */
    fun setScrollPosition(position: Int, positionOffset: Float, updateSelectedStates: Boolean, updateIndicatorPosition: Boolean) {
        // Selection switches once past halfway: position 1 with offset 0.6 rounds to 2.
        val roundedPosition = (position + positionOffset).roundToInt()
        if (roundedPosition in tabs.indices) {
            if (updateIndicatorPosition) {
                setIndicatorPositionFromTabPosition(position, positionOffset)
            }
            // The scroll uses the unrounded position so it moves smoothly between tabs.
            scrollTo(calculateScrollXForTab(position, positionOffset), 0)
            if (updateSelectedStates) {
                setSelectedTab(roundedPosition)
            }
        }
    }

    fun setViewPager(vPager: ViewPager) {
        viewPager = vPager
        viewPager?.let {
            it.addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                    viewPagerPreviousScrollingState = viewPagerScrollingState
                    viewPagerScrollingState = state
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    // Text updates while dragging, or while settling after a drag; a settle that
                    // began from idle (a programmatic page change) leaves it to onPageSelected.
                    val updateText =
                        viewPagerScrollingState != ViewPager.SCROLL_STATE_SETTLING ||
                            viewPagerPreviousScrollingState == ViewPager.SCROLL_STATE_DRAGGING
                    // A settle that starts straight from idle skips the continuous indicator,
                    // because selectTab animates it instead.
                    val updateIndicator =
                        viewPagerScrollingState != ViewPager.SCROLL_STATE_SETTLING ||
                            viewPagerPreviousScrollingState != ViewPager.SCROLL_STATE_IDLE
                    setScrollPosition(position, positionOffset, updateText, updateIndicator)
                }

                override fun onPageSelected(position: Int) {
                    // Selection animates only for changes not driven by an ongoing drag: when
                    // idle, or when settling that began from idle.
                    val updateSelected = viewPagerScrollingState == ViewPager.SCROLL_STATE_IDLE ||
                        (viewPagerScrollingState == ViewPager.SCROLL_STATE_SETTLING &&
                            viewPagerPreviousScrollingState == ViewPager.SCROLL_STATE_IDLE)
                    selectTab(position, updateSelected)
                }
            })
        }
    }

    fun showTabIndicator(visible: Boolean) {
        binding.tabIndicator.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Unlike addBadgeToTab there is no range check, so an invalid index throws.
     */
    fun updateBadgeOnTab(tabPosition: Int, number: Int) {
        tabs[tabPosition].updateBadgeNumber(number)
    }

    /**
     * Create a default tab layout param.
     */
    private fun createTabLayoutParams(numberOfTabs: Int) =
        if (tabWidthMode == TAB_WIDTH_EQUALLY_DISTRIBUTED) {
            // With a 1080 px screen and 3 tabs, each tab is 360 px wide; the size-based mode takes
            // the other branch and wraps its content.
            ConstraintLayout.LayoutParams(DeviceInfo.getScreenWidth(context) / numberOfTabs, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        } else {
            ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        }

    /**
     * Percentage mode scales measured widths to fill the screen: tabs of 100, 200 and 300 px on a
     * 1080 px screen become 180, 360 and 540 px.
     */
    private fun adjustTabsWidth() {
        if (tabWidthMode != TAB_WIDTH_PERCENTAGE_BASED) {
            return
        }
        val screenWidth = DeviceInfo.getScreenWidth(context)
        val totalWidth = tabs.fold(0) { width, tab -> width + tab.measuredWidth }

        // Avoids dividing by zero before any tab has been measured.
        if (totalWidth == 0) {
            return
        }

        // Adjust each tab's width based on its proportion of the total width
        tabs.forEach { tab ->
            val tabWidth = tab.measuredWidth.toFloat()
            val weightedWidth = (tabWidth / totalWidth) * screenWidth
            tab.layoutParams = tab.layoutParams.apply {
                width = weightedWidth.toInt()
            }
        }
    }

    private fun setIndicatorPositionFromTabPosition(position: Int, positionOffset: Float) {
        selectedTabIndex = position
        selectionOffset = positionOffset
        updateIndicatorPosition()
    }

    /**
     * Blends toward the next tab by selectionOffset: an offset of 0.25 with the current left at 0
     * and the next left at 400 gives 100.
     */
    private fun updateIndicatorPosition() {
        if (selectedTabIndex !in tabs.indices) {
            return
        }
        var targetLeft: Int
        var targetRight: Int
        tabs[selectedTabIndex].apply {
            // A zero width means the tab has not been laid out, so -1 is used instead of
            // positions.
            if (width > 0) {
                targetLeft = left
                targetRight = right
                if (selectionOffset > 0f && selectedTabIndex < tabs.size - 1) {
                    tabs[selectedTabIndex + 1].let {
                        targetLeft = (selectionOffset * it.left + (1.0f - selectionOffset) * targetLeft).toInt()
                        targetRight = (selectionOffset * it.right + (1.0f - selectionOffset) * targetRight).toInt()
                    }
                }
            } else {
                targetLeft = -1
                targetRight = -1
            }
        }
        setIndicatorPosition(targetLeft, targetRight)
    }

    /**
     * Example: tab left 300 and width 200 in a 1000 px view gives a base of 300 + 100 - 500 =
     * -100, which HorizontalScrollView clamps. Widths 200 and 300 with offset 0.5 add 125.
     */
    private fun calculateScrollXForTab(position: Int, positionOffset: Float): Int {
        val selectedTabView: View = tabs[position]
        val nextTab: VCFTabItem? = if (position + 1 < tabs.size) tabs[position + 1] else null
        val selectedWidth: Int = selectedTabView.width
        val nextWidth: Int = nextTab?.width ?: 0
        // base scroll amount: places center of tab in center of parent
        val scrollBase = selectedTabView.left + selectedWidth / 2 - this.width / 2
        // offset amount: fraction of the distance between centers of tabs
        val scrollOffset = ((selectedWidth + nextWidth) * 0.5f * positionOffset).toInt()

        // In right-to-left layouts the offset is subtracted, since moving to the next tab travels
        // the other way.
        return if (ViewCompat.getLayoutDirection(this@VCFTabLayout) == View.LAYOUT_DIRECTION_LTR) scrollBase + scrollOffset else  scrollBase - scrollOffset
    }

    /**
     * abs keeps the width positive even if left and right arrive reversed.
     */
    private fun setIndicatorPosition(left: Int, right: Int) {
        if (left == indicatorLeft && right == indicatorRight) {
            return
        }
        indicatorLeft = left
        indicatorRight = right
        binding.tabIndicator.layoutParams = (binding.tabIndicator.layoutParams as ViewGroup.MarginLayoutParams).apply {
            width = abs(indicatorRight - indicatorLeft)
            leftMargin = indicatorLeft
        }
        ViewCompat.postInvalidateOnAnimation(this@VCFTabLayout)
    }

    /**
     * For a tab next to the current one, the indicator slides from where it is now. For tabs
     * further away it starts as a zero-width bar 24 dp outside the target, on the side of the
     * previous selection, and grows into place.
     */
    private fun animateIndicatorToPosition(position: Int) {
        val isRtl = ViewCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_RTL
        val tabView = tabs[position]
        val left = tabView.left
        val right = tabView.right
        val startLeft: Int
        val startRight: Int
        if (abs(position - selectedTabIndex) <= 1) {
            startLeft = indicatorLeft
            startRight = indicatorRight
        } else {
            // For non-adjacent tabs the indicator starts just beyond the target tab, on the side it comes from
            startLeft = dpToPx(MOTION_NON_ADJACENT_OFFSET).let {
                // Moving left in left-to-right layouts starts past the target's right edge; moving
                // right starts before its left edge. Right-to-left layouts flip this.
                if (if (position < selectedTabIndex) !isRtl else isRtl) it + right else left - it
            }
            startRight = startLeft
        }
        // No animation runs when the indicator already matches the target.
        if (startLeft != left || startRight != right) {
            ValueAnimator().apply {
                interpolator = FastOutSlowInInterpolator()
                duration = ANIMATION_DURATION
                setFloatValues(0f, 1f)
                addUpdateListener {
                    val fraction = animatedFraction
                    setIndicatorPosition(
                        lerp(startLeft, left, fraction),
                        lerp(startRight, right, fraction),
                    )
                }
                addListener(
                    object : AnimatorListenerAdapter() {
                        // Both cancel and end commit the target, so an interrupted animation still
                        // leaves consistent state.
                        override fun onAnimationCancel(animation: Animator) {
                            selectedTabIndex = position
                            selectionOffset = 0f
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            selectedTabIndex = position
                            selectionOffset = 0f
                        }
                    },
                )
                start()
            }
        }
    }

    /**
     * Example: from 100 to 200 at fraction 0.25 gives 125.
     */
    private fun lerp(startValue: Int, endValue: Int, offset: Float): Int =
        startValue + (offset * (endValue - startValue)).roundToInt()

    /**
     * At density 2.0, 24 dp becomes 48 px.
     */
    private fun dpToPx(dps: Int): Int = Math.round(resources.displayMetrics.density * dps)

    /**
     * Reselecting the current tab does nothing, and with updateIndicator false nothing changes,
     * not even selectedTabIndex.
     */
    private fun selectTab(position: Int, updateIndicator: Boolean) {
        if (position == selectedTabIndex) {
            return
        }
        if (updateIndicator) {
            setSelectedTab(position)
            // Must run before selectedTabIndex is updated, because it compares against the old
            // index to decide whether the tabs are adjacent.
            animateIndicatorToPosition(position)
            viewPager?.setCurrentItem(position)
            selectedTabIndex = position
        }
    }

    private fun setSelectedTab(position: Int) {
        tabs.forEachIndexed { index, tabItem ->
            tabItem.changeSelectedState(position == index)
        }
    }

    private fun validateAttrs(context: Context, attrs: AttributeSet?) {
        // Without attributes the defaults stay: equal distribution and no side padding.
        if (attrs == null) {
            return
        }
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.VCFTabLayout)
        isScrollable = typedArray.getBoolean(R.styleable.VCFTabLayout_scrollable, false)
        tabWidthMode = typedArray.getInt(R.styleable.VCFTabLayout_tabWidthDistributionMode, TAB_WIDTH_EQUALLY_DISTRIBUTED)
        tabSidePadding = typedArray.getDimensionPixelSize(R.styleable.VCFTabLayout_tabSidePadding, 0)
        typedArray.recycle()
    }

    companion object {
        /**
         * Compared against the integer read for tabWidthDistributionMode.
         */
        private const val TAB_WIDTH_EQUALLY_DISTRIBUTED = 1
        private const val TAB_WIDTH_SIZE_BASED = 2
        private const val TAB_WIDTH_PERCENTAGE_BASED = 3
        private const val ANIMATION_DURATION = 300L
        /**
         * Distance in dp, converted with dpToPx, by which non-adjacent indicator animations start
         * outside the target tab.
         */
        private const val MOTION_NON_ADJACENT_OFFSET = 24
    }
}
