/*
 * Callbacks a match details screen implements for loading, empty, error and received states.
 */
package es.dravafen.android.ui.club.matches.details

import es.dravafen.android.data.model.MatchDetailsModel

interface VCFMatchDetailsInnerFragment {
    fun showEmptyView()
    fun showConnectionError()
    fun showLoading()
    fun showGenericErrorView(message: String?)
    /**
     * Details may be null.
     */
    fun onMatchDetailsReceived(matchDetails: MatchDetailsModel?)
}
