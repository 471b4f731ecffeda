/*
 * Declares the callbacks a match details view implements to show loading, connection-error,
 * generic-error and empty states, and to receive match details and market actions.
 */
package es.dravafen.android.club.ui.matches.details

import es.dravafen.android.club.dao.model.MatchDetailsModel
import es.dravafen.android.dao.model.MatchMarketModel

interface VCFMatchDetailsInnerFragment {
    fun showLoading()
    fun showConnectionError()
    fun showGenericErrorView(message: String)
    fun showEmptyView()
    fun onMatchDetailsReceived(matchDetails: MatchDetailsModel)
    fun onMarketActionForMatchReceived(matchMarket: MatchMarketModel)
    fun onMarketActionUpdated(matchMarket: MatchMarketModel)
}
