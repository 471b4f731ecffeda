/*
 * Sends an add-card request through UserDAO and turns its asynchronous outcome into view updates.
 * The request is fired in addCard; the result arrives as a SuccessEvent that onEvent handles on
 * the main thread. Only events from this presenter's own UserDAO are handled. Each outcome is
 * mapped to a view state, a dialog, or both.
 */
package es.dravafen.android.ui.feed.abonado

import android.content.Context
import cr.legend.base.framework.BasePresenter
import cr.legend.base.framework.error.ErrorType
import es.dravafen.android.data.dao.UserDAO
import es.dravafen.android.data.events.RefreshSubscriptionEvent
import es.dravafen.android.data.events.SuccessEvent
import es.dravafen.android.data.events.UpdateCardEvent
import es.dravafen.android.data.events.UpdateVouchersEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AddAbonadoCardPresenter(ctx: Context?, view: AddAbonadoCardContract.View) :
    AddAbonadoCardContract.Presenter,
    BasePresenter(ctx, view) {

    companion object {
        private val TAG = AddAbonadoCardPresenter::class.java.canonicalName
    }

    /**
     * Resolved lazily from the presenter's context and shared by addCard, destroy and the event
     * filter in onEvent.
     */
    private val userDAO by lazy { UserDAO.getInstance(context) }

    override fun addCard(number: String, pin: String) {
        (view as AddAbonadoCardContract.View?)?.showLoading()
        // The request is made for the stored user; nothing is returned here, because the result
        // comes back as a SuccessEvent.
        userDAO.addCard(userDAO.storedUser, number, pin)
    }

    override fun destroy() {
        super.destroy()
        // Cancels any outstanding DAO requests once the base teardown has run.
        userDAO.cancelRequests()
    }

    /**
     * Branches are checked in order: success or rejection, server error, network error, then any
     * other non-unauthorized error. An unauthorized error matches none of them and causes no view
     * change here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SuccessEvent) {
        // SuccessEvent is a shared type, so events raised by other DAOs are ignored.
        if (!event.isFromDAO(userDAO)) return
        if (event.isSuccess()) {
            // A finished request whose success flag is false or null is treated as rejected and
            // gets the generic failure dialog.
            if (event.success == true) {
                // Asks other listeners to reload the card, vouchers and subscription before this
                // screen closes.
                EventBus.getDefault().post(UpdateCardEvent())
                EventBus.getDefault().post(UpdateVouchersEvent())
                EventBus.getDefault().post(RefreshSubscriptionEvent())
                (view as AddAbonadoCardContract.View?)?.showContent()
                (view as AddAbonadoCardContract.View?)?.onCardSuccessfullyAdded()
            } else {
                (view as AddAbonadoCardContract.View?)?.showContent()
                (view as AddAbonadoCardContract.View?)?.showFailureMessage()
            }
        } else if (event.getError()?.getErrorType() == ErrorType.SERVER_SIDE) {
            // A server error without an API code only gets the generic failure dialog. Either way
            // the content view is restored afterwards.
            if (event.getError()?.apiError?.code != null) {
                (view as AddAbonadoCardContract.View?)?.sendAnalyticsErrorEvent(event.getError()?.apiError?.code.toString())
                val errorCode = event.getError()?.apiError?.code
                // Codes 222003 and 3000200 show the invalid-fields dialog, and 3000201 shows
                // seat-not-found. For example, code 3000201 sends "3000201" to analytics, opens
                // the seat-not-found dialog, then shows the content view.
                if ((errorCode != null && errorCode == 222003) ||
                    (errorCode != null && errorCode == 3000200)
                ) {
                    (view as AddAbonadoCardContract.View?)?.showInvalidFieldsMessage()
                } else if (errorCode != null && errorCode == 3000201) {
                    (view as AddAbonadoCardContract.View?)?.showSeatNotFoundMessage()
                } else {
                    (view as AddAbonadoCardContract.View?)?.showFailureMessage()
                }
            } else {
                (view as AddAbonadoCardContract.View?)?.showFailureMessage()
            }
            (view as AddAbonadoCardContract.View?)?.showContent()
        } else if (event.getError()?.getErrorType() == ErrorType.NETWORK) {
            (view as AddAbonadoCardContract.View?)?.showConnectionError()
        } else if (!event.isUnauthorizedError()) {
            (view as AddAbonadoCardContract.View?)?.showFailureMessage()
            (view as AddAbonadoCardContract.View?)?.showContent()
        }
    }
}
