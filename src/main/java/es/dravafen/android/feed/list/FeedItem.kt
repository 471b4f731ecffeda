package es.dravafen.android.feed.list

/**
 * Marker interface for items shown in the feed list.
 */
interface FeedItem
