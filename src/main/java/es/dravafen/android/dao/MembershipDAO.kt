/*
 * Declares the membership operations: subscriptions and their relationships, payment info, the
 * match ticket market, card shares, a license lookup, image validation and family requests. No
 * method returns a value, so callers receive outcomes from the implementation.
 */
package es.dravafen.android.dao

import android.content.Context
import es.dravafen.android.dao.model.MatchMarketModel
import es.dravafen.android.dao.model.PaymentInfoModel

interface MembershipDAO {
    fun getMembershipSubscription(cardNumber: String, isForceRefresh: Boolean)
    fun getSubscriptionRelationships(subscriptionId: String)
    fun getMatches()
    fun excludeRelationship(memberNumber: String, subscriptionId: String)
    fun updateRelationship(share: Boolean, memberNumber: String, subscriptionId: String)
    fun updatePaymentInfo(subscriptionId: String, paymentInfo: PaymentInfoModel)
    fun refreshMembership(apiUrl: String)
    fun refreshYoSoyValenciaMembership()
    fun getMatchesMarketEvents(matchId: String)
    fun sellTicketForMatch(matchId: String, ticket: MatchMarketModel, accessId: String)
    fun recoverSeatForMatch(matchId: String, ticket: MatchMarketModel, accessId: String)
    fun cancelSubscription(subscriptionId: String)
    fun getMyCardShares(cardId: String)
    fun removeAccessFromMyCard(link: String, cardId: String)
    fun getZaldedorLicense(userId: String)
    fun validateImages(phone: String, referee: String, verificationId: String, userId: String, cardNumber: String, cardHolder: String, zaldedorUrl: String)
    fun requestToBePartOfFamily(authorizationCode: String)

    companion object {

        // Returns a new RestMembershipDAO on each call, typed as the concrete class rather than
        // this interface, so no instance is shared between callers.
        fun getInstance(ctx: Context): RestMembershipDAO {
            return RestMembershipDAO(ctx)
        }
    }
}
