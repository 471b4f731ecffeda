/*
 * Sends the add-card request through UserDAO and turns the SuccessEvent it posts on EventBus into
 * view calls. addCard shows the loading pane and fires the request. onEvent runs on the main
 * thread, drops events for which isFromDAO(userDAO) is false, and then reports success, maps a
 * server error code to a dialog, or shows the no-network pane. destroy calls
 * userDAO.cancelRequests after the base teardown.
 */
package es.dravafen.android.app.ui.main.personalarea.edit.card.addabonado

import android.content.Context

import cr.legend.base.framework.BasePresenter
import cr.legend.base.framework.error.ErrorType
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.base.events.UpdateCardEvent
import es.dravafen.android.dao.UserDAO
import es.dravafen.android.dao.events.RefreshSubscriptionEvent
import es.dravafen.android.dao.events.SuccessEvent
import es.dravafen.android.dao.events.UpdateVouchersEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AddAbonadoCardPresenter(context: Context?, view: AddAbonadoCardContract.View) : BasePresenter<AddAbonadoCardContract.View>(context, view),
    AddAbonadoCardContract.Presenter {

    override fun addCard(number: String, pin: String) {
        view?.showLoading()
        // Nothing is returned here; the view leaves the loading pane only once onEvent handles the
        // answer.
        userDAO.addCard(userDAO.storedUser, number, pin)
    }

    private val userDAO by lazy { UserDAO.getInstance(this.context) }

    override fun destroy() {
        super.destroy()
        userDAO.cancelRequests()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SuccessEvent) {
        if (!event.isFromDAO(userDAO)) return
        if (event.isSuccess) {
            // success is compared with true, so a null value takes the failure branch just like
            // false.
            if (event.success == true) {
                // Posts refresh events for card, voucher and subscription data before the view
                // closes the screen.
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
            val error: ResponseError? = event.error
            // For server errors, the code, when present, is sent to analytics and picks the
            // dialog; the content pane is shown again on either path.
            if (error?.errorType == ErrorType.SERVER_SIDE) {
                val errorCode : Int? = event.error?.apiError?.code
                if (errorCode != null) {
                    view?.sendAnalyticsErrorEvent(errorCode.toString())

                    when (errorCode) {
                        222003, 3000200 -> view?.showInvalidFieldsMessage()
                        3000201 -> view?.showSeatNotFoundMessage()
                        else ->
                            view?.showFailureMessage()
                    }
                } else {
                        view?.showFailureMessage()
                }
                view?.showContent()
            } else if (error?.errorType == ErrorType.NETWORK) {
                // Network errors switch to the no-network pane and leave content hidden;
                // unauthorized errors get no view call from this method.
                view?.showConnectionError()
            } else if (!event.isUnauthorizedError) {
                view?.showFailureMessage()
                view?.showContent()
            }
        }
    }

    companion object {
        private val TAG = AddAbonadoCardPresenter::class.java.canonicalName
    }

}
