/*
 * A like button driven by Lottie animations. A single tap on an item with no like plays the like
 * animation. After a normal tap, the fifth repeated tap turns the like into a super like; both
 * play with a vibration. Other taps spawn short random animations, at most ten at a time. hasLike
 * and hasSuperLike are the shared state, changed by taps or by setHasLike and setHasSuperLike.
 * changeButton maps them to which animation is visible and at what progress. After each tap, the
 * callback from setExternalClickListener receives what just happened and the resulting state.
 */
package es.dravafen.android.feed.util.views

import android.animation.Animator
import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import es.dravafen.android.feed.R
import es.dravafen.android.feed.util.MultipleClickListener
import java.util.Random
import kotlinx.android.synthetic.main.view_like_animation.view.*

class VCFLikeAnimationView : ConstraintLayout {
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    // The tap handlers never set both flags at once. If both are set from outside, changeButton
    // shows the like state.
    private var hasLike = false
    private var hasSuperLike = false

    // Counts onRepeatedClick calls since the last normal tap. It is not reset after a super like,
    // so later repeated taps pass 5 and only spawn random animations.
    private var repeatedClickCount = 0

    private var externalClickListener: ((
        isLiked: Boolean,
        isSuperLiked: Boolean,
        hasLike: Boolean,
        hasSuperLike: Boolean
    ) -> Unit)? = null

    // A progress of 1 shows the finished frame without playing the animation. The no-like state
    // rewinds the like animation to 0.
    private fun changeButton() {
        if (hasLike) {
            lottieAnimationSuperLike.visibility = View.GONE
            lottieAnimation.visibility = View.VISIBLE
            lottieAnimation.progress = 1F
        } else if (hasSuperLike) {
            lottieAnimationSuperLike.visibility = View.VISIBLE
            lottieAnimation.visibility = View.GONE
            lottieAnimationSuperLike.progress = 1F
        } else {
            lottieAnimationSuperLike.visibility = View.GONE
            lottieAnimation.visibility = View.VISIBLE
            lottieAnimation.progress = 0F
        }
    }

    private fun createRandomAnimation() {
        // Once MAXIMUM_ANIMATIONS are live, further taps add nothing until earlier animations
        // finish and remove themselves.
        if (animationContainer.childCount < MAXIMUM_ANIMATIONS) {
            val lottie = LottieAnimationView(context)
            // nextInt(3) yields 0, 1 or 2, so each of the three tap animations is picked with
            // equal chance.
            when (Random().nextInt(3)) {
                0 -> {
                    lottie.setAnimation(R.raw.bat_button_tap_1)
                }
                1 -> {
                    lottie.setAnimation(R.raw.bat_button_tap_2)
                }
                2 -> {
                    lottie.setAnimation(R.raw.bat_button_tap_3)
                }
            }
            animationContainer.addView(lottie)
            lottie.playAnimation()
            lottie.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {}

                // A finished animation removes itself from the container, which frees a slot under
                // the cap.
                override fun onAnimationEnd(animation: Animator?) {
                    if (lottie == null) return
                    animationContainer?.removeView(lottie)
                    lottie?.removeAllAnimatorListeners()
                }

                override fun onAnimationCancel(animation: Animator?) {}

                override fun onAnimationRepeat(animation: Animator?) {}
            })
        }
    }

    private fun init() {
        View.inflate(context, R.layout.view_like_animation, this)

        // Clears any children the layout declares, so the container holds only spawned animations.
        animationContainer.removeAllViews()

        likeButton.setOnClickListener(object : MultipleClickListener() {
            override fun onNormalClick(view: View) {
                repeatedClickCount = 0
                // A tap counts as a new like only when the item has neither a like nor a super
                // like.
                val isLiked = !hasLike && !hasSuperLike
                if (isLiked) {
                    vibrate(VIBRATION_DURATION_LIKE)
                    lottieAnimation.playAnimation()
                    hasLike = true
                } else if (hasSuperLike || hasLike) {
                    createRandomAnimation()
                }
                // isSuperLiked is always false for a single tap. The last two arguments give the
                // state after the tap.
                externalClickListener?.invoke(isLiked, false, hasLike, hasSuperLike)
            }

            override fun onRepeatedClick(view: View) {
                ++repeatedClickCount
                // Example: after one normal tap, the fifth repeated tap brings the count to 5. If
                // the item is not already super liked, it switches from like to super like.
                val isSuperLiked = repeatedClickCount == SUPER_LIKE_ANIMATION && !hasSuperLike
                if (isSuperLiked) {
                    vibrate(VIBRATION_DURATION_SUPER_LIKE)
                    hasLike = false
                    hasSuperLike = true
                    lottieAnimationSuperLike.visibility = View.VISIBLE
                    lottieAnimationSuperLike.playAnimation()
                } else {
                    createRandomAnimation()
                }
                externalClickListener?.invoke(false, isSuperLiked, hasLike, hasSuperLike)
            }
        })
    }

    private fun vibrate(milliseconds: Long) {
        // Returns without vibrating when no Vibrator service is available.
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
        // VibrationEffect exists only from API 26, so older versions use the duration-only call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            vibrator.vibrate(milliseconds)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Re-applies the stored state on each attach, so a setter called while the view was
        // detached still takes effect.
        changeButton()
    }

    // Stops both main animations and drops all spawned ones, so nothing keeps playing after the
    // view is detached.
    override fun onDetachedFromWindow() {
        lottieAnimation?.cancelAnimation()
        findViewById<ImageView>(R.id.lottieAnimation)?.clearAnimation()
        lottieAnimationSuperLike?.cancelAnimation()
        findViewById<ImageView>(R.id.lottieAnimationSuperLike)?.clearAnimation()
        animationContainer.removeAllViews()

        super.onDetachedFromWindow()
    }

    fun setExternalClickListener(externalClickListener: (
        isLiked: Boolean,
        isSuperLiked: Boolean,
        hasLike: Boolean,
        hasSuperLike: Boolean
    ) -> Unit) {
        this.externalClickListener = externalClickListener
    }

    fun setHasLike(hasLike: Boolean) {
        this.hasLike = hasLike
        changeButton()
    }

    fun setHasSuperLike(hasSuperLike: Boolean) {
        this.hasSuperLike = hasSuperLike
        changeButton()
    }

    companion object {
        private const val MAXIMUM_ANIMATIONS = 10
        /**
         * The repeated-tap count at which a super like happens.
         */
        private const val SUPER_LIKE_ANIMATION = 5
        /**
         * Vibration lengths in milliseconds, passed to vibrate.
         */
        private const val VIBRATION_DURATION_LIKE = 100L
        private const val VIBRATION_DURATION_SUPER_LIKE = 500L

        private val TAG = VCFLikeAnimationView::class.java.canonicalName
    }
}
