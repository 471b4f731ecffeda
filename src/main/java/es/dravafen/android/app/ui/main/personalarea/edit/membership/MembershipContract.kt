/*
 * Defines the contract between the membership screen and its presenter. The presenter exposes
 * operations on the subscription, payment info, family relationships and card sharing. Apart from
 * getAccessToken, every presenter method returns Unit, so outcomes reach the screen through the
 * View callbacks rather than as return values.
 */
package es.dravafen.android.app.ui.main.personalarea.edit.membership

import cr.legend.base.framework.BaseView
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.dao.model.MyCardShareModel
import es.dravafen.android.dao.model.PaymentInfoModel
import es.dravafen.android.dao.model.SubscriptionModel
import es.dravafen.android.dao.model.SubscriptionRelationshipModel

interface MembershipContract {
    interface View : BaseView {
        fun showLoading()
        fun showEmptyView()
        fun showContent()
        fun displayErrorMessage()
        /**
         * Delivers the subscription together with its relationship and card-share lists in a
         * single callback.
         */
        fun onSubscriptionReceived(subscription: SubscriptionModel, relationships: List<SubscriptionRelationshipModel>, cardShares: List<MyCardShareModel>)
        fun onServerUnderMaintenance(error: ResponseError)
        fun onPaymentInfoSuccessfullyUpdated(paymentInfo: PaymentInfoModel)
        fun onRelationshipUpdated()
        fun onRelationshipExcluded()
        fun onFamilyRequestSuccessfullyPerformed()
        fun onSubscriptionSuccessfullyCanceled()
        fun onAccessSuccessfullyRevoked()
        /**
         * These four are redeclared from BaseView without bodies, so implementations still satisfy
         * the BaseView signatures.
         */
        override fun onLogout()
        override fun onSessionTokenExpired()
        override fun showConnectionError()
        override fun showGenericErrorView(message: String)
    }

    interface Presenter {
        fun getAccessToken(): String
        fun getSubscription(forceRefresh: Boolean)
        fun tryToRefreshMembershipInformation(forceRefresh: Boolean)
        fun updatePaymentInfo(paymentInfo: PaymentInfoModel)
        fun acceptRelationship(relationshipUuid: String, userUuid: String)
        fun declineRelationship(relationshipUuid: String, userUuid: String)
        fun excludeRelationship(relationshipUuid: String, userUuid: String)
        fun requestToBePartOfFamily(userUuid: String)
        fun cancelSubscription()
        fun removeAccessFromMyCard(cardUuid: String, userUuid: String)
    }
}
