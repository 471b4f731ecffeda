/*
 * Shows the user's membership cards in a swipeable pager and sends each card action to a dialog,
 * an external app or the presenter. Card actions include opening the QR dialog, refreshing,
 * sharing, excluding, ID validation and emailing support. The presenter loads cards after the view
 * is created and answers through the View contract. onCardsReceived builds the adapter once and
 * then refreshes it, while the show* methods switch the view flipper between content, loading,
 * network error, generic error and empty children. A card id from newInstance is stored by
 * readBundle and, on the first non-empty card delivery, opens that card's QR dialog; openCard does
 * the same later from the list already loaded. App bar scrolling is turned into bottom padding on
 * every flipper child.
 */
package es.dravafen.android.ui.personalarea.edit.card

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import com.google.android.material.snackbar.Snackbar
import cr.legend.base.framework.Presenter
import es.dravafen.android.R
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.VCFBaseViewFragment
import es.dravafen.android.data.model.CardModel
import es.dravafen.android.databinding.FragmentCardBinding
import es.dravafen.android.ui.feed.abonado.AddAbonadoCardActivity
import es.dravafen.android.ui.personalarea.edit.membership.validation.ValidationActivity
import es.dravafen.android.utils.Globals.Companion.CardShareOption
import es.dravafen.android.utils.LocaleManager
import es.dravafen.android.utils.MainActivityMethods
import es.dravafen.android.utils.TPI18nManager
import es.dravafen.android.utils.VCFAppBarLayoutOffsetCallback
import es.dravafen.android.utils.openUrl
import es.dravafen.android.utils.showChildAtIndex
import es.dravafen.android.utils.membership.VCFAlertDialog
import es.dravafen.android.utils.tools.ExtensionUtils
import es.dravafen.android.utils.views.VCFCardView
import es.dravafen.android.utils.views.VCFSnackbar
import es.dravafen.android.utils.views.card.CardOptionsDialog
import es.dravafen.android.utils.views.card.CardsQrCodeDialog
import es.dravafen.android.utils.views.card.RefreshCardDialog
import es.dravafen.android.utils.views.card.ShareCardDialog
import kotlin.math.abs
import util.IntentLauncher

class CardFragment : VCFBaseViewFragment(), CardContract.View, VCFAppBarLayoutOffsetCallback {

  /**
   * Last QR dialog that was created, kept so later card deliveries can push fresh data into it
   * while it is visible.
   */
  private var cardsDialog: CardsQrCodeDialog? = null
  /**
   * Null until the first onCardsReceived, so openCard called before any delivery finds no cards
   * and does nothing.
   */
  var adapter: CardsListAdapter? = null
  private lateinit var binding: FragmentCardBinding

  /**
   * Id of a card to open automatically once cards arrive; empty means none, and it is cleared
   * after one non-empty delivery.
   */
  private var cardId: String = ""

  /**
   * Created on first use, which must happen while the fragment is attached because requireContext
   * throws otherwise.
   */
  private val presenter: CardPresenter by lazy {
    CardPresenter(requireContext(), this)
  }

  override fun getPresenter(): Presenter {
    return presenter
  }

  /**
   * Builds a support email whose subject embeds the card's current number and avet id. The
   * address, subject and body are each resolved through the i18n settings first, and the bundled
   * value is used when the resolver returns null. A null membership makes both format arguments
   * null.
   */
  fun onCustomerSupportClicked(cardModel: CardModel) {
    var supportEmail = TPI18nManager.getI18nInstance(context).resolveSetting(
      "support@club.example", R.string.settings_support_email_i18n
    )
    if (supportEmail == null) {
      supportEmail = "support@club.example"
    }
    var cardEmailSubject = getString(
      R.string.refresh_card_email_subject,
      cardModel.membership?.currentNumber,
      cardModel.membership?.avetId
    )
    val localizedSubject = TPI18nManager.getI18nInstance(context)
      .resolveSetting(cardEmailSubject, R.string.refresh_card_email_subject_i18n)
    if (localizedSubject != null) {
      cardEmailSubject = localizedSubject
    }
    var emailBody = TPI18nManager.getI18nInstance(context)
      .resolveSetting(getString(R.string.settings_support_body), R.string.settings_support_body_i18n)
    if (emailBody == null) {
      emailBody = getString(R.string.settings_support_body)
    }
    // A false result from sendEmail is treated as "no email client", and a localized error dialog
    // is shown instead.
    if (!IntentLauncher.sendEmail(requireActivity(), supportEmail, cardEmailSubject, emailBody)) {
      var errorMessage = TPI18nManager.getI18nInstance(context)
        .resolveString(getString(R.string.error_no_email_client), R.string.error_no_email_client_i18n)
      if (errorMessage == null) {
        errorMessage = getString(R.string.error_no_email_client)
      }
      ExtensionUtils.run { childFragmentManager.showErrorDialog(
        getString(R.string.error_message_generic_title),
        errorMessage,
        getString(R.string.ok)
      ) }
    }
  }

  /**
   * Routes the chosen share option to its channel; every channel sends the same card_share_text
   * message built from the link and user name.
   */
  private fun onShareOptionSelected(shareOption: CardShareOption, cardShareLink: String, cardUserName: String) {
    when (shareOption) {
      CardShareOption.EMAIL -> {
        handleEmailShareOption(cardShareLink, cardUserName)
      }
      CardShareOption.SMS -> {
        handleSmsShareOption(cardShareLink, cardUserName)
      }
      CardShareOption.WHATSAPP -> {
        handleWhatsAppShareOption(cardShareLink, cardUserName)
      }
    }
  }

  /**
   * ACTION_SEND is restricted to one app package, so if that app is not installed startActivity
   * throws ActivityNotFoundException and the generic share error dialog appears.
   */
  private fun handleWhatsAppShareOption(cardShareLink: String, cardUserName: String) {
    val messageBody = getString(R.string.card_share_text, cardShareLink, cardUserName)
    try {
      val intent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        setPackage("com.whatsapp")
        putExtra(Intent.EXTRA_TEXT, messageBody)
      }
      startActivity(intent)
    } catch (ex: ActivityNotFoundException) {
      showShareErrorMessage()
    }
  }

  private fun handleSmsShareOption(cardShareLink: String, cardUserName: String) {
    val messageBody = getString(R.string.card_share_text, cardShareLink, cardUserName)
    try {
      val intent = Intent(Intent.ACTION_SENDTO).apply {
        // smsto: with no number lets the messaging app ask for the recipient; the text travels in
        // the sms_body extra.
        data = Uri.parse("smsto:")
        putExtra("sms_body", messageBody)
      }
      startActivity(intent)
    } catch (ex: ActivityNotFoundException) {
      showShareErrorMessage()
    }
  }

  private fun handleEmailShareOption(cardShareLink: String, cardUserName: String) {
    val emailBody = getString(R.string.card_share_text, cardShareLink, cardUserName)
    try {
      val intent = Intent(Intent.ACTION_SENDTO).apply {
        // mailto: with ACTION_SENDTO limits the candidates to email apps; the subject and text
        // come from string resources.
        data = Uri.parse("mailto:")
        putExtra(Intent.EXTRA_SUBJECT, getString(R.string.abonado_card_share_email_subject))
        putExtra(Intent.EXTRA_TEXT, emailBody)
      }
      startActivity(intent)
    } catch (ex: ActivityNotFoundException) {
      showShareErrorMessage()
    }
  }

  /**
   * Results come back through onCardsReceived or one of the show* state methods.
   */
  private fun loadContent() {
    presenter.getCardsFromDB()
  }

  private fun setupUI() {
    val cardPager = binding.cardsList
    with(cardPager) {
      // Keeps one page on each side built, so the neighbours are ready to peek in.
      offscreenPageLimit = 1
      // Lets neighbouring pages draw inside the padding area, so they stay visible at the edges.
      clipToPadding = false
      // Each page moves toward the centre by 32dp per page of distance and shrinks in height by
      // 15% per page. For example, at position 1 a page is shifted by -32dp in pixels and has
      // scaleY 0.85, while the centred page (position 0) is unchanged.
      setPageTransformer { page, position ->
        page.translationX = -ExtensionUtils.run { 32.convertDpToPixelInt() } * position
        page.scaleY = 1 - abs(position) * 0.15f
      }
    }

    /** Define view that contains the call to action of becoming a member. **/
    val url = "https://www.club.example/%lan%/membership/types?mobile_app=1&session=%session%".replace(
      "%lan%",
      LocaleManager(requireContext()).getConvertedLocale(requireContext().resources)
    )

    //Add token to URL
    val actSession = presenter.getAccessToken()

    // The i18n setting may replace the whole URL, and the session token is substituted afterwards.
    // The become-member button gets a listener only when the final URL is non-blank.
    val urlWithToken = TPI18nManager.getI18nInstance(context)
      .resolveSetting(url, R.string.become_member_url_i18n)
      ?.replace("%session%", actSession)

    if (!urlWithToken.isNullOrBlank()) {
      binding.noAbonadoView.setBecomeMemberButtonClickListener {
        openUrl(context, urlWithToken)
      }
    }

    /** Define view button for creating a new abonado card.. **/
    binding.noAbonadoView.setAddAbonadoCardButtonClickListener {
      // Opens the add-card screen for a result tagged with ABONADO_CARD_REQUEST_CODE.
      startActivityForResult(
        Intent(requireContext(), AddAbonadoCardActivity::class.java),
        ABONADO_CARD_REQUEST_CODE
      )
    }
  }

  /**
   * Offers customer support or a refresh for one card. Refresh asks the presenter and puts the
   * card view into QR loading at once; the outcome arrives through onCardSuccessfullyRefreshed,
   * onErrorRefreshingCard or onCardBeingRefreshedTooManyTimes.
   */
  fun showRefreshCardDialog(card: CardModel, cardView: VCFCardView) {
    val refreshCardDialog = RefreshCardDialog.newInstance()
      .setOnCustomerSupportClickAction {
        onCustomerSupportClicked(card)
      }
      .setOnRefreshInfoClickAction {
        presenter.refreshCard(card, cardView)
        cardView.showQrCodeLoading()
      }

    refreshCardDialog.show(childFragmentManager)
  }

  /**
   * Dialog shown when no app can handle a share intent; the title and message are localized and
   * fall back to the resources when the resolver returns null.
   */
  private fun showShareErrorMessage() {
    var errorShareMessage = TPI18nManager.getI18nInstance(context)
      .resolveString(getString(R.string.error_message_generic_title), R.string.error_message_generic_title_i18n)
    if (errorShareMessage == null) {
      errorShareMessage = getString(R.string.error_message_generic_title)
    }
    var errorMessage = TPI18nManager.getI18nInstance(context)
      .resolveString(getString(R.string.error_message_generic_message), R.string.error_message_generic_message_i18n)
    if (errorMessage == null) {
      errorMessage = getString(R.string.error_message_generic_message)
    }
    ExtensionUtils.run { childFragmentManager.showErrorDialog(
      errorShareMessage,
      errorMessage,
      getString(R.string.ok)
    ) }
  }

  private fun showSnackbar(@StringRes stringResourceId: Int) {
    // Requires a hosting activity whose layout contains snackbarContainer; a null lookup makes the
    // non-null cast throw.
    val container =
      activity?.findViewById<ViewGroup>(R.id.snackbarContainer) as ViewGroup
    val errorSnackbar = VCFSnackbar.make(container, Snackbar.LENGTH_SHORT)
    errorSnackbar.setText(getString(stringResourceId))
    // The action button only dismisses the snackbar; it does not retry anything.
    errorSnackbar.setAction(getString(R.string.abonado_card_snackbar_dismiss)) {
      errorSnackbar.dismiss()
    }
    errorSnackbar.show()
  }

  override fun displayErrorMessage() {
    val errorTitle = getString(R.string.error_message_generic_title)
    val errorMessage = getString(R.string.error_message_generic_message)
    ExtensionUtils.run { childFragmentManager.showErrorDialog(
      errorTitle,
      errorMessage,
      getString(R.string.ok)
    ) }
  }

  /**
   * AppBarLayout offsets run from 0 down to -totalScrollRange, so the padding is the part of the
   * app bar still collapsible. For example, a range of 200 with an offset of -50 gives 150, and a
   * fully collapsed bar gives 0.
   */
  override fun onAppBarOffsetChanged(verticalOffset: Int, totalScrollRange: Int) {
    /* Pad the bottom of every flipper child by the combined app bar values. */
    if (totalScrollRange >= 0 && ::binding.isInitialized) {
      // Posting defers the padding change until the current layout pass ends.
      binding.flipper.post {
        val bottomPadding = (totalScrollRange + verticalOffset)
        binding.noAbonadoView.setPadding(0, 0, 0, bottomPadding)
        binding.errorView.root.setPadding(0, 0, 0, bottomPadding)
        binding.loadingView.root.setPadding(0, 0, 0, bottomPadding)
        binding.networkErrorView.root.setPadding(0, 0, 0, bottomPadding)
        binding.cardsList.setPadding(0, 0, 0, bottomPadding)
      }
    }
  }

  override fun onCardBeingRefreshedTooManyTimes() {
    showSnackbar(R.string.refresh_membership_too_many_times_error_message)
  }

  override fun onCardShareLinkRetrieved(userName: String, cardShareLink: String) {
    val shareCardDialog = ShareCardDialog.newInstance(cardShareLink)
      .setOnShareOptionClickAction {
        onShareOptionSelected(it, cardShareLink, userName)
      }

    shareCardDialog.show(childFragmentManager)
  }

  override fun onCardSuccessfullyRefreshed() {
    showSnackbar(R.string.refresh_membership_success_message)
  }

  override fun onCardsReceived(cards: List<CardModel>) {
    // The adapter and its callbacks are built only on the first delivery. Later deliveries only
    // replace the list and notify (attaching the adapter to a recreated pager), so the pager keeps
    // its position.
    if (adapter == null) {
      // Adapter callbacks work as follows. Tapping a card opens the QR dialog at that position.
      // More options picks the dialog for that card. A forced refresh goes to the presenter. The
      // share icon asks for a link, which returns through onCardShareLinkRetrieved. Validation
      // opens ValidationActivity with the main user's uuid, or an empty string.
      adapter = CardsListAdapter(
        onCardClicked = { position, cardsList ->
          cardsDialog = CardsQrCodeDialog.newInstance(position, cardsList)
            .setOnCustomerSupportAction {
              onCustomerSupportClicked(it)
            }
            .setRefreshCardClickAction { card ->
              adapter?.forceMoreOptionsClick(card)
            }
            .setValidateIdCardClickAction { card ->
              val userUUID = card.mainUser?.uuid
              val intent = ValidationActivity.getIntent(requireContext(), userUUID ?: "")
              startActivity(intent)
            }
          cardsDialog?.show(childFragmentManager)
        },
        onMoreOptionsClicked = { card, cardView ->
          val isMayores = card.isMemberCard
          val isMenores = card.isMemberCard
          val showsNewLayout = card.isShared

          if (isMayores || isMenores || showsNewLayout) {
            // Shared cards get "refresh" and "exclude from my cards"; member cards get an upgrade
            // link and "refresh". Any other card goes straight to the refresh dialog.
            if (showsNewLayout) {
              val cardOptionsDialog = CardOptionsDialog.newInstance()
                .configureFirstOption(getString(R.string.card_options_refresh_card)) {
                  showRefreshCardDialog(card, cardView)
                }
                .configureSecondOption(getString(R.string.card_options_exclude_from_my_cards)) {
                  val removeSharedCardDialog = VCFAlertDialog.newInstance()
                    .setTitle(getString(R.string.card_options_exclude_from_my_cards_dialog_title))
                    .setMessage(getString(R.string.card_options_exclude_from_my_cards_dialog_message))
                    .setRightButton(
                      getString(R.string.card_options_exclude_from_my_cards_dialog_title),
                      true,
                      {
                        // The presenter excludes the card only after the right button is
                        // confirmed; the left button just closes the dialog.
                        presenter.excludeCard(card.id)
                      }
                    )
                    .setLeftButton(getString(R.string.single_sign_on_authentication_cancel))

                  removeSharedCardDialog.show(childFragmentManager)
                }

              cardOptionsDialog.show(childFragmentManager)
            } else {
              val cardOptionsDialog = CardOptionsDialog.newInstance()
                .configureFirstOption(getString(R.string.card_options_upgrade_to_abonado)) {
                  val url = "https://support.club.example/hc/es/categories/4403408321170-ABONOS-21-22".replace(
                    "%lan%",
                    LocaleManager(requireContext()).getConvertedLocale(requireContext().resources)
                  )
                  // When the i18n resolution returns null, openUrl receives an empty string.
                  openUrl(requireContext(), 
                    TPI18nManager.getI18nInstance(context)
                      .resolveSetting(url, R.string.become_abonado_url_i18n) ?: ""
                  )
                }
                .configureSecondOption(getString(R.string.card_options_refresh_card)) {
                  showRefreshCardDialog(card, cardView)
                }

              cardOptionsDialog.show(childFragmentManager)
            }
          } else {
            showRefreshCardDialog(card, cardView)
          }
        },
        onForceRefreshRequired = { card, cardView ->
          presenter.refreshCard(card, cardView)
          cardView.showQrCodeLoading()
        },
        onShareIconClicked = {
          presenter.getShareCardLink(it.id)
        },
        onValidateIdClicked = { card ->
          val userUUID = card.mainUser?.uuid
          val intent = ValidationActivity.getIntent(requireContext(), userUUID ?: "")
          startActivity(intent)
        }
      )
    }
    // The reference check attaches the kept adapter to a pager recreated with a new binding. It
    // leaves an already attached adapter alone, since setting it again would reset the pager's
    // position.
    if (binding.cardsList.adapter !== adapter) {
      binding.cardsList.apply {
        adapter = this@CardFragment.adapter
      }
    }
    adapter?.setCardsList(cards)
    adapter?.notifyDataSetChanged()
    // An open QR dialog receives the new list so it does not keep showing stale card data.
    cardsDialog?.takeIf { it.isVisible }?.refreshContent(cards)

    (activity as? MainActivityMethods)?.showLoadingView(false)
    // The pending card is looked up in this delivery and its dialog opens on a match. The id is
    // cleared either way so later deliveries do not reopen it. An empty delivery leaves the id
    // pending for the next one.
    if (cards.isNotEmpty() && !cardId.isBlank()) {
      val cardIndex = cards.indexOfFirst { it.id == cardId }
      if (cardIndex != -1) {
        // The adapter list was just set from cards, so cardIndex points at the same card here.
        cardsDialog = CardsQrCodeDialog.newInstance(cardIndex, adapter?.getCardsList() ?: emptyList())
          .setOnCustomerSupportAction {
            onCustomerSupportClicked(it)
          }
          .setRefreshCardClickAction { clickedCard ->
            adapter?.forceMoreOptionsClick(clickedCard)
          }
          .setValidateIdCardClickAction {
            val userUUID = it.mainUser?.uuid
            val intent = ValidationActivity.getIntent(requireContext(), userUUID ?: "")
            startActivity(intent)
          }.also { cardDialog ->
            cardDialog.show(childFragmentManager)
          }
      }

      cardId = ""
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    // The binding is assigned here; methods that use it, apart from onAppBarOffsetChanged, assume
    // it has been inflated.
    binding = FragmentCardBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onErrorRefreshingCard() {
    showSnackbar(R.string.refresh_membership_error_message)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Registers the screen name with the application instance when one is available.
    ValenciaApplication.getInstance(context)?.setScreenName(activity, "Profile - Cards", null)
    // The UI is set up before loading so the pager and buttons are configured before any card
    // delivery arrives.
    setupUI()
    loadContent()
  }

  /**
   * Opens the QR dialog for a card already in the adapter list. Nothing opens when the adapter is
   * null, the list is empty, the id is blank or no card matches, but the activity's loading view
   * is hidden in every case.
   */
  public fun openCard(cardId: String) {
    val cards = adapter?.getCardsList() ?: emptyList<CardModel>()
    (activity as? MainActivityMethods)?.showLoadingView(false)
    val cardIndex = if (cards.isEmpty() || cardId.isBlank()) -1 else cards.indexOfFirst { it.id == cardId }
    if (cardIndex != -1) {
      cardsDialog = CardsQrCodeDialog.newInstance(cardIndex, cards)
        .setOnCustomerSupportAction {
          onCustomerSupportClicked(it)
        }
        .setRefreshCardClickAction { clickedCard ->
          adapter?.forceMoreOptionsClick(clickedCard)
        }
        .setValidateIdCardClickAction {
          val userUUID = it.mainUser?.uuid
          val intent = ValidationActivity.getIntent(requireContext(), userUUID ?: "")
          startActivity(intent)
        }.also { cardDialog ->
          cardDialog.show(childFragmentManager)
        }
    }
  }

  override fun readBundle() {
    val bundle = arguments
    // Without the key, cardId keeps its empty default and no card is opened automatically.
    if (bundle == null || !bundle.containsKey(BUNDLE_EXTRA_CARD_ID)) return

    cardId = bundle.getString(BUNDLE_EXTRA_CARD_ID, "")
  }

  override fun showConnectionError() {
    showChildAtIndex(binding.flipper, FLIPPER_POSITION_NO_NETWORK)
  }

  override fun showContent() {
    showChildAtIndex(binding.flipper, FLIPPER_POSITION_CONTENT)
  }

  /**
   * The empty view's content is resized before it becomes the visible flipper child.
   */
  override fun showEmptyView() {
    binding.noAbonadoView.resizeContent()
    showChildAtIndex(binding.flipper, FLIPPER_POSITION_EMPTY_VIEW)
  }

  override fun showGenericErrorView(message: String?) {
    showChildAtIndex(binding.flipper, FLIPPER_POSITION_GENERIC_ERROR)
  }

  override fun showLoading() {
    showChildAtIndex(binding.flipper, FLIPPER_POSITION_LOADING)
  }

  companion object {

    private const val BUNDLE_EXTRA_CARD_ID = "bundle_extra_card_id"
    private const val ABONADO_CARD_REQUEST_CODE = 101

    private val TAG: String = CardFragment::class.java.simpleName

    /**
     * The id becomes the pending cardId once readBundle runs; an empty id means no card opens on
     * load.
     */
    fun newInstance(cardId: String): CardFragment {
      val fragment = CardFragment()
      val arguments = Bundle()
      arguments.putString(BUNDLE_EXTRA_CARD_ID, cardId)
      fragment.arguments = arguments
      return fragment
    }

    /**
     * Flipper child indexes; they must match the order of the children in the fragment's layout.
     */
    private const val FLIPPER_POSITION_CONTENT = 0

    private const val FLIPPER_POSITION_LOADING = 1

    private const val FLIPPER_POSITION_NO_NETWORK = 2

    private const val FLIPPER_POSITION_GENERIC_ERROR = 3

    private const val FLIPPER_POSITION_EMPTY_VIEW = 4
  }
}
