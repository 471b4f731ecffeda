/*
 * Builds a poll card: setContent fills the title, the top status label, one VCFPollAnswerView per
 * answer lettered from A, an optional match view and a sponsor line and image. A tap is reported
 * through onAnswerClicked. For a logged-in user who has not answered, the tap also runs
 * onOptionSelected, which swaps the top label and puts every row into the loading state.
 * setUpdatedAnswers ends that loading with the new results. Rows are found by child index, so the
 * lists passed to onOptionSelected and setUpdatedAnswers must be in the same order as the rows in
 * pollOptionsView and no longer than that list of rows.
 */
package es.dravafen.android.feed.util.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import es.dravafen.android.dao.model.PollAnswerModel
import es.dravafen.android.dao.model.PollModel
import es.dravafen.android.feed.R
import es.dravafen.android.util.views.VCFDetailedMatchView
import kotlinx.android.synthetic.main.view_poll.view.*

class VCFPollView : LinearLayout {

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
        inflate(context, R.layout.view_poll, this)
    }

    // Adding half the container height to y sets answeredLabel's translationY to that offset.
    // Animating it back to 0 slides the label up into place, starting 75 ms (250 × 0.3) after
    // notAnsweredLabel starts moving up and out.
    private fun onOptionSelected(selectedOption: Int, pollOptions: List<PollAnswerModel>) {
        answeredLabel.y = answeredLabel.y + topLabelContainer.height / 2

        answeredLabel.visibility = View.VISIBLE
        notAnsweredLabel.animate().translationY(-topLabelContainer.height / 2f).setDuration(250).setInterpolator(AccelerateDecelerateInterpolator()).withEndAction{
            notAnsweredLabel.visibility = View.GONE
        }.start()
        answeredLabel.animate().translationY(0f).setDuration(250).setInterpolator(AccelerateDecelerateInterpolator()).setStartDelay((250f * .3f).toLong()).start()

        // Visits indexes 0 through size − 1 and tells each row whether it is the selected one.
        // Each index must have a matching child row.
        val answerCount = pollOptions.size
        if (answerCount > 0) {
            var i = 0
            while (true) {
                (pollOptionsView.getChildAt(i) as VCFPollAnswerView).onOptionSelected(i == selectedOption)
                if (i + 1 < answerCount) {
                    i++
                } else {
                    break
                }
            }
        }
    }

    // Fills the whole card. onAnswerClicked receives the tapped index, or -1 when the user has
    // already answered.
    fun setContent(loggedIn: Boolean, pollModel: PollModel, onAnswerClicked: (selectedOption: Int) -> Unit) {
        pollTitle.text = pollModel.title

        if (loggedIn) {
            loginText.visibility = View.GONE
            if (pollModel.hasUserAnswered()) {
                answeredLabel.visibility = View.VISIBLE
                notAnsweredLabel.visibility = View.GONE
                if (pollModel.isPollOpen) {
                    answeredLabel.text = context.getString(R.string.poll_top_label_user_answered)
                } else {
                    answeredLabel.text = context.getString(R.string.poll_top_label_closed)
                }
            } else {
                if (pollModel.isPollOpen) {
                    answeredLabel.visibility = View.GONE
                    // The "user answered" text is set while the label is still hidden, so
                    // onOptionSelected can slide it in without setting any text.
                    answeredLabel.text = context.getString(R.string.poll_top_label_user_answered)
                    notAnsweredLabel.text = context.getString(R.string.poll_top_label_open)
                    notAnsweredLabel.visibility = View.VISIBLE
                } else {
                    answeredLabel.text = context.getString(R.string.poll_top_label_closed)
                    answeredLabel.visibility = View.VISIBLE
                    notAnsweredLabel.visibility = View.GONE
                }
            }
        } else {
            loginText.visibility = View.VISIBLE
            if (pollModel.isPollOpen) {
                answeredLabel.visibility = View.GONE
                notAnsweredLabel.visibility = View.VISIBLE
                notAnsweredLabel.text = context.getString(R.string.poll_top_label_log_in)
            } else {
                notAnsweredLabel.visibility = View.GONE
                answeredLabel.visibility = View.VISIBLE
                answeredLabel.text = context.getString(R.string.poll_top_label_closed)
            }
        }



        // The letter goes up once per row: A, B, C and so on.
        var answersLetter = 'A'
        // A missing list gives an empty list, so no rows are built. A statistics answer with no
        // uuid match in answers gets null text.
        val pollOptions: List<PollAnswerModel> =
            if (pollModel.isPollOpen) {
                pollModel.answers ?: mutableListOf()
            } else {
                // Closed polls show the statistics answers, taking each answer's text from the poll's answers
                pollModel.statistics?.answers?.forEach { answerModel ->
                    answerModel.text = pollModel.answers?.firstOrNull { pollAnswerModel -> pollAnswerModel.uuid == answerModel.uuid }?.text
                }
                pollModel.statistics?.answers ?: mutableListOf()
            }

        val answerCount = pollOptions.size
        // Clearing the old rows first keeps a reused card from piling up rows on each call.
        pollOptionsView.removeAllViews()

        if (answerCount > 0) {
            var i = 0
            while (true) {
                // A Kotlin lambda captures the var i itself, not its current value, so this val
                // gives each click listener its own fixed index.
                val currentPosition = i
                val optionView = VCFPollAnswerView(context)
                optionView.setContent(answersLetter.toString(), pollOptions[i], pollModel.isPollOpen, pollModel.hasUserAnswered(), loggedIn)
                answersLetter++
                optionView.setOnClickListener {
                    if (pollModel.isPollOpen) {
                        val userAnswered = pollModel.hasUserAnswered()

                        // hasUserAnswered is read again at tap time. For example, tapping the
                        // third row of an unanswered poll sends 2, and after the user has answered
                        // it sends -1.
                        onAnswerClicked.invoke(if (userAnswered) -1 else currentPosition)

                        // Only a logged-in user who has not answered gets the loading state;
                        // setUpdatedAnswers is what ends it.
                        if (loggedIn && !userAnswered) {
                            onOptionSelected(currentPosition, pollOptions)
                        }
                    }
                }
                pollOptionsView.addView(optionView)
                if (i + 1 < answerCount) {
                    i++
                } else {
                    break
                }
            }
        }



        val match = pollModel.match
        val sponsorTitle = pollModel.sponsorTitle
        val sponsor = pollModel.sponsor != null

        if (match != null) {
            matchPoll.setType(VCFDetailedMatchView.TYPE_MATCH_POLL, match)
            matchPoll.visibility = View.VISIBLE
        } else {
            matchPoll.visibility = View.GONE
        }


        if (!TextUtils.isEmpty(sponsorTitle)) {
            bottomMessage.text = sponsorTitle
            bottomMessage.visibility = View.VISIBLE
        } else {
            bottomMessage.visibility = View.GONE
        }

        // The image is loaded only when there is a sponsor, the sponsor title is not empty and the
        // sponsor uuid is not empty; the uuid is put into the poll_sponsor_url format string.
        if (sponsor && !TextUtils.isEmpty(sponsorTitle) && !TextUtils.isEmpty(pollModel.sponsor?.uuid)) {
            Glide
                .with(context)
                .load(context.getString(R.string.poll_sponsor_url, pollModel.sponsor?.uuid))
                .into(sponsorImage)

            sponsorImage.visibility = View.VISIBLE
        } else {
            sponsorImage.visibility = View.GONE
        }

    }

    // Entry i goes to row i. A null mostVoted becomes false, a null value becomes 0 and a null
    // label becomes an empty string before being handed to stopLoadingAnimation.
    fun setUpdatedAnswers(pollOptions: List<PollAnswerModel>){
        val answerCount = pollOptions.size

        if (answerCount > 0) {
            var i = 0
            while (true) {

                (pollOptionsView.getChildAt(i) as VCFPollAnswerView).stopLoadingAnimation(
                    pollOptions[i].mostVoted ?: false,
                    pollOptions[i].value ?: 0f,
                    pollOptions[i].label ?: ""
                )
                if (i + 1 < answerCount) {
                    i ++
                } else {
                    break
                }
            }
        }
    }
}
