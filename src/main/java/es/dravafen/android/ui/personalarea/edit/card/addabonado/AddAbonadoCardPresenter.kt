/*
 * Adds a card by number and PIN for the stored user and shows the result on the view. addCard
 * switches the view to loading and starts the request through the user DAO. The result comes back
 * later as a SuccessEvent, which onEvent handles. onEvent keeps only events from this presenter's
 * own DAO. It then either broadcasts refresh events and reports success, or turns the error into a
 * view message. destroy runs the base teardown and then cancels the DAO's pending requests.
 */
package es.dravafen.android.ui.personalarea.edit.card.addabonado

import android.content.Context

import cr.legend.base.framework.BasePresenter
import cr.legend.base.framework.error.ErrorType

import es.dravafen.android.data.dao.RestUserDAO
import es.dravafen.android.data.dao.UserDAO
import es.dravafen.android.data.events.RefreshSubscriptionEvent
import es.dravafen.android.data.events.SuccessEvent
import es.dravafen.android.data.events.UpdateCardEvent
import es.dravafen.android.data.events.UpdateVouchersEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AddAbonadoCardPresenter(ctx: Context?, view: AddAbonadoCardContract.View?) : BasePresenter(ctx, view),
    AddAbonadoCardContract.Presenter {
    /**
     * Resolved on first use from the shared UserDAO instance for the context. onEvent compares
     * events against this same reference to keep only its own results.
     */
    private val userDAO: RestUserDAO by lazy {
        UserDAO.getInstance(context)
    }

    companion object {
        private val TAG = AddAbonadoCardPresenter::class.java.canonicalName
    }

    override fun addCard(number: String, pin: String) {
        (view as AddAbonadoCardContract.View?)?.showLoading()
        // The loading state stays on screen until onEvent switches the view to content or to an
        // error.
        userDAO.addCard(userDAO.storedUser, number, pin)
    }

    override fun destroy() {
        // The base teardown runs first, and then the user DAO's outstanding requests are
        // cancelled.
        super.destroy()
        userDAO.cancelRequests()
    }

    /**
     * Runs on the main thread because every branch touches the view. Only a SuccessEvent posted by
     * this presenter's userDAO is handled here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SuccessEvent) {
        // Events from any other DAO are dropped, so other screens' results never change this view.
        if (!event.isFromDAO(userDAO)) return
        // isSuccess means the request completed, and success == true separates an accepted card
        // from a rejected one, with null treated as rejected. Unauthorized errors match none of
        // the branches below and leave the view unchanged here.
        if (event.isSuccess) {
            if (event.success == true) {
                // Listeners elsewhere receive these three events after a card is added; each fires
                // on every success.
                EventBus.getDefault().post(UpdateCardEvent())
                EventBus.getDefault().post(UpdateVouchersEvent())
                EventBus.getDefault().post(RefreshSubscriptionEvent())
                (view as AddAbonadoCardContract.View?)?.showContent()
                (view as AddAbonadoCardContract.View?)?.onCardSuccessfullyAdded()
            } else {
                (view as AddAbonadoCardContract.View?)?.showContent()
                (view as AddAbonadoCardContract.View?)?.showFailureMessage()
            }
        } else if (event.error?.errorType == ErrorType.SERVER_SIDE) {
            // A server error without an API code shows the generic failure message and sends no
            // analytics event. The network branch below shows the connection error without calling
            // showContent.
            if (event.error?.apiError?.code != null) {
                (view as AddAbonadoCardContract.View?)?.sendAnalyticsErrorEvent(event.error?.apiError?.code.toString())
                // Map known API error codes to specific messages
                when (event.error?.apiError?.code) {
                    // Both codes give the same invalid-fields message, and any code not listed
                    // here shows the generic failure.
                    222003, 3000200 -> {
                        (view as AddAbonadoCardContract.View?)?.showInvalidFieldsMessage()
                    }
                    3000201 -> {
                        (view as AddAbonadoCardContract.View?)?.showSeatNotFoundMessage()
                    }
                    else -> {
                        (view as AddAbonadoCardContract.View?)?.showFailureMessage()
                    }
                }
            } else {
                (view as AddAbonadoCardContract.View?)?.showFailureMessage()
            }
            (view as AddAbonadoCardContract.View?)?.showContent()
        } else if (event.error?.errorType == ErrorType.NETWORK) {
            (view as AddAbonadoCardContract.View?)?.showConnectionError()
        } else if (!event.isUnauthorizedError()) {
            (view as AddAbonadoCardContract.View?)?.showFailureMessage()
            (view as AddAbonadoCardContract.View?)?.showContent()
        }
    }
}
