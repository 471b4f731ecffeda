/*
 * Draws one poll answer row and switches its look between a few states that setContent picks: a
 * logged-in user who has voted, a logged-in user who has not voted, and a user who is not logged
 * in, with the last two split by whether the poll is open. setContent stores the answer's value in
 * percentage before it calls the state method, so each state method reads the current value when
 * it places the result bar. After a tap, onOptionSelected fades every row's background and starts
 * the loader on the chosen row. stopLoadingAnimation then takes the new result, fades the loader
 * out and grows the bar from 0 to the new value.
 */
package es.dravafen.android.feed.util.views

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import es.dravafen.android.dao.model.PollAnswerModel
import es.dravafen.android.feed.R
import kotlinx.android.synthetic.main.view_poll_answer_item.view.*

class VCFPollAnswerView : LinearLayout {

    // Fraction passed to answerGuideline.setGuidelinePercent to place the edge of the result bar.
    // setContent and stopLoadingAnimation write it; the state methods and the bar animation read
    // it.
    private var percentage: Float = 0f

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        // Inflating with this as root adds the layout's children to this LinearLayout, so the
        // synthetic views such as border resolve against them; each constructor calls this before
        // anything else can run.
        inflate(context, R.layout.view_poll_answer_item, this)
    }

    // Result view for a user who has voted: the row is not clickable, the user's own choice gets
    // the visible border and accent text, and the bar is placed at percentage.
    private fun setContentUserLoggedInWithAnswer(pollOption: PollAnswerModel) {
        isClickable = false

        // Comparing with true treats a null selectedByUser as not selected; mostVoted below is
        // handled the same way.
        if (pollOption.selectedByUser == true) {
            //Las que haya votado el usuario tendrán el borde resaltado y el texto de la opción en colorAccent.
            border.alpha = 1f
            pollAnswerOption.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
        } else {
            //Los que no tendrán el borde invisible y el texto de la opción en blanco
            pollAnswerOption.setTextColor(ContextCompat.getColor(context, R.color.white))
            border.alpha = 0f
        }

        //La respuesta más votada conseguirá mayor brillo
        if (pollOption.mostVoted == true) {
            normalAnswerBackground.visibility = View.GONE
            mostVotedAnswerBackground.visibility = View.VISIBLE
        } else {
            mostVotedAnswerBackground.visibility = View.GONE
            normalAnswerBackground.visibility = View.VISIBLE
        }

        //El fondo será blanco con opacidad del 10%, se moverá el indicador al porcentaje indicado.
        answerBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.white_10))
        answerPercentage.alpha = 1f
        // For example, a percentage of 0.35 puts the bar's edge at 35% of the row.
        answerGuideline.setGuidelinePercent(percentage)
    }

    // With the poll open, the row acts as an answer button, with the bar at 0 and the percentage
    // text hidden. With the poll closed, it shows the same results a voter sees but with no
    // highlighted border.
    private fun setContentUserLoggedInWithoutAnswer(pollOption: PollAnswerModel, isPollOpen: Boolean) {

        if (isPollOpen) {
            isClickable = true
            //Al estar abierta, permitimos seleccionar una respuesta
            pollAnswerOption.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
            border.alpha = 0f
            mostVotedAnswerBackground.visibility = View.GONE
            normalAnswerBackground.visibility = View.VISIBLE

            //El fondo será blanco con opacidad del 20%, el indicador estará a 0 y no se verá la estadística
            answerBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.white_20))
            answerPercentage.alpha = 0f
            answerGuideline.setGuidelinePercent(0f)
        } else {
            pollAnswerOption.setTextColor(ContextCompat.getColor(context, R.color.white))
            border.alpha = 0f
            //La respuesta más votada conseguirá mayor brillo
            if (pollOption.mostVoted == true) {
                normalAnswerBackground.visibility = View.GONE
                mostVotedAnswerBackground.visibility = View.VISIBLE
            } else {
                mostVotedAnswerBackground.visibility = View.GONE
                normalAnswerBackground.visibility = View.VISIBLE
            }
            //El fondo será blanco con opacidad del 10%, se moverá el indicador al porcentaje indicado.
            answerBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.white_10))
            answerPercentage.alpha = 1f
            answerGuideline.setGuidelinePercent(percentage)
        }
    }

    // For a user who is not logged in, an open poll shows the blockedAnswer overlay and hides the
    // statistics. The open branch does not set the two background views, so they keep whatever
    // visibility they already had.
    private fun setContentUserNotLoggedIn(pollOption: PollAnswerModel, isPollOpen: Boolean) {
        isClickable = false
        if (isPollOpen) {
            pollAnswerOption.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))

            blockedAnswer.visibility = View.VISIBLE
            border.alpha = 0f
            //El fondo será blanco con opacidad del 20%, el indicador estará a 0 y no se verá la estadística
            answerBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.white_20))
            answerPercentage.alpha = 0f
            answerGuideline.setGuidelinePercent(0f)
        } else {
            pollAnswerOption.setTextColor(ContextCompat.getColor(context, R.color.white))
            // setContent hides blockedAnswer only for logged-in users, so this method is the only
            // place that clears it on the logged-out path.
            blockedAnswer.visibility = View.GONE
            border.alpha = 0f
            //La respuesta más votada conseguirá mayor brillo
            if (pollOption.mostVoted == true) {
                normalAnswerBackground.visibility = View.GONE
                mostVotedAnswerBackground.visibility = View.VISIBLE
            } else {
                mostVotedAnswerBackground.visibility = View.GONE
                normalAnswerBackground.visibility = View.VISIBLE
            }
            //El fondo será blanco con opacidad del 10%, se moverá el indicador al porcentaje indicado.
            answerBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.white_10))
            answerPercentage.alpha = 1f
            answerGuideline.setGuidelinePercent(percentage)
        }
    }

    // The poll view calls this on every row after a tap, with true only for the tapped row. Text
    // colour and border show the choice, and every row's background animates from white_20 to
    // white_10 over 200 ms.
    fun onOptionSelected(isSelected: Boolean) {
        isClickable = false

        if (isSelected) {
            pollAnswerOption.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
            border.animate().alpha(1f).setInterpolator(AccelerateDecelerateInterpolator()).setDuration(200).start()
        } else {
            pollAnswerOption.setTextColor(ContextCompat.getColor(context, R.color.white))
            border.alpha = 0f
        }

        val deselectedColor = ContextCompat.getColor(context, R.color.white_10)
        val selectedColor = ContextCompat.getColor(context, R.color.white_20)

        // ArgbEvaluator blends each colour channel separately, so the frames in between are real
        // mixed colours rather than a numeric blend of the packed Int.
        val colorChangeAnimation = ValueAnimator.ofObject(ArgbEvaluator(), selectedColor, deselectedColor)
        colorChangeAnimation.interpolator = DecelerateInterpolator()
        colorChangeAnimation.duration = 200
        colorChangeAnimation.addUpdateListener { animation ->
            val color = animation?.animatedValue as Int
            answerBackground.setBackgroundColor(color)
            // The loader starts only on the selected row, and only when the animated colour has
            // reached the white_10 end value, which in practice is the last frame.
            if (color == deselectedColor && isSelected) {
                loadingAnimation.alpha = 1f
                loadingAnimation.visibility = View.VISIBLE
                loadingAnimation.playAnimation()
            }
        }

        colorChangeAnimation.start()
    }

    // Entry point for each row. percentage is stored first because the state methods read it. A
    // null value becomes 0. The texts are set after the state is chosen.
    fun setContent(option: String, pollAnswerModel: PollAnswerModel, isPollOpen: Boolean, userAnswered: Boolean, isUserLoggedIn: Boolean) {
        percentage = pollAnswerModel.value ?: 0f

        if (isUserLoggedIn) {
            // Logged-in rows never show the blocked overlay; the logged-out path sets it inside
            // setContentUserNotLoggedIn.
            blockedAnswer.visibility = View.GONE

            if (userAnswered) {
                setContentUserLoggedInWithAnswer(pollAnswerModel)
            } else {
                setContentUserLoggedInWithoutAnswer(pollAnswerModel, isPollOpen)
            }
        } else {
            setContentUserNotLoggedIn(pollAnswerModel, isPollOpen)
        }

        pollAnswerOption.text = option
        pollAnswer.text = pollAnswerModel.text
        answerPercentage.text = pollAnswerModel.label
    }

    // Applies the result that arrives after a vote. The new percentage is also saved in the field,
    // so the bar animation and any later redraw use it.
    fun stopLoadingAnimation(mostVoted: Boolean, percentage: Float, text: String) {

        answerPercentage.text = text
        this.percentage = percentage

        if (mostVoted) {
            normalAnswerBackground.visibility = View.GONE
            mostVotedAnswerBackground.visibility = View.VISIBLE
        } else {
            mostVotedAnswerBackground.visibility = View.GONE
            normalAnswerBackground.visibility = View.VISIBLE
        }

        // The loader fades out over 200 ms, and only then is it stopped and removed and the result
        // revealed.
        loadingAnimation.animate().alpha(0f).setDuration(200).setInterpolator(AccelerateDecelerateInterpolator()).withEndAction {
            loadingAnimation.cancelAnimation()
            loadingAnimation.visibility = View.GONE
            // Shifting x by 60 px leaves a negative translationX, and animating translationX back
            // to 0 slides the label in from the left while alpha goes from the 0 set in the open
            // states up to 1.
            answerPercentage.x -= 60
            answerPercentage.animate().setInterpolator(AccelerateDecelerateInterpolator()).alpha(1f).translationX(0f).setDuration(200).setStartDelay(200).start()
            // The bar grows from 0 to the new fraction over 600 ms after a 200 ms delay; for
            // example, with 0.4 the guideline ends at 40%.
            val animator = ValueAnimator.ofFloat(0f, this.percentage)
            animator.interpolator = AccelerateDecelerateInterpolator()
            animator.duration = 600
            animator.startDelay = 200
            animator.addUpdateListener { animation ->
                val guidelinePercent = animation?.animatedValue as Float
                answerGuideline.setGuidelinePercent(guidelinePercent)
            }
            animator.start()
        }.start()
    }

}
