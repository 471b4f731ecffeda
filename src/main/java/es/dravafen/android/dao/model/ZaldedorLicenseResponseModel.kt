/*
 * Response holding an optional license string and token, both defaulting to null.
 */
package es.dravafen.android.dao.model

data class ZaldedorLicenseResponseModel(
        val license: String? = null,
        val token: String? = null
)
