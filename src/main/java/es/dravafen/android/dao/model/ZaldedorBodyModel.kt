/*
 * Gson request body where tokenOCR is serialized under key token3 and the other fields keep their
 * names.
 */
package es.dravafen.android.dao.model

import com.google.gson.annotations.SerializedName

data class ZaldedorBodyModel(
        val authorization: String,
        val token1: String,
        val token2: String,
        @SerializedName("token3") val tokenOCR: String,
        val metadata: ZaldedorMetadataModel
)
