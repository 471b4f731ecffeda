/*
 * Shows a full-screen, swipeable pager of QR codes, one page per card passed in the arguments.
 * When the view is created it reads the cards, shows the loading view and decodes each card's
 * Base64 barcode through Glide, one card at a time. Each result goes into cardStateQrCode at the
 * same index as its card. After the last card it builds the pager and switches to the content
 * view. Selecting a page updates the footer for that card's state, and the action button either
 * calls the validate-ID callback or opens a RefreshCardDialog that calls the refresh or
 * customer-support callback and dismisses.
 */
package es.dravafen.android.app.util.views.card

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import es.dravafen.android.app.R
import es.dravafen.android.dao.model.CardModel
import es.dravafen.android.util.tools.ExtensionUtils

import kotlinx.android.synthetic.main.dialog_cards_qr_code.*

import kotlin.math.abs

class CardsQrCodeDialog : DialogFragment() {

    companion object {

        private val TAG = CardsQrCodeDialog::class.java.simpleName

        /**
         * Child positions inside viewFlipper.
         */
        private const val FLIPPER_INDEX_CONTENT = 0
        private const val FLIPPER_INDEX_LOADING = 1

        private const val BUNDLE_EXTRA_INDEX = "bundle_extra_index"
        private const val BUNDLE_EXTRA_CARDS = "bundle_extra_cards"

        /**
         * The cards are wrapped in an ArrayList because putParcelableArrayList only accepts that
         * type; index is the page to select first.
         */
        fun newInstance(
            index: Int,
            cards: List<CardModel>
        ) = CardsQrCodeDialog().apply {
                arguments = Bundle().apply {
                    putInt(BUNDLE_EXTRA_INDEX, index)
                    putParcelableArrayList(BUNDLE_EXTRA_CARDS, ArrayList(cards))
                }
            }
    }

    /**
     * Registered only after every card has a cardStateQrCode entry, so any position below
     * cards.size can be read by updateUI.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            if (position < cards.size) {
                updateUI(position)
            }
        }
    }

    /**
     * No-op defaults, so a callback that was never set does nothing when it is invoked.
     */
    private var onCustomerSupportAction: (CardModel) -> Unit = { }
    private var refreshCardAction: (Int) -> Unit = { }
    private var validateIdCardClickAction: (CardModel) -> Unit = { }

    private var cards: List<CardModel> = emptyList()

    /**
     * Holds one entry per card, in card order; the drawable is null for ERROR and NOT_ABONADO.
     */
    private val cardStateQrCode = ArrayList<Pair<CardState, Drawable?>>()

    enum class CardState {
        VALID, REQUIRES_ID, NOT_ABONADO, ERROR
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        return inflater.inflate(R.layout.dialog_cards_qr_code, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Missing arguments give an empty list, which dismisses the dialog at once.
        cards =
            arguments?.getParcelableArrayList(BUNDLE_EXTRA_CARDS)
                ?: emptyList()

        if (cards.isEmpty()) {
            dismissAllowingStateLoss()
        } else {
            showLoading()

            // Starts the chain at the first card; the content view appears only when the chain
            // passes the last card.
            createCardsQrCodes(0)

            // The current page indexes both cards and cardStateQrCode; VALID and NOT_ABONADO pages
            // do nothing here, and updateUI also disables the button for them.
            actionButton.setOnClickListener {
                val position = cardsList.currentItem

                if (cardStateQrCode[position].first == CardState.REQUIRES_ID) {
                    validateIdCardClickAction.invoke(cards[position])
                } else if (cardStateQrCode[position].first == CardState.ERROR) {
                    // Either choice in the child dialog calls the caller's callback with the card
                    // or its position, then closes this dialog too.
                    RefreshCardDialog.newInstance()

                        .setOnCustomerSupportClickAction {
                            onCustomerSupportAction(cards[position])
                            dismissAllowingStateLoss()
                        }

                        .setOnRefreshInfoClickAction {
                            refreshCardAction(position)
                            dismissAllowingStateLoss()
                        }

                        .show(childFragmentManager)
                }
            }

            closeButton.setOnClickListener {
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Raises this window's brightness to maximum while the dialog is shown; the attributes
        // must be assigned back for the change to apply.
        dialog?.window?.apply {
            val layoutParams = attributes
            layoutParams?.screenBrightness = 1f
            attributes = layoutParams
        }
    }

    override fun onDestroyView() {
        // Removes the callback added in showQrCodesList before the view is torn down.
        cardsList.unregisterOnPageChangeCallback(pageChangeCallback)

        super.onDestroyView()
    }

    /**
     * Every dismiss skips the state-loss check, so closing after the state is saved does not
     * throw.
     */
    override fun dismiss() = dismissAllowingStateLoss()

    // Loads the QR code of each card one after another, then shows the list
    private fun createCardsQrCodes(index: Int) {
        if (index >= cards.size) {
            showQrCodesList()
        } else {
            cards[index].let { card ->
                if (card.isAbonadoCard == true || card.showQrCode == true) {
                    // A null mainUser, or a null verified together with a null
                    // requiresVerification, counts as unverified and gives REQUIRES_ID.
                    val isVerified =
                        card.mainUser?.verified == true || (card.mainUser?.requiresVerification == false)

                    // If the load fails, only ERROR with a null drawable is recorded; the error
                    // drawable passed to onLoadFailed is not kept.
                    Glide.with(this)
                        .load(
                            Base64.decode(
                                card.entrances?.firstOrNull()?.access?.barcode?.barcodeBase64
                                    ?: "", Base64.DEFAULT
                            )
                        )
                        .error(R.drawable.abonado_card_unavailable_qr_code)
                        .into(object : CustomTarget<Drawable>() {
                            // Nothing is released here, because the drawable stays referenced in
                            // cardStateQrCode.
                            override fun onLoadCleared(placeholder: Drawable?) {}

                            override fun onResourceReady(
                                resource: Drawable,
                                transition: Transition<in Drawable>?
                            ) {
                                cardStateQrCode.add(
                                    Pair(
                                        if (isVerified) CardState.VALID else
                                            CardState.REQUIRES_ID,
                                        resource
                                    )
                                )

                                createCardsQrCodes(index + 1)
                            }

                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                super.onLoadFailed(errorDrawable)

                                cardStateQrCode.add(Pair(CardState.ERROR, null))

                                createCardsQrCodes(index + 1)
                            }
                        })
                } else {
                    cardStateQrCode.add(Pair(CardState.NOT_ABONADO, null))

                    createCardsQrCodes(index + 1)
                }
            }
        }
    }

    private fun showLoading() = switchFlipperView(FLIPPER_INDEX_LOADING)

    private fun showContent() = switchFlipperView(FLIPPER_INDEX_CONTENT)

    /**
     * Dismisses instead of showing an empty pager when no entries were recorded.
     */
    private fun showQrCodesList() {
        if (cardStateQrCode.isNotEmpty()) {
            cardsList.apply {
                // Keeps one page on each side laid out, and with clipToPadding off those
                // neighbours show in the padding.
                offscreenPageLimit = 1
                clipToPadding = false
                // Neighbouring pages peek in and are shrunk vertically
                setPageTransformer { page, offset ->
                    page.translationX = -ExtensionUtils.convertDpToPixelInt(32) * offset
                    page.scaleY = (1 - abs(offset) * 0.25f)
                }
                registerOnPageChangeCallback(pageChangeCallback)
                adapter = CardQrCodeListAdapter(cards, cardStateQrCode)

                // Posted so the initial page is set after the pager has its adapter and layout; a
                // missing index falls back to page 0.
                post {
                    cardsList.currentItem = arguments?.getInt(BUNDLE_EXTRA_INDEX) ?: 0
                }
            }

            showContent()
        } else {
            dismissAllowingStateLoss()
        }
    }

    private fun switchFlipperView(index: Int) {
        // Assigns the child only when it differs from the one already shown.
        if (viewFlipper?.displayedChild != index) {
            viewFlipper?.displayedChild = index
        }
    }

    /**
     * Sets the message, label and action button for the page's state; the index must already have
     * a cardStateQrCode entry.
     */
    private fun updateUI(index: Int) {
        when (cardStateQrCode[index].first) {
            CardState.ERROR -> {
                message.text =
                    getString(R.string.abonado_card_qr_code_generic_error_bottom_message)
                actionButton.text =
                    getString(R.string.card_options_refresh_card)

                message.visibility = View.VISIBLE
                validateIdLabel.visibility = View.GONE
                actionButton.visibility = View.VISIBLE

                actionButton.isEnabled = true
            }

            CardState.VALID -> {
                message.text =
                    getString(R.string.abonado_card_info_description)

                message.visibility = View.VISIBLE
                validateIdLabel.visibility = View.GONE
                // INVISIBLE keeps the button's space, so the layout does not shift between pages.
                actionButton.visibility = View.INVISIBLE

                actionButton.isEnabled = false
            }

            CardState.NOT_ABONADO -> {
                // The message text from the previous page stays set but is hidden.
                actionButton.visibility = View.INVISIBLE
                message.visibility = View.INVISIBLE
                validateIdLabel.visibility = View.GONE

                actionButton.isEnabled = false
            }
            CardState.REQUIRES_ID -> {
                message.text =
                    getString(R.string.abonado_card_info_description)
                actionButton.text =
                    getString(R.string.membership_card_validate_id_card)

                message.visibility = View.VISIBLE
                // Shared cards hide the validate label and the button and leave the button
                // disabled; only the user's own cards can start ID validation.
                validateIdLabel.visibility =
                    if (cards[index].isShared) View.GONE else View.VISIBLE
                actionButton.visibility =
                    if (cards[index].isShared) View.GONE else View.VISIBLE

                actionButton.isEnabled = !cards[index].isShared
            }
        }
    }

    /**
     * Each setter returns this so calls can be chained before show; set them before the user taps,
     * since a tap invokes whichever callback is current.
     */
    fun setOnCustomerSupportAction(clickAction: (CardModel) -> Unit): CardsQrCodeDialog {
        onCustomerSupportAction = clickAction

        return this
    }

    fun setRefreshCardClickAction(clickAction: (Int) -> Unit): CardsQrCodeDialog {
        refreshCardAction = clickAction

        return this
    }

    fun setValidateIdCardClickAction(clickAction: (CardModel) -> Unit): CardsQrCodeDialog {
        validateIdCardClickAction = clickAction

        return this
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Adds the fragment without a container through an asynchronous commit.
        manager.beginTransaction().add(this, tag).commit()
    }

    /**
     * Uses the class's simple name as the fragment tag.
     */
    fun show(manager: FragmentManager) {
        show(manager, TAG)
    }
}
