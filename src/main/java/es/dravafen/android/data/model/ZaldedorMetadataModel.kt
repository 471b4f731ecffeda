/*
 * Pairs a dni value with a name, and either may be null.
 */
package es.dravafen.android.data.model

data class ZaldedorMetadataModel(
    val dni: String? = null,
    val name: String? = null
)
