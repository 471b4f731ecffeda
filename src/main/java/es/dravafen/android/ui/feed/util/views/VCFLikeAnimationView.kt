/*
 * A like button with Lottie animations and vibration, tracking two states in hasLike and
 * hasSuperLike. A MultipleClickListener splits taps into normal and repeated clicks. A normal
 * click likes when neither state is set, a run of repeated clicks upgrades to a super like, and
 * any other tap spawns a short burst animation in animationContainer. Each tap is reported to the
 * external listener, and changeButton redraws the button from the flags on attach and after each
 * setter.
 */
package es.dravafen.android.ui.feed.util.views

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import es.dravafen.android.R
import es.dravafen.android.databinding.ViewLikeAnimationBinding
import es.dravafen.android.ui.feed.util.MultipleClickListener
import java.util.Random

@SuppressLint("ClickableViewAccessibility")
internal class VCFLikeAnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        private val TAG = VCFLikeAnimationView::class.java.canonicalName
         private const val VIBRATION_DURATION_LIKE = 100L
        private const val VIBRATION_DURATION_SUPER_LIKE = 500L

        private const val MAXIMUM_ANIMATIONS = 10
        /**
         * The number of repeated clicks, counted from the last normal click, that triggers the
         * super like.
         */
        private const val SUPER_LIKE_ANIMATION = 5
    }

    private val binding = ViewLikeAnimationBinding.inflate(LayoutInflater.from(context), this)

    private var repeatedClickCount = 0
    private var hasLike = false
    private var hasSuperLike = false
    /**
     * Receives, in order: whether this tap just liked, whether it just super liked, and the
     * resulting hasLike and hasSuperLike.
     */
    private var externalClickListener: ((Boolean, Boolean, Boolean, Boolean) -> Unit)? = null

    private fun changeButton() {
        // hasLike is checked first, so if both flags are set the plain like is shown; a progress
        // of 1f shows the finished frame without playing the animation.
        when {
            hasLike -> {
                binding.lottieAnimationSuperLike.visibility = View.GONE
                binding.lottieAnimation.visibility = View.VISIBLE
                binding.lottieAnimation.progress = 1f
            }
            hasSuperLike -> {
                binding.lottieAnimationSuperLike.visibility = View.VISIBLE
                binding.lottieAnimation.visibility = View.GONE
                binding.lottieAnimationSuperLike.progress = 1f
            }
            else -> {
                binding.lottieAnimationSuperLike.visibility = View.GONE
                binding.lottieAnimation.visibility = View.VISIBLE
                binding.lottieAnimation.progress = 0f
            }
        }
    }

    private fun createRandomAnimation() {
        // Once MAXIMUM_ANIMATIONS bursts are running, further taps add nothing until one ends.
        // nextInt(3) yields 0, 1 or 2, each mapped to one of three animations.
        if (binding.animationContainer.childCount < MAXIMUM_ANIMATIONS) {
            val lottieAnimation = LottieAnimationView(context)
            val randomNumber = Random().nextInt(3)
            when (randomNumber) {
                0 -> lottieAnimation.setAnimation(R.raw.bat_button_tap_1)
                1 -> lottieAnimation.setAnimation(R.raw.bat_button_tap_2)
                else -> lottieAnimation.setAnimation(R.raw.bat_button_tap_3)
            }
            binding.animationContainer.addView(lottieAnimation)
            lottieAnimation.playAnimation()
            lottieAnimation.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {}
                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
                // Each burst removes itself and its listener when it ends, which frees a slot
                // under the cap.
                override fun onAnimationEnd(animator: Animator) {
                    binding.animationContainer.removeView(lottieAnimation)
                    lottieAnimation.removeAllAnimatorListeners()
                }
            })
        }
    }

    private fun vibrate(duration: Long) {
        // Returns quietly when the service is not a Vibrator. From API 26 a one-shot
        // VibrationEffect at default amplitude is used, and earlier versions use the duration
        // overload.
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(
                VibrationEffect.createOneShot(
                    duration,
                    VibrationEffect.DEFAULT_AMPLITUDE
                )
            )
        } else {
            vibrator.vibrate(duration)
        }
    }

    init {
        // Clears any children the layout put in the container, so that only bursts occupy it and
        // count toward the cap.
        binding.animationContainer.removeAllViews()
        binding.likeButton.setOnClickListener(object : MultipleClickListener() {
            override fun onNormalClick(view: View?) {
                repeatedClickCount = 0
                // A normal click on a button that is already liked or super liked never clears the
                // state; it only plays a burst.
                val shouldLike = !hasLike && !hasSuperLike
                when {
                    shouldLike -> {
                        vibrate(VIBRATION_DURATION_LIKE)
                        binding.lottieAnimation.playAnimation()
                        hasLike = true
                    }
                    else -> {
                        createRandomAnimation()
                    }
                }
                externalClickListener?.invoke(shouldLike, false, hasLike, hasSuperLike)
            }

            override fun onRepeatedClick(view: View?) {
                repeatedClickCount++
                // Enough repeated taps turn the like into a super like
                val shouldSuperLike = repeatedClickCount == SUPER_LIKE_ANIMATION && !hasSuperLike
                when {
                    shouldSuperLike -> {
                        vibrate(VIBRATION_DURATION_SUPER_LIKE)
                        hasLike = false
                        hasSuperLike = true
                        binding.lottieAnimationSuperLike.visibility = View.VISIBLE
                        binding.lottieAnimationSuperLike.playAnimation()
                    }
                    else -> {
                        createRandomAnimation()
                    }
                }
                externalClickListener?.invoke(false, shouldSuperLike, hasLike, hasSuperLike)
            }

        })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restores the static button frame from the flags, since detaching cancels the animations.
        changeButton()
    }

    override fun onDetachedFromWindow() {
        // Stops both button animations and removes every burst still in the container.
        binding.apply {
            lottieAnimation.cancelAnimation()
            lottieAnimation.clearAnimation()
            lottieAnimationSuperLike.cancelAnimation()
            lottieAnimationSuperLike.clearAnimation()
            animationContainer.removeAllViews()
        }
        super.onDetachedFromWindow()
    }

    fun setExternalClickListener(listener: (Boolean, Boolean, Boolean, Boolean) -> Unit) {
        externalClickListener = listener
    }

    /**
     * The setters only redraw the button; they neither vibrate nor call the external listener.
     */
    fun setHasLike(value: Boolean) {
        hasLike = value
        changeButton()
    }

    fun setHasSuperLike(value: Boolean) {
        hasSuperLike = value
        changeButton()
    }
}
