package es.dravafen.android.utils.views.card

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import es.dravafen.android.databinding.ViewNoAbonadoCardBinding
import es.dravafen.android.utils.tools.ExtensionUtils
import es.dravafen.android.utils.tools.ExtensionUtils.convertPixelToSp

class VCFNoAbonadoCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val RESIZE_TEXT_SIZE = 2F
    }

    private val binding = ViewNoAbonadoCardBinding.inflate(LayoutInflater.from(context), this)

    /**
     * -1 until the first pass records the container height.
     */
    private var originalContentHeight = -1

    /**
     * Hidden again only when resizeContent finds that the content fits.
     */
    init {
        // Initial state
        binding.loadingView.visibility = View.VISIBLE
    }

    /**
     * While hiddenFields still has height it is shrunk first; texts and guidelines change only
     * once it reaches 0.
     */
    private fun canReduceCenterImage(): Boolean {
        return binding.hiddenFields.height > 0
    }

    private fun getTextsThatCanBeReduced(): List<TextView> {
        // Only visible texts that stay at or above 10sp after the reduction
        return listOf<TextView>(
            binding.exclusiveTitle,
            binding.exclusiveMessage,
            binding.addAbonadoCardButton,
            binding.becomeMemberButton
        ).filter {
            // Same 10sp floor as resizeTextSize, so every text returned here is actually resized.
            it.visibility == View.VISIBLE &&
                    (it.textSize.convertPixelToSp() - RESIZE_TEXT_SIZE) >= 10F
        }
    }

    private fun resizeTextSize(textView: TextView) {
        // Check if the View is not visible or if the new size will be smaller than the minimum allowed size
        if (textView.visibility != View.VISIBLE ||
            (textView.textSize.convertPixelToSp() - RESIZE_TEXT_SIZE) < 10F) return

        // Set decreased size
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textView.textSize.convertPixelToSp() - RESIZE_TEXT_SIZE)
    }

    /**
     * Each pass is posted so it reads heights from the latest layout, changes one thing and posts
     * another pass; the loading view stays up until the measured views fit.
     */
    fun resizeContent() {
        // Trigger the callback after the view is drawn
        binding.contentContainer.post {
            if (originalContentHeight == -1) {
                originalContentHeight = binding.contentContainer.height
            }

            // Get views heights including their margins
            val exclusiveTitleHeight = binding.exclusiveTitle.height
            // Top margins are added only for the message and the become-member button.
            val exclusiveMessageHeight = binding.exclusiveMessage.height + (binding.exclusiveMessage.layoutParams as ViewGroup.MarginLayoutParams).topMargin
            val hiddenFieldsHeight = binding.hiddenFields.height
            val addAbonadoCardButtonHeight = binding.addAbonadoCardButton.height
            val becomeMemberButtonHeight = binding.becomeMemberButton.height + (binding.becomeMemberButton.layoutParams as ViewGroup.MarginLayoutParams).topMargin

            // Check if the views inside don't fit in the content container
            val viewsHeight = exclusiveTitleHeight + exclusiveMessageHeight + hiddenFieldsHeight + addAbonadoCardButtonHeight + becomeMemberButtonHeight
            // Equal heights count as not fitting, so passes continue until the sum is strictly
            // smaller than the container.
            if (viewsHeight >= binding.contentContainer.height) {

                // First try to resize the center image
                if (canReduceCenterImage()) {
                    // Resize the center image
                    val hiddenFieldsLayoutParams = binding.hiddenFields.layoutParams as ConstraintLayout.LayoutParams
                    // Shrinks by 16 px per pass, clamped at 0: 40 → 24 → 8 → 0, after which
                    // canReduceCenterImage is false and texts shrink instead.
                    hiddenFieldsLayoutParams.height = if ((binding.hiddenFields.height - 16) < 0) 0 else binding.hiddenFields.height - 16
                    binding.hiddenFields.layoutParams = hiddenFieldsLayoutParams
                } else { // Then resize the texts and buttons
                    val textsToReduce = getTextsThatCanBeReduced()
                    // Nothing left to shrink: stop here
                    if (textsToReduce.isEmpty()) {
                        binding.loadingView.visibility = View.GONE
                        return@post
                    }
                    textsToReduce.forEach { textView ->
                        // Resize each text
                        resizeTextSize(textView)
                    }

                    // Resize the image
                    val guidelineStartLayoutParams = binding.imageGuidelineStart.layoutParams as ConstraintLayout.LayoutParams
                    // Each guideline moves 0.025 inward per pass, so 0.1 and 0.9 become 0.125 and
                    // 0.875.
                    guidelineStartLayoutParams.guidePercent += 0.025F
                    binding.imageGuidelineStart.layoutParams = guidelineStartLayoutParams

                    val guidelineEndLayoutParams = binding.imageGuidelineEnd.layoutParams as ConstraintLayout.LayoutParams
                    guidelineEndLayoutParams.guidePercent -= 0.025F
                    binding.imageGuidelineEnd.layoutParams = guidelineEndLayoutParams
                }

                // Repeat the process
                resizeContent()
            } else { // Finished
                // Hide the loading view
                binding.loadingView.visibility = View.GONE
            }
        }
    }

    fun setAddAbonadoCardButtonClickListener(listener: () -> Unit) {
        binding.addAbonadoCardButton.setOnClickListener { listener() }
    }

    fun setBecomeMemberButtonClickListener(listener: () -> Unit) {
        // The become-member button appears only once a listener is set.
        binding.becomeMemberButton.visibility = View.VISIBLE
        binding.becomeMemberButton.setOnClickListener { listener() }
    }

}
