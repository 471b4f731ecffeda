/*
 * Renders a membership card as a ViewFlipper whose outer children are the card content and an
 * unavailable placeholder, with an inner QR flipper that switches between the code, a loading
 * state and an invalid-ID message. configureInformation is the entry point: it fills texts and
 * visibilities from a CardModel, wires the click callbacks, shows the QR content and starts an
 * asynchronous shrink loop that keeps the loading overlay up until the stacked content fits. The
 * loop reposts itself after each layout pass, sums measured heights and, while they overflow and
 * retries remain, shrinks guidelines, text, icons and margins by one step. isResizing,
 * resizingRetries and resizingIsAbonadoCard carry that loop across posts, and previousState lets
 * showQrCodePreviousState undo showQrCodeLoading.
 */
package es.dravafen.android.util.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.constraintlayout.widget.ConstraintLayout
import es.dravafen.android.R
import es.dravafen.android.dao.model.CardModel
import es.dravafen.android.dao.model.LocationModel
import es.dravafen.android.util.tools.ExtensionUtils
import kotlinx.android.synthetic.main.view_vcf_card.view.*

class VCFCardView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : ViewFlipper(context, attributeSet) {

    // Set while a resize loop is pending, so a second configureInformation call does not start a
    // parallel loop that would shrink everything twice per layout pass.
    private var isResizing = false
    // Counts shrink steps of the current loop and is reset to zero when the loop ends, capping it
    // at MAXIMUM_RESIZING_RETRIES.
    private var resizingRetries = 0
    // Chooses which rows resizeContent adds to the height sum; a running loop reads the latest
    // value, so a later configureInformation call still steers it.
    private var resizingIsAbonadoCard = false
    // Kept as a field because both the not-verified badge and the invalid-ID link invoke it when
    // clicked, and it is replaced on each configureInformation call for an available card.
    private var validateIdAction: () -> Unit = {}
    // Last non-loading index of the QR flipper, restored by showQrCodePreviousState; it stays -1
    // until showQrCodeContent or showQrCodeError sets it.
    private var previousState = -1

    init {
        // Inflates the layout directly into this flipper, so its top-level children become the
        // flipper pages indexed by FLIPPER_INDEX_CONTENT and FLIPPER_INDEX_UNAVAILABLE.
        LayoutInflater.from(context).inflate(R.layout.view_vcf_card, this, true)
        // Measures hidden pages too, so the flipper keeps the size of its largest child and does
        // not jump in size when switching between content and unavailable.
        setMeasureAllChildren(true)
        layoutParams = MarginLayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        ).apply {
            marginStart = ExtensionUtils.convertDpToPixelInt(16)
            marginEnd = ExtensionUtils.convertDpToPixelInt(16)
        }
    }

    private fun checkAndResizeTextIfPossible(
        textView: TextView,
        sizeAmount: Float = RESIZE_TEXT_SIZE,
        minimumValue: Float = RESIZE_TEXT_MINIMUM_VALUE
    ): Boolean {
        // Hidden text contributes nothing to the height sum, so it is left at its size and
        // reported as unchanged.
        if (textView.visibility != View.VISIBLE) return false

        val currentSize = ExtensionUtils.convertPixelToSp(textView.textSize)
        // The check and the step use the same unit. Example: at 11 sp with a step of 2, 9 is
        // below 10, so nothing changes and false is returned.
        return if (!(currentSize - sizeAmount < minimumValue)) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, currentSize - sizeAmount)
            true
        } else false
    }

    // Runs one measure-and-shrink step per layout pass and calls itself until the content fits or
    // the retry cap is hit, then calls onResizeCompleted exactly once per loop.
    private fun resizeContent(
        onResizeCompleted: () -> Unit
    ) {
        // Posting defers the measurement until after the pending layout pass, so the heights read
        // below reflect the previous shrink step rather than stale values.
        cardInfoContainer.post {
            var height = 0

            height += abonadoName.height
            height += abonadoNumberContainer.height
            height += (abonadoNumberContainer.layoutParams as MarginLayoutParams).topMargin
            // Abonado cards stack the area and row containers, membership cards the member-since
            // container; the doubled top margin stands in for the matching bottom margin, which
            // resizeViewMargin also shrinks.
            if (resizingIsAbonadoCard) {
                height += abonadoAreaContainer.height + (abonadoAreaContainer.layoutParams as MarginLayoutParams).topMargin
                height += abonadoRowContainer.height + (abonadoRowContainer.layoutParams as MarginLayoutParams).topMargin * 2
            } else {
                height += memberSinceContainer.height + (memberSinceContainer.layoutParams as MarginLayoutParams).topMargin * 2
            }
            height += (divider.layoutParams as MarginLayoutParams).bottomMargin
            height += qrCodeFlipper.height + (qrCodeFlipper.layoutParams as MarginLayoutParams).bottomMargin

            // Example: with the cap of 8, a card that still overflows after eight steps stops
            // shrinking and completes anyway, so the content may stay clipped.
            if (resizingRetries < MAXIMUM_RESIZING_RETRIES && height > cardInfoContainer.height) {
                resizingRetries++
                if (height > cardInfoContainer.height) {
                    // Shrink the header image, the text sizes, the icons and the margins by one step
                    if ((imageGuidelineStart.layoutParams as ConstraintLayout.LayoutParams).guidePercent + 0.1f <
                        (imageGuidelineEnd.layoutParams as ConstraintLayout.LayoutParams).guidePercent
                    ) {
                        // The two guidelines move 0.05 toward each other only while their gap
                        // exceeds 0.1; e.g. 0.2 and 0.8 become 0.25 and 0.75, shrinking the header
                        // image band.
                        imageGuidelineStart.apply {
                            (layoutParams as ConstraintLayout.LayoutParams).guidePercent += 0.05f
                            // Reassigning the same params object makes the view request a new
                            // layout, which mutating its fields alone does not do.
                            layoutParams = layoutParams
                        }
                        imageGuidelineEnd.apply {
                            (layoutParams as ConstraintLayout.LayoutParams).guidePercent -= 0.05f
                            layoutParams = layoutParams
                        }
                    }
                    moreOptions.apply {
                        val margin12 = ExtensionUtils.convertDpToPixelInt(12)
                        val margin8 = ExtensionUtils.convertDpToPixelInt(8)
                        with(layoutParams as MarginLayoutParams) {
                            // Margins shrink by 12 dp and 8 dp steps but never below one step;
                            // e.g. an end margin of 36 dp goes to 24, then 12, then stays.
                            if (marginEnd - margin12 >= margin12) {
                                marginEnd -= margin12
                            }
                            if (topMargin - margin8 >= margin8) {
                                topMargin -= margin8
                            }
                        }
                        layoutParams = layoutParams
                    }
                    // The name shrinks by the large 4 sp step and the QR message by the small 1 sp
                    // step; every other label uses the default 2 sp step, each stopping at the 10
                    // sp floor.
                    checkAndResizeTextIfPossible(abonadoName, RESIZE_TEXT_SIZE_LARGE)
                    checkAndResizeTextIfPossible(abonadoNumber)
                    checkAndResizeTextIfPossible(abonadoId)
                    checkAndResizeTextIfPossible(abonadoArea)
                    checkAndResizeTextIfPossible(abonadoRow)
                    checkAndResizeTextIfPossible(memberSince)
                    checkAndResizeTextIfPossible(validUntil)
                    checkAndResizeTextIfPossible(abonadoSeat)
                    checkAndResizeTextIfPossible(abonadoVom)
                    checkAndResizeTextIfPossible(abonadoGates)
                    checkAndResizeTextIfPossible(abonadoQrCodeMessage, RESIZE_TEXT_SIZE_SMALL)
                    resizeViewDimension(shareIcon)
                    resizeViewDimension(abonadoQrCode)
                    resizeViewMargin(abonadoNumberContainer)
                    resizeViewMargin(abonadoAreaContainer)
                    resizeViewMargin(
                        view = abonadoRowContainer,
                        resizeTop = true,
                        resizeBottom = true
                    )
                    resizeViewMargin(
                        view = memberSinceContainer,
                        resizeTop = true,
                        resizeBottom = true
                    )
                    resizeViewMargin(
                        view = divider,
                        resizeTop = false,
                        resizeBottom = true
                    )
                    resizeViewMargin(
                        view = qrCodeFlipper,
                        resizeTop = false,
                        resizeBottom = true
                    )
                }
                // Recursion happens through post, so each step waits for the layout triggered by
                // the changes above before measuring again.
                resizeContent(onResizeCompleted)
                return@post
            }
            // Reached when the content fits or retries are exhausted; resetting both fields lets
            // the next configureInformation call start a fresh loop.
            isResizing = false
            resizingRetries = 0
            onResizeCompleted()
        }
    }

    // Shrinks a visible view from its current measured size by RESIZE_DIMENSION pixels per side;
    // e.g. 100x60 becomes 96x56, and nothing changes if either side would drop to zero or below.
    private fun resizeViewDimension(view: View) {
        if (view.visibility == View.VISIBLE && view.width - RESIZE_DIMENSION > 0 && view.height - RESIZE_DIMENSION > 0) {
            view.layoutParams = view.layoutParams.apply {
                width = view.width - RESIZE_DIMENSION
                height = view.height - RESIZE_DIMENSION
            }
        }
    }

    // Shrinks the chosen margins by RESIZE_MARGIN pixels while they stay positive; e.g. a top
    // margin of 10 becomes 6, then 2, then stays because 2 minus 4 is negative.
    private fun resizeViewMargin(
        view: View,
        resizeTop: Boolean = true,
        resizeBottom: Boolean = false
    ) {
        if (view.visibility != View.VISIBLE) return

        (view.layoutParams as MarginLayoutParams).apply {
            if (resizeTop && topMargin - RESIZE_MARGIN > 0) {
                topMargin -= RESIZE_MARGIN
            }
            if (resizeBottom && bottomMargin - RESIZE_MARGIN > 0) {
                bottomMargin -= RESIZE_MARGIN
            }
        }.also { view.layoutParams = it }
    }

    private fun setClickActions(
        onCardClicked: () -> Unit,
        onMoreOptionsClicked: (VCFCardView) -> Unit,
        onShareIconClicked: () -> Unit
    ) {
        abonadoQrCodeContainer.setOnClickListener { onCardClicked() }
        moreOptions.setOnClickListener { onMoreOptionsClicked(this@VCFCardView) }
        shareIcon.setOnClickListener { onShareIconClicked() }
    }

    // Missing nested fields become empty text, except the two dates, which are set to null text
    // when absent; visibility of groups and badges depends on isAbonadoCard, isShared and
    // mainUser.
    private fun setInformation(card: CardModel) {
        val firstEntrance = card.entrances?.firstOrNull()
        val location: LocationModel? = firstEntrance?.location
        with(card) {
            abonadoName.text = membership?.userName.orEmpty()
            abonadoId.text = membership?.personId.orEmpty()
            abonadoNumber.text = membership?.currentNumber.orEmpty()
            abonadoArea.text = location?.area.orEmpty()
            abonadoGates.text = location?.gates.orEmpty()
            abonadoRow.text = location?.row.orEmpty()
            abonadoSeat.text = location?.seat.orEmpty()
            abonadoVom.text = location?.vomitorio.orEmpty()
            abonadoNumberLabel.text = context.getString(
                if (isAbonadoCard) {
                    R.string.membership_card_label_abonado_number
                } else R.string.membership_card_label_member_number
            )
            memberSince.text = membership?.createdAt?.let {
                ExtensionUtils.convertToCardDateFormat(it)
            }
            validUntil.text = membership?.expirationDate?.let {
                ExtensionUtils.convertToCardDateFormat(it)
            }
            if (isAbonadoCard) {
                membershipGroup.visibility = View.GONE
                abonadoGroup.visibility = View.VISIBLE
            } else {
                membershipGroup.visibility = View.VISIBLE
                abonadoGroup.visibility = View.GONE
            }
            // The verification badge appears only for an unshared card whose main user requires
            // verification; otherwise it is hidden.
            if (mainUser?.requiresVerification == true && !isShared) {
                validateIdContainer.visibility = View.VISIBLE
                if (mainUser?.verified == true) {
                    validateIdIcon.visibility = View.VISIBLE
                    validateIdLabel.setText(R.string.abonado_card_label_verified)
                    validateIdContainer.setBackgroundResource(R.drawable.background_round_3dp_orange)
                    // An empty listener replaces any earlier validation listener, so a reused view
                    // that turned verified no longer opens validation.
                    validateIdContainer.setOnClickListener { }
                } else {
                    validateIdIcon.visibility = View.GONE
                    validateIdLabel.setText(R.string.abonado_card_label_not_verified)
                    validateIdContainer.setBackgroundResource(R.drawable.background_round_3dp_red)
                    validateIdContainer.setOnClickListener { validateIdAction() }
                }
            } else {
                validateIdContainer.visibility = View.GONE
            }
            imageContainer.setImageResource(
                if (isAbonadoCard) {
                    R.drawable.background_top_abonado_card
                } else R.drawable.background_top_membership_card
            )
            if (isShared) {
                sharedWithMeLabel.visibility = View.VISIBLE
                shareIcon.visibility = View.GONE
            } else {
                sharedWithMeLabel.visibility = View.GONE
                shareIcon.visibility = View.VISIBLE
            }
        }
    }

    // Turns the annotated span tagged ANNOTATION_KEY_VALIDATE_ID in the invalid-ID string into a
    // red link that runs validateIdAction, then shows that page and records it as the state to
    // restore.
    private fun showInvalidIdError() {
        with(ExtensionUtils) {
            invalidIdText.makeLinks(
                R.string.abonado_card_qr_code_invalid_id_label,
                R.color.validateIdRed,
                true,
                Pair(
                    ANNOTATION_KEY_VALIDATE_ID,
                    object : View.OnClickListener {
                        override fun onClick(view: View) {
                            validateIdAction()
                        }
                    }
                )
            )
        }
        qrCodeFlipper.switchViewFlipperTo(QR_CODE_FLIPPER_INDEX_INVALID_ID)
        previousState = QR_CODE_FLIPPER_INDEX_INVALID_ID
    }

    private fun ViewFlipper.switchViewFlipperTo(childIndex: Int) {
        // Skips the assignment when the page is already shown, so no page-change animation or
        // relayout is triggered needlessly.
        if (displayedChild != childIndex) displayedChild = childIndex
    }

    fun configureInformation(
        card: CardModel,
        onCardClicked: () -> Unit,
        onMoreOptionsClicked: (VCFCardView) -> Unit,
        onShareIconClicked: () -> Unit,
        onValidateIdClicked: () -> Unit
    ) {
        // The overlay is hidden again only by the resize loop's completion callback, which runs
        // only on the available-card path.
        loadingView.visibility = View.VISIBLE
        if (!card.isTemporarilyUnavailable) {
            validateIdAction = onValidateIdClicked
            setInformation(card)
            setClickActions(onCardClicked, onMoreOptionsClicked, onShareIconClicked)
            showQrCodeContent()
            // Assigned before the isResizing check so that an already running loop measures the
            // rows of the newest card.
            resizingIsAbonadoCard = card.isAbonadoCard
            if (!isResizing) {
                isResizing = true
                resizeContent(
                    onResizeCompleted = {
                        loadingView.visibility = View.GONE
                    }
                )
            }
            switchViewFlipperTo(FLIPPER_INDEX_CONTENT)
        } else {
            // An unavailable card skips all data binding, click wiring and resizing; views keep
            // whatever earlier content they had.
            switchViewFlipperTo(FLIPPER_INDEX_UNAVAILABLE)
        }
    }

    fun showQrCodeContent() {
        isEnabled = true
        previousState = QR_CODE_FLIPPER_INDEX_CONTENT
        qrCodeFlipper.switchViewFlipperTo(QR_CODE_FLIPPER_INDEX_CONTENT)
    }

    // Leaves previousState untouched so that showQrCodePreviousState can return to the page shown
    // before loading.
    fun showQrCodeLoading() {
        isEnabled = false
        qrCodeFlipper.switchViewFlipperTo(QR_CODE_FLIPPER_INDEX_LOADING)
    }

    // Example: after showQrCodeContent then showQrCodeLoading, this switches back to index 0.
    fun showQrCodePreviousState() {
        isEnabled = true
        qrCodeFlipper.switchViewFlipperTo(previousState)
    }

    companion object {
        private const val ANNOTATION_KEY_VALIDATE_ID = "annotation_key_validate_id"
        /**
         * Text steps and the 10 sp floor are in scaled units, while RESIZE_MARGIN and
         * RESIZE_DIMENSION are raw pixels subtracted from layout params.
         */
        private const val RESIZE_TEXT_SIZE = 2.0f
        private const val RESIZE_TEXT_SIZE_LARGE = 4.0f
        private const val RESIZE_TEXT_SIZE_SMALL = 1.0f
        private const val RESIZE_TEXT_MINIMUM_VALUE = 10.0f
        private const val RESIZE_MARGIN = 4
        private const val RESIZE_DIMENSION = 4
        private const val MAXIMUM_RESIZING_RETRIES = 8

        /**
         * Indices must match the order of the top-level children in the inflated layout.
         */
        private const val FLIPPER_INDEX_CONTENT = 0
        private const val FLIPPER_INDEX_UNAVAILABLE = 1

        /**
         * Indices must match the order of qrCodeFlipper's children in the layout.
         */
        private const val QR_CODE_FLIPPER_INDEX_CONTENT = 0
        private const val QR_CODE_FLIPPER_INDEX_LOADING = 1
        private const val QR_CODE_FLIPPER_INDEX_INVALID_ID = 2
    }
}
