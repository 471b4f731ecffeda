package es.dravafen.android.data.model

import serialization.JsonKey

/**
 * Every field is required, with no defaults and none nullable.
 */
data class MyCardShareModel(
    val user: SubscriptionUserModel,
    val card: CardModel,
    @JsonKey("created_at")
    val createdAt: String,
    val shared: String,
)
