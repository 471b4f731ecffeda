/*
 * Starts the add-card request through the user DAO and turns the DAO's SuccessEvent from the
 * EventBus into view calls. addCard first puts the view into loading. The reply later arrives on
 * the main thread in onEvent, which posts refresh events on success and maps errors to dialogs or
 * pages.
 */
package es.dravafen.android.feed.abonado

import android.content.Context
import cr.legend.base.framework.BasePresenter
import cr.legend.base.framework.error.ErrorType
import es.dravafen.android.base.events.UpdateCardEvent
import es.dravafen.android.dao.RestUserDAO
import es.dravafen.android.dao.UserDAO
import es.dravafen.android.dao.events.RefreshSubscriptionEvent
import es.dravafen.android.dao.events.SuccessEvent
import es.dravafen.android.dao.events.UpdateVouchersEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AddAbonadoCardPresenter(context: Context?, view: AddAbonadoCardContract.View) : BasePresenter<AddAbonadoCardContract.View>(context, view), AddAbonadoCardContract.Presenter {

    companion object {

        private val TAG = AddAbonadoCardPresenter::class.java.canonicalName

    }

    /**
     * Taken lazily from UserDAO with the presenter's context; this one instance sends the request,
     * filters replies and cancels requests.
     */
    private val userDAO: RestUserDAO by lazy {
        UserDAO.getInstance(this.context)
    }

    override fun addCard(number: String, pin: String) {
        view?.showLoading()
        // Sends the stored user along with the card data; the result comes back later as a
        // SuccessEvent.
        userDAO.addCard(userDAO.getStoredUser(), number, pin)
    }

    /**
     * Pending DAO requests are cancelled once the presenter is destroyed.
     */
    override fun destroy() {
        super.destroy()
        userDAO.cancelRequests()
    }

    /**
     * Handles the response of an add card operation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SuccessEvent) {
        // Events from other DAOs on the bus are ignored, so only replies to this presenter's DAO
        // update the view.
        if (!event.isFromDAO(userDAO)) return
        if (event.isSuccess) {
            // A null success flag counts as failure and leads to the failure dialog.
            if (event.getSuccess() ?: false) {
                // Other screens are told to refresh card, voucher and subscription data before
                // this screen closes.
                EventBus.getDefault().post(UpdateCardEvent())
                EventBus.getDefault().post(UpdateVouchersEvent())
                EventBus.getDefault().post(RefreshSubscriptionEvent())
                view?.showContent()
                view?.onCardSuccessfullyAdded()
            } else {
                view?.showContent()
                view?.showFailureMessage()
            }
        } else {
            if (event.getError()?.errorType == ErrorType.SERVER_SIDE) {
                val code = event.getError()?.getApiError()?.code
                if (code != null) {
                    view?.sendAnalyticsErrorEvent(code.toString())
                    // Example: a server error with code 3000201 is logged as "3000201", opens the
                    // seat-not-found dialog, and then the content page is shown again.
                    if (code == 222003 || code == 3000200) {
                        //Card fields are not valid.
                        view?.showInvalidFieldsMessage()
                    } else if (code == 3000201) {
                        //Seat has not been found.
                        view?.showSeatNotFoundMessage()
                    } else {
                        view?.showFailureMessage()
                    }
                } else {
                    view?.showFailureMessage()
                }
                // Runs after whichever dialog was chosen, so in every server-side case the loading
                // page is replaced by the form.
                view?.showContent()
            } else if (event.getError()?.errorType == ErrorType.NETWORK) {
                view?.showConnectionError()
            } else if (!event.isUnauthorizedError) {
                view?.showFailureMessage()
                view?.showContent()
            }
        }
    }

}
