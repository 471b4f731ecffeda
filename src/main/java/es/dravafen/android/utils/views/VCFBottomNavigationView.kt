/*
 * Builds a bottom navigation bar from a menu resource named in XML attributes, with one clickable,
 * equal-width cell per menu item. The constructor reads the styling attributes first, then setupUI
 * inflates the menu, builds the cells and, when animation is on, places a sliding indicator layer
 * beneath them. A selection, whether from a click or from setItemSelected, recolors the icons,
 * moves the indicator between two vertical guidelines and notifies the single registered listener.
 * The shared state that ties these together is currentView, currentViewIndex, numberOfItems and
 * the guideline pair.
 */
package es.dravafen.android.utils.views

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import es.dravafen.android.R

import device.DeviceInfo

class VCFBottomNavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private val TAG = VCFBottomNavigationView::class.java.simpleName

        /**
         * Alpha for unselected icons; 0.6 × 255 gives a drawable alpha of 153.
         */
        private const val DEFAULT_ALPHA_VALUE = .6f
        /**
         * Duration in milliseconds of each guideline animator.
         */
        private const val ANIMATION_DURATION = 200L
    }

    /**
     * Animators for the indicator's two edges; they are rebuilt on every animated selection.
     */
    private var leftValueAnimator: ValueAnimator? = null
    private var rightValueAnimator: ValueAnimator? = null

    private var itemSelectedListener: OnItemSelectedListener? = null

    private var currentView: FrameLayout? = null
    private var rightGuideline: Guideline? = null
    private var leftGuideline: Guideline? = null
    /**
     * Stays -1 until a selection is made; an out-of-range index passed to setItemSelected is also
     * stored here as is.
     */
    private var currentViewIndex = -1
    /**
     * Set in setupUI before any cell is built, because cell widths and guideline percentages
     * divide by it.
     */
    private var numberOfItems = -1
    private val navigationItems = ArrayList<FrameLayout>()

    private var defaultIconColor: Int = -1
    private var selectedIconColor: Int = -1
    /**
     * Resource ids use -1 as "not set"; navigationItemBackgroundColor uses 0 instead.
     */
    private var viewBackgroundResource: Int = -1
    private var viewBackgroundColor: Int = -1
    private var navigationItemBackgroundColor: Int = -1
    private var navigationItemsResource: Int = -1
    private var hasAnimation: Boolean = false
    private var navigationItemBackgroundResource: Int = -1
    private var alphaValue: Float = .0f
    private var selectedItemAlphaValue: Float = .0f

    /**
     * Attribute values are read before setupUI runs, since building the items depends on them.
     */
    init {
        context.obtainStyledAttributes(attrs, R.styleable.VCFBottomNavigationView).apply {
            val invalidColor = ContextCompat.getColor(context, R.color.transparent)

            alphaValue = getFloat(R.styleable.VCFBottomNavigationView_alpha_value, DEFAULT_ALPHA_VALUE)
            selectedItemAlphaValue = getFloat(R.styleable.VCFBottomNavigationView_selected_alpha_value, 1f)
            defaultIconColor = getColor(R.styleable.VCFBottomNavigationView_default_icon_color, invalidColor)
            hasAnimation = getBoolean(R.styleable.VCFBottomNavigationView_has_animation, true)
            navigationItemBackgroundColor =
                getColor(R.styleable.VCFBottomNavigationView_navigation_item_background_color, 0)
            navigationItemBackgroundResource =
                getResourceId(R.styleable.VCFBottomNavigationView_navigation_item_background_resource, -1)
            navigationItemsResource = getResourceId(R.styleable.VCFBottomNavigationView_navigation_items_resource, -1)
            selectedIconColor = getColor(R.styleable.VCFBottomNavigationView_selected_icon_color, invalidColor)
            viewBackgroundColor = getColor(R.styleable.VCFBottomNavigationView_view_background_color, invalidColor)
            viewBackgroundResource = getResourceId(R.styleable.VCFBottomNavigationView_view_background_resource, -1)

            recycle()
        }

        setupUI()
    }

    /**
     * A background resource takes precedence; otherwise the color is used, which is transparent
     * when the attribute is absent.
     */
    fun changeBackground() {
        if (viewBackgroundResource != -1) {
            setBackgroundResource(viewBackgroundResource)
        } else {
            setBackgroundColor(viewBackgroundColor)
        }
    }

    private fun changeNavigationItemBackground(container: FrameLayout) {
        // Priority is resource, then a non-zero color, then the theme's borderless ripple, so a
        // color value of 0 falls through to the ripple.
        when {
            navigationItemBackgroundResource != -1 -> container.setBackgroundResource(navigationItemBackgroundResource)
            navigationItemBackgroundColor != 0 -> container.setBackgroundColor(navigationItemBackgroundColor)
            else -> container.setBackgroundResource(getRippleEffectRes())
        }
    }


    private fun createNavigationItem(item: MenuItem): FrameLayout {
        val container = FrameLayout(context)
        container.isClickable = true

        changeNavigationItemBackground(container)

        val lp = LayoutParams(width / numberOfItems, LayoutParams.MATCH_PARENT)
        // The width is replaced by an equal share of DeviceInfo.getScreenWidth; for example, 1080
        // px over 4 items gives 270 px per cell.
        lp.width = DeviceInfo.getScreenWidth(context) / numberOfItems
        container.layoutParams = lp

        if (item.icon != null) {
            val iv = ImageView(container.context)
            val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            lp.gravity = Gravity.CENTER
            iv.layoutParams = lp

            // Sets the unselected alpha on the menu icon itself before it is shown, and
            // changeIconColor then applies the default tint.
            item.icon?.alpha = (alphaValue * 255).toInt()
            iv.setImageDrawable(item.icon)

            container.addView(iv)
            changeIconColor(false, container)
        }

        return container
    }

    /**
     * Resolves the theme attribute to a drawable resource id for the ripple fallback.
     */
    private fun getRippleEffectRes(): Int {
        val outTypedValue = TypedValue()
        context.theme.resolveAttribute(
            android.R.attr.selectableItemBackgroundBorderless,
            outTypedValue,
            true
        )

        return outTypedValue.resourceId
    }


    /**
     * Creates a full-size layer holding two vertical guidelines and a shadow view constrained
     * between them, so moving the guidelines moves and resizes the indicator. setupUI adds this
     * layer before the item row, so it sits underneath the items.
     */
    private fun addAnimator() {
        val c = ConstraintLayout(context)

        val lp1 = ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        c.layoutParams = lp1
        c.setBackgroundColor(ContextCompat.getColor(c.context, R.color.transparent))

        leftGuideline = Guideline(context)
        rightGuideline = Guideline(context)

        val leftGuidelineParams = ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        val rightGuidelineParams = ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

        leftGuideline?.id = generateViewId()
        rightGuideline?.id = generateViewId()

        leftGuidelineParams.orientation = ConstraintLayout.LayoutParams.VERTICAL
        rightGuidelineParams.orientation = ConstraintLayout.LayoutParams.VERTICAL

        // At build time currentViewIndex is normally -1; with 4 items that gives -0.25 and 0,
        // which keeps the indicator off the left edge until the first selection.
        leftGuidelineParams.guidePercent = currentViewIndex/numberOfItems.toFloat()
        rightGuidelineParams.guidePercent = (currentViewIndex + 1)/numberOfItems.toFloat()

        leftGuideline?.layoutParams = leftGuidelineParams
        rightGuideline?.layoutParams = rightGuidelineParams

        c.addView(leftGuideline)
        c.addView(rightGuideline)

        val v = View(context)
        v.setBackgroundResource(R.drawable.background_line_shadow)
        val constraint = ConstraintLayout.LayoutParams(0, LayoutParams.MATCH_PARENT)
        constraint.startToStart = leftGuideline?.id ?: 0
        constraint.endToEnd = rightGuideline?.id ?: 0
        v.layoutParams = constraint

        c.addView(v)

        addView(c)
    }

    /**
     * Tints every ImageView child with the selected or default color and applies the matching
     * alpha. Non-image children are left untouched.
     */
    private fun changeIconColor(isToSelectColor: Boolean, view: FrameLayout) {
        val n = view.childCount
        for (i in 0 until n) {
            val child = view.getChildAt(i)

            if (child is ImageView) {
                DrawableCompat.setTint(
                    child.drawable,
                    if (isToSelectColor) selectedIconColor else defaultIconColor
                )

                child.drawable.alpha =
                    ((if (isToSelectColor) selectedItemAlphaValue else alphaValue) * 255).toInt()
            }

            view.requestLayout()
        }

    }


    /**
     * Animates the indicator to cover slot index, where each slot is 1/numberOfItems wide. The
     * trailing edge starts 100 ms later, so the bar stretches toward the target and then shrinks.
     * For example, with 4 items going from 1 to 3, the right edge moves 0.5→1.0 over 0–200 ms and
     * the left edge moves 0.25→0.75 over 100–300 ms. onEndAction is tied to the undelayed leading
     * edge. The casts below assume the guidelines exist, which setItemSelected checks before
     * calling.
     */
    private fun changeAnimation(index: Int, onEndAction: () -> Unit) {
        val times = 1.0f / numberOfItems

        val moveRight = index > currentViewIndex

        val leftGuidelineParams = leftGuideline?.layoutParams as ConstraintLayout.LayoutParams
        val rightGuidelineParams = rightGuideline?.layoutParams as ConstraintLayout.LayoutParams

        val oldLeft = leftGuidelineParams.guidePercent
        val oldRight = rightGuidelineParams.guidePercent

        val newLeft = times * index
        val newRight = times * (index + 1)

        // Detaches the previous animators from the guidelines, so an animation still running can
        // no longer move the indicator.
        leftValueAnimator?.removeAllUpdateListeners()
        rightValueAnimator?.removeAllUpdateListeners()

        leftValueAnimator = ValueAnimator.ofFloat(oldLeft, newLeft)
        rightValueAnimator = ValueAnimator.ofFloat(oldRight, newRight)

        if (moveRight) {
            rightValueAnimator?.addListener(getAnimatorWithEndAction {
                onEndAction()

                rightValueAnimator?.removeAllListeners()
            })
        } else {
            leftValueAnimator?.addListener(getAnimatorWithEndAction {
                onEndAction()

                leftValueAnimator?.removeAllListeners()
            })
        }

        leftValueAnimator?.addUpdateListener {
            // Reassigning layoutParams is needed to make the guideline position take effect.
            leftGuidelineParams.guidePercent = it.animatedValue as Float
            leftGuideline?.layoutParams = leftGuidelineParams
        }
        leftValueAnimator?.duration = ANIMATION_DURATION

        rightValueAnimator?.addUpdateListener {
            rightGuidelineParams.guidePercent = it.animatedValue as Float
            rightGuideline?.layoutParams = rightGuidelineParams
        }
        rightValueAnimator?.duration = ANIMATION_DURATION

        if (moveRight) {
            leftValueAnimator?.startDelay = 100
        } else {
            rightValueAnimator?.startDelay = 100
        }

        leftValueAnimator?.start()
        rightValueAnimator?.start()
    }

    /**
     * Wraps a callback so it runs only on onAnimationEnd; start, repeat and cancel are ignored.
     */
    private fun getAnimatorWithEndAction(onEndAction: () -> Unit): Animator.AnimatorListener {
        return object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                onEndAction()
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}
        }
    }

    private fun setupUI() {
        changeBackground()

        // The PopupMenu is only used as a source of an empty Menu to inflate into and is never
        // shown.
        val pu = PopupMenu(context, null)

        val popUpMenu = pu.menu
        MenuInflater(context).inflate(navigationItemsResource, popUpMenu)

        val container = LinearLayout(context)
        val containerLp = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        container.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
        container.orientation = LinearLayout.HORIZONTAL
        container.layoutParams = containerLp

        // This must be set before createNavigationItem runs, because the item width is divided by
        // it.
        numberOfItems = popUpMenu.size()
        repeat(popUpMenu.size()) { index ->
            val item = popUpMenu.getItem(index)
            val itemView = createNavigationItem(item)
            itemView.setOnClickListener {
                // A click on a cell goes through the same path as a programmatic selection.
                setItemSelected(index)
            }

            container.addView(itemView)

            navigationItems.add(itemView)
        }

        if (currentViewIndex != -1) {
            setItemSelected(currentViewIndex)
        }

        // The indicator is skipped when there are no items, which also avoids dividing by zero in
        // addAnimator.
        if (hasAnimation && numberOfItems > 0) {
            addAnimator()
        }

        addView(container)
    }

    /**
     * Obtiene el tamaño del menú
     *
     * @return Entero con el número de elementos
     */
    fun getNavigationItemsSize(): Int {
        // Counts the built cells, one per inflated menu item.
        return navigationItems.size
    }

    /**
     * An out-of-range index is stored without any visual change or listener call. Selecting the
     * current cell again skips recoloring and animation but still notifies the listener with
     * isEqual true. The direction in changeAnimation is computed from the previous
     * currentViewIndex, so that value is updated only at the end.
     */
    fun setItemSelected(index: Int) {
        if (index < 0 || index >= navigationItems.size) {
            currentViewIndex = index

            return
        }

        // Compares the cell views themselves, so re-selecting the same index counts as the same
        // item.
        val sameXAsLastTime = (currentView != null && currentView == navigationItems[index]) == true

        if (!sameXAsLastTime) {
            currentView?.let {
                changeIconColor(false, it)
            }
            currentView = navigationItems[index]

            if (hasAnimation && leftGuideline != null && rightGuideline != null) {
                changeAnimation(index) {
                    // currentView is read when the animation ends, so if another selection has
                    // happened in the meantime, the newer cell is the one that gets colored.
                    changeIconColor(true, currentView!!)
                }
            } else {
                changeIconColor(true, currentView!!)
            }
        }

        // The listener runs before currentViewIndex changes, so at this point the field still
        // holds the previous index.
        itemSelectedListener?.onItemSelected(index, sameXAsLastTime)

        currentViewIndex = index
    }

    /**
     * Only one listener is held, and each call replaces the previous one.
     */
    fun setOnItemClickListener(listener: OnItemSelectedListener) {
        itemSelectedListener = listener
    }

    interface OnItemSelectedListener {
        /**
         * position is the selected index, and isEqual is true when that cell was already selected.
         */
        fun onItemSelected(position: Int, isEqual: Boolean)
    }
}
