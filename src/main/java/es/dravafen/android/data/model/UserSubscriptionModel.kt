/*
 * Holds only a subscription type string, with no parceling or serialized-name mapping.
 */
package es.dravafen.android.data.model

data class UserSubscriptionModel(
    val type: String
)
