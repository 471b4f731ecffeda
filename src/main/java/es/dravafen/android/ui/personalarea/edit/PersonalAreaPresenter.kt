/*
 * Runs the personal area screen's membership refresh and forwards data events to the view.
 * refreshMembership announces the start on the EventBus and then asks the membership DAO to
 * refresh. Results and other updates arrive as EventBus events handled on the main thread. Each
 * one is passed to the view, with null values replaced by an empty list or false. destroy cancels
 * pending requests of both DAOs before the base teardown.
 */
package es.dravafen.android.ui.personalarea.edit

import android.content.Context

import cr.legend.base.framework.BasePresenter

import es.dravafen.android.data.dao.MembershipDAO
import es.dravafen.android.data.dao.RestMembershipDAO
import es.dravafen.android.data.dao.RestUserDAO
import es.dravafen.android.data.dao.UserDAO
import es.dravafen.android.data.events.HasCardsEvent
import es.dravafen.android.data.events.MembershipRefreshedEvent
import es.dravafen.android.data.events.StartedRefreshingMembershipEvent
import es.dravafen.android.data.events.UpdateBalanceEvent
import es.dravafen.android.data.events.UpdateVoucherNumberEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import org.greenrobot.eventbus.ThreadMode

class PersonalAreaPresenter(ctx: Context, view: PersonalAreaContract.View): BasePresenter(ctx, view), PersonalAreaContract.Presenter {

    private val membershipDAO: RestMembershipDAO by lazy { MembershipDAO.getInstance(context) }
    private val userDAO: RestUserDAO by lazy { UserDAO.getInstance(context) }

    /**
     * Both DAOs' requests are cancelled before super.destroy, so the base teardown runs last.
     */
    override fun destroy() {
        membershipDAO.cancelRequests()
        userDAO.cancelRequests()
        super.destroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MembershipRefreshedEvent) {
        // The first matching branch wins: success, then API code 100508, then any other failure.
        // For example, a failure with code 100508 calls onMembershipBeingRefreshedTooManyTimes and
        // then onRefreshCompleted.
        when {
            event.isSuccess -> (view as PersonalAreaContract.View?)?.onMembershipSuccessfullyRefreshed()
            // API error code returned when the membership is refreshed too often
            event.error?.apiError?.code == 100508 -> (view as PersonalAreaContract.View?)?.onMembershipBeingRefreshedTooManyTimes()
            else -> (view as PersonalAreaContract.View?)?.onErrorRefreshingMembership()
        }
        (view as PersonalAreaContract.View?)?.onRefreshCompleted()
    }

    override fun refreshMembership() {
        val user = userDAO.storedUser
        // The start event is posted before either DAO call, so listeners hear of a refresh on both
        // paths.
        EventBus.getDefault().post(StartedRefreshingMembershipEvent())
        // A non-blank subscription id refreshes by that id. A null user, a null subscription or a
        // blank id falls back to refreshYoSoyValenciaMembership. The ?: "" below only satisfies
        // the type, because this check has already ruled out null.
        if (!user?.subscription?.details?.id.isNullOrBlank()) {
            membershipDAO.refreshMembership(user?.subscription?.details?.id ?: "")
        }
        else {
            membershipDAO.refreshYoSoyValenciaMembership()
        }
    }

    /**
     * Null vouchers become an empty list, so the view never receives null from here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UpdateVoucherNumberEvent) {
        (view as PersonalAreaContract.View?)?.onVoucherNumberUpdated(event.vouchers ?: arrayListOf())
    }

    /**
     * A null hasCards is reported to the view as false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: HasCardsEvent) {
        (view as PersonalAreaContract.View?)?.onCardInfoUpdated(event.hasCards ?: false)
    }

    /**
     * The balance is passed through as is, and a null updated flag becomes false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UpdateBalanceEvent) {
        (view as PersonalAreaContract.View?)?.updateUserBalance(event.balance, event.updated ?: false)
    }
}
