/*
 * Pairs a subscription, which may be absent, with the info describing its relationship.
 */
package es.dravafen.android.data.model

data class SubscriptionRelationshipModel(val subscription:SubscriptionModel?, val relationship:SubscriptionRelationshipInfoModel)
