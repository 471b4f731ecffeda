/*
 * Keeps one process-wide list of match market models and lets callers replace, look up or flag
 * entries by id. The list lives in the companion object, so every instance shares it.
 * setMatchMarketActions stores the caller's list reference, so updates change that same list.
 * Until a list is set, lookups return null and updates do nothing.
 */
package es.dravafen.android.util

import es.dravafen.android.dao.model.MatchMarketModel

class MatchMarketActionManager {

    companion object {
        private var sInstance: MatchMarketActionManager? = null
        private var matchMarketActions: ArrayList<MatchMarketModel>? = null

        @Synchronized
        fun getInstance(): MatchMarketActionManager =
            sInstance ?: MatchMarketActionManager().also { sInstance = it }
    }

    fun getInnerActions() = matchMarketActions

    fun setMatchMarketActions(actionsList: ArrayList<MatchMarketModel>?) {
        matchMarketActions = actionsList
    }

    /**
     * An entry whose id matches nothing in the list is dropped, not appended.
     */
    fun updateInnerAction(marketAction: MatchMarketModel) {
        matchMarketActions?.let { safeActionsList ->
            val actionIndex = safeActionsList.indexOfFirst { it.id == marketAction.id }
            if (actionIndex != -1) {
                safeActionsList[actionIndex] = marketAction
            }
        }
    }

    fun getInnerActionForMatch(matchId: String): MatchMarketModel? {
        return matchMarketActions?.find { it.id == matchId }
    }

    fun changeLoadingStateForMatch(matchId: String, loading: Boolean) {
        getInnerActionForMatch(matchId)?.setLoading(loading)
    }
}
