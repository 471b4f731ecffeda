/*
 * Keeps one process-wide list of match market models and lets callers look up an entry by id, mark
 * it as loading, or replace it. The list lives in the companion object, so every instance shares
 * it. Until setMatchMarketActions runs, every lookup returns null and every update does nothing.
 */
package es.dravafen.android.utils

import es.dravafen.android.data.model.MatchMarketModel

/**
 * Manager for the betting options of the bets of the matches.
 */


class MatchMarketActionManager {
    companion object {
        private var instance: MatchMarketActionManager? = null
        private var matchMarketActions: ArrayList<MatchMarketModel>? = null

        @Synchronized
        fun getInstance(): MatchMarketActionManager {
            if (instance == null) {
                instance = MatchMarketActionManager()
            }
            return instance!!
        }
    }

    fun getInnerActions(): ArrayList<MatchMarketModel>? = matchMarketActions

    /**
     * Linear scan that returns the first entry whose id equals matchId.
     */
    fun getInnerActionForMatch(matchId: String): MatchMarketModel? {
        matchMarketActions?.forEach {
            if (it.id.equals(matchId))
                return it
        }

        return null
    }

    fun changeLoadingStateForMatch(matchId: String, loadingState: Boolean) {
        getInnerActionForMatch(matchId)?.loading = loadingState
    }

    fun updateInnerAction(marketAction: MatchMarketModel) {
        // An id that is not already in the list is not appended; only an existing entry is
        // replaced in place.
        matchMarketActions?.indexOfFirst { it?.id.equals(marketAction.id) }
                ?.takeIf { it>=0 }?.let {
            matchMarketActions!![it] = marketAction
        }
    }

    fun setMatchMarketActions(marketActions: ArrayList<MatchMarketModel>?) {
        matchMarketActions = marketActions
    }
}
