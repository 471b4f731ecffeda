/*
 * Declares the membership operations, most keyed by an owner id: refreshes, image validation,
 * subscriptions and their cancellation, card shares, ticket resale and seat recovery for matches,
 * payment data, family relationships and match lists. Every method returns Unit, and getInstance
 * creates a new RestMembershipDAO per call.
 */
package es.dravafen.android.data.dao

import android.content.Context

import es.dravafen.android.data.model.MatchMarketModel
import es.dravafen.android.data.model.PaymentInfoModel

interface MembershipDAO {

    companion object {

        fun getInstance(ctx: Context): RestMembershipDAO {
            return RestMembershipDAO(ctx)
        }

    }

    fun refreshMembership(idOwner: String)

    fun refreshYoSoyValenciaMembership()

    /**
     * The method takes seven String parameters in a fixed order, so swapped arguments still
     * compile.
     */
    fun validateImages(idOwner: String, yoSoyValenciaId: String, licenseId: String, frontIdCard: String, backIdCard: String, frontFace: String, backFace: String)

    fun getMembershipSubscription(idOwner: String, isRefreshSubscription: Boolean)

    fun getMyCardShares(idOwner: String)

    fun sellTicketForMatch(idOwner: String, matchModel: MatchMarketModel, ticketNumber: String)

    fun recoverSeatForMatch(idOwner: String, matchModel: MatchMarketModel, ticketId: String)

    fun updatePaymentInfo(idOwner: String, paymentInfoModel: PaymentInfoModel)

    fun cancelSubscription(idOwner: String)

    fun getZaldedorLicense(licenseName: String)

    fun requestToBePartOfFamily(relId: String)

    fun getSubscriptionRelationships(relId: String)

    fun updateRelationship(active: Boolean, id: String, relId: String)

    fun excludeRelationship(userId: String, relId: String)

    fun removeAccessFromMyCard(idOwner: String, relId: String)

    fun getMatches()

    fun getMatchesMarketEvents(idOwner: String)

}
