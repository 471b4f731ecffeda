/*
 * Gson request body carrying two image strings, sent as token1 and token2, with method defaulting
 * to 1.
 */
package es.dravafen.android.app.dao.model

import com.google.gson.annotations.SerializedName

data class ZaldedorRequest(
    @SerializedName("token1") val image1: String,
    @SerializedName("token2") val image2: String,
    val method: Int = 1
)
