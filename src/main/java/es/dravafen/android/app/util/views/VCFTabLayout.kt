/*
 * A tab strip that inflates its own layout, builds a horizontal chain of VCFTabItem views from a
 * list of titles, and draws an indicator under the selected tab by setting the indicator's width
 * and left margin. Selection arrives two ways. A tab click goes through selectTab, which recolours
 * the tabs, animates the indicator and moves the attached ViewPager. Page-scroll callbacks from
 * that ViewPager go through setScrollPosition, which blends the indicator between adjacent tabs
 * and scrolls the strip. selectedTabIndex, selectionOffset and indicatorLeft/indicatorRight are
 * shared by both paths. addTabs must run before selection, badge or scroll calls, because those
 * index into tabs.
 */
package es.dravafen.android.app.util.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import androidx.viewpager.widget.ViewPager
import app.common.util.display.ScreenUtils
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import es.dravafen.android.app.R
import kotlin.math.abs
import kotlin.math.roundToInt

class VCFTabLayout: ConstraintLayout {

    /**
     * Stays null until setViewPager is called; selectTab reaches it through a safe call, so clicks
     * still work without a pager.
     */
    private var viewPager: ViewPager? = null
    private var isScrollable = false
    /**
     * Holds one of the TAB_WIDTH_* constants, read from attributes. It decides how
     * createTabLayoutParams and adjustTabsWidth size the tabs.
     */
    private var tabWidthMode = TAB_WIDTH_EQUALLY_DISTRIBUTED
    private var tabSidePadding = 0
    private var selectedTabIndex = 0
    /**
     * -1 means no indicator position yet. setIndicatorPosition compares new values against these
     * to skip identical layout updates.
     */
    private var indicatorLeft = -1
    private var indicatorRight = -1
    /**
     * The fraction from 0 to 1 that a swipe has moved toward the next tab. The initial -1 behaves
     * like 0, because updateIndicatorPosition only blends when the value is above 0.
     */
    private var selectionOffset = -1f
    /**
     * The last two ViewPager scroll states. Together they let the page callbacks tell a user drag
     * apart from a programmatic settle.
     */
    private var viewPagerScrollingState = 0
    private var viewPagerPreviousScrollingState = 0
    private val tabs = ArrayList<VCFTabItem>()

    companion object {
        private const val TAB_WIDTH_EQUALLY_DISTRIBUTED = 1
        private const val TAB_WIDTH_SIZE_BASED = 2
        private const val TAB_WIDTH_PERCENTAGE_BASED = 3
        private const val MOTION_NON_ADJACENT_OFFSET = 24
        private const val ANIMATION_DURATION = 300L
    }

    constructor(context: Context) : super(context) {
        init()
    }

    /**
     * Only the constructors that take attrs read attributes. The one-argument form keeps equal
     * widths and zero side padding.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
        validateAttrs(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
        validateAttrs(context, attrs)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The indicator update is posted so that tab left/right values reflect the layout pass
        // that follows this measure.
        postDelayed({ updateIndicatorPosition() }, 10)
        adjustTabsWidth()
    }

    /**
     * Scales each tab to its share of the summed measured widths, spread across the screen width.
     * For example, widths of 100 and 300 on a 1080 px screen become 270 and 810. A zero sum
     * returns early, which avoids dividing by zero.
     */
    private fun adjustTabsWidth() {
        if (tabWidthMode != TAB_WIDTH_PERCENTAGE_BASED) return

        val screenWidth = ScreenUtils.getScreenWidth(context)

        var measuredTabWidth = 0
        tabs.forEach { tab -> measuredTabWidth += tab.measuredWidth }

        if (measuredTabWidth == 0) return

        val length = tabs.size

        for (i in 0 until length) {
            val tab = tabs[i]
            val percentage = tab.measuredWidth / measuredTabWidth.toFloat()
            val calculatedWidth = percentage * screenWidth
            val params = tab.layoutParams
            params.width = calculatedWidth.toInt()
            tab.layoutParams = params
        }
    }

    fun showTabIndicator(visibility: Boolean) {
        findViewById<View>(R.id.tabIndicator).visibility =
            if (visibility) View.VISIBLE else View.GONE
    }

    /**
     * A position outside 0 until tabs.size is ignored.
     */
    fun addBadgeToTab(tabPosition: Int) {
        if (tabPosition >= 0 && tabPosition < tabs.size)
            tabs[tabPosition].setHasBadge(true)
    }

    /**
     * tabPosition must be a valid index; no range check is made here.
     */
    fun updateBadgeOnTab(tabPosition: Int, newValue: Int) {
        tabs[tabPosition].updateBadgeNumber(newValue)
    }

    private fun init() {
        // The inflated layout must supply the tabsContainer, scrollView and tabIndicator ids that
        // later calls look up.
        inflate(context, R.layout.view_vcf_tab_layout, this)
    }

    private fun validateAttrs(context: Context, attrs: AttributeSet?) {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.VCFTabLayout)
        isScrollable = attributes.getBoolean(R.styleable.VCFTabLayout_scrollable, false)
        tabWidthMode = attributes.getInt(
            R.styleable.VCFTabLayout_tabWidthDistributionMode,
            TAB_WIDTH_EQUALLY_DISTRIBUTED
        )
        tabSidePadding = attributes.getDimensionPixelSize(R.styleable.VCFTabLayout_tabSidePadding, 0)
        // The typed array is recycled only after all three values have been read.
        attributes.recycle()
    }

    /**
     * Each new tab's start is tied to the previous tab's end, and that tab's end is tied back to
     * the new tab, forming a two-way chain. The first tab is pinned to the parent start and the
     * last to the parent end. An empty list adds nothing.
     */
    fun addTabs(tabTitles: List<String>) {
        val tabTitlesSize = tabTitles.size
        var previousTab: VCFTabItem? = null
        if (tabTitlesSize > 0)
            for (i in 0 until tabTitlesSize) {
                val title = tabTitles[i]
                val tabItem = VCFTabItem(context).apply {
                    id = generateViewId()
                }
                findViewById<ConstraintLayout>(R.id.tabsContainer).addView(tabItem)
                val layoutParams = createTabLayoutParams(tabTitles.size)
                layoutParams.topToTop = ConstraintSet.PARENT_ID
                layoutParams.bottomToBottom = ConstraintSet.PARENT_ID

                if (previousTab == null)
                    layoutParams.startToStart = ConstraintSet.PARENT_ID
                else {
                    layoutParams.startToEnd = previousTab.id
                    // Edits the previous tab's existing params object in place so the link back to
                    // the new tab takes effect at the next layout.
                    val previousTabLayoutParams =
                        previousTab.layoutParams as LayoutParams
                    previousTabLayoutParams.endToStart = tabItem.id
                }

                if (i == tabTitles.size - 1) layoutParams.endToEnd = ConstraintSet.PARENT_ID
                tabItem.setOnClickListener {
                    selectTab(i, true)
                }
                tabItem.changeSelectedState(i == 0)
                // Uses this layout's own top and bottom padding, with the configured side padding
                // on both sides.
                tabItem.setPadding(tabSidePadding, paddingTop, tabSidePadding, paddingBottom)
                tabItem.layoutParams = layoutParams
                tabItem.setTabTitle(title)
                tabs.add(tabItem)
                previousTab = tabItem
            }
        adjustTabsWidth()
        selectedTabIndex = 0
    }

    fun setScrollPosition(
        position: Int,
        positionOffset: Float,
        updateViewPager: Boolean,
        updateIndicator: Boolean
    ) {
        // The tab nearest the swipe position. For example, position 1 with offset 0.6 rounds to 2,
        // so tab 2 is highlighted while the indicator sits 60% of the way from tab 1 toward tab 2.
        val roundedPosition = (position + positionOffset).roundToInt()
        if (roundedPosition < 0 || roundedPosition >= tabs.size) return
        if (updateIndicator) setIndicatorPositionFromTabPosition(
            position,
            positionOffset
        )
        findViewById<HorizontalScrollView>(R.id.scrollView).scrollTo(
            calculateScrollXForTab(position, positionOffset), 0
        )
        if (updateViewPager) {
            val tabLength = tabs.size
            if (tabLength > 0)
                for (i in 0 until tabLength)
                    tabs[i].changeSelectedState(roundedPosition == i)
        }
    }

    private fun setIndicatorPositionFromTabPosition(position: Int, positionOffset: Float) {
        selectedTabIndex = position
        selectionOffset = positionOffset
        updateIndicatorPosition()
    }

    /**
     * Width is the absolute span and leftMargin is the left edge; a -1/-1 position gives zero
     * width.
     */
    private fun setIndicatorPosition(left: Int, right: Int) {
        if (left != indicatorLeft || right != indicatorRight) {
            indicatorLeft = left
            indicatorRight = right
            val params =
                findViewById<View>(R.id.tabIndicator).layoutParams as MarginLayoutParams
            params.width = abs(indicatorRight - indicatorLeft)
            params.leftMargin = indicatorLeft
            findViewById<View>(R.id.tabIndicator).layoutParams = params
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    fun setViewPager(vPager: ViewPager) {
        viewPager = vPager
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // Both flags are false when the pager is settling straight after idle, which is
                // what a setCurrentItem jump produces. In that case selectTab has already
                // recoloured the tabs and started the indicator animation.
                val updateViewPager = viewPagerScrollingState != ViewPager.SCROLL_STATE_SETTLING ||
                        viewPagerPreviousScrollingState == ViewPager.SCROLL_STATE_DRAGGING
                val updateIndicator =
                    viewPagerScrollingState != ViewPager.SCROLL_STATE_SETTLING || viewPagerPreviousScrollingState != ViewPager.SCROLL_STATE_IDLE
                setScrollPosition(position, positionOffset, updateViewPager, updateIndicator)
            }

            override fun onPageSelected(position: Int) {
                // Selects only when idle or settling from idle. During a drag the tabs are already
                // tracked by onPageScrolled.
                val updateViewPagerPosition =
                    viewPagerScrollingState == ViewPager.SCROLL_STATE_IDLE || viewPagerScrollingState == ViewPager.SCROLL_STATE_SETTLING && viewPagerPreviousScrollingState == ViewPager.SCROLL_STATE_IDLE
                selectTab(position, updateViewPagerPosition)
            }

            override fun onPageScrollStateChanged(state: Int) {
                viewPagerPreviousScrollingState = viewPagerScrollingState
                viewPagerScrollingState = state
            }
        })
    }

    /**
     * Does nothing when the index is already selected. animateIndicatorToPosition must run before
     * selectedTabIndex changes, because it measures the jump against the old index.
     */
    private fun selectTab(index: Int, updateViewPagerPosition: Boolean) {
        if (index != selectedTabIndex && updateViewPagerPosition) {
            val tabLength = tabs.size
            if (tabLength > 0)
                for (i in 0 until tabLength)
                    tabs[i].changeSelectedState(index == i)
            animateIndicatorToPosition(index)
            viewPager?.setCurrentItem(index)
            selectedTabIndex = index
        }
    }

    /**
     * scrollBase centres the tab in this view, and the offset adds half of both tab widths per
     * unit of swipe. For example, left 400, width 200 and view width 1000 give a base of 0. With a
     * next width of 300 and an offset of 0.5, the result is 125 (or -125 in RTL).
     */
    private fun calculateScrollXForTab(position: Int, positionOffset: Float): Int {
        val selectedTab = tabs[position]
        val iTab = if (position + 1 < tabs.size) tabs[position + 1] else null
        val selectedWidth = selectedTab.width
        val nextWidth = iTab?.width ?: 0
        val scrollBase =
            selectedTab.left + selectedWidth / 2 - width / 2
        val scrollOffset = (selectedWidth + nextWidth) * 0.5f * positionOffset
        return if (ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_LTR)
            scrollBase + scrollOffset.toInt() else
                scrollBase - scrollOffset.toInt()
    }

    /**
     * Blends the current tab's edges toward the next tab's. For example, 0..200 and 200..500 at
     * offset 0.25 give 50..275. A tab with zero width has not been laid out yet, so the indicator
     * is set to -1/-1.
     */
    private fun updateIndicatorPosition() {
        val selectedTitle = tabs.getOrNull(selectedTabIndex) ?: return

        var left: Int
        var right: Int

        if (selectedTitle.width > 0) {
            left = selectedTitle.left
            right = selectedTitle.right
            if (selectionOffset > 0f && selectedTabIndex < tabs.size - 1) {
                val nextTitle = tabs[selectedTabIndex + 1]
                left = ((1 - selectionOffset) * left + selectionOffset * nextTitle.left).toInt()
                right = ((1 - selectionOffset) * right + selectionOffset * nextTitle.right).toInt()
            }
        } else {
            left = -1
            right = -1
        }
        setIndicatorPosition(left, right)
    }

    private fun createTabLayoutParams(tabCount: Int): LayoutParams {
        val params = if (tabWidthMode == TAB_WIDTH_EQUALLY_DISTRIBUTED) {
            // For example, a 1080 px screen with 3 tabs gives each tab 360 px.
            val width = ScreenUtils.getScreenWidth(context) / tabCount
            LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        return params
    }

    /**
     * For a neighbouring tab, the animation starts from the indicator's current edges. For a
     * farther tab, it starts at zero width, placed a fixed dp offset beyond the target on the side
     * facing the old selection, and grows into the target. RTL mirrors that side.
     */
    private fun animateIndicatorToPosition(position: Int) {
        val isRtl = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL

        val targetTab = tabs[position]

        val targetLeft = targetTab.left
        val targetRight = targetTab.right

        var startLeft = -1
        var startRight = -1


        if (abs(position - selectedTabIndex) <= 1) {
            startLeft = indicatorLeft
            startRight = indicatorRight
        } else {
            // Non-adjacent tab: the indicator starts collapsed just outside the target tab.
            val offset = dpToPx(MOTION_NON_ADJACENT_OFFSET)

            if (position < selectedTabIndex) {
                if (isRtl) {
                    startLeft = targetLeft - offset
                    startRight = startLeft
                } else {
                    startLeft = targetRight + offset
                    startRight = startLeft
                }
            } else {
                if (isRtl) {
                    startLeft = targetRight + offset
                    startRight = startLeft
                } else {
                    startLeft = targetLeft - offset
                    startRight = startLeft
                }
            }
        }

        // No animation runs when the indicator already matches the target.
        if (startLeft != targetLeft || startRight != targetRight) {
            val valueAnimator = ValueAnimator()
            valueAnimator.interpolator = FastOutSlowInInterpolator()
            valueAnimator.duration = ANIMATION_DURATION
            valueAnimator.setFloatValues(0f, 1f)
            valueAnimator.addUpdateListener {
                // animatedFraction already has the FastOutSlowIn easing applied.
                val animatedFraction = valueAnimator.animatedFraction
                setIndicatorPosition(
                    lerp(startLeft, targetLeft, animatedFraction),
                    lerp(startRight, targetRight, animatedFraction)
                )
            }

            // Both end and cancel reset selectionOffset to 0, so later posted updates draw the
            // indicator flush on the chosen tab instead of blending.
            valueAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    selectedTabIndex = position
                    selectionOffset = 0f
                }

                override fun onAnimationCancel(animation: Animator?) {
                    selectedTabIndex = position
                    selectionOffset = 0f
                }
            })
            valueAnimator.start()
        }
    }

    private fun lerp(startValue: Int, targetValue: Int, progressFraction: Float): Int {
        // For example, 100 to 300 at 0.25 gives 150.
        return startValue + Math.round(progressFraction * (targetValue - startValue))
    }

    /**
     * For example, 24 dp at density 2.75 becomes 66 px.
     */
    private fun dpToPx(dps: Int) = Math.round(dps * resources.displayMetrics.density)

}
