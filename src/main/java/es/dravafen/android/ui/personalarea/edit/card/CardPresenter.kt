/*
 * Loads the user's member and abonado cards, first from the local card database and then from the
 * server, and turns each card's barcode data into a Base64 image saved with the card. Server
 * replies arrive as EventBus events handled on the main thread. A successful list is filtered,
 * gets its barcode images on the IO dispatcher, replaces the database contents and is shown, while
 * CardsUpdatedEvent and HasCardsEvent tell other screens whether cards exist. The shared hasCards
 * flag decides whether a failure swaps the screen for an error view or keeps the cards already
 * shown and reports a message. Share-link, card-refresh and card-exclusion requests go through the
 * user DAO, and their answers come back as events.
 */
package es.dravafen.android.ui.personalarea.edit.card

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import cr.legend.base.framework.BasePresenter
import es.dravafen.android.data.dao.RestSessionDAO
import es.dravafen.android.data.dao.RestUserDAO
import es.dravafen.android.data.dao.SessionDAO
import es.dravafen.android.data.dao.UserDAO
import es.dravafen.android.data.events.CardShareEvent
import es.dravafen.android.data.events.CardUIReadyEvent
import es.dravafen.android.data.events.CardsEvent
import es.dravafen.android.data.events.CardsUpdatedEvent
import es.dravafen.android.data.events.HasCardsEvent
import es.dravafen.android.data.events.MembershipRefreshedEvent
import es.dravafen.android.data.events.RemoveAccessFromCardEvent
import es.dravafen.android.data.events.StartedRefreshingMembershipEvent
import es.dravafen.android.data.events.UpdateCardEvent
import es.dravafen.android.data.events.UpdatedCardInfoEvent
import es.dravafen.android.data.model.CardModel
import es.dravafen.android.data.model.UserModel
import es.dravafen.android.database.CardDatabase
import es.dravafen.android.utils.tools.ExtensionUtils
import es.dravafen.android.utils.views.VCFCardView
import com.journeyapps.barcodescanner.BarcodeEncoder
import es.dravafen.android.utils.tools.ExtensionUtils.convertToBase64
import java.util.concurrent.ExecutionException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import device.DeviceInfo

class CardPresenter(ctx: Context, view: CardContract.View) : BasePresenter(ctx, view), CardContract.Presenter {

	private val sessionDAO: RestSessionDAO by lazy {
		SessionDAO.getInstance(context)
	}
	private val userDAO: RestUserDAO by lazy {
		UserDAO.getInstance(context)
	}

	/**
	 * Set from the database read and set to true once a server list with cards is processed. Error
	 * handlers use it so a failed refresh does not hide cards that are already on screen.
	 */
	private var hasCards = false

	override fun destroy() {
		sessionDAO.cancelRequests()
		userDAO.cancelRequests()
		super.destroy()
	}

	override fun getAccessToken(): String {
		// Returns an empty string rather than null when the session holds no token.
		return sessionDAO.getAccessToken() ?: ""
	}

	override fun getCardsFromDB() {
		(view as CardContract.View?)?.showLoading()
		var storedCards = emptyList<CardModel>()
		// The database read runs on GlobalScope's default dispatcher. The main-thread coroutine
		// below awaits it before it reads storedCards.
		val getCardsFromDB: Deferred<Unit> = GlobalScope.async {
			storedCards = CardDatabase.getInstance(context).cardDao().getAll()
		}
		GlobalScope.launch(Dispatchers.Main) {
			getCardsFromDB.await()
			hasCards = storedCards.isNotEmpty()
			if (hasCards) {
				EventBus.getDefault().post(CardsUpdatedEvent(true))
				EventBus.getDefault().post(HasCardsEvent(true))
				(view as CardContract.View).onCardsReceived(storedCards)
				(view as CardContract.View).showContent()
			}
		}
		// The server request starts at once and does not wait for the database result, so both
		// sources may update the view.
		getCardsFromServer()
	}

	override fun getCardsFromServer() {
		// The loading state is shown only when no cards are on screen, so a background refresh
		// leaves the current cards visible.
		if (!hasCards) (view as CardContract.View?)?.showLoading()
		userDAO.getCards(userDAO.storedUser)
	}

	override fun getShareCardLink(cardId: String) {
		(view as CardContract.View).showLoading()
		// With no stored user an empty uuid is sent. The link arrives later as a CardShareEvent.
		userDAO.getShareCardLink(userDAO.storedUser?.uuid ?: "", cardId)
	}

	override fun getUser(): UserModel? {
		return userDAO.storedUser
	}

	override fun refreshCard(card: CardModel, cardView: VCFCardView) {
		// The result comes back as an UpdatedCardInfoEvent that carries the same cardView.
		userDAO.refreshCardInformation(card, cardView)
	}

	override fun excludeCard(cardId: String) {
		(view as CardContract.View).showLoading()
		userDAO.excludeCard(cardId, userDAO.storedUser?.uuid ?: "")
	}

	@SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN)
	@Throws(InterruptedException::class, ExecutionException::class)
	fun onEvent(event: CardsEvent) {
		val result: List<CardModel>?
		if (event.isSuccess) {
			// Keeps only cards with a non-blank membership personId that are abonado or member
			// cards. If event.cards is null, result is null and the empty branch runs.
			result = event.cards?.filterTo(ArrayList()) {
				!it.membership?.personId.isNullOrBlank() && (it.isAbonadoCard || it.isMemberCard)
			}
			// Both a null list and a list with no matching cards clear the stored cards, post
			// false to listeners and show the empty view.
			if (result.isNullOrEmpty()) {
				GlobalScope.launch(Dispatchers.IO) {
					CardDatabase.getInstance(context).cardDao().deleteAll()
				}
				EventBus.getDefault().post(CardsUpdatedEvent(false))
				EventBus.getDefault().post(HasCardsEvent(false))
				(view as CardContract.View).showEmptyView()
			} else GlobalScope.launch(Dispatchers.Main) {
				// createQrCodes may wait on image downloads, so it runs off the main thread.
				withContext(Dispatchers.IO) { result.createQrCodes() }.also { cardsWithQrCode ->
					hasCards = true
					// The delete is awaited before the insert so the wipe cannot remove the
					// freshly inserted cards. Events and the view update do not wait for either
					// write.
					val deleteOperation: Deferred<Unit> = GlobalScope.async {
						CardDatabase.getInstance(context).cardDao().deleteAll()
					}
					GlobalScope.launch(Dispatchers.IO) {
						deleteOperation.await()
						CardDatabase.getInstance(context).cardDao().insert(cardsWithQrCode)
					}
					EventBus.getDefault().post(CardsUpdatedEvent(true))
					EventBus.getDefault().post(HasCardsEvent(true))
					EventBus.getDefault().post(CardUIReadyEvent())
					(view as CardContract.View?)?.onCardsReceived(cardsWithQrCode)
					(view as CardContract.View?)?.showContent()
				}
			}
		} else if (event.isNetworkError) {
			// A network error shows the connection error only when no cards are displayed;
			// otherwise the current cards stay.
			if (!hasCards) {
				(view as CardContract.View?)?.showConnectionError()
			}
		} else {
			if (!hasCards) {
				(view as CardContract.View?)?.showGenericErrorView(event.error?.apiError?.message)
			}
		}
	}

	@SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onEvent(event: StartedRefreshingMembershipEvent) {
		(view as CardContract.View).showLoading()
	}

	@SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onEvent(event: MembershipRefreshedEvent) {
		getCardsFromDB()
	}

	@SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onEvent(event: UpdateCardEvent) {
		getCardsFromServer()
	}

	@SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onEvent(event: RemoveAccessFromCardEvent) {
		// Only events for removal from cards are handled. Past this check removedFromCards is
		// true, so the else-if below is reached whenever isSuccess is false.
		if (!event.removedFromCards) return
		if (event.isSuccess) {
			// On success the list is reloaded from the server instead of removing the card
			// locally.
			getCardsFromServer()
		} else if (event.removedFromCards) {
			if (event.isNetworkError) {
				if (!hasCards) {
					(view as CardContract.View?)?.showConnectionError()
				} else {
					(view as CardContract.View).displayErrorMessage()
					(view as CardContract.View).showContent()
				}
			} else {
				if (!hasCards) {
					(view as CardContract.View?)?.showGenericErrorView(event.error?.apiError?.message)
				} else {
					(view as CardContract.View).displayErrorMessage()
					(view as CardContract.View).showContent()
				}
			}
		}
	}

	@SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onEvent(event: CardShareEvent) {
		(view as CardContract.View).showContent()
		(view as CardContract.View).onCardShareLinkRetrieved(
				userDAO.storedUser?.fullName ?: "",
				event.link?.url ?: ""
		)
	}

	@SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onEvent(event: UpdatedCardInfoEvent) {
		val cardView = event.cardView
		if (event.isSuccess) {
			(view as CardContract.View?)?.onCardSuccessfullyRefreshed()
			getCardsFromServer()
		} else {
			// API error code 100508 is routed to the too-many-refreshes message; any other failure
			// gets the generic refresh error. Both branches restore the card's previous QR state.
			if (event.error != null && event.error!!.apiError?.code == 100508) {
				(view as CardContract.View?)?.onCardBeingRefreshedTooManyTimes()
				cardView?.showQrCodePreviousState()
			} else {
				(view as CardContract.View?)?.onErrorRefreshingCard()
				cardView?.showQrCodePreviousState()
			}
		}
	}

	@Throws(InterruptedException::class, ExecutionException::class)
	private fun List<CardModel>.createQrCodes() : List<CardModel> {
		val result = ArrayList<CardModel>(size)
		this.forEach { card ->
			var updateableCardItem = card
			card.entrances?.firstOrNull()?.let { entrance ->
				if (entrance.isBarcodeAvailable() && entrance.access?.barcode != null) {
					with(entrance.access!!) access@ {
						with(barcode!!) barcode@ {
							this.url.let { urlQrCode ->
								val type = this.type
								val code = this.code
								if (!urlQrCode.isNullOrEmpty()) {
									//Handle qr code bitmap
									runCatching { Glide.with(context).asBitmap().load(urlQrCode).submit().get() }.getOrNull().let { qrCodeBitmap ->
										updateableCardItem = updateableCardItem
												.copy(entrances = arrayListOf(
														entrance.copy(access = this@access
																.copy(barcode = this@barcode
																		.copy(barcodeBase64 = qrCodeBitmap?.convertToBase64())
																)
														)
												).apply {
													// Rebuilds the entrance list as the updated first
													// entrance followed by every other original
													// entrance, unchanged.
													if (card.entrances!!.size > 1) {
														addAll(card.entrances!!.subList(1, card.entrances!!.size))
													}
												})
									}
								} else {
									// 2 is rendered as a CODE_128 bar code, 3 as a QR code
									if (!code.isNullOrEmpty() && (type == 2 || type == 3)){
										// Sizes are derived from a 90 dp margin. If that converts
										// to 270 px, a QR code is drawn at 810×810 px and a
										// CODE_128 bar code at screen width by 270 px.
										val barcodeMargin = ExtensionUtils.run { 90.convertDpToPixelInt() }
										val screenWith = DeviceInfo.getScreenWidth(context)
										var bitmap: Bitmap? = null
										bitmap = if (type == 2) {
											generateBarcodeImage(code, BarcodeFormat.CODE_128, screenWith, barcodeMargin)
										} else generateBarcodeImage(code, BarcodeFormat.QR_CODE, barcodeMargin * 3, barcodeMargin * 3)
										bitmap.let { bm ->
											updateableCardItem = updateableCardItem
													.copy(entrances = arrayListOf(
															entrance.copy(access = this@access
																	.copy(barcode = this@barcode
																			.copy(barcodeBase64 = bm?.convertToBase64())
																	)
															)
													).apply {
														if (card.entrances!!.size > 1) {
															addAll(card.entrances!!.subList(1, card.entrances!!.size))
														}
													})
										}
									}
								}
							}
						}
					}
				}
			}
			result.add(updateableCardItem)
		}
		return result
	}

	/**
	 * Returns null when encoding throws IllegalArgumentException or WriterException, for example
	 * for content the chosen format cannot encode. Callers then store a null Base64 value.
	 */
	private fun generateBarcodeImage(code: String, barcodeFormat: BarcodeFormat, w: Int, h: Int): Bitmap? {
		var bitmap: Bitmap? = null
		try {
			val matrix = MultiFormatWriter().encode(code, barcodeFormat, w, h)
			val qrCodeWriter = BarcodeEncoder()
			bitmap = qrCodeWriter.createBitmap(matrix)
		} catch (argumentException: IllegalArgumentException) {
			val message = "IllegalArgumentException = ${argumentException.message}"
		} catch (writerException: WriterException) {
			val message = "WriterException = ${writerException.message}"
		}
		return bitmap
	}

	companion object {
		private val TAG = CardPresenter::class.java.simpleName
	}
}
