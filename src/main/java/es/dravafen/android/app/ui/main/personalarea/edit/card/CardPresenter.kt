/*
 * Loads the user's membership cards, first from the local card database and then from the server
 * through UserDAO, and hands them to the view. Server answers come back as EventBus events handled
 * on the main thread. The card handler filters the cards, renders their barcode images off the
 * main thread, replaces the stored cards and notifies the view and other subscribers. The shared
 * hasCards flag records whether cards are already on screen, so later spinners and full-screen
 * errors appear only when nothing is shown. The other handlers react to card refreshes, share
 * links, membership refreshes and access removal, mostly by reloading from the server.
 */
package es.dravafen.android.app.ui.main.personalarea.edit.card

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.journeyapps.barcodescanner.BarcodeEncoder
import common.android.display.utils.screenWidth
import cr.legend.base.framework.BasePresenter
import cr.legend.base.framework.extensions.toBase64
import es.dravafen.android.app.dao.events.CardUIReadyEvent
import es.dravafen.android.app.dao.events.CardsUpdatedEvent
import es.dravafen.android.app.dao.events.HasCardsEvent
import es.dravafen.android.base.events.UpdateCardEvent
import es.dravafen.android.dao.SessionDAO
import es.dravafen.android.dao.UserDAO
import es.dravafen.android.dao.database.CardDatabase
import es.dravafen.android.dao.events.CardShareEvent
import es.dravafen.android.dao.events.CardsEvent
import es.dravafen.android.dao.events.MembershipRefreshedEvent
import es.dravafen.android.dao.events.RemoveAccessFromCardEvent
import es.dravafen.android.dao.events.StartedRefreshingMembershipEvent
import es.dravafen.android.dao.events.UpdatedCardInfoEvent
import es.dravafen.android.dao.model.CardModel
import es.dravafen.android.dao.model.EntranceModel
import es.dravafen.android.dao.model.UserModel
import es.dravafen.android.util.tools.ExtensionUtils
import es.dravafen.android.util.views.VCFCardView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.async
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CardPresenter(context: Context?, view: CardContract.View) : BasePresenter<CardContract.View>(context, view), CardContract.Presenter {

    /* Properties ======================================================================================= */

    private val sessionDAO by lazy { SessionDAO.getInstance(this.context) }
    private val userDAO by lazy { UserDAO.getInstance(this.context) }

    /**
     * Set by the database load and set to true once server cards are shown. While false, loading
     * and errors take the whole screen; while true, errors leave the shown list in place.
     */
    private var hasCards = false

    companion object {

        private val TAG = CardPresenter::class.java.simpleName
    }

    /**
     * Returns one card per input, in the same order. Only the first entrance of a card can change,
     * and only when its barcode is available and present. The Glide download blocks its thread
     * until it finishes, so callers must run this off the main thread.
     */
    private fun createQrCodes(cards: List<CardModel>): List<CardModel> {

        val cardsWithQrCode = ArrayList<CardModel>(cards.size)

        for (card in cards) {

            var cardWithQrCode = card
            var entrances = cardWithQrCode.entrances

            val firstEntrance = entrances?.firstOrNull()

            if(firstEntrance != null && firstEntrance.isBarcodeAvailable) {

                val access = firstEntrance.access

                if (access?.barcode != null) {

                    val barcode = access.barcode!!
                    val urlTicket = barcode.url
                    val barcodeType = barcode.type
                    val textCodeBar = barcode.code

                    // A ticket URL takes precedence: when it is set, the code text is not rendered
                    // at all, even for types 2 and 3.
                    if (!urlTicket.isNullOrEmpty()) {

                        val urlTicketBitmap: Bitmap? = try {
                            Glide.with(context)
                                .asBitmap()
                                .load(urlTicket)
                                .submit()
                                .get()
                        } catch (ex: Exception) {
                            // A failed download does not stop the loop; the card is still rebuilt,
                            // with the image made from a null bitmap.
                            null
                        }

                        // The entrance, access and barcode are rebuilt by copying rather than
                        // mutated, so the input card list is left as it was.
                        val accessUpdated = firstEntrance.copy(access = access.copy(barcode = barcode.copy(image = urlTicketBitmap.toBase64())))
                        var newEntrances = mutableListOf<EntranceModel>(accessUpdated)

                        // Keeps the other entrances in their order. For example, with three
                        // entrances the new list holds the updated first one followed by the
                        // original second and third.
                        if (entrances!!.size > 1)
                            newEntrances.addAll(entrances.subList(1, entrances.size))

                        cardWithQrCode = cardWithQrCode.copy(entrances = newEntrances)

                    } else if (!textCodeBar.isNullOrEmpty() && (barcodeType == 2 ||
                                barcodeType == 3)
                    ) {

                        // Sets the sizes. On a screen where 90 dp is 270 px, type 2 gets a
                        // CODE_128 image of screen width by 270 px, and type 3 gets an 810 by 810
                        // px QR code.
                        val barCodeWidth = ExtensionUtils.convertDpToPixelInt(90)
                        val screenWidth = context.screenWidth

                        // Type 2 is drawn as a linear barcode, any other type as a QR code
                        val bitmap: Bitmap? = when (barcodeType) {
                            2 -> {
                                textCodeBar.generateBarcodeImage(
                                    BarcodeFormat.CODE_128,
                                    screenWidth,
                                    barCodeWidth
                                )
                            }
                            else -> {
                                textCodeBar.generateBarcodeImage(
                                    BarcodeFormat.QR_CODE,
                                    (barCodeWidth * 3),
                                    (barCodeWidth * 3),
                                )
                            }
                        }

                        val accessUpdated = firstEntrance.copy(
                            access = access.copy(
                                barcode = barcode.copy(
                                    image = bitmap.toBase64()
                                )
                            )
                        )
                        var newEntrances = mutableListOf<EntranceModel>(accessUpdated)

                        if (entrances!!.size > 1)
                            newEntrances.addAll(entrances.subList(1, entrances.size))

                        cardWithQrCode = cardWithQrCode.copy(entrances = newEntrances)
                    }
                }
            }

            cardsWithQrCode.add(cardWithQrCode)
        }

        return cardsWithQrCode

    }


    /**
     * Encodes the receiver text with ZXing into a bit matrix of the requested size and turns it
     * into a bitmap. Encoding failures return null instead of throwing, so a card with unencodable
     * text still gets built.
     */
    private fun String.generateBarcodeImage(barCodeFormat: BarcodeFormat, width: Int, height: Int): Bitmap? {

        return try {

            val writer = MultiFormatWriter()
            val matrix = writer.encode(this, barCodeFormat, width, height)

            BarcodeEncoder().createBitmap(matrix)

        } catch (ex: IllegalArgumentException) {
            null
        } catch (ex: WriterException) {
            null
        }

    }


    /* CardContract.Presenter =========================================================================== */

    override fun getUser(): UserModel? {
        return userDAO.getStoredUser()
    }

    override fun getAccessToken(): String {
        // Gives an empty string when the session holds no token.
        return sessionDAO.getAccessToken().orEmpty()
    }

    override fun refreshCard(card: CardModel, cardView: VCFCardView) {
        userDAO.refreshCardInformation(card, cardView)
    }

    /**
     * Shows cached cards first, then asks the server. The server request is sent right away
     * without waiting for the database read, so its event may arrive before or after the cached
     * cards are shown.
     */
    override fun getCardsFromDB() {

        view?.showLoading()

        var cardsList: List<CardModel> = emptyList()

        // The read runs on the default background dispatcher. The main-thread coroutine below
        // waits on it before reading cardsList.
        val cardsRetrieved = GlobalScope.async {
            cardsList =
                CardDatabase.getInstance(context)
                    .cardDao().getAll()
        }

        GlobalScope.launch(Dispatchers.Main) {

            cardsRetrieved.await()

            hasCards = cardsList.isNotEmpty()

            // With an empty database the view stays in its loading state until the server answer
            // arrives.
            if (hasCards) {
                EventBus.getDefault().post(CardsUpdatedEvent(true))
                EventBus.getDefault().post(HasCardsEvent(true))
                view.onCardsReceived(cardsList)
                view.showContent()
            }
        }

        getCardsFromServer()
    }

    override fun getCardsFromServer() {

        // The spinner appears only when no cards are on screen, so a background reload does not
        // hide the list.
        if (!hasCards) view?.showLoading()
        userDAO.getCards(userDAO.getStoredUser())
    }

    override fun excludeCard(cardId: String) {
        view.showLoading()
        // With no stored user, an empty uuid is sent.
        userDAO.excludeCard(cardId, userDAO.getStoredUser()?.uuid.orEmpty())
    }

    override fun getShareCardLink(cardId: String) {
        view.showLoading()
        userDAO.getShareCardLink(userDAO.getStoredUser()?.uuid.orEmpty(), cardId)
    }

    /* Events ============================================================================================ */

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CardsEvent) {

        if (event.isSuccess) {

            // Keeps only cards whose membership has a non-blank personId and that are abonado or
            // member cards. A null card list falls through to the empty view.
            val cards = event.cards
                ?.filter { !it.membership?.personId.isNullOrBlank() && (it.isAbonadoCard || it.isMemberCard) }

            if (cards?.isNotEmpty() == true) {

                // createQrCodes may wait on image downloads, so it runs off the main thread.
                val qrTask = GlobalScope.async(Dispatchers.IO) { createQrCodes(cards) }

                GlobalScope.launch(Dispatchers.Main) {

                    val cardsWithQrCode = qrTask.await()
                    hasCards = true

                    // The insert waits on the delete, so the stored set is replaced rather than
                    // merged. The events and view updates below do not wait for either database
                    // write.
                    val deleteTask = GlobalScope.async {
                        CardDatabase.getInstance(context)
                            .cardDao().deleteAll()
                    }
                    GlobalScope.launch(Dispatchers.IO) {
                        deleteTask.await()
                        CardDatabase.getInstance(context)
                            .cardDao().insert(cardsWithQrCode)
                    }

                    EventBus.getDefault().post(CardsUpdatedEvent(true))
                    EventBus.getDefault().post(HasCardsEvent(true))
                    EventBus.getDefault().post(CardUIReadyEvent())
                    view.onCardsReceived(cardsWithQrCode)
                    view.showContent()
                }

            } else {

                // Clearing the database keeps the next cached load from showing cards the server
                // no longer returns.
                GlobalScope.launch(Dispatchers.IO) { CardDatabase.getInstance(context).cardDao().deleteAll() }
                EventBus.getDefault().post(CardsUpdatedEvent(false))
                EventBus.getDefault().post(HasCardsEvent(false))
                view.showEmptyView()
            }

        } else if (event.isNetworkError) {

            // With cards already shown, a network failure is not reported here.
            if (!hasCards) view?.showConnectionError()

        } else {

            // Other failures are likewise reported only when nothing is on screen, using the API
            // message when present.
            if (!hasCards) {
                view?.showGenericErrorView(event.error?.apiError?.message)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UpdatedCardInfoEvent) {

        val cardView = event.cardView

        if (event.isSuccess) {

            view?.onCardSuccessfullyRefreshed()
            getCardsFromServer()

        } else {

            // The API error code 100508 goes to the too-many-refreshes callback and every other
            // failure to the generic refresh error. Both restore the card view's previous QR
            // state.
            if (event.error != null && event.error!!.apiError.code == 100508) {

                view?.onCardBeingRefreshedTooManyTimes()
                cardView?.showQrCodePreviousState()

            } else {

                view?.onErrorRefreshingCard()
                cardView?.showQrCodePreviousState()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CardShareEvent) {

        // Ends the loading started by getShareCardLink. A missing link or user name is passed on
        // as an empty string.
        view.showContent()
        view.onCardShareLinkRetrieved(
            userDAO.getStoredUser()?.fullName.orEmpty(),
            event.link?.url.orEmpty()
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: StartedRefreshingMembershipEvent) {
        view.showLoading()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MembershipRefreshedEvent) {
        // Reloads the cached cards, which in turn asks the server again.
        getCardsFromDB()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UpdateCardEvent) {
        getCardsFromServer()
    }

    override fun destroy() {
        // Pending requests of both DAOs are cancelled before the base teardown.
        sessionDAO.cancelRequests()
        userDAO.cancelRequests()

        super.destroy()
    }

    /* RemoveAccessFromCardEvent ======================================================================== */

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RemoveAccessFromCardEvent) {

        // Only removals that affect cards are handled here; other removal events are ignored.
        if (!event.removedFromCards) return

        if (event.isSuccess) {

            getCardsFromServer()

        } else if (event.removedFromCards) {

            if (event.isNetworkError) {

                // A failure with cards on screen shows a message and returns to the list instead
                // of replacing it with an error screen.
                if (!hasCards) {
                    view?.showConnectionError()
                } else {
                    view.displayErrorMessage()
                    view.showContent()
                }

            } else {

                if (!hasCards) {
                    view?.showGenericErrorView(event.error?.apiError?.message)
                }else{
                    view.displayErrorMessage()
                    view.showContent()
                }

            }
        }
    }
}
