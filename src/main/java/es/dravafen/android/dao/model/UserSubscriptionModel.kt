/*
 * Holds a subscription type as one non-null string.
 */
package es.dravafen.android.dao.model

data class UserSubscriptionModel(val type: String)
