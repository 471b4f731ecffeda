/*
 * Declares the view and presenter roles for the card list screen. The presenter loads cards from
 * the server or the local database, refreshes, shares or excludes single cards, and exposes the
 * current user and access token. The view receives the card list, the refresh outcomes and share
 * links, and switches between loading, empty and content states.
 */
package es.dravafen.android.ui.personalarea.edit.card

import cr.legend.base.framework.ErrorView
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.data.model.CardModel
import es.dravafen.android.data.model.UserModel
import es.dravafen.android.utils.views.VCFCardView

interface CardContract {

    interface View : ErrorView {
        fun onCardsReceived(cards: List<CardModel>)
        fun onCardSuccessfullyRefreshed()
        fun onErrorRefreshingCard()
        /**
         * Called when a card refresh is refused because that card has been refreshed too often,
         * which is distinct from the generic failure in onErrorRefreshingCard.
         */
        fun onCardBeingRefreshedTooManyTimes()
        fun displayErrorMessage()
        fun onServerUnderMaintenance(error: ResponseError)
        fun showLoading()
        fun showEmptyView()
        fun showContent()
        fun onCardShareLinkRetrieved(username: String, shareLink: String)
        override fun onLogout()
        override fun onSessionTokenExpired()
        override fun showConnectionError()
        override fun showGenericErrorView(message: String?)
    }

    interface Presenter {
        fun getCardsFromServer()
        fun getCardsFromDB()
        fun getUser(): UserModel?
        fun getAccessToken(): String?
        fun refreshCard(card: CardModel, cardView: VCFCardView)
        fun getShareCardLink(cardId: String)
        fun excludeCard(cardId: String)
    }
}
