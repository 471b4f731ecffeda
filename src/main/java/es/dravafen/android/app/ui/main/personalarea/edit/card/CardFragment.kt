/*
 * Shows the user's cards as pages in a pager inside a view flipper that switches between content,
 * loading, network-error, generic-error and empty states, all driven by the presenter through the
 * CardContract.View callbacks. When the view is created, setupUI configures the pager and the
 * empty-state buttons, then loadContent asks the presenter for stored cards, which come back
 * through onCardsReceived. Clicks on a card open QR, options, refresh or share dialogs, which in
 * turn call the presenter to refresh, exclude or fetch a share link. A card id passed in the
 * arguments is opened in the QR dialog once, on the first non-empty delivery of cards.
 */
package es.dravafen.android.app.ui.main.personalarea.edit.card

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ViewFlipper

import androidx.annotation.StringRes
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.snackbar.Snackbar

import cr.legend.base.framework.Presenter
import cr.legend.base.framework.util.IntentUtils

import es.dravafen.android.Globals.Companion.CardShareOption
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.app.R
import es.dravafen.android.app.ui.main.personalarea.edit.card.addabonado.AddAbonadoCardActivity
import es.dravafen.android.app.ui.main.personalarea.edit.membership.validation.ValidationActivity
import es.dravafen.android.app.util.membership.VCFAlertDialog2
import es.dravafen.android.app.util.views.card.CardOptionsDialog
import es.dravafen.android.app.util.views.card.CardsQrCodeDialog
import es.dravafen.android.app.util.views.card.RefreshCardDialog
import es.dravafen.android.app.util.views.card.ShareCardDialog
import es.dravafen.android.app.util.views.card.VCFNoAbonadoCardView
import es.dravafen.android.base.VCFBaseViewFragment
import es.dravafen.android.club.util.VCFAppBarLayoutOffsetCallback
import es.dravafen.android.dao.model.CardModel
import es.dravafen.android.util.LocaleManager
import es.dravafen.android.util.MainActivityMethods
import es.dravafen.android.util.TPI18nManager
import es.dravafen.android.util.Utils
import es.dravafen.android.util.tools.ExtensionUtils.convertDpToPixelInt
import es.dravafen.android.util.tools.ExtensionUtils.showErrorDialog
import es.dravafen.android.util.views.VCFCardView
import es.dravafen.android.util.views.VCFSnackbar

/**
 * Also receives app bar offset changes, so the state views can pad their bottoms and keep their
 * content above the collapsing area.
 */
class CardFragment : VCFBaseViewFragment(), CardContract.View, VCFAppBarLayoutOffsetCallback {
    /**
     * Id of the card to open in the QR dialog once cards arrive; readBundle sets it from the
     * arguments and onCardsReceived clears it after the first non-empty delivery.
     */
    private var cardId = ""
    /**
     * Lazy, so requireContext runs only on first use, once the fragment is attached; the base
     * class reaches the same instance through presenter.
     */
    private val cardPresenter by lazy {
        CardPresenter(requireContext(), this)
    }

    /**
     * Null until the first onCardsReceived builds it, so openCard sees an empty list before then
     * and does nothing.
     */
    private var adapter: CardsListAdapter? = null

    override val presenter: Presenter<*>
        get() = cardPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_card, container, false)

    /**
     * setupUI runs before loadContent, so the pager's transformer and the empty-view buttons are
     * in place before any cards are shown.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ValenciaApplication.getInstance(context)?.setScreenName(activity, "Profile - Cards", null)
        setupUI()
        loadContent()
    }

    /**
     * Negative offsets are ignored. The bottom padding is verticalOffset plus totalScrollRange, so
     * offset 0 with a 200px range pads each state view by 200px; post applies it from the main
     * thread's queue instead of inside the callback.
     */
    override fun onAppBarOffsetChanged(totalScrollRange: Int, verticalOffset: Int) {
        if (verticalOffset >= 0) {
            view?.findViewById<ViewFlipper>(R.id.flipper)?.post {

                val bottomPadding = verticalOffset + totalScrollRange
                view?.findViewById<VCFNoAbonadoCardView>(R.id.noAbonadoView)?.setPadding(0, 0, 0, bottomPadding)
                view?.findViewById<View>(R.id.errorView)?.setPadding(0, 0, 0, bottomPadding)
                view?.findViewById<View>(R.id.loadingView)?.setPadding(0, 0, 0, bottomPadding)
                view?.findViewById<View>(R.id.networkErrorView)?.setPadding(0, 0, 0, bottomPadding)
                view?.findViewById<ViewPager2>(R.id.cardsList)?.setPadding(0, 0, 0, bottomPadding)
            }
        }
    }

    /**
     * cardId changes only when the key is present; a missing key leaves it blank, so no card is
     * opened automatically.
     */
    override fun readBundle() {
        arguments?.let { bundle ->
            if (bundle.containsKey(BUNDLE_EXTRA_CARD_ID)) {
                cardId = bundle.getString(BUNDLE_EXTRA_CARD_ID, "")
            }
        }
    }

    /**
     * Each state callback selects one flipper child by its index constant.
     */
    override fun showLoading() {
        switchFlipperView(FLIPPER_POSITION_LOADING)
    }

    override fun showConnectionError() {
        switchFlipperView(FLIPPER_POSITION_NO_NETWORK)
    }

    override fun showGenericErrorView(message: String?) {
        switchFlipperView(FLIPPER_POSITION_GENERIC_ERROR)
    }

    override fun showContent() {
        switchFlipperView(FLIPPER_POSITION_CONTENT)
    }

    /**
     * The empty view is resized before the flipper switches to it.
     */
    override fun showEmptyView() {
        view?.findViewById<VCFNoAbonadoCardView>(R.id.noAbonadoView)!!.resizeContent()
        switchFlipperView(FLIPPER_POSITION_EMPTY_VIEW)
    }

    override fun displayErrorMessage() {
        val title = getString(R.string.error_message_generic_title)
        val message = getString(R.string.error_message_generic_message)
        childFragmentManager.showErrorDialog(title, message, getString(R.string.ok))
    }

    /**
     * Each outcome of a card refresh is shown as a short snackbar rather than a dialog.
     */
    override fun onCardSuccessfullyRefreshed() {
        showSnackbar(R.string.refresh_membership_success_message)
    }

    override fun onCardBeingRefreshedTooManyTimes() {
        showSnackbar(R.string.refresh_membership_too_many_times_error_message)
    }

    override fun onErrorRefreshingCard() {
        showSnackbar(R.string.refresh_membership_error_message)
    }

    override fun onCardsReceived(cards: List<CardModel>) {
        // The adapter is built only on the first delivery, and attached to each new pager. Later
        // deliveries only replace its list, so the click handlers and pager setup are kept.
        if (adapter == null) {
            // Tapping a card's avatar opens the QR dialog at that position; its refresh action
            // hands the position back to the adapter's forceMoreOptionsClick instead of refreshing
            // directly.
            adapter = CardsListAdapter(
                onAvatarClickListener = { position, cardsList ->
                    CardsQrCodeDialog.newInstance(position, cardsList)
                        .setOnCustomerSupportAction { card -> onCustomerSupportClicked(card) }
                        .setRefreshCardClickAction { cardPosition -> adapter?.forceMoreOptionsClick(cardPosition) }
                        .setValidateIdCardClickAction { card ->
                            startActivity(ValidationActivity.getIntent(requireContext(), card.mainUser?.uuid ?: ""))
                        }
                        .show(childFragmentManager)
                },
                onMoreOptionsClickListener = { card, cardView ->
                    // If the card is not a member card and isn't shared
                    if (!card.isMemberCard && !card.isMemberCard && !card.isShared) {
                        // Three cases: a card that is neither a member card nor shared goes
                        // straight to the refresh dialog; a shared card can be refreshed or
                        // excluded; the else branch, a member card that isn't shared, offers
                        // upgrade or refresh.
                        showRefreshCardDialog(card, cardView)
                    } else if (card.isShared) {
                        // Shared card == shared cards can only be refreshed and excluded
                        CardOptionsDialog.newInstance()
                            .configureFirstOption(getString(R.string.card_options_refresh_card))
                            { showRefreshCardDialog(card, cardView) }
                            .configureSecondOption(getString(R.string.card_options_exclude_from_my_cards))
                            {
                                // Exclusion needs confirmation: only the right button, labelled
                                // with the dialog's title string, calls excludeCard with the card
                                // id; the left button just closes the dialog.
                                VCFAlertDialog2.newInstance()
                                    .setTitle(getString(R.string.card_options_exclude_from_my_cards_dialog_title))
                                    .setMessage(getString(R.string.card_options_exclude_from_my_cards_dialog_message))
                                    .setRightButton(getString(R.string.card_options_exclude_from_my_cards_dialog_title), true,
                                        { cardPresenter.excludeCard(card.id) }
                                    )
                                    .setLeftButton(getString(R.string.single_sign_on_authentication_cancel))
                                    .show(childFragmentManager)
                            }
                            .show(childFragmentManager)
                    } else {
                        // normal card (not shared)
                        CardOptionsDialog.newInstance()
                            .configureFirstOption(getString(R.string.card_options_upgrade_to_abonado))
                            {
                                // Any %lan% placeholder is replaced with the converted locale
                                // before the i18n lookup, which may swap the whole URL for a
                                // translated setting.
                                val locale = LocaleManager(requireContext())
                                val url = "https://support.club.example/hc/es/categories/4403408321170-ABONOS-21-22"
                                    .replace("%lan%", locale.getConvertedLocale(requireContext().resources), false)
                                val localizedUrl = TPI18nManager.getI18nInstance(context).resolveSetting(url, R.string.become_abonado_url_i18n)
                                Utils.openUrl(requireContext(), localizedUrl)
                            }
                            .configureSecondOption(getString(R.string.card_options_refresh_card))
                            { showRefreshCardDialog(card, cardView) }
                            .show(childFragmentManager)
                    }
                },
                onRefreshCodeClickListener = { card, qrCodeView ->
                    cardPresenter.refreshCard(card, qrCodeView)
                    qrCodeView.showQrCodeLoading()
                },
                onShareCardClickListener = { card -> cardPresenter.getShareCardLink(card.id) },
                onValidateCardClickListener = { card ->
                    startActivity(ValidationActivity.getIntent(requireContext(), card.mainUser?.uuid ?: ""))
                }
            )
        }
        // The adapter is assigned only when the pager holds a different instance, so repeated
        // deliveries don't rebind the pager to the same adapter.
        view?.findViewById<ViewPager2>(R.id.cardsList)!!.let { if (it.adapter !== adapter) it.adapter = adapter }

        // The whole list is replaced and every page is rebound; there is no diffing against the
        // previous list.
        adapter?.cardsList = cards
        adapter?.notifyDataSetChanged()

        (activity as? MainActivityMethods)?.showLoadingView(false)

        // indexOfFirst returns -1 when no card has the id, and that is turned into null so no
        // dialog opens. With ids [a, b, c] and cardId "b" the dialog opens at index 1; with "z"
        // nothing opens. cardId is cleared either way, so later deliveries never reopen it.
        if (cards.isNotEmpty() && cardId.isNotBlank()) {
            var selectedIndex: Int? = cards.indexOfFirst { it.id == cardId }
            if (selectedIndex == -1) {
                selectedIndex = null
            }

            selectedIndex?.let { index ->
                CardsQrCodeDialog.newInstance(index, adapter?.cardsList ?: listOf())
                    .setOnCustomerSupportAction { card -> onCustomerSupportClicked(card) }
                    .setRefreshCardClickAction { position -> adapter?.forceMoreOptionsClick(position) }
                    .setValidateIdCardClickAction { card ->
                        startActivity(ValidationActivity.getIntent(requireContext(), card.mainUser?.uuid ?: ""))
                    }
                    .show(childFragmentManager)
            }

            cardId = ""
        }
    }

    /**
     * Same lookup as onCardsReceived but against the adapter's current list, and the stored cardId
     * is left untouched; a blank id, an unknown id or no cards yet opens nothing.
     */
    fun openCard(cardId: String) {
        val cards = adapter?.cardsList ?: listOf()
        (activity as? MainActivityMethods)?.showLoadingView(false)

        if (cards.isNotEmpty() && cardId.isNotBlank()) {
            var selectedIndex: Int? = cards.indexOfFirst { it.id == cardId }
            if (selectedIndex == -1) {
                selectedIndex = null
            }

            selectedIndex?.let { index ->
                CardsQrCodeDialog.newInstance(index, cards)
                    .setOnCustomerSupportAction { card -> onCustomerSupportClicked(card) }
                    .setRefreshCardClickAction { position -> adapter?.forceMoreOptionsClick(position) }
                    .setValidateIdCardClickAction { card ->
                        startActivity(ValidationActivity.getIntent(requireContext(), card.mainUser?.uuid ?: ""))
                    }
                    .show(childFragmentManager)
            }
        }
    }

    /**
     * The retrieved link is passed to the share handlers as their id argument and formatted into
     * the share text with the user name.
     */
    override fun onCardShareLinkRetrieved(userName: String, link: String) {
        ShareCardDialog.newInstance(link)
            .setOnShareOptionClickAction { option -> onShareOptionSelected(option, link, userName) }
            .show(childFragmentManager)
    }

    /**
     * Uses the non-null view, so it must run after onCreateView has inflated the layout.
     */
    private fun setupUI() {
        val cardsList = view?.findViewById<ViewPager2>(R.id.cardsList)!!
        // One page on each side stays laid out, and with clipToPadding off the neighbours are
        // drawn in the pager's padding area.
        cardsList.offscreenPageLimit = 1
        cardsList.clipToPadding = false

        // position is 0 for the centred page and ±1 for its neighbours. A neighbour at 1 is
        // shifted 32dp toward the centre and scaled vertically to 0.85; a page halfway across, at
        // 0.5, is scaled to 0.925.
        cardsList.setPageTransformer { page, position ->
            val horizontalMargin = 32.convertDpToPixelInt()
            page.translationX = -horizontalMargin * position

            page.scaleY = 1 - kotlin.math.abs(position) * 0.15f
        }

        val become = "https://www.club.example/%lan%/membership/types?mobile_app=1&session=%session%"
        var becomeUrl: String? = become.replace("%lan%", LocaleManager(requireContext()).getConvertedLocale(requireContext().resources), false)
        val accessToken = cardPresenter.getAccessToken()
        // The session token is inserted after translation, so a translated URL still gets it. If
        // resolveSetting returns null, the become-member button gets no listener.
        becomeUrl =
            TPI18nManager.getI18nInstance(context).resolveSetting(becomeUrl, R.string.become_member_url_i18n)
                ?.replace("%session%", accessToken, false)

        // A null or empty URL leaves the become-member button without a click listener.
        if (!becomeUrl.isNullOrEmpty()) {
            view?.findViewById<VCFNoAbonadoCardView>(R.id.noAbonadoView)!!
                .setBecomeMemberButtonClickListener {
                    Utils.openUrl(context, becomeUrl)
                }
        }

        // The add-card button is always wired; it starts AddAbonadoCardActivity for a result under
        // ABONADO_CARD_REQUEST_CODE.
        view?.findViewById<VCFNoAbonadoCardView>(R.id.noAbonadoView)!!
            .setAddAbonadoCardButtonClickListener {
                startActivityForResult(Intent(requireContext(), AddAbonadoCardActivity::class.java),
                    ABONADO_CARD_REQUEST_CODE)
            }
    }

    /**
     * Reads the stored cards through the presenter; results arrive through the View callbacks, not
     * a return value.
     */
    private fun loadContent() {
        cardPresenter.getCardsFromDB()
    }

    /**
     * The loading state is shown on the same card view that was passed to refreshCard, after the
     * call has been made.
     */
    private fun showRefreshCardDialog(card: CardModel, qrCodeView: VCFCardView) {
        RefreshCardDialog.newInstance()
            .setOnCustomerSupportClickAction { onCustomerSupportClicked(card) }
            .setOnRefreshInfoClickAction {
                cardPresenter.refreshCard(
                    card,
                    qrCodeView
                )
                qrCodeView.showQrCodeLoading()
            }
            .show(childFragmentManager)
    }

    /**
     * Each email field is first resolved through the i18n manager and falls back to the built-in
     * value when resolution returns null.
     */
    private fun onCustomerSupportClicked(card: CardModel) {
        val tpI18nManager = TPI18nManager.getI18nInstance(context)
        var email = tpI18nManager.resolveSetting("support@club.example", R.string.settings_support_email_i18n)

        if (email == null) {
            email = "support@club.example"
        }

        // The subject is formatted with the membership's current number and avet id; when
        // membership is null, both arguments are null.
        var subject = getString(R.string.refresh_card_email_subject, card.membership?.currentNumber, card.membership?.avetId)
        val tempSubject = TPI18nManager.getI18nInstance(context).resolveSetting(subject, R.string.refresh_card_email_subject_i18n)

        if (tempSubject != null) subject = tempSubject

        var txt = TPI18nManager.getI18nInstance(context).resolveSetting(getString(R.string.settings_support_body), R.string.settings_support_body_i18n)

        if (txt == null) {
            txt = getString(R.string.settings_support_body)
        }

        // sendEmail returning false is taken to mean no mail client could handle the request, and
        // an error dialog is shown instead.
        if (!IntentUtils.sendEmail(requireActivity(), email, subject, txt)) {
            var error = TPI18nManager.getI18nInstance(context).resolveString(getString(R.string.error_no_email_client), R.string.error_no_email_client_i18n)

            if (error == null) {
                error = getString(R.string.error_no_email_client)
            }

            childFragmentManager.showErrorDialog(getString(R.string.error_message_generic_title), error, getString(R.string.ok))
        }
    }

    /**
     * Only email, SMS and the messaging-app option do anything; every other option is silently
     * ignored.
     */
    private fun onShareOptionSelected(option: CardShareOption, id: String, userName: String) {
        when (option) {
            CardShareOption.EMAIL -> handleEmailShareOption(id, userName)
            CardShareOption.SMS -> handleSmsShareOption(id, userName)
            CardShareOption.WHATSAPP -> handleWhatsAppShareOption(id, userName)
            else -> {
            }
        }
    }

    /**
     * ACTION_SENDTO with a mailto: URI limits the chooser to mail apps; if none is installed,
     * startActivity throws ActivityNotFoundException, which leads to the generic error dialog.
     */
    private fun handleEmailShareOption(id: String, userName: String) {
        val shareText = getString(R.string.card_share_text, id, userName)

        try {
            val emailIntent = Intent(Intent.ACTION_SENDTO)
            emailIntent.data = Uri.parse("mailto:")
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.abonado_card_share_email_subject))
            emailIntent.putExtra(Intent.EXTRA_TEXT, shareText)
            startActivity(emailIntent)
        } catch (e: ActivityNotFoundException) {
            showShareErrorMessage()
        }
    }

    /**
     * The text travels in the sms_body extra of an smsto: intent, with no recipient set.
     */
    private fun handleSmsShareOption(id: String, userName: String) {
        val shareText = getString(R.string.card_share_text, id, userName)

        try {
            val smsIntent = Intent(Intent.ACTION_SENDTO)
            smsIntent.data = Uri.parse("smsto:")
            smsIntent.putExtra("sms_body", shareText)
            startActivity(smsIntent)
        } catch (e: ActivityNotFoundException) {
            showShareErrorMessage()
        }
    }

    /**
     * setPackage restricts the plain-text send to one app package; if that app is missing,
     * ActivityNotFoundException is caught and the error dialog is shown.
     */
    private fun handleWhatsAppShareOption(id: String, userName: String) {
        val shareText = getString(R.string.card_share_text, id, userName)

        try {
            val whatsAppIntent = Intent(Intent.ACTION_SEND)
            whatsAppIntent.type = "text/plain"
            whatsAppIntent.setPackage("com.whatsapp")
            whatsAppIntent.putExtra(Intent.EXTRA_TEXT, shareText)
            startActivity(whatsAppIntent)
        } catch (e: ActivityNotFoundException) {
            showShareErrorMessage()
        }
    }

    /**
     * Title and message go through resolveString, each falling back to its local string when
     * resolution returns null.
     */
    private fun showShareErrorMessage() {
        var title = TPI18nManager.getI18nInstance(context).resolveString(
            getString(R.string.error_message_generic_title),
            R.string.error_message_generic_title_i18n
        )

        if (title == null) {
            title = getString(R.string.error_message_generic_title)
        }

        var message = TPI18nManager.getI18nInstance(context).resolveString(
            getString(R.string.error_message_generic_message),
            R.string.error_message_generic_message_i18n
        )

        if (message == null) {
            message = getString(R.string.error_message_generic_message)
        }

        childFragmentManager.showErrorDialog(title, message, getString(R.string.ok))
    }

    /**
     * The host activity must contain a view with id snackbarContainer; the non-null cast throws
     * otherwise. The action button only dismisses the snackbar.
     */
    private fun showSnackbar(@StringRes messageId: Int) {
        VCFSnackbar.make(activity?.findViewById<ViewGroup>(R.id.snackbarContainer) as ViewGroup, Snackbar.LENGTH_SHORT).apply {
            val text = getString(messageId)
            setText(text)
            setAction(getString(R.string.abonado_card_snackbar_dismiss)) { dismiss() }
        }.show()
    }

    /**
     * The child is set only when it differs, so repeated calls for the current state leave the
     * flipper as it is.
     */
    private fun switchFlipperView(position: Int) {
        if (view?.findViewById<ViewFlipper>(R.id.flipper)?.displayedChild != position) {
            view?.findViewById<ViewFlipper>(R.id.flipper)?.displayedChild = position
        }
    }

    companion object {
        private val TAG: String = CardFragment::class.java.simpleName

        /**
         * These indexes must match the order of the flipper's children in fragment_card.
         */
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4

        private const val BUNDLE_EXTRA_CARD_ID = "bundle_extra_card_id"

        private const val ABONADO_CARD_REQUEST_CODE = 101

        /**
         * Passing a blank id opens no card, because the lookups in onCardsReceived and openCard
         * skip blank ids.
         */
        fun newInstance(cardId: String): CardFragment {
            val fragment = CardFragment()
            val bundle = Bundle().apply {
                putString(BUNDLE_EXTRA_CARD_ID, cardId)
            }

            fragment.arguments = bundle
            return fragment
        }
    }
}
