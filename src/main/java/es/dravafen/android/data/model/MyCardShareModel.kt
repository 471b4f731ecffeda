/*
 * Pairs a subscription user with a card plus non-null creation and shared strings.
 */
package es.dravafen.android.data.model

import com.google.gson.annotations.SerializedName

data class MyCardShareModel(
    val user: SubscriptionUserModel,
    val card: CardModel,
    @SerializedName("created_at")
    val createdAt: String,
    val shared: String,
)
