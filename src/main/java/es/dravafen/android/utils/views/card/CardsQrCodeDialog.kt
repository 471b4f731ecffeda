/*
 * Shows a full-screen dialog with a swipeable pager of cards, each with a QR code decoded from the
 * card's Base64 barcode. Opening or refreshing fills `cards`, then loads the images one at a time
 * through Glide and appends one state/drawable pair per card to `cardStateQrCode`. Index i of that
 * list therefore matches `cards[i]`. Once every card has an entry, the pager is built over both
 * lists, and `updateUI` sets the message and action button for the selected page. `loadGeneration`
 * makes late results from an earlier load get dropped after a refresh.
 */
package es.dravafen.android.utils.views.card

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import es.dravafen.android.R
import es.dravafen.android.data.model.CardModel
import es.dravafen.android.databinding.DialogCardsQrCodeBinding
import es.dravafen.android.utils.showChildAtIndex
import es.dravafen.android.utils.tools.ExtensionUtils

import kotlin.math.abs

class CardsQrCodeDialog: DialogFragment() {

    companion object {

        private const val BUNDLE_EXTRA_CARDS = "bundle_extra_cards"
        private const val BUNDLE_EXTRA_INDEX = "bundle_extra_index"

        private const val FLIPPER_INDEX_CONTENT = 0
        private const val FLIPPER_INDEX_LOADING = 1


        private val TAG = CardsQrCodeDialog::class.java.simpleName

        /**
         * The cards go into the fragment arguments, copied into an ArrayList as the Bundle call
         * requires, so the system can recreate the dialog with them. `index` is the page selected
         * once loading ends.
         */
        fun newInstance(index: Int, cards: List<CardModel>) = CardsQrCodeDialog().apply {
            arguments = Bundle().apply {
                putInt(BUNDLE_EXTRA_INDEX, index)
                putParcelableArrayList(BUNDLE_EXTRA_CARDS, ArrayList(cards))
            }
        }
    }

    private lateinit var binding: DialogCardsQrCodeBinding

    /**
     * Only pages inside `cards` reach `updateUI`, which reads `cardStateQrCode` at the same
     * position.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            if (position < cards.size) {
                updateUI(position)
            }
        }
    }

    internal var cards: List<CardModel> = listOf()
    /**
     * Kept parallel to `cards`, with one entry appended per card in order, and shared with the
     * pager adapter. The drawable is null for NOT_ABONADO and ERROR entries.
     */
    private val cardStateQrCode: ArrayList<Pair<CardState, Drawable?>> = arrayListOf()
    /**
     * The three callbacks default to no-ops, so a click before a setter is called does nothing.
     */
    private var onCustomerSupportAction: (CardModel) -> Unit = {}
    private var validateIdCardClickAction: (CardModel) -> Unit = {}
    private var refreshCardAction: (Int) -> Unit = {}
    /**
     * Each load chain captures this value. A refresh bumps it so that callbacks still pending from
     * the old chain return early.
     */
    private var loadGeneration = 0

    /**
     * Routing every dismiss through the state-loss variant keeps a dismiss after the host saved
     * its state from throwing.
     */
    override fun dismiss() {
        dismissAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Window features must be requested before the dialog's content is set, so this happens
        // before the view is returned.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        binding = DialogCardsQrCodeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // The callback is registered on this view's pager in `showQrCodesList`, so it is removed
        // here along with the view.
        binding.cardsList.unregisterOnPageChangeCallback(pageChangeCallback)
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val layoutParams = window.attributes
            // Full brightness while the dialog is visible makes the QR code easier to scan.
            layoutParams?.screenBrightness = 1f
            window.attributes = layoutParams
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val cardsFromArguments = arguments?.getParcelableArrayList<CardModel>(BUNDLE_EXTRA_CARDS) ?: listOf()
        cards = cardsFromArguments
        if (cardsFromArguments.isEmpty()) {
            // With no cards there is nothing to show, so the dialog closes at once.
            dismissAllowingStateLoss()
        } else {
            showLoading()
            createCardsQrCodes(0)
            binding.actionButton.setOnClickListener {
                // Clicks only act for REQUIRES_ID and ERROR pages. On VALID and NOT_ABONADO pages
                // the button is hidden and disabled by `updateUI`.
                val currentPosition = binding.cardsList.currentItem
                if (cardStateQrCode[currentPosition].first == CardState.REQUIRES_ID) {
                    validateIdCardClickAction(cards[currentPosition])
                } else if (cardStateQrCode[currentPosition].first == CardState.ERROR) {
                    // For an ERROR card a nested dialog offers support or a refresh. Either choice
                    // reports the card or its position and closes this dialog.
                    RefreshCardDialog.newInstance()
                        .setOnCustomerSupportClickAction {
                            // trigger customer support action with the current abonado card
                            onCustomerSupportAction(cards[currentPosition])
                            // dismiss the dialog
                            dismissAllowingStateLoss()
                        }
                        .setOnRefreshInfoClickAction {
                            // trigger refresh card action with the current position
                            refreshCardAction(currentPosition)
                            // dismiss the dialog
                            dismissAllowingStateLoss()
                        }
                        .show(childFragmentManager)
                }
            }
            binding.closeButton.setOnClickListener {
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Refresh the cards list and QR codes list
     */
    fun refreshContent(newCardsList: List<CardModel>) {
        cards = newCardsList
        if (newCardsList.isEmpty()) {
            dismissAllowingStateLoss()
        } else {
            // Bumping the generation before clearing stops any image still loading for the old
            // list from appending to the new one. Example: a refresh arriving while card 2 of
            // generation 0 is loading sets the generation to 1, so card 2's result is ignored and
            // a new chain starts at card 0.
            loadGeneration++
            cardStateQrCode.clear()
            showLoading()
            createCardsQrCodes(0)
        }
    }

    /**
     * Load the QR code of each card, one after another, starting at the given index
     */
    private fun createCardsQrCodes(index: Int) {
        // Recursion ends once every card has an entry, so the pager is only built with the lists
        // the same length.
        if (index >= cards.size) {
            showQrCodesList()
        } else {
            val card = cards[index]
            // Only abonado cards or cards flagged to show a QR code get an image. The others are
            // recorded as NOT_ABONADO without a request.
            if (card.isAbonadoCard || card.showQrCode == true) {
                // The card counts as verified when its main user is verified or does not need
                // verification. For example, verified null with requiresVerification false gives
                // VALID, while verified false with requiresVerification true gives REQUIRES_ID.
                val isCardVerified = (card.mainUser?.verified == true || card.mainUser?.requiresVerification == false)
                val generation = loadGeneration
                // Binding Glide to this fragment ties each request to the dialog's lifecycle. The
                // next card is requested only from inside the callbacks, so entries are appended
                // in card order.
                Glide
                    .with(this)
                    .load(
                        Base64.decode(
                            card.entrances?.firstOrNull()?.access?.barcode?.barcodeBase64 ?: "",
                            Base64.DEFAULT
                        )
                    )
                    .error(R.drawable.abonado_card_unavailable_qr_code)
                    .into(object : CustomTarget<Drawable>() {
                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable>?
                        ) {
                            if (generation != loadGeneration) return
                            cardStateQrCode.add(Pair(if (isCardVerified) CardState.VALID else CardState.REQUIRES_ID, resource))
                            createCardsQrCodes(index + 1)
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            // A failed decode or load records ERROR with no drawable, and the
                            // chain moves on to the next card.
                            if (generation != loadGeneration) return
                            cardStateQrCode.add(Pair(CardState.ERROR, null))
                            createCardsQrCodes(index + 1)
                        }

                        // Left empty so the drawable held in `cardStateQrCode` is not replaced
                        // when Glide clears the target.
                        override fun onLoadCleared(placeholder: Drawable?) {}
                    })
            } else {
                cardStateQrCode.add(Pair(CardState.NOT_ABONADO, null))
                createCardsQrCodes(index + 1)
            }
        }
    }

    /**
     * Show the content
     */
    private fun showContent() {
        showChildAtIndex(binding.viewFlipper, FLIPPER_INDEX_CONTENT)
    }

    /**
     * Show the loading animation
     */
    private fun showLoading() {
        showChildAtIndex(binding.viewFlipper, FLIPPER_INDEX_LOADING)
    }

    /**
     * Show the QR codes list
     */
    private fun showQrCodesList() {
        if (cardStateQrCode.isEmpty()) {
            dismissAllowingStateLoss()
        } else {
            binding.cardsList.apply {
                // Keeping one neighbour laid out, and not clipping to padding, lets the adjacent
                // cards peek in beside the current one.
                offscreenPageLimit = 1
                clipToPadding = false
                setPageTransformer { page, position ->
                    page.translationX = - (ExtensionUtils.run { 32.convertDpToPixelInt() }) * position
                    page.scaleY = 1 - (0.25f * abs(position))
                }
                registerOnPageChangeCallback(pageChangeCallback)

                // The first load creates the adapter. A refresh replaces it with one over the new
                // cards and calls updateUI directly, because onPageSelected may not fire when the
                // current position does not change.
                if (adapter == null) {
                    adapter = CardQrCodeListAdapter(cards, cardStateQrCode)
                } else {
                    adapter = CardQrCodeListAdapter(cards, cardStateQrCode)
                    updateUI(binding.cardsList.currentItem)
                }
            }
            // Posted so the index from the arguments is applied after the new adapter is attached.
            // A refresh therefore returns to that starting index, not to the page the user had
            // swiped to.
            binding.cardsList.post {
                binding.cardsList.currentItem = arguments?.getInt(BUNDLE_EXTRA_INDEX) ?: 0
            }
            showContent()
        }
    }

    /**
     * Update the UI based on the given position
     * @param position The current position
     */
    private fun updateUI(position: Int) {
        // ERROR is handled by the else branch, which shows the refresh text and an enabled button.
        when (cardStateQrCode[position].first) {
            CardState.VALID -> {
                binding.message.text = getString(R.string.abonado_card_info_description)
                binding.message.isVisible = true
                binding.validateIdLabel.isVisible = false
                binding.actionButton.isInvisible = true
                binding.actionButton.isEnabled = false
            }
            // `isInvisible` keeps the message's space in the layout while hiding it, so pages
            // without a message do not shift the layout.
            CardState.NOT_ABONADO -> {
                binding.actionButton.isInvisible = true
                binding.message.isInvisible = true
                binding.validateIdLabel.isVisible = false
                binding.actionButton.isEnabled = false
            }
            CardState.REQUIRES_ID -> {
                binding.message.text = getString(R.string.abonado_card_info_description)
                binding.actionButton.text = getString(R.string.membership_card_validate_id_card)
                binding.message.isVisible = true
                val card = cards[position]
                // Shared cards cannot be validated from here, so both the label and the button are
                // removed from the layout for them.
                binding.validateIdLabel.isGone = card.isShared
                binding.actionButton.isGone = card.isShared
                binding.actionButton.isEnabled = !card.isShared
            }
            else -> {
                binding.message.text = getString(R.string.abonado_card_qr_code_generic_error_bottom_message)
                binding.actionButton.text = getString(R.string.card_options_refresh_card)
                binding.message.isVisible = true
                binding.validateIdLabel.isGone = true
                binding.actionButton.isVisible = true
                binding.actionButton.isEnabled = true
            }
        }
    }

    /**
     * Set the callback triggered when the customer support button is clicked
     *
     * @param clickAction Callback
     * @return [CardsQrCodeDialog]
     */
    fun setOnCustomerSupportAction(clickAction: (CardModel) -> Unit): CardsQrCodeDialog {
        onCustomerSupportAction = clickAction
        return this
    }

    /**
     * Set the callback triggered when the refresh button is clicked
     *
     * @param clickAction Callback
     * @return [CardsQrCodeDialog]
     */
    fun setRefreshCardClickAction(clickAction: (Int) -> Unit): CardsQrCodeDialog {
        refreshCardAction = clickAction
        return this
    }

    /**
     * Set the callback triggered when the validate ID card button is clicked
     *
     * @param clickAction Callback
     * @return [CardsQrCodeDialog]
     */
    fun setValidateIdCardClickAction(clickAction: (CardModel) -> Unit): CardsQrCodeDialog {
        validateIdCardClickAction = clickAction
        return this
    }

    /**
     * Uses the class's simple name as the fragment tag.
     */
    fun show(manager: FragmentManager) {
        this.show(manager, TAG)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Adds the dialog through a plain commit. This throws if the manager has already saved its
        // state, unlike `dismiss`, which tolerates state loss.
        val fragmentTransaction = manager.beginTransaction()
        fragmentTransaction.add(this, tag)
        fragmentTransaction.commit()
    }

    /**
     * Decides what `updateUI` shows and what the action button does for each card.
     */
    enum class CardState {
        VALID, REQUIRES_ID, NOT_ABONADO, ERROR
    }
}
