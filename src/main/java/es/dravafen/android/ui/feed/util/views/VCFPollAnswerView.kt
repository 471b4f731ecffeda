/*
 * Draws one poll answer row: option letter, answer text, a percentage label, a bar whose width
 * comes from a guideline percent, a border, and either a normal or a most-voted background.
 * setContent picks one of three private state setters from the login and answer flags. After a
 * tap, onOptionSelected animates every row and starts the loader on the chosen one, and
 * stopLoadingAnimation later swaps that loader for the result and grows the bar from zero. The
 * percentage field carries the bar fraction between these calls.
 */
package es.dravafen.android.ui.feed.util.views

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import es.dravafen.android.R
import es.dravafen.android.data.model.PollAnswerModel
import es.dravafen.android.databinding.ViewPollAnswerItemBinding

class VCFPollAnswerView @JvmOverloads constructor(context: Context,
                                                  attrs: AttributeSet? = null,
                                                  defStyleAttr: Int = 0) :
        ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating with this as the parent attaches the layout's views straight into this
     * ConstraintLayout, so no extra wrapper view sits between them.
     */
    private val binding = ViewPollAnswerItemBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Passed as is to setGuidelinePercent, so it is read as a fraction of the row width.
     * setContent sets it from the model, with 0 when the model has no value, and
     * stopLoadingAnimation replaces it.
     */
    private var percentage: Float = 0f

    /**
     * Shows full results. Only the row the user picked gets the opaque border and accent text;
     * every other row gets white text and no border.
     */
    private fun setContentUserLoggedInWithAnswer(pollAnswer: PollAnswerModel) {
        isClickable = false
        // Comparing with true makes a null selectedByUser count as not selected.
        if (pollAnswer.selectedByUser == true) {
            binding.border.alpha = 1f
            binding.pollAnswerOption.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
        } else {
            binding.pollAnswerOption.setTextColor(ContextCompat.getColor(context, R.color.white))
            binding.border.alpha = 0f
        }
        if (pollAnswer.mostVoted == true) {
            binding.normalAnswerBackground.visibility = View.GONE
            binding.mostVotedAnswerBackground.visibility = View.VISIBLE
        } else {
            binding.mostVotedAnswerBackground.visibility = View.GONE
            binding.normalAnswerBackground.visibility = View.VISIBLE
        }
        binding.answerBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.white_10))
        binding.answerPercentage.alpha = 1f
        binding.answerGuideline.setGuidelinePercent(percentage)
    }

    /**
     * In an open poll the row is clickable and hides its results: the label is transparent and the
     * bar is collapsed to 0. A closed poll shows results like an answered row, but without a
     * border.
     */
    private fun setContentUserLoggedInWithoutAnswer(pollAnswer: PollAnswerModel, pollIsOpen: Boolean) {
        if (pollIsOpen) {
            isClickable = true
            binding.pollAnswerOption.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
            binding.border.alpha = 0f
            binding.mostVotedAnswerBackground.visibility = View.GONE
            binding.normalAnswerBackground.visibility = View.VISIBLE
            binding.answerBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.white_20))
            binding.answerPercentage.alpha = 0f
            binding.answerGuideline.setGuidelinePercent(0f)
        } else {
            binding.pollAnswerOption.setTextColor(ContextCompat.getColor(context, R.color.white))
            binding.border.alpha = 0f
            if (pollAnswer.mostVoted == true) {
                binding.normalAnswerBackground.visibility = View.GONE
                binding.mostVotedAnswerBackground.visibility = View.VISIBLE
            } else {
                binding.mostVotedAnswerBackground.visibility = View.GONE
                binding.normalAnswerBackground.visibility = View.VISIBLE
            }
            binding.answerBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.white_10))
            binding.answerPercentage.alpha = 1f
            binding.answerGuideline.setGuidelinePercent(percentage)
        }
    }

    /**
     * A logged-out user sees the blocked overlay on open polls. Closed polls show results just as
     * they do for logged-in users.
     */
    private fun setContentUserNotLoggedIn(pollAnswer: PollAnswerModel, pollIsOpen: Boolean) {
        isClickable = false
        if (pollIsOpen) {
            binding.pollAnswerOption.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
            // The overlay is turned on only here; setContent hides it again for logged-in users.
            binding.blockedAnswer.visibility = View.VISIBLE
            binding.border.alpha = 0f
            binding.answerBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.white_20))
            binding.answerPercentage.alpha = 0f
            binding.answerGuideline.setGuidelinePercent(0f)
        } else {
            binding.pollAnswerOption.setTextColor(ContextCompat.getColor(context, R.color.white))
            binding.blockedAnswer.visibility = View.GONE
            binding.border.alpha = 0f
            if (pollAnswer.mostVoted == true) {
                binding.normalAnswerBackground.visibility = View.GONE
                binding.mostVotedAnswerBackground.visibility = View.VISIBLE
            } else {
                binding.mostVotedAnswerBackground.visibility = View.GONE
                binding.normalAnswerBackground.visibility = View.VISIBLE
            }
            binding.answerBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.white_10))
            binding.answerPercentage.alpha = 1f
            binding.answerGuideline.setGuidelinePercent(percentage)
        }
    }

    /**
     * Runs on every row after a tap, with answered true only for the chosen row. That row fades
     * its border in over 200 ms and keeps accent text; the others drop to white text with no
     * border. Every row then fades its background from white_20 to white_10 over 200 ms.
     */
    fun onOptionSelected(answered: Boolean) {
        // Blocks further taps on this row while the vote is pending.
        isClickable = false
        if (answered) {
            binding.pollAnswerOption.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
            binding.border.animate().alpha(1f)
                    .setInterpolator(AccelerateDecelerateInterpolator())
                    .setDuration(200)
                    .start()
        } else {
            binding.pollAnswerOption.setTextColor(ContextCompat.getColor(context, R.color.white))
            binding.border.alpha = 0f
        }
        val white10Color = ContextCompat.getColor(context, R.color.white_10)
        val white20Color = ContextCompat.getColor(context, R.color.white_20)
        // ArgbEvaluator blends the colour channels one by one, so the fade passes through real
        // in-between colours rather than interpolating the raw ints.
        val answerBackgroundColorAnimation = ValueAnimator.ofObject(ArgbEvaluator(), white20Color, white10Color)
        answerBackgroundColorAnimation.interpolator = DecelerateInterpolator()
        answerBackgroundColorAnimation.duration = 200
        answerBackgroundColorAnimation.addUpdateListener {
            val value = it.animatedValue as Int
            binding.answerBackground.setBackgroundColor(value)
            // Once the background reaches its final color, the selected answer starts loading
            if (value == white10Color && answered) {
                binding.loadingAnimation.visibility = View.VISIBLE
                binding.loadingAnimation.playAnimation()
            }
        }
        answerBackgroundColorAnimation.start()
    }

    /**
     * Entry point for binding a row. percentage must be set before the state setter runs, because
     * the answered and closed branches read it. The three texts are set in every case.
     */
    fun setContent(option: String, pollAnswerModel: PollAnswerModel, pollIsOpen: Boolean, hasUserAnswered: Boolean, isLoggedIn: Boolean) {
        percentage = pollAnswerModel.value ?: 0f
        if (isLoggedIn) {
            binding.blockedAnswer.visibility = View.GONE
            if (hasUserAnswered) {
                setContentUserLoggedInWithAnswer(pollAnswerModel)
            } else {
                setContentUserLoggedInWithoutAnswer(pollAnswerModel, pollIsOpen)
            }
        } else {
            setContentUserNotLoggedIn(pollAnswerModel, pollIsOpen)
        }
        binding.pollAnswerOption.text = option
        binding.pollAnswer.text = pollAnswerModel.text
        binding.answerPercentage.text = pollAnswerModel.label
    }

    /**
     * Called when results arrive after a vote. It stores the new label, fraction and background at
     * once, then animates the change. The loader fades out over 200 ms, and its end action starts
     * two more animations. The label slides in from the left while fading in, and the bar grows
     * from 0 to the new fraction over 600 ms, both after a 200 ms delay.
     */
    fun stopLoadingAnimation(mostVoted: Boolean, percentage: Float, text: String) {
        binding.answerPercentage.text = text
        this.percentage = percentage
        if (mostVoted) {
            binding.normalAnswerBackground.visibility = View.GONE
            binding.mostVotedAnswerBackground.visibility = View.VISIBLE
        } else {
            binding.mostVotedAnswerBackground.visibility = View.GONE
            binding.normalAnswerBackground.visibility = View.VISIBLE
        }
        binding.loadingAnimation.animate()
                .alpha(0f)
                .setDuration(200)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .withEndAction {
                    binding.loadingAnimation.cancelAnimation()
                    binding.loadingAnimation.visibility = View.GONE
                    // x is left plus translationX, so this lowers translationX by 60 px, for
                    // example from 0 to -60. Animating translationX back to 0 then slides the
                    // label 60 px right into place.
                    binding.answerPercentage.x -= 60
                    binding.answerPercentage.animate()
                            .setInterpolator(AccelerateDecelerateInterpolator())
                            .alpha(1f)
                            .translationX(0f)
                            .setDuration(200)
                            .setStartDelay(200)
                            .start()
                    // this.percentage is needed because the parameter shadows the field. Both hold
                    // the same value at this point.
                    val percentageAnimation = ValueAnimator.ofFloat(0f, this.percentage)
                    percentageAnimation.interpolator = AccelerateDecelerateInterpolator()
                    percentageAnimation.duration = 600
                    percentageAnimation.startDelay = 200
                    percentageAnimation.addUpdateListener {
                        val value = it.animatedValue as Float
                        binding.answerGuideline.setGuidelinePercent(value)
                    }
                    percentageAnimation.start()
                }
                .start()
    }
}
