/*
 * VCFCardView draws a membership or abonado card as a ViewFlipper whose two children come from the
 * inflated layout: a content page and an unavailable page, with a nested flipper for the QR area.
 * configureInformation is the entry point. It binds CardModel fields to text views, stores the
 * click callbacks and picks the page. It then starts resizeContent, which re-measures on each
 * posted pass and shrinks guidelines, margins, text and icons until the content fits or the retry
 * cap is hit, then hides the loading view. The QR show methods share previousState so a loading
 * overlay can be undone.
 */
package es.dravafen.android.utils.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.constraintlayout.widget.ConstraintLayout

import es.dravafen.android.R
import es.dravafen.android.data.model.CardModel
import es.dravafen.android.data.model.LocationModel
import es.dravafen.android.databinding.ViewVcfCardBinding
import es.dravafen.android.utils.showChildAtIndex
import es.dravafen.android.utils.tools.ExtensionUtils
import es.dravafen.android.utils.tools.ExtensionUtils.convertToCardDateFormat
import es.dravafen.android.utils.tools.ExtensionUtils.convertPixelToSp

/**
 * Widget responsible of drawing the card view, the same way it is displayed in the UI
 */
class VCFCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewFlipper(context, attrs) {

    /**
     * Flipper indices must match the child order in the inflated layout: the outer flipper holds
     * content then unavailable, and the QR flipper holds content, loading, then invalid id. Text
     * steps and minimum are in sp, while RESIZE_MARGIN and RESIZE_DIMENSION are subtracted
     * directly from pixel layout values.
     */
    companion object {
        private const val FLIPPER_INDEX_CONTENT = 0
        private const val FLIPPER_INDEX_UNAVAILABLE = 1

        private const val QR_CODE_FLIPPER_INDEX_CONTENT = 0
        private const val QR_CODE_FLIPPER_INDEX_LOADING = 1
        private const val QR_CODE_FLIPPER_INDEX_INVALID_ID = 2

        private const val RESIZE_TEXT_SIZE = 2F
        private const val RESIZE_TEXT_MINIMUM_VALUE = 10F
        private const val RESIZE_TEXT_SIZE_LARGE = 4F
        private const val RESIZE_TEXT_SIZE_SMALL = 1F

        private const val RESIZE_MARGIN = 4
        private const val RESIZE_DIMENSION = 4

        private const val ANNOTATION_KEY_VALIDATE_ID = "annotation_key_validate_id"

        private const val MAXIMUM_RESIZING_RETRIES = 8
    }

    /**
     * Inflating with this as parent attaches the layout's children to the flipper itself, which is
     * what gives the outer flipper indices 0 and 1 their meaning.
     */
    private val binding: ViewVcfCardBinding = ViewVcfCardBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Set by configureInformation before the first resize pass and cleared when the chain ends, so
     * repeated configure calls never start a second concurrent chain.
     */
    private var isResizing: Boolean = false
    private var resizingRetries: Int = 0
    private var resizingIsAbonadoCard: Boolean = false
    /**
     * Stays a no-op until configureInformation stores the caller's lambda. The click listeners
     * read this field when clicked, so they always run the latest action.
     */
    private var validateIdAction: () -> Unit = {}
    // Invalid until a QR code state has been shown
    private var previousState: Int = -1

    init {
        // Measure all the children, not only the one being shown
        setMeasureAllChildren(true)
        // Horizontal margins of this view are applied in code
        val margin = ExtensionUtils.run { 16.convertDpToPixelInt() }
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            marginStart = margin
            marginEnd = margin
        }
    }

    /**
     * Shrinks one visible TextView by valueToResize sp when the result stays at or above
     * minimumValue, and returns whether it shrank. For example, 14sp with the defaults becomes
     * 12sp, then 10sp. At 11sp nothing changes, because 11 - 2 = 9 is below 10. Hidden views are
     * never touched.
     */
    private fun checkAndResizeTextIfPossible(
        textView: TextView,
        valueToResize: Float = RESIZE_TEXT_SIZE,
        minimumValue: Float = RESIZE_TEXT_MINIMUM_VALUE
    ): Boolean {
        // If the text View is shown and the result doesn't imply less than the min size
        return if (textView.visibility == VISIBLE &&
            ((textView.textSize.convertPixelToSp() - valueToResize) >= minimumValue)
        ) {
            textView.setTextSize(
                TypedValue.COMPLEX_UNIT_DIP,
                textView.textSize.convertPixelToSp() - valueToResize
            )
            true
        } else {
            false
        }
    }

    /**
     * Runs as a chain of posted passes. Each pass reads the current heights and margins, compares
     * their sum with the container height and, if it overflows, shrinks everything by one step and
     * posts another pass. The chain stops when the content fits or after MAXIMUM_RESIZING_RETRIES
     * shrinking passes. Only then is onResizeCompleted called.
     */
    private fun resizeContent(onResizeCompleted: () -> Unit) {
        // Wait until it is measured
        binding.cardInfoContainer.post {

            // Calculate the total needed size
            val nameContainer = binding.abonadoName
            val abonadoNameHeight = nameContainer.height

            val abonadoNumberContainer = binding.abonadoNumberContainer
            val abonadoNumberHeight = abonadoNumberContainer.height
            val abonadoNumberTopMargin =
                (abonadoNumberContainer.layoutParams as ViewGroup.MarginLayoutParams).topMargin

            val memberSinceContainer = binding.memberSinceContainer
            val memberSinceHeight = memberSinceContainer.height
            val memberSinceTopMargin =
                (memberSinceContainer.layoutParams as ViewGroup.MarginLayoutParams).topMargin

            val abonadoAreaContainer = binding.abonadoAreaContainer
            val abonadoAreaHeight = abonadoAreaContainer.height
            val abonadoAreaTopMargin =
                (abonadoAreaContainer.layoutParams as ViewGroup.MarginLayoutParams).topMargin

            val abonadoRowContainer = binding.abonadoRowContainer
            val abonadoRowHeight = abonadoRowContainer.height
            val abonadoRowTopMargin =
                (abonadoRowContainer.layoutParams as ViewGroup.MarginLayoutParams).topMargin

            val divider = binding.divider
            val dividerHeight =
                (divider.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin

            val qrCodeFlipper = binding.qrCodeFlipper
            val qrCodeFlipperHeight = qrCodeFlipper.height
            val qrCodeFlipperBottomMargin =
                (qrCodeFlipper.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin

            // Counts only the rows visible for the card type. Abonado cards add the area and row
            // rows, with the row top margin counted twice. Other cards add the member-since row
            // with its top margin counted twice. The divider contributes only its bottom margin.
            val heightNeed = abonadoNameHeight + abonadoNumberHeight + abonadoNumberTopMargin +
                    dividerHeight + qrCodeFlipperHeight + qrCodeFlipperBottomMargin +
                    if (resizingIsAbonadoCard) {
                        abonadoAreaHeight + abonadoAreaTopMargin + abonadoRowHeight + abonadoRowTopMargin * 2
                    } else {
                        memberSinceHeight + memberSinceTopMargin * 2
                    }

            // Limit the retries to avoid infinite loops
            if (resizingRetries < MAXIMUM_RESIZING_RETRIES && heightNeed > binding.cardInfoContainer.height) {

                // Count this attempt
                resizingRetries += 1
                if (heightNeed > binding.cardInfoContainer.height) {

                    // IMAGE WILL RESIZE
                    val guidelineStart = binding.imageGuidelineStart
                    // Guidelines move only while the band stays wider than 0.1. For example,
                    // 0.2/0.8 becomes 0.25/0.75, and repeated passes shrink the gap by 0.1 each
                    // time. At 0.45/0.55 the condition 0.55 < 0.55 fails, so the guidelines stop
                    // moving.
                    val guidelineEnd = binding.imageGuidelineEnd
                    // Each pass moves both guidelines 0.05 toward the centre, narrowing the image
                    // band by 0.10, while the band stays wider than 0.10.
                    if ((guidelineStart.layoutParams as ConstraintLayout.LayoutParams).guidePercent + 0.1f <
                        (guidelineEnd.layoutParams as ConstraintLayout.LayoutParams).guidePercent
                    ) {
                        (guidelineStart.layoutParams as ConstraintLayout.LayoutParams).apply {
                            guidePercent += 0.05f
                        }.also {
                            guidelineStart.layoutParams = it
                        }
                        (guidelineEnd.layoutParams as ConstraintLayout.LayoutParams).apply {
                            guidePercent -= 0.05f
                        }.also {
                            guidelineEnd.layoutParams = it
                        }
                    }
                    // Each margin is reduced by one step only while at least one step remains
                    // afterwards. For example, if 12dp were 24px, a marginEnd of 60 becomes 36 and
                    // then stays, since 36 - 24 < 24.
                    binding.moreOptions.also {
                        (it.layoutParams as MarginLayoutParams).apply {
                            // Convert both values
                            val marginEndToSubstract = ExtensionUtils.run { 12.convertDpToPixelInt() }
                            val marginTopToSubstract = ExtensionUtils.run { 8.convertDpToPixelInt() }

                            // Subtract margin End
                            if (marginEnd - marginEndToSubstract >= marginEndToSubstract) {
                                marginEnd -= marginEndToSubstract
                            }

                            // Subtract margin Top
                            if (topMargin - marginTopToSubstract >= marginTopToSubstract) {
                                topMargin -= marginTopToSubstract
                            }
                        }.also { margin ->
                            it.layoutParams = margin
                        }
                    }

                    // Reduce text sizes
                    checkAndResizeTextIfPossible(nameContainer, RESIZE_TEXT_SIZE_LARGE)
                    // These use the default 2sp step and 10sp floor. The name above shrinks by 4sp
                    // per pass and the QR message by 1sp, so those two reach the floor at a
                    // different pace.
                    checkAndResizeTextIfPossible(binding.abonadoNumber)
                    checkAndResizeTextIfPossible(binding.abonadoId)
                    checkAndResizeTextIfPossible(binding.abonadoArea)
                    checkAndResizeTextIfPossible(binding.abonadoRow)
                    checkAndResizeTextIfPossible(binding.memberSince)
                    checkAndResizeTextIfPossible(binding.validUntil)
                    checkAndResizeTextIfPossible(binding.abonadoSeat)
                    checkAndResizeTextIfPossible(binding.abonadoVom)
                    checkAndResizeTextIfPossible(binding.abonadoGates)
                    checkAndResizeTextIfPossible(binding.abonadoQrCodeMessage, RESIZE_TEXT_SIZE_SMALL)

                    // Also resize the icon and the QR code
                    // Icon resize
                    resizeViewDimension(binding.shareIcon)
                    // QR resize
                    resizeViewDimension(binding.abonadoQrCode)

                    // Resizing Containers
                    resizeViewMargin(abonadoNumberContainer)
                    // The area container only has its top margin reduced. The row and member-since
                    // containers lose both top and bottom margin. The divider and QR flipper lose
                    // only their bottom margin, which matches the margins counted in heightNeed.
                    resizeViewMargin(abonadoAreaContainer)
                    resizeViewMargin(abonadoRowContainer, true, true)
                    resizeViewMargin(memberSinceContainer, true, true)
                    resizeViewMargin(divider, false, true)
                    resizeViewMargin(qrCodeFlipper, false, true)
                }

                // Resize again
                resizeContent(onResizeCompleted)
            } else {
                // Finished
                isResizing = false
                // Reset retries in case we need to resize after another change
                resizingRetries = 0
                // In configureInformation this callback hides the loading view, so the card stays
                // covered until sizing settles.
                onResizeCompleted()
            }
        }
    }

    /**
     * Replaces the layout size with the measured size minus RESIZE_DIMENSION pixels, which fixes
     * the view to an explicit size from then on. For example, a 100x80 view becomes 96x76, and a
     * 4-pixel side is left alone because the result would not be positive.
     */
    private fun resizeViewDimension(view: View) {
        // Don't try to resize if it is not being shown
        if (view.visibility == View.VISIBLE) {
            // Reduce only if both dimensions remain positive
            if (view.width - RESIZE_DIMENSION > 0 && view.height - RESIZE_DIMENSION > 0) {
                view.layoutParams.also {
                    it.width = view.width - RESIZE_DIMENSION
                    it.height = view.height - RESIZE_DIMENSION
                }.also {
                    view.layoutParams = it
                }
            }
        }
    }

    /**
     * Each margin drops by RESIZE_MARGIN only while the result stays above zero. For example, a
     * top margin of 10 becomes 6, then 2, then stays at 2. A margin of exactly 4 is never reduced.
     */
    private fun resizeViewMargin(view: View, reduceTop: Boolean = true, reduceBottom: Boolean = false) {
        // Don't try to resize if it is not being shown
        if (view.visibility == View.VISIBLE) {
            // Reduce each margin only if it remains positive
            (view.layoutParams as MarginLayoutParams).apply {
                if (reduceTop && topMargin - RESIZE_MARGIN > 0) {
                    topMargin -= RESIZE_MARGIN
                }
                if (reduceBottom && bottomMargin - RESIZE_MARGIN > 0) {
                    bottomMargin -= RESIZE_MARGIN
                }
            }.also {
                view.layoutParams = it
            }
        }
    }

    /**
     * Each call replaces the previous listeners, so rebinding a recycled view does not stack
     * handlers. The more-options callback receives the whole card view, not the button.
     */
    private fun setClickActions(
        onCardClicked: () -> Unit,
        onMoreOptionsClicked: (View) -> Unit,
        onShareIconClicked: () -> Unit
    ) {
        // Clicking the qr
        binding.abonadoQrCodeContainer.setOnClickListener {
            onCardClicked()
        }
        // Also clicking the "more options"
        binding.moreOptions.setOnClickListener {
            onMoreOptionsClicked(this)
        }
        // And the share icon
        binding.shareIcon.setOnClickListener {
            onShareIconClicked()
        }
    }

    private fun setInformation(
        cardInformationModel: CardModel
    ) {

        // Only the first entrance's location is used. A null or empty entrance list leaves area,
        // gates, row, seat and vom blank.
        val location: LocationModel? = cardInformationModel.entrances?.firstOrNull()?.location
        binding.abonadoName.text = cardInformationModel.membership?.getUserName() ?: ""
        binding.abonadoId.text = cardInformationModel.membership?.personId ?: ""
        binding.abonadoNumber.text = cardInformationModel.membership?.currentNumber ?: ""
        binding.abonadoArea.text = location?.area ?: ""
        binding.abonadoGates.text = location?.gates ?: ""
        binding.abonadoRow.text = location?.row ?: ""
        binding.abonadoSeat.text = location?.seat ?: ""
        binding.abonadoVom.text = location?.vomitorio ?: ""
        binding.abonadoNumberLabel.text = context.getString(
            if (cardInformationModel.isAbonadoCard) {
                R.string.membership_card_label_abonado_number
            } else {
                R.string.membership_card_label_member_number
            }
        )
        // With no creation or expiration date the text is set to null, which TextView shows as
        // empty.
        binding.memberSince.text = cardInformationModel.membership?.createdAt?.let {
            it.convertToCardDateFormat()
        }
        binding.validUntil.text = cardInformationModel.membership?.expirationDate?.let {
            it.convertToCardDateFormat()
        }
        // The two groups are mutually exclusive, so heightNeed only counts rows of the group shown
        // here.
        if (cardInformationModel.isAbonadoCard) {
            binding.membershipGroup.visibility = GONE
            binding.abonadoGroup.visibility = VISIBLE
        } else {
            binding.membershipGroup.visibility = VISIBLE
            binding.abonadoGroup.visibility = GONE
        }
        // If the id requires validation and the id doesn't belong to a shared card, show the validation element
        if (cardInformationModel.mainUser?.requiresVerification == true && !cardInformationModel.isShared) {
            binding.validateIdContainer.visibility = VISIBLE
            // If it is already verified
            if (cardInformationModel.mainUser?.verified == true) {
                binding.validateIdIcon.visibility = VISIBLE
                binding.validateIdLabel.setText(R.string.abonado_card_label_verified)
                binding.validateIdContainer.setBackgroundResource(R.drawable.background_round_3dp_orange)
                // An empty listener replaces any earlier one, so a recycled view that was
                // unverified no longer triggers validation once the user is verified.
                binding.validateIdContainer.setOnClickListener {
                    // Nothing to do
                }
            } else {
                binding.validateIdIcon.visibility = GONE
                binding.validateIdLabel.setText(R.string.abonado_card_label_not_verified)
                binding.validateIdContainer.setBackgroundResource(R.drawable.background_round_3dp_red)
                binding.validateIdContainer.setOnClickListener {
                    validateIdAction()
                }
            }
        } else {
            binding.validateIdContainer.visibility = GONE
        }

        // Background is only available in the top module
        binding.imageContainer.setImageResource(
            if (cardInformationModel.isAbonadoCard) {
                R.drawable.background_top_abonado_card
            } else {
                R.drawable.background_top_membership_card
            }
        )

        // If the card is being shared, set appropriately
        if (cardInformationModel.isShared) {
            binding.sharedWithMeLabel.visibility = VISIBLE
            binding.shareIcon.visibility = GONE
        } else {
            binding.sharedWithMeLabel.visibility = GONE
            binding.shareIcon.visibility = VISIBLE
        }
    }

    /**
     * Pairs ANNOTATION_KEY_VALIDATE_ID with a listener running validateIdAction and passes them to
     * makeLinks with the label and color. It then switches the QR flipper to the invalid-id page
     * and records that page as the state to return to.
     */
    private fun showInvalidIdError() {
        with(ExtensionUtils) {
            binding.invalidIdText.makeLinks(
                R.string.abonado_card_qr_code_invalid_id_label,
                R.color.validateIdRed,
                true,
                Pair(
                    ANNOTATION_KEY_VALIDATE_ID,
                    View.OnClickListener {
                        validateIdAction()
                    }
                )
            )
        }
        showChildAtIndex(binding.qrCodeFlipper, QR_CODE_FLIPPER_INDEX_INVALID_ID)
        previousState = QR_CODE_FLIPPER_INDEX_INVALID_ID
    }

    fun configureInformation(
        card: CardModel,
        onCardClicked: () -> Unit,
        onMoreOptionsClicked: (View) -> Unit,
        onShareIconClicked: () -> Unit,
        onValidateIdClicked: () -> Unit
    ) {
        // The loading view is raised first so the content is hidden while the resize chain runs.
        binding.loadingView.visibility = VISIBLE
        // An unavailable card skips data binding, callbacks and resizing, and just shows the
        // unavailable page.
        if (!card.isTemporarilyUnavailable) {
            validateIdAction = onValidateIdClicked
            setInformation(card)
            setClickActions(onCardClicked, onMoreOptionsClicked, onShareIconClicked)
            // By default, the qr content is shown
            showQrCodeContent()
            // A running resize chain reads this, so it measures the card shown now
            resizingIsAbonadoCard = card.isAbonadoCard
            // Resize content if needed
            if (!isResizing) {
                isResizing = true
                // If a chain is already running, only resizingIsAbonadoCard is updated here. The
                // running chain keeps its own completion callback, which also hides the loading
                // view.
                resizeContent {
                    // When resize is completed, then show normal state
                    binding.loadingView.visibility = GONE
                }
            }
            showChildAtIndex(this, FLIPPER_INDEX_CONTENT)
        } else {
            showChildAtIndex(this, FLIPPER_INDEX_UNAVAILABLE)
        }
    }

    /**
     * Records content as the state to restore, so showQrCodePreviousState returns here after a
     * loading spell. Loading is never stored in previousState.
     */
    fun showQrCodeContent() {
        isEnabled = true
        previousState = QR_CODE_FLIPPER_INDEX_CONTENT
        showChildAtIndex(binding.qrCodeFlipper, QR_CODE_FLIPPER_INDEX_CONTENT)
    }

    /**
     * Disables the view while loading. previousState is left as it was, so showQrCodePreviousState
     * can undo the loading page.
     */
    fun showQrCodeLoading() {
        isEnabled = false
        showChildAtIndex(binding.qrCodeFlipper, QR_CODE_FLIPPER_INDEX_LOADING)
    }

    /**
     * Re-enables the view and shows whichever of content or invalid id was recorded last.
     */
    fun showQrCodePreviousState() {
        isEnabled = true
        showChildAtIndex(binding.qrCodeFlipper, previousState)
    }
}
