package es.dravafen.android.data.model

/**
 * Marker type shared by the kinds of element a match holds.
 */
interface MatchElement
