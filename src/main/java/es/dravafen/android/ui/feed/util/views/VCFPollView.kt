/*
 * Builds a poll card: title, top status labels, login hint, one VCFPollAnswerView per option, an
 * optional match view, a bottom message and a sponsor image. setContent rebuilds all answer rows
 * from scratch and wires their clicks to the caller's callback. A logged-in user's first tap also
 * runs the local selection animation through onOptionSelected. setUpdatedAnswers later sends
 * results to the rows by position, so child i of pollOptionsView must stay the row for option i.
 */
package es.dravafen.android.ui.feed.util.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide

import es.dravafen.android.R
import es.dravafen.android.data.model.PollAnswerModel
import es.dravafen.android.data.model.PollModel
import es.dravafen.android.databinding.ViewPollBinding
import es.dravafen.android.utils.tools.ExtensionUtils
import es.dravafen.android.utils.tools.ExtensionUtils.convertDpToPixelInt

class VCFPollView @JvmOverloads constructor(context: Context,
                                            attrs: AttributeSet? = null,
                                            defStyleAttr: Int = 0) :
        ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = ViewPollBinding.inflate(LayoutInflater.from(context), this)

    init {
        // Adds 8 dp of padding on top and 16 dp on the bottom, converted to pixels for the device
        // density.
        setPadding(0, 8.convertDpToPixelInt(), 0, 16.convertDpToPixelInt())
    }

    /**
     * Swaps the top labels with a slide. answeredLabel is pushed down by half the container height
     * and animated back to translationY 0. notAnsweredLabel slides up by the same amount and
     * becomes GONE. The second slide starts 75 ms later (250 × 0.3).
     */
    private fun onOptionSelected(answer: Int, options: List<PollAnswerModel>) {
        binding.answeredLabel.y = binding.answeredLabel.y + binding.topLabelContainer.height / 2
        binding.answeredLabel.visibility = View.VISIBLE
        binding.notAnsweredLabel.animate()
                .translationY(-binding.topLabelContainer.height / 2f)
                .setDuration(250)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .withEndAction {
                    binding.notAnsweredLabel.visibility = View.GONE
                }
                .start()
        binding.answeredLabel.animate()
                .translationY(0f)
                .setDuration(250)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .setStartDelay((250 * 0.3f).toLong())
                .start()

        // Casts each child by index, so this relies on pollOptionsView holding exactly the rows
        // setContent added, in the same order as options.
        val optionsNum = options.size
        for (i in 0 until optionsNum) {
            val option = binding.pollOptionsView.getChildAt(i) as VCFPollAnswerView
            option.onOptionSelected(i == answer)
        }
    }

    fun setContent(isLoggedIn: Boolean,
                   pollModel: PollModel,
                   onAnswerClicked: (Int) -> Unit) {
        binding.pollTitle.text = pollModel.title
        if (isLoggedIn) {
            binding.loginText.visibility = View.GONE
            if (pollModel.hasUserAnswered()) {
                binding.answeredLabel.visibility = View.VISIBLE
                binding.notAnsweredLabel.visibility = View.GONE
                binding.answeredLabel.text = context.getString(if (pollModel.isPollOpen()) R.string.poll_top_label_user_answered else R.string.poll_top_label_closed)
            } else {
                if (pollModel.isPollOpen()) {
                    binding.answeredLabel.visibility = View.GONE
                    // The text is set while the label is hidden so the swap in onOptionSelected
                    // reveals the right wording.
                    binding.answeredLabel.text = context.getString(R.string.poll_top_label_user_answered)
                    binding.notAnsweredLabel.text = context.getString(R.string.poll_top_label_open)
                    binding.notAnsweredLabel.visibility = View.VISIBLE
                } else {
                    binding.answeredLabel.text = context.getString(R.string.poll_top_label_closed)
                    binding.answeredLabel.visibility = View.VISIBLE
                    binding.notAnsweredLabel.visibility = View.GONE
                }
            }
        } else {
            binding.loginText.visibility = View.VISIBLE
            if (pollModel.isPollOpen()) {
                binding.answeredLabel.visibility = View.GONE
                binding.notAnsweredLabel.visibility = View.VISIBLE
                binding.notAnsweredLabel.text = context.getString(R.string.poll_top_label_log_in)
            } else {
                binding.notAnsweredLabel.visibility = View.GONE
                binding.answeredLabel.visibility = View.VISIBLE
                binding.answeredLabel.text = context.getString(R.string.poll_top_label_closed)
            }
        }
        // Rows are lettered by incrementing the char, giving A, B, C and so on.
        var optionLetter = 'A'
        // Closed polls show their statistics, which get the answer texts copied over by uuid
        val options: List<PollAnswerModel> = if (pollModel.isPollOpen()) {
            pollModel.answers ?: mutableListOf()
        } else {
            // onEach changes the statistics entries in place and returns the same list. An entry
            // with no matching uuid gets null text, and a null statistics list gives no rows.
            pollModel.statistics?.answers?.onEach { statistic ->
                statistic.text = pollModel.answers?.firstOrNull { it.uuid == statistic.uuid }?.text
            } ?: mutableListOf()
        }
        val optionsNum = options.size
        // Clearing first keeps a repeated setContent call from stacking a second set of rows.
        binding.pollOptionsView.removeAllViews()
        for (i in 0 until optionsNum) {
            val answerView = VCFPollAnswerView(context)
            // Each row is full width and 40 dp tall, with 8 dp margins above and below.
            val answerLayoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40.convertDpToPixelInt())
            answerLayoutParams.topMargin = 8.convertDpToPixelInt()
            answerLayoutParams.bottomMargin = 8.convertDpToPixelInt()
            answerView.layoutParams = answerLayoutParams
            answerView.setContent(optionLetter.toString(), options[i], pollModel.isPollOpen(), pollModel.hasUserAnswered(), isLoggedIn)
            // Taps on closed polls do nothing. A repeat tap after answering sends -1 instead of an
            // index. The local animation runs only for a logged-in user who has not yet answered.
            // A logged-out tap on an open poll still sends the index.
            answerView.setOnClickListener {
                if (pollModel.isPollOpen()) {
                    val alreadyAnswered = pollModel.hasUserAnswered()
                    onAnswerClicked(if (alreadyAnswered) -1 else i)
                    if (isLoggedIn && !alreadyAnswered) {
                        onOptionSelected(i, options)
                    }
                }
            }
            binding.pollOptionsView.addView(answerView)
            optionLetter++
        }

        val match = pollModel.match
        val bottomMessage = pollModel.sponsorTitle
        val hasSponsor = pollModel.sponsor != null
        binding.matchPoll.apply {
            // The match view is shown only when the poll has a match and is hidden otherwise.
            match?.let {
                setType(4, it)
                visibility = View.VISIBLE
            } ?: kotlin.run {
                visibility = View.GONE
            }
        }
        // isBlank is also true for an empty string, so null, empty and whitespace-only messages
        // all hide the view.
        if (bottomMessage.isNullOrEmpty() || bottomMessage.isBlank()) {
            binding.bottomMessage.visibility = View.GONE
        } else {
            binding.bottomMessage.text = bottomMessage
            binding.bottomMessage.visibility = View.VISIBLE
        }

        // The sponsor image needs a sponsor, a non-blank sponsorTitle and a non-blank sponsor
        // uuid. The image URL comes from a string resource formatted with that uuid. The !! is
        // reached only when the uuid is non-null, because isNullOrEmpty short-circuits the && on
        // null.
        if (hasSponsor && bottomMessage != null && !bottomMessage.isBlank() &&
                !pollModel.sponsor?.uuid.isNullOrEmpty() && !pollModel.sponsor?.uuid?.isBlank()!!) {
            Glide.with(context).load(context.getString(R.string.poll_sponsor_url,
                    pollModel.sponsor?.uuid)).into(binding.sponsorImage)
            binding.sponsorImage.visibility = View.VISIBLE
        } else {
            binding.sponsorImage.visibility = View.GONE
        }
    }

    /**
     * Sends result i to row i. A missing mostVoted is treated as false, a missing value as 0, and
     * a missing label as an empty string.
     */
    fun setUpdatedAnswers(pollOptions: List<PollAnswerModel>) {
        val optionsNum = pollOptions.size
        for (i in 0 until optionsNum) {
            val option = binding.pollOptionsView.getChildAt(i) as VCFPollAnswerView
            option.stopLoadingAnimation(pollOptions[i].mostVoted ?: false,
                    pollOptions[i].value ?: 0f,
                    pollOptions[i].label ?: "")
        }
    }
}
