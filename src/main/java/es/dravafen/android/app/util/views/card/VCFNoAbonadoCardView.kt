/*
 * A ConstraintLayout card that, once resizeContent is called, shrinks its content step by step
 * until it fits its container, while a loading view stays visible. Each pass is posted to
 * contentContainer. It adds up the measured heights and margins and compares the sum with the
 * container. On overflow it first trims hiddenFields; once that reaches zero, it shrinks eligible
 * texts and narrows the image guidelines, then posts again. The two setters connect the buttons to
 * caller lambdas.
 */
package es.dravafen.android.app.util.views.card

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue.COMPLEX_UNIT_PX
import android.util.TypedValue.COMPLEX_UNIT_DIP
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import es.dravafen.android.app.R
import es.dravafen.android.util.tools.ExtensionUtils.convertPixelToSp
import kotlinx.android.synthetic.main.view_no_abonado_card.view.*

class VCFNoAbonadoCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {

    // Stays -1 until the first posted pass stores contentContainer's height, and later passes
    // leave it as it is.
    private var originalContentHeight = -1

    init {
        LayoutInflater.from(context).inflate(R.layout.view_no_abonado_card, this, true)

        // Visible from creation, and in this class only resizeContent hides it, so the card shows
        // loading until that is called.
        loadingView.visibility = View.VISIBLE
    }

    private fun canReduceCenterImage(): Boolean {
        // True while hiddenFields still has measured height, so the image is shrunk before any
        // text.
        return hiddenFields.height > 0
    }

    // Keeps visible views whose size would still be at least 10 after one step: 12 becomes 10 and
    // qualifies, while 11 would drop to 9 and is left out.
    private fun getTextsThatCanBeReduced() = listOf(exclusiveTitle, exclusiveMessage, addAbonadoCardButton, becomeMemberButton)
            .filter { it.visibility == View.VISIBLE && it.textSize.convertPixelToSp()- RESIZE_TEXT_SIZE >= 10 }

    private fun resizeTextSize(textView: TextView) {
        with(textView) {
            // Repeats the eligibility check, so the call does nothing for views the list filter
            // would exclude.
            if (visibility == View.VISIBLE && textSize.convertPixelToSp()- RESIZE_TEXT_SIZE >= 10) {
                // The step is taken off the size in the check's unit (px / density).
                setTextSize(COMPLEX_UNIT_DIP, textSize.convertPixelToSp() - RESIZE_TEXT_SIZE)
            }
        }
    }

    // Shrinks the center image or the texts step by step until the content fits, then hides the loading view
    fun resizeContent() {

        // Measuring inside post runs from the view's message queue rather than inline, so layout
        // params set in a pass can apply before the next pass reads heights.
        contentContainer.post {
            if(originalContentHeight == -1){
                originalContentHeight = contentContainer.height
            }

            val exclusiveTitleHeight = exclusiveTitle.height
            val exclusiveMessageHeight = exclusiveMessage.height
            val exclusiveMessageTopMargin = (exclusiveMessage.layoutParams as ViewGroup.MarginLayoutParams).topMargin
            val centerImageHeight = hiddenFields.height
            val addAbonadoCardButtonHeight = addAbonadoCardButton.height
            val becomeMemberButtonHeight = becomeMemberButton.height
            val becomeMemberButtonTopMargin = (becomeMemberButton.layoutParams as ViewGroup.MarginLayoutParams).topMargin

            // The measured heights of the children plus the two top margins; a sum equal to the
            // container height still counts as not fitting.
            val minHeightNeeded = exclusiveTitleHeight + exclusiveMessageHeight + exclusiveMessageTopMargin +
                    centerImageHeight + addAbonadoCardButtonHeight + becomeMemberButtonHeight + becomeMemberButtonTopMargin

            if (minHeightNeeded >= contentContainer.height) {

                if (canReduceCenterImage()) {

                    hiddenFields.run {
                        val params = layoutParams as LayoutParams
                        // Takes 16px off per pass and clamps at 0, so a 40px height goes to 24, 8,
                        // then 0.
                        params.height = if(height-16 < 0) 0 else height-16
                        layoutParams = params
                    }
                } else {

                    val texts = getTextsThatCanBeReduced()
                    // When nothing more can shrink, it stops and hides the loading view even if
                    // the content still does not fit.
                    if (texts.isEmpty()) {
                        loadingView.visibility = View.GONE
                        return@post
                    }
                    texts.forEach { resizeTextSize(it) }

                    imageGuidelineStart.run {
                        val params = layoutParams as LayoutParams
                        // Moves the two guidelines 2.5 percent toward each other, so 0.2 and 0.8
                        // become 0.225 and 0.775.
                        params.guidePercent += 0.025f
                        layoutParams = params
                    }
                    imageGuidelineEnd.run {
                        val params = layoutParams as LayoutParams
                        params.guidePercent -= 0.025f
                        layoutParams = params
                    }
                }
                // Repeats by posting again. The loading view stays visible until a pass finds the
                // content fits or nothing more can shrink.
                resizeContent()
            } else{
                loadingView.visibility = View.GONE
            }
        }
    }

    fun setAddAbonadoCardButtonClickListener(listener: () -> Unit) {
        addAbonadoCardButton.setOnClickListener { listener.invoke() }
    }

    fun setBecomeMemberButtonClickListener(listener: () -> Unit) {
        // Showing the button here also lets it join the text-shrink candidates from then on.
        becomeMemberButton.visibility = View.VISIBLE
        becomeMemberButton.setOnClickListener { listener.invoke() }
    }

    companion object {
        /**
         * The size step taken per pass, while the floor of 10 is written out in each check.
         */
        private const val RESIZE_TEXT_SIZE = 2f
    }
}
