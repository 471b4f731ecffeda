/*
 * Holds the URL that a card share link points to.
 */
package es.dravafen.android.dao.model

data class CardShareLinkModel(
    val url: String
)
