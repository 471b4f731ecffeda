/*
 * Gson serializes image1 and image2 under the keys token1 and token2.
 */
package es.dravafen.android.data.model

import com.google.gson.annotations.SerializedName

data class ZaldedorRequest(
    @SerializedName("token1") val image1: String,
    @SerializedName("token2") val image2: String,
    val method: Int = 1
)
