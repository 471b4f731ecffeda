/*
 * Loads a competition's matches into a list that grows both ways: future pages after the newest
 * loaded match and past pages before the oldest. Requests go out through the sports DAO and come
 * back asynchronously as a MatchesEvent on the main thread. There onEvent either appends a page,
 * replaces the whole list and paging state, or shows an error. The inherited paging object holds
 * the next and previous offsets. Two flags, one per direction, block a second page request in that
 * direction until its event arrives.
 */
package es.dravafen.android.ui.club.matches

import android.content.Context

import cr.legend.base.framework.error.ErrorType

import es.dravafen.android.base.paging.ValenciaPagingPresenter
import es.dravafen.android.data.dao.RestSportsDAO
import es.dravafen.android.data.dao.SportsDAO
import es.dravafen.android.data.events.MatchesEvent

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MatchesListPresenter(ctx: Context?, view: MatchesListContract.View) : ValenciaPagingPresenter<MatchesListContract.View>(ctx, view),
    MatchesListContract.Presenter {

    /**
     * Resolved on first use, and destroy reads it too, so a presenter destroyed before any request
     * still obtains the DAO instance.
     */
    private val sportsDAO: RestSportsDAO by lazy {
        SportsDAO.getInstance(context)
    }

    /**
     * Set by requestMoreFutureMatches and cleared by onEvent or when no next page exists; while it
     * is true, further future-page calls are dropped, so a scroll callback firing twice sends only
     * one request.
     */
    private var isRequestingFutureMatchesFromServer = false
    private var isRequestingPastMatchesFromServer = false

    override fun destroy() {
        super.destroy()

        // Pending requests are cancelled only after the base teardown has run.
        sportsDAO.cancelRequests()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MatchesEvent) {
        when {
            event.isSuccess -> {
                val matches = event.matches

                when {
                    matches != null -> {
                        when {
                            // A null pagingItem gives a null status, and Kotlin's nullable equals
                            // then returns false, so such a page event still takes the append
                            // path. A status of "INVALID" in any letter case goes to the replace
                            // branch instead, even for a page request.
                            !event.pagingItem?.status.equals("invalid", true) && (event.nextPage or event.previousPage) -> // Just add the received events to the current ones in the list
                                when {
                                    event.nextPage -> {
                                        // Only the edge that moved is updated; the previous offset
                                        // is kept, so past paging still works after a future page
                                        // arrives.
                                        paging.next = event.pagingItem?.next

                                        (view as MatchesListContract.View?)?.onFutureMatchesReceived(matches)
                                        isRequestingFutureMatchesFromServer = false
                                    }
                                    else -> {
                                        paging.previous = event.pagingItem?.previous

                                        (view as MatchesListContract.View?)?.onPastMatchesReceived(matches)
                                        isRequestingPastMatchesFromServer = false
                                    }
                                }
                            else -> { // First load or invalid paging: replace the paging and the list
                                // Only the flag of the requested direction is cleared; a first
                                // load with neither flag set leaves both untouched.
                                if (event.nextPage) isRequestingFutureMatchesFromServer = false
                                if (event.previousPage) isRequestingPastMatchesFromServer = false

                                event.pagingItem?.let {
                                    updatePaging(it)
                                }

                                when {
                                    matches.isNotEmpty() -> {
                                        (view as MatchesListContract.View?)?.onMatchesReceived(matches)
                                        (view as MatchesListContract.View?)?.showContent()
                                    }
                                    else -> (view as MatchesListContract.View?)?.showEmptyView()
                                }
                            }
                        }
                    }
                    else -> {
                        // A successful event with no match list is handled as an error, and unlike
                        // in the failure branch below, it is shown even for page requests.
                        isRequestingFutureMatchesFromServer = false
                        isRequestingPastMatchesFromServer = false

                        when (event.error?.errorType) {
                            ErrorType.NETWORK -> // Network error
                                (view as MatchesListContract.View?)?.showConnectionError()
                            else -> // Error reported by the server
                                (view as MatchesListContract.View?)?.showGenericErrorView(event.error?.apiError?.message)
                        }
                    }
                }
            }
            else -> {
                isRequestingFutureMatchesFromServer = false
                isRequestingPastMatchesFromServer = false

                when { // Errors while requesting further pages are not shown
                    event.nextPage or event.previousPage -> {}
                    else -> {
                        when (event.error?.errorType) {
                            ErrorType.NETWORK -> // Network error
                                (view as MatchesListContract.View?)?.showConnectionError()
                            else -> // Error reported by the server
                                (view as MatchesListContract.View?)?.showGenericErrorView(event.error?.apiError?.message)
                        }
                    }
                }
            }
        }

        // With no attached view, both guards are cleared whatever the branches above did.
        if (view == null) {
            isRequestingFutureMatchesFromServer = false
            isRequestingPastMatchesFromServer = false
        }
    }

    /**
     * Sets neither guard, so it can run while a page request is still pending; its answer also
     * arrives through onEvent.
     */
    override fun requestMatchesOfCompetition(sport: String, competition: String, offset: String?, future: Boolean, past: Boolean) {
        (view as MatchesListContract.View?)?.showLoading()

        sportsDAO.getMatchesOfCompetition(sport, competition, offset, future, past)
    }

    override fun requestMoreFutureMatches(sport: String, competition: String) {
        if (!isRequestingFutureMatchesFromServer) {
            isRequestingFutureMatchesFromServer = true

            // With no next offset nothing is sent: the view is told the end was reached and the
            // guard is reset, so a later call checks again.
            if (paging.hasNext()) {
                sportsDAO.getMatchesOfCompetition(sport, competition, paging.getNextPageOffset(), true, false)
            } else {
                (view as MatchesListContract.View?)?.onLastPageReached()
                isRequestingFutureMatchesFromServer = false
            }
        }
    }

    /**
     * Same as requestMoreFutureMatches, but for earlier matches, using the previous offset and its
     * own guard.
     */
    override fun requestMorePastMatches(sport: String, competition: String) {
        if (!isRequestingPastMatchesFromServer) {
            isRequestingPastMatchesFromServer = true

            if (paging.hasPrevious()) {
                sportsDAO.getMatchesOfCompetition(sport, competition, paging.getPreviousPageOffset(), false, true)
            } else {
                (view as MatchesListContract.View?)?.onFirstPageReached()
                isRequestingPastMatchesFromServer = false
            }
        }
    }
}
