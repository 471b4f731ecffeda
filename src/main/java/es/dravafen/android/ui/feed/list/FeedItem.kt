package es.dravafen.android.ui.feed.list

/**
 * The base feed item type.
 */
interface FeedItem
