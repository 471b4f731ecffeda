/*
 * A tab view that inflates its own layout as children and holds a title plus an animated number
 * badge. Selection is set through the view's standard selected flag. A positive count sets the
 * badge text and grows it in from nothing. Zero or a negative count shrinks it away and hides it
 * once the animation ends. Views are looked up by id on each call instead of being cached.
 */
package es.dravafen.android.app.util.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import es.dravafen.android.app.R
import es.dravafen.android.util.views.VCFTextView

class VCFTabItem : ConstraintLayout {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        // Passing this as the root attaches the inflated views directly under this layout.
        inflate(context, R.layout.view_tab_item, this)

        isFocusable = true
        isClickable = true
    }

    fun changeSelectedState(isSelected: Boolean) {
        this.isSelected = isSelected
    }

    fun setTabTitle(title: String) {
        findViewById<VCFTextView>(R.id.tabTitle).text = title
    }

    private var hasBadge = false

    fun setHasBadge(hasBadge: Boolean) {
        this.hasBadge = hasBadge
    }

    /**
     * For example, 3 shows "3" and animates in, while 0 or -1 leaves the old text and animates
     * out.
     */
    fun updateBadgeNumber(badgeNumber: Int) {
        if (badgeNumber > 0) {
            findViewById<TextView>(R.id.badgeNumber).text = badgeNumber.toString()
            startBadgeAnimation(true)
        } else {
            startBadgeAnimation(false)
        }
    }

    /**
     * Only the number view is animated. The end action runs only if the animation finishes rather
     * than being cancelled, so a show that interrupts a hide stops the hide's hiding step.
     */
    private fun animateWith(alpha: Float, scaleX: Float, scaleY: Float, action: () -> Unit = {}) {
        findViewById<TextView>(R.id.badgeNumber).animate()
            .alpha(alpha)
            .scaleX(scaleX)
            .scaleY(scaleY)
            .setDuration(ANIMATION_DURATION)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .withEndAction(action)
            .start()
    }

    private fun startBadgeAnimation(visible: Boolean) {
        // Resetting alpha and scale to 0 makes the badge grow from nothing even if it was already
        // showing. The container must also be visible, or the number cannot appear.
        if (visible) {
            findViewById<TextView>(R.id.badgeNumber).run {
                alpha = 0f
                scaleX = 0f
                scaleY = 0f
                visibility = View.VISIBLE
            }
            findViewById<FrameLayout>(R.id.badgeContainer).visibility = View.VISIBLE
            animateWith(1f, 1f, 1f)
        } else {
            animateWith(0f, 0f, 0f) {
                findViewById<TextView>(R.id.badgeNumber).visibility = View.GONE
                findViewById<FrameLayout>(R.id.badgeContainer).visibility = View.GONE
            }
        }
    }

    companion object {

        /**
         * Length in milliseconds for both showing and hiding the badge.
         */
        private const val ANIMATION_DURATION = 250L
    }
}
