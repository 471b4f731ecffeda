/*
 * Holds a license string and a token, both defaulting to null.
 */
package es.dravafen.android.data.model

data class ZaldedorLicenseResponseModel(
    val license: String? = null,
    val token: String? = null
)
