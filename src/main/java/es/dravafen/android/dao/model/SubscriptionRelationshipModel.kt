/*
 * Pairs relationship info with the linked subscription, which may be null.
 */
package es.dravafen.android.dao.model

data class SubscriptionRelationshipModel(
        val subscription: SubscriptionModel?,
        val relationship: SubscriptionRelationshipInfoModel
)
