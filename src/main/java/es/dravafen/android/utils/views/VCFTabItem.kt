/*
 * A tab view that shows a title and an animated count badge, with fixed 12dp vertical padding.
 * updateBadgeNumber decides whether the badge appears or disappears. startBadgeAnimation resets or
 * shrinks the badge views, and animateWith runs the shared alpha and scale animation. The views
 * are hidden only in the end action, after the animation has finished.
 */
package es.dravafen.android.utils.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible

import es.dravafen.android.databinding.ViewTabItemBinding
import es.dravafen.android.utils.tools.ExtensionUtils.convertDpToPixelInt

class VCFTabItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = ViewTabItemBinding.inflate(LayoutInflater.from(context), this)
    var hasBadge = false

    init {
        this.setPadding(
            0,
            12.convertDpToPixelInt(),
            0,
            12.convertDpToPixelInt(),
        )
        this.isFocusable = true
        this.isClickable = true
    }

    private fun animateWith(
        alpha: Float,
        scaleX: Float,
        scaleY: Float,
        finishEndAction: () -> Unit = {}
    ) {
        // Alpha and scale animate together over ANIMATION_DURATION. The optional end action runs
        // once the animation completes.
        binding.badgeNumber
            .animate()
            .alpha(alpha)
            .scaleX(scaleX)
            .scaleY(scaleY)
            .setDuration(ANIMATION_DURATION)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .withEndAction {
                finishEndAction()
            }
            .start()
    }

    private fun startBadgeAnimation(isFirstTime: Boolean) {
        // Every show starts from alpha 0 and scale 0, so each positive count plays the grow
        // animation again.
        if (isFirstTime) {
            binding.badgeNumber.alpha = 0f
            binding.badgeNumber.scaleX = 0f
            binding.badgeNumber.scaleY = 0f
            binding.badgeNumber.isVisible = true
            binding.badgeContainer.isVisible = true
            animateWith(1f, 1f, 1f)
        } else {
            // The views are set to GONE only after the shrink ends, so the animation stays
            // visible.
            animateWith(0f, 0f, 0f) {
                binding.badgeNumber.visibility = View.GONE
                binding.badgeContainer.visibility = View.GONE
            }
        }
    }

    fun changeSelectedState(isSelected: Boolean) {
        // Only the selected flag is set, so any change in appearance comes from state-based
        // resources.
        this.isSelected = isSelected
    }

    fun setTabTitle(title: String) {
        binding.tabTitle.text = title
    }

    fun updateBadgeNumber(number: Int) {
        // Zero and negative counts both hide the badge. Hiding leaves the last number in the text.
        if (number > 0) {
            binding.badgeNumber.text = number.toString()
            startBadgeAnimation(true)
        } else {
            startBadgeAnimation(false)
        }
    }

    companion object {
        private const val ANIMATION_DURATION = 250L
    }
}
