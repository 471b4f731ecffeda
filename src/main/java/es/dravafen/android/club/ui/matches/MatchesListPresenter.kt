/*
 * Loads a competition's matches through the sports DAO and pages through them in both directions.
 * Results come back as MatchesEvent on the main thread, and onEvent sends each one to the view.
 * The inherited paging object holds the next and previous cursors, and this presenter updates them
 * from each event. Two flags, one for each direction, stop a second request for more matches while
 * one is still pending.
 */
package es.dravafen.android.club.ui.matches

import android.content.Context

import cr.legend.base.framework.error.ErrorType

import es.dravafen.android.club.base.ValenciaPagingPresenter
import es.dravafen.android.club.dao.RestSportsDAO
import es.dravafen.android.club.dao.SportsDAO
import es.dravafen.android.club.dao.events.MatchesEvent

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MatchesListPresenter(context: Context?, view: MatchesListContract.View) : ValenciaPagingPresenter<MatchesListContract.View>(context, view), MatchesListContract.Presenter {

    /**
     * Created on first use, so the DAO is only built once a request or destroy needs it.
     */
    private val sportsDAO: RestSportsDAO by lazy { SportsDAO.getInstance(this.context) }

    /**
     * Set when a future-page request starts and cleared when it ends by any route, so repeated
     * scroll triggers do not send duplicate calls.
     */
    private var isRequestingFutureMatchesFromServer = false
    private var isRequestingPastMatchesFromServer = false

    /**
     * Pending DAO requests are cancelled after the base teardown, so no late events reach a
     * detached view.
     */
    override fun destroy() {
        super.destroy()
        sportsDAO.cancelRequests()
    }

    /**
     * Runs on the main thread because it calls view methods directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MatchesEvent) {

        if (event.isSuccess) {

            val matches = event.matches

            if (matches != null) {

                // A paging status of "invalid" (ignoring case) or an event that is neither a next
                // nor a previous page replaces the whole list. For example, nextPage=true with
                // status "INVALID" takes this branch rather than appending.
                if (event.pagingItem?.status.equals("invalid", ignoreCase = true)
                        || (!event.nextPage && !event.previousPage)) {

                    // The whole paging object is swapped only if the event carries one, otherwise
                    // the old cursors stay.
                    event.pagingItem?.let { paging = it }

                    // A page load that fell into the replace branch still has to release its
                    // direction flag.
                    if (event.nextPage) isRequestingFutureMatchesFromServer = false
                    if (event.previousPage) isRequestingPastMatchesFromServer = false

                    if (matches.isNotEmpty()) {

                        view?.onMatchesReceived(matches)
                        view?.showContent()

                    } else {

                        view?.showEmptyView()
                    }

                } else if (event.nextPage) {

                    // Only the forward cursor moves, so the backward cursor stays valid for
                    // scrolling up.
                    paging.next = event.pagingItem?.next

                    view?.onFutureMatchesReceived(matches)

                    isRequestingFutureMatchesFromServer = false

                } else if (event.previousPage) {

                    // Mirror of the next-page case: only the backward cursor changes.
                    paging.previous = event.pagingItem?.previous

                    view?.onPastMatchesReceived(matches)

                    isRequestingPastMatchesFromServer = false
                }

            } else {

                // A success with no match list is handled as an error, and both flags are
                // released.
                isRequestingFutureMatchesFromServer = false
                isRequestingPastMatchesFromServer = false

                if (event.error?.errorType === ErrorType.NETWORK) {

                    view?.showConnectionError()

                } else {

                    view?.showGenericErrorView(event.error?.apiError?.message)
                }
            }

        } else {

            isRequestingFutureMatchesFromServer = false
            isRequestingPastMatchesFromServer = false

            // A failed page load only releases the flags and shows nothing, so the list already on
            // screen stays.
            if (!event.nextPage && !event.previousPage) {

                if (event.error?.errorType === ErrorType.NETWORK) {

                    view?.showConnectionError()

                } else {

                    view?.showGenericErrorView(event.error?.apiError?.message)
                }
            }
        }

        if (view == null) {

            // No view attached anymore: reset the request flags so more matches can be requested later
            isRequestingFutureMatchesFromServer = false
            isRequestingPastMatchesFromServer = false
        }
    }

    override fun requestMatchesOfCompetition(sport: String, competition: String, offset: String?, forceRequest: Boolean, loadMore: Boolean) {

        view?.showLoading()

        sportsDAO.getMatchesOfCompetition(sport, competition, offset, forceRequest, loadMore)
    }

    override fun requestMoreFutureMatches(sport: String, competition: String) {

        if (!isRequestingFutureMatchesFromServer) {

            isRequestingFutureMatchesFromServer = true

            // With no next cursor the request ends at once, and the flag is cleared so a later
            // call checks again.
            if (paging.hasNext()) {

                // Future pages are requested with forceRequest=true and loadMore=false.
                sportsDAO.getMatchesOfCompetition(sport, competition, paging.nextPageOffset, true, false)

            } else {

                view?.onLastPageReached()

                isRequestingFutureMatchesFromServer = false
            }
        }
    }

    override fun requestMorePastMatches(sport: String, competition: String) {

        if (!isRequestingPastMatchesFromServer) {

            isRequestingPastMatchesFromServer = true

            if (paging.hasPrevious()) {

                // Past pages are requested with forceRequest=false and loadMore=true, the reverse
                // of the future-page call.
                sportsDAO.getMatchesOfCompetition(sport, competition, paging.previousPageOffset, false, true)

            } else {

                view?.onFirstPageReached()

                isRequestingPastMatchesFromServer = false
            }
        }
    }
}
