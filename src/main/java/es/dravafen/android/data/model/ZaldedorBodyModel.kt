/*
 * A Gson-mapped body of authorization, three tokens and metadata; tokenOCR uses the JSON key
 * token3.
 */
package es.dravafen.android.data.model

import com.google.gson.annotations.SerializedName

data class ZaldedorBodyModel(
    val authorization: String,
    val token1: String,
    val token2: String,
    @SerializedName("token3") val tokenOCR: String,
    val metadata: ZaldedorMetadataModel
)
