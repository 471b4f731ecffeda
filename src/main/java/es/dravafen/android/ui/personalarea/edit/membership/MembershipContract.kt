/*
 * Declares the two sides of the membership screen. The view shows loading, content or empty states
 * and receives one callback for each outcome. The presenter turns user actions into requests.
 * Errors shown through the inherited ErrorView go to the same view.
 */
package es.dravafen.android.ui.personalarea.edit.membership

import cr.legend.base.framework.ErrorView
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.data.model.MyCardShareModel
import es.dravafen.android.data.model.PaymentInfoModel
import es.dravafen.android.data.model.SubscriptionModel
import es.dravafen.android.data.model.SubscriptionRelationshipModel

interface MembershipContract {
    interface View : ErrorView {
        fun showLoading()
        fun showContent()
        fun showEmptyView()

        fun onServerUnderMaintenance(error: ResponseError)
        fun onFamilyRequestSuccessfullyPerformed()
        fun displayErrorMessage()
        fun onPaymentInfoSuccessfullyUpdated(paymentInfo: PaymentInfoModel?)
        /**
         * This is called once the whole load chain has finished. The subscription can be null.
         * Each list holds the last successfully loaded values, or is empty if those requests have
         * never succeeded.
         */
        fun onSubscriptionReceived(subscription: SubscriptionModel?,
                                   relationships: List<SubscriptionRelationshipModel>,
                                   myCardShares: List<MyCardShareModel>)

        fun onRelationshipUpdated()

        fun onAccessSuccessfullyRevoked()
        fun onRelationshipExcluded()
        fun onErrorRefreshingMembership()
        fun onMembershipBeingRefreshedTooManyTimes()
        fun onSubscriptionSuccessfullyCanceled()
    }

    interface Presenter {
        fun getSubscription(refresh: Boolean)
        fun getAccessToken(): String
        fun requestToBePartOfFamily(email: String)
        fun updatePaymentInfo(paymentInfo: PaymentInfoModel)
        fun acceptRelationship(relationshipUuid: String, userUuid: String)
        fun declineRelationship(relationshipUuid: String, userUuid: String)

        fun removeAccessFromMyCard(cardUuid: String, userUuid: String)
        fun excludeRelationship(relationshipUuid: String, userUuid: String)
        fun cancelSubscription()
        /**
         * In MembershipPresenter, only true starts a reload, which is forced. False does nothing.
         */
        fun tryToRefreshMembershipInformation(refreshing: Boolean)
    }
}
