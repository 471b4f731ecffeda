/*
 * Holds an optional dni and name pair with value equality.
 */
package es.dravafen.android.dao.model

data class ZaldedorMetadataModel(
        val dni: String? = null,
        val name: String? = null
)
