/*
 * Pairs a subscription user with a card, the share's creation time and the shared value.
 */
package es.dravafen.android.dao.model

import com.google.gson.annotations.SerializedName

data class MyCardShareModel(
		val user : SubscriptionUserModel,
		val card : CardModel,
		@SerializedName("created_at") val createdAt : String,
		val shared : String
)
