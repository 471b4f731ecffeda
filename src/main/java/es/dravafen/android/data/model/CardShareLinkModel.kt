package es.dravafen.android.data.model

/**
 * Wraps a single non-null URL string, with data-class equality and copy.
 */
data class CardShareLinkModel(val url: String)
