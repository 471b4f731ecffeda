/*
 * Drives the personal area view from EventBus events and a membership refresh request.
 * refreshMembership posts a start event, then asks the membership DAO to refresh, either by the
 * stored subscription id or through the other refresh call. The MembershipRefreshedEvent handler
 * maps the result to one of three view callbacks, then always calls onRefreshCompleted. The other
 * handlers forward card, voucher and balance events and replace nulls with defaults. destroy
 * cancels pending requests on both DAOs before the base teardown.
 */
package es.dravafen.android.app.ui.main.personalarea.edit

import android.content.Context

import cr.legend.base.framework.BasePresenter

import es.dravafen.android.app.dao.events.HasCardsEvent
import es.dravafen.android.app.dao.events.UpdateBalanceEvent
import es.dravafen.android.app.dao.events.UpdateVoucherNumberEvent
import es.dravafen.android.dao.MembershipDAO
import es.dravafen.android.dao.RestMembershipDAO
import es.dravafen.android.dao.RestUserDAO
import es.dravafen.android.dao.UserDAO
import es.dravafen.android.dao.events.MembershipRefreshedEvent
import es.dravafen.android.dao.events.StartedRefreshingMembershipEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PersonalAreaPresenter(context: Context?, view: PersonalAreaContract.View) :
    BasePresenter<PersonalAreaContract.View>(context, view), PersonalAreaContract.Presenter {

    /**
     * Both DAOs are resolved on first use rather than at construction, using the context held by
     * BasePresenter.
     */
    private val membershipDAO: RestMembershipDAO by lazy { MembershipDAO.getInstance(this.context) }
    private val userDAO: RestUserDAO by lazy { UserDAO.getInstance(this.context) }

    override fun destroy() {
        membershipDAO.cancelRequests()
        userDAO.cancelRequests()
        super.destroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MembershipRefreshedEvent) {
        // A failure that carries no error object falls through to the generic refresh error rather
        // than the too-many-times case.
        if (event.isSuccess) {
            view?.onMembershipSuccessfullyRefreshed()
        } else {
            // 100508: API error code for a membership refreshed too many times
            if (event.error != null && event.error!!.apiError.code == 100508) {
                view?.onMembershipBeingRefreshedTooManyTimes()
            } else {
                view?.onErrorRefreshingMembership()
            }
        }

        // Runs after each of the three outcome callbacks, so the view always gets a completion
        // signal.
        view?.onRefreshCompleted()
    }

    override fun refreshMembership() {
        val user = userDAO.getStoredUser()
        // The start event is posted before either refresh call, whichever branch is taken below.
        EventBus.getDefault().post(StartedRefreshingMembershipEvent())
        // The id branch needs both non-null details and a non-blank id. For example, an id of "  "
        // sends the flow to the else branch.
        if (user?.subscription?.details != null && user.subscription?.details?.id?.isNotBlank() == true) {
            membershipDAO.refreshMembership(user.subscription?.details?.id ?: "")
        } else {
            // Reached when there is no stored user, no subscription details, or a blank id.
            membershipDAO.refreshYoSoyValenciaMembership()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UpdateVoucherNumberEvent) {
        view?.onVoucherNumberUpdated(event.vouchers ?: ArrayList())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: HasCardsEvent) {
        view?.onCardInfoUpdated(event.hasCards ?: false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UpdateBalanceEvent) {
        view?.updateUserBalance(event.balance, event.updated ?: false)
    }
}
