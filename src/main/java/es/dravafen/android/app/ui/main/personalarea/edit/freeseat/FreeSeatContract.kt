/*
 * Declares the view and presenter interfaces for one screen: the presenter is asked to load
 * matches with their market events, retry, sell a ticket or recover a seat, and the view is told
 * to show loading, content, empty, error, maintenance or not-subscribed states and market updates.
 */
package es.dravafen.android.app.ui.main.personalarea.edit.freeseat

import cr.legend.base.framework.BaseView
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.dao.model.MatchMarketModel
import es.dravafen.android.dao.model.MatchModel
import es.dravafen.android.dao.model.SubscriptionModel

class FreeSeatContract {
    /**
     * Four members re-declare BaseView methods as abstract overrides; onInfoReceived hands over
     * matches and market events as two lists whose elements may be null.
     */
    interface View : BaseView {
        fun showContent()
        fun showLoading()
        fun onInfoReceived(matches: List<MatchModel?>, marketEvents: List<MatchMarketModel?>)
        fun showEmptyView()
        override fun showGenericErrorView(message: String?)
        override fun showConnectionError()
        override fun onLogout()
        override fun onSessionTokenExpired()
        fun onInvalidMarketActionPerformed()
        fun onMarketActionUpdated(matchMarketModel: MatchMarketModel)
        fun onServerUnderMaintenance(error: ResponseError)
        fun showNotAbonadoView(subscription: SubscriptionModel)
    }

    interface Presenter {
        fun requestMatchesMarketEvents()
        fun retryLoadingContent()
        fun sellTicket(match: MatchMarketModel?, nominative: String?)
        fun recoverSeat(match: MatchMarketModel?, nominative: String?)
    }
}
