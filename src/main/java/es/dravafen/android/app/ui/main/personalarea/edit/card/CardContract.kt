/*
 * Declares how the card list screen and its presenter talk. The presenter loads cards from the
 * server or the local database, exposes the access token and the user, and excludes, refreshes or
 * shares a card. The view gets loading, error and maintenance states, the received cards, the
 * three outcomes of a card refresh, and the retrieved share link with its card URL.
 */
package es.dravafen.android.app.ui.main.personalarea.edit.card

import cr.legend.base.framework.BaseView
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.dao.model.CardModel
import es.dravafen.android.dao.model.UserModel
import es.dravafen.android.util.views.VCFCardView

class CardContract {

    interface Presenter {

        fun getCardsFromServer()

        fun getCardsFromDB()

        fun getAccessToken(): String?

        fun getUser(): UserModel?

        fun excludeCard(cardId: String)

        fun refreshCard(card: CardModel, cardView: VCFCardView)

        fun getShareCardLink(cardId: String)

    }

    interface View : BaseView {

        fun showLoading()

        fun showContent()

        fun showEmptyView()

        override fun showGenericErrorView(message: String)

        fun onServerUnderMaintenance(responseError: ResponseError)

        override fun onLogout()

        override fun onSessionTokenExpired()

        override fun showConnectionError()

        fun onCardsReceived(cards: List<CardModel>)

        fun onCardSuccessfullyRefreshed()

        fun onErrorRefreshingCard()

        fun onCardBeingRefreshedTooManyTimes()

        fun displayErrorMessage()

        fun onCardShareLinkRetrieved(link: String, cardUrl: String)

    }
}
